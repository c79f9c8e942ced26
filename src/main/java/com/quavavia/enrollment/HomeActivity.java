/*
 * On first creation only, it marks the app as logged in and adds the welcome screen to the
 * container. After a recreation the fragment manager restores that fragment, so adding it again
 * would stack a duplicate.
 */
package com.quavavia.enrollment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quavavia.enrollment.fragments.WelcomeFragment;
import com.quavavia.enrollment.util.MaximusPrefs;

/**
 * This activity is responsible for showing the welcome screen to logged-in users
 */
public class HomeActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {

      mPrefs.setCurrentMode(MaximusPrefs.AppModes.LoggedInMode);

      Fragment welcomeFragment = new WelcomeFragment();
      Bundle args = new Bundle();
      welcomeFragment.setArguments(args);

      getSupportFragmentManager().beginTransaction()
        .add(com.quavavia.enrollment.nc.R.id.container, welcomeFragment)
        .commit();
    }
  }
}
