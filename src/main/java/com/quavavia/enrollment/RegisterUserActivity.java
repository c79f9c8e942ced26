/*
 * Hosts the registration fragment, adding it to the container only when the launching intent
 * carries a non-null "stateLoginId" extra. It also offers a way to go to the home screen.
 */
package com.quavavia.enrollment;

import android.content.Intent;
import android.os.Bundle;

import com.quavavia.enrollment.fragments.RegisterUserFragment;

public class RegisterUserActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("stateLoginId", null) != null)
            getSupportFragmentManager().beginTransaction().add(com.quavavia.enrollment.nc.R.id.container, RegisterUserFragment.newInstance(extras.getString("stateLoginId", null))).commit();
    }

    public void moveToHomeActivity() {

        final Intent homeIntent = new Intent(RegisterUserActivity.this, HomeActivity.class);
        // These flags clear the current task, so home becomes the only activity and back cannot
        // return here.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        startActivity(homeIntent);
        finish();

    }
}
