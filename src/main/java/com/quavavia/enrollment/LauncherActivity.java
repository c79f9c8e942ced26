/*
 * Shows the logo, then after one second opens the login screen with a shared-element transition on
 * the logo view named "logo". It finishes itself 1.5 seconds later, which gives the transition
 * time to play before this screen leaves the back stack.
 */
package com.quavavia.enrollment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

/**
 * This activity is launched initially and shows the logo
 * before moving on to the login screen
 */

public class LauncherActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_launcher);

    AnalyticsManager.INSTANCE.trackScreen("launcher");
    new Handler().postDelayed(() -> {
      Intent intent = new Intent(LauncherActivity.this, LoginActivity.class);
      ActivityOptionsCompat options = ActivityOptionsCompat.
          makeSceneTransitionAnimation(LauncherActivity.this,
              findViewById(R.id.ivLogo), "logo");
      startActivity(intent, options.toBundle());
      finishActivityWaitingAnimation();
    }, 1000);
  }

  private void finishActivityWaitingAnimation() {
    new Handler().postDelayed(() -> supportFinishAfterTransition(), 1500);
  }
}
