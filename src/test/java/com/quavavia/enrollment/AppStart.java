package com.quavavia.enrollment;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here (README): the API server stand-in, LauncherActivity started as the launcher
 * does, the splash run past, and the login screen's visible texts printed. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity splash = AppHost.launch(LauncherActivity.class, launcher);
        AppHost.advance(1000);
        LoginActivity login = AppHost.follow(splash);
        AppHost.waitUntil(() -> !AppHost.visibleTexts(login).isEmpty());
        System.out.println("API server stand-in: " + AppHost.server.baseUrl());
        System.out.println("Screen: " + login.getClass().getSimpleName());
        for (String text : AppHost.visibleTexts(login)) {
            System.out.println("  " + text);
        }
    }
}
