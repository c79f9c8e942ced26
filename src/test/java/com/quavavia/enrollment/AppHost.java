package com.quavavia.enrollment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavavia.enrollment.fragments.search.SearchListResultsFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

    /** The controller that runs this activity, to pause, resume or recreate it as the system would. */
    public static <T extends Activity> ActivityController<T> controller(T activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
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

    /** Starts the app, logs in as the member linked to case 1000001 and waits until the dashboard shows what is looked for. */
    public static HomeActivity loginLinkedMember(Predicate<HomeActivity> dashboardShown) {
        HomeActivity home = loginWithNcid(startApp(), "sid-linked-0001");
        waitUntil(() -> dashboardShown.test(home));
        return home;
    }

    /** Starts the app and taps "continue as guest"; returns the guest dashboard once the looper has run. */
    public static GuestModeActivity guest() {
        LoginActivity login = startApp();
        screen(login).findViewById(com.quavavia.enrollment.nc.R.id.btnGuest).performClick();
        GuestModeActivity guest = follow(login);
        idle();
        return guest;
    }

    /** The view of the fragment shown in the activity's container (the drawer holds ids of the same names). */
    public static View screen(FragmentActivity activity) {
        return current(activity).getView();
    }

    /** The fragment shown in the activity's container. */
    public static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.quavavia.enrollment.nc.R.id.container);
    }

    /** A tap, then the main looper runs on (ButterKnife takes no further click until its post has run). */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Clicks a view only when it is shown and enabled, then lets the clock run 1 s: the screen change, its animation and the click debouncing. */
    public static void click(View view) {
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        advance(1000);
    }

    /** Opens the drawer and taps the item. */
    public static void drawer(Activity activity, int item) {
        tap(activity.findViewById(com.quavavia.enrollment.nc.R.id.open_drawer));
        tap(activity.findViewById(item));
    }

    /** Taps search on the provider search form and returns the results list once it shows. */
    public static View search(FragmentActivity activity) {
        screen(activity).findViewById(com.quavavia.enrollment.nc.R.id.btnSearch).performClick();
        waitUntil(() -> current(activity) instanceof SearchListResultsFragment);
        advance(100);
        return screen(activity);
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

    /** The requests the server received whose path ends with pathEnd, oldest first. */
    public static List<ApiServer.Request> requests(String pathEnd) {
        List<ApiServer.Request> out = new ArrayList<>();
        for (ApiServer.Request r : server.requests()) {
            if (r.path().endsWith(pathEnd)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The last request the server received whose path ends with pathEnd; null when none. */
    public static ApiServer.Request last(String pathEnd) {
        List<ApiServer.Request> requests = requests(pathEnd);
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    /** The text of the text view with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the shown text views under view, in layout order, as they are (empty ones too). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first text view under root whose text starts with text (only shown ones when shownOnly); null when none. */
    public static View withText(View root, String text, boolean shownOnly) {
        if (root instanceof TextView && (!shownOnly || root.isShown()) && ((TextView) root).getText().toString().startsWith(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The message of the latest dialog, which must be showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts, true);
        return texts;
    }

    /** The texts a dialog shows, in layout order (views left out by their own visibility, not by isShown). */
    public static List<String> visibleTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts, false);
        return texts;
    }

    private static void collect(View view, List<String> texts, boolean byIsShown) {
        if (byIsShown ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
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
                collect(group.getChildAt(i), texts, byIsShown);
            }
        }
    }
}
