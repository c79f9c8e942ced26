/*
 * Entry activity for guest use: it switches the stored app mode to guest and shows the welcome
 * fragment in the container.
 */
package com.quavavia.enrollment;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quavavia.enrollment.fragments.WelcomeGuestFragment;
import com.quavavia.enrollment.util.MaximusPrefs;

public class GuestModeActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding another would stack a duplicate.
        if (savedInstanceState == null){
            mPrefs.setCurrentMode(MaximusPrefs.AppModes.GuestMode);
            Fragment fragment = new WelcomeGuestFragment();
            Bundle arguments = new Bundle();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(com.quavavia.enrollment.nc.R.id.container, fragment).commit();
        }
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }
}
