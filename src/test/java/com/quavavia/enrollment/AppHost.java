package com.quavavia.enrollment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/** Plays the host's part for the start and the tests: the API server stand-in, activity starts, the main looper. */
public final class AppHost {
    public static ApiServer server;

    private AppHost() {
    }

    /** Starts the API server stand-in on 127.0.0.1 once per JVM and points the app's API base URL at it. */
    public static ApiServer startServer() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
        }
        return server;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the activity that {@code from} asked for, as the launcher or the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("no activity was started by " + from);
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from the launcher, past the splash, to the login screen. */
    public static LoginActivity startApp() {
        startServer();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity splash = launch(LauncherActivity.class, launcher);
        advance(1000);
        LoginActivity login = follow(splash);
        waitUntil(() -> login.findViewById(com.quavavia.enrollment.nc.R.id.btnLogin) != null);
        return login;
    }

    /**
     * Logs in through the NCID page from the login screen: taps "log in", then plays the sign-in
     * page's part (the SAMLProxyResponse cookie and the finished page load). Returns the activity
     * the app goes on to (HomeActivity, or RegisterUserActivity for an unlinked SID).
     */
    public static <T extends Activity> T loginWithNcid(LoginActivity login, String sid) {
        screen(login).findViewById(com.quavavia.enrollment.nc.R.id.btnLogin).performClick();
        LoginNCIDActivity ncid = follow(login);
        String page = "https://sso.example/saml/redirect";
        // A device's WebView sets up the CookieSyncManager when it starts; Robolectric's does not.
        android.webkit.CookieSyncManager.createInstance(ncid);
        CookieManager.getInstance().setCookie(page, "SAMLProxyResponse=" + sid);
        WebView web = ncid.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        waitUntil(() -> ncid.isFinishing());
        return follow(ncid);
    }

    /** The view of the fragment shown in the activity's container (the drawer holds ids of the same names). */
    public static View screen(androidx.fragment.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.quavavia.enrollment.nc.R.id.container).getView();
    }

    /** Runs the main looper, letting background network calls answer, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, firing delayed posts. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
