/*
 * On first creation, it routes the user by the saved mode. Logged-in mode with a stored case id
 * goes to the home screen and finishes this activity. Guest mode opens the guest screen and leaves
 * this one underneath. Anything else resets the mode to start mode and shows the login fragment.
 * getPlanDetails runs on every resume, including each return from those screens.
 */
package com.quavavia.enrollment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.transition.TransitionInflater;

import com.quavavia.enrollment.fragments.LoginFragment;
import com.quavavia.enrollment.util.MaximusPrefs;

public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            setMenuIcon(true);
            showActionBarCancel(false);
            if(mPrefs.getCurrentMode().equals(MaximusPrefs.AppModes.LoggedInMode) && !TextUtils.isEmpty(getCaseIdFromRealm())) {
                moveToHomeActivity();
            } else if (mPrefs.getCurrentMode().equals(MaximusPrefs.AppModes.GuestMode)) {
                moveToGuestActivity();
            } else {
                showLoginFragment();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPlanDetails();
    }

    public void moveToHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public void moveToGuestActivity() {
        startActivity(new Intent(this, GuestModeActivity.class));
    }

    /**
     * This activity is not finished here, so back returns to it.
     */
    public void moveToLoginActivity() {
        startActivity(new Intent(this, LoginNCIDActivity.class));
    }

    private void showLoginFragment() {
        mPrefs.setCurrentMode(MaximusPrefs.AppModes.StartMode);
        Fragment loginFragment = new LoginFragment();
        // Shared-element transitions need API 21, so on older devices the fragment is added
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loginFragment.setSharedElementEnterTransition(TransitionInflater.from(this)
                    .inflateTransition(R.transition.change_image_transform));
        }
        getSupportFragmentManager()
                .beginTransaction()
                .add(com.quavavia.enrollment.nc.R.id.container, loginFragment)
                .commit();
    }
}
