/*
 * Robolectric tests that drive the app through AppHost and check its start checks, language
 * switch, guest mode, NCID sign-in, SID registration, logout, inactivity timeout and drawer
 * against the ApiServer in stubserver. Tests learn what the app sent through request, which
 * returns the earliest server request for a path under /apigateway/, and read screens and dialogs
 * through AppHost and Robolectric shadows. Several tests change the server's data or the network
 * state before they act, so the app's answer depends on that setup. Shared helpers fill the
 * registration form through its date picker, back-date the stored last-interaction time, and idle
 * the looper before reading the current fragment.
 */
package com.quavavia.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.adobe.marketing.mobile.MobileCore;
import com.quavavia.enrollment.fragments.LoginFragment;
import com.quavavia.enrollment.fragments.RegisterUserFragment;
import com.quavavia.enrollment.fragments.WelcomeFragment;
import com.quavavia.enrollment.fragments.WelcomeGuestFragment;
import com.quavavia.enrollment.nc.R;
import com.quavavia.enrollment.util.MaximusPrefs;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.ApiServer;

/** Start, language, guest mode, NCID login, account link, logout, inactivity logout and drawer (issue 8). */
public class StartAndLoginJobsTest extends AppTestBase {
    /**
     * The SID that the server already links to case 1000001, so signing in with it goes straight
     * to the member dashboard.
     */
    private static final String LINKED = "sid-linked-0001";
    /**
     * A SID the server has no case for, so signing in with it opens registration; the server's
     * sids map gains it only after a matching registration.
     */
    private static final String NEW_SID = "sid-new-0042";

    @Test
    public void startShowsTheLoginScreenAfterTheVersionAndOutageChecks() {
        LoginActivity login = AppHost.startApp();
        // Only the outage request is waited for; by then the message, value-list and version
        // requests are expected to have been sent as well.
        AppHost.waitUntil(() -> request("app/outage") != null);
        assertTrue(request("app/msg/all/en") != null && request("app/valuelists") != null);
        assertTrue(request("app/version/mb/ANDROID") != null);
        assertTrue(AppHost.visibleTexts(login).containsAll(List.of("English", "Español", "Log in", "Continue as guest")));
        assertTrue(AppHost.screen(login).findViewById(R.id.btnLogin).isEnabled());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void requiredVersionAboveTheAppsShowsANonCancelableUpdateDialog() {
        // Sets a minimum the test expects to be above the installed version, which is what makes
        // the app show the update dialog.
        AppHost.server.data("version").addProperty("minimumRequiredVersion", "2.30");
        LoginActivity login = AppHost.startApp();
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(List.of("A new version of the app is available. Please update to continue.", "OK"), AppHost.visibleTexts(dialog));
        tapOk(dialog);
        assertEquals("market://details?id=" + login.getPackageName(), shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void insideAnOutageWindowTheMaintenanceNoticeShows() {
        // The pattern's Z gives a numeric offset such as +0000, and Locale.US keeps the digits
        // ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        long now = System.currentTimeMillis();
        // 3_600_000 ms is one hour, so the window runs from an hour ago to an hour from now and
        // the current time falls inside it.
        AppHost.server.data("outage").addProperty("maintenanceStartDate", format.format(new Date(now - 3_600_000)));
        AppHost.server.data("outage").addProperty("maintenanceEndDate", format.format(new Date(now + 3_600_000)));
        // On a fast network the strings are pulled before the splash ends, before the login screen listens.
        boolean[] pulled = {false};
        // Waits for the broadcast before starting the login screen, so the notice must appear even
        // though the strings arrived before that screen could listen.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pulled[0] = true;
            }
        }, new IntentFilter("strings-pulled"));
        AppHost.waitUntil(() -> pulled[0]);
        AppHost.startApp();
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(dialog).contains("The service is down for maintenance. Please try again later."));
        tapOk(dialog);
    }

    @Test
    public void theLoginScreenHandlesTheStringsBroadcastOnlyWhileShown() {
        LoginActivity login = AppHost.startApp();
        AppHost.waitUntil(() -> request("app/outage") != null);
        ActivityController<LoginActivity> screen = AppHost.controller(login);
        // The app goes to the background and back, then to the background again.
        screen.pause().resume().pause();
        // With no active network, a handled strings broadcast leads to the network error dialog,
        // which is how the test sees whether the screen reacted.
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LocalBroadcastManager strings = LocalBroadcastManager.getInstance(login);
        // sendBroadcastSync delivers before it returns, so the null check right after shows that
        // the paused screen did not react.
        strings.sendBroadcastSync(new Intent("strings-pulled"));
        assertNull(ShadowDialog.getLatestDialog());

        // After resuming, the same broadcast must now produce the network error dialog.
        screen.resume();
        strings.sendBroadcastSync(new Intent("strings-pulled"));
        assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog()).contains("A network error occurred. Please try again."));
    }

    @Test
    public void spanishReloadsTheMessagesInSpanishAndEnglishBringsThemBack() {
        LoginActivity login = AppHost.startApp();
        // Switching language finishes this screen; follow then picks up the LoginActivity started
        // in its place.
        AppHost.tap(AppHost.screen(login).findViewById(R.id.tvSpanish));
        AppHost.waitUntil(login::isFinishing);
        assertTrue(request("app/msg/all/es") != null);
        LoginActivity spanish = AppHost.follow(login);
        List<String> texts = AppHost.visibleTexts(spanish);
        assertTrue(texts.containsAll(List.of("Iniciar sesión", "Continuar como invitado")));
        assertFalse(texts.contains("Log in"));

        AppHost.tap(AppHost.screen(spanish).findViewById(R.id.tvEnglish));
        AppHost.waitUntil(spanish::isFinishing);
        LoginActivity english = AppHost.follow(spanish);
        assertTrue(AppHost.visibleTexts(english).containsAll(List.of("Log in", "Continue as guest")));
    }

    @Test
    public void aFailedLanguageReloadShowsTheNetworkErrorOnTheReloadedScreen() {
        LoginActivity login = AppHost.startApp();
        AppHost.waitUntil(() -> request("app/valuelists") != null); // the start's strings are in
        // Removing the first value list makes the language reload count as failed, which is what
        // brings up the error dialog.
        AppHost.server.data("valuelists").getAsJsonArray("valueLists").remove(0); // the specialty list
        AppHost.tap(AppHost.screen(login).findViewById(R.id.tvSpanish));
        AppHost.waitUntil(login::isFinishing);
        LoginActivity spanish = AppHost.follow(login);
        // A dialog's context may wrap its activity in one or more ContextWrappers, so the loop
        // unwraps until it reaches an Activity; a chain without one would end in a
        // ClassCastException.
        Context owner = ShadowDialog.getLatestDialog().getContext();
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        // The error must belong to the new Spanish screen, not to the one that is finishing.
        assertSame(spanish, owner);
        assertEquals("Ocurrió un error de red. Inténtelo de nuevo.", AppHost.dialogMessage());
    }

    @Test
    public void guestOpensTheGuestDashboardAndItsLoginRowGoesBackToLogin() {
        LoginActivity login = AppHost.startApp();
        AppHost.tap(AppHost.screen(login).findViewById(R.id.btnGuest));
        GuestModeActivity guest = AppHost.follow(login);
        // fragment idles the looper first, so a pending fragment transaction is committed before
        // the check.
        assertTrue(fragment(guest) instanceof WelcomeGuestFragment);
        AppHost.waitUntil(() -> request("app/config/properties") != null);
        assertTrue(AppHost.visibleTexts(guest).containsAll(
                List.of("Welcome, Guest", "Find a provider", "Compare plans", "Learn more", "Contact Us", "Log in to enroll")));
        assertEquals(MaximusPrefs.AppModes.GuestMode, MaximusPrefs.instance(guest).getCurrentMode());

        AppHost.tap(AppHost.screen(guest).findViewById(R.id.btn_login_enroll));
        // Checked without waiting: the login row finishes the guest screen within the tap itself.
        assertTrue(guest.isFinishing());
        LoginActivity back = AppHost.follow(guest);
        assertTrue(fragment(back) instanceof LoginFragment);
        // Leaving guest mode for login sets the stored mode back to StartMode.
        assertEquals(MaximusPrefs.AppModes.StartMode, MaximusPrefs.instance(back).getCurrentMode());
    }

    @Test
    public void withoutANetworkConnectionGuestAndLoginShowTheNetworkErrorAndGoNowhere() {
        LoginActivity login = AppHost.startApp();
        AppHost.waitUntil(() -> request("app/outage") != null); // the start's checks are done
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Each pass taps OK to dismiss its dialog; otherwise the second pass could read the first
        // pass's dialog as the latest one.
        for (int id : new int[] {R.id.btnGuest, R.id.btnLogin}) {
            AppHost.tap(AppHost.screen(login).findViewById(id));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(AppHost.visibleTexts(dialog).contains("A network error occurred. Please try again."));
            // No started activity means the tap went nowhere.
            assertNull(shadowOf(login).getNextStartedActivity());
            tapOk(dialog);
        }
    }

    @Test
    public void signInPageKeepsToItsHostWithNoPlainContentOrFileAccess() {
        LoginActivity login = AppHost.startApp();
        AppHost.tap(AppHost.screen(login).findViewById(R.id.btnLogin));
        LoginNCIDActivity ncid = AppHost.follow(login);
        WebView web = ncid.findViewById(R.id.webView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertFalse(web.getSettings().getAllowFileAccess());

        WebViewClient page = shadowOf(web).getWebViewClient();
        // A help link on the sign-in page to another site opens in the browser.
        String help = "https://www.example.org/app/help";
        // A link to another host is handed to an external activity, whose intent data is the link
        // itself.
        page.shouldOverrideUrlLoading(web, help);
        assertEquals(help, shadowOf(ncid).getNextStartedActivity().getDataString());
        // The sign-in redirect instead stays in this WebView, so it becomes the last URL the
        // WebView loaded.
        page.shouldOverrideUrlLoading(web, "https://sso.example/saml/redirect");
        assertEquals("https://sso.example/saml/redirect", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void linkedSidLogsInToTheMemberDashboard() {
        // Waits until the dashboard shows the member's name, which comes from the case info.
        HomeActivity home = AppHost.loginLinkedMember(dashboard -> AppHost.visibleTexts(dashboard).contains("Ana Lucia Rivera"));
        assertTrue(fragment(home) instanceof WelcomeFragment);
        MaximusPrefs prefs = MaximusPrefs.instance(home);
        assertEquals(MaximusPrefs.AppModes.LoggedInMode, prefs.getCurrentMode());
        assertEquals("1000001", home.getCaseIdFromRealm());
        ApiServer.Request caseInfo = request("app/case/caseinfos/1000001");
        // Case requests carry the stored auth id as their Authorization header.
        assertEquals(prefs.getAuthId(), caseInfo.header("Authorization"));
        assertEquals(LINKED, request("app/security/usersessions/authenticateSID").json().get("stateLoginId").getAsString());
        // The taps and the login are reported as actions, not as screen views.
        assertTrue(MobileCore.TRACKED_ACTIONS.stream().map(Map.Entry::getKey).toList().containsAll(List.of("login.loginNCID", "loginNCID.success")));
        // No trackState key may start with loginNCID., so these steps are reported only as
        // actions.
        assertFalse(MobileCore.TRACKED_STATES.stream().anyMatch(state -> state.getKey().startsWith("loginNCID.")));
    }

    @Test
    public void registerWithMatchingDataLinksTheUnlinkedSidAndOpensTheDashboard() {
        RegisterUserActivity register = AppHost.loginWithNcid(AppHost.startApp(), NEW_SID);
        // The SID signed in with is passed on to the registration screen as its stateLoginId
        // extra.
        assertEquals(NEW_SID, register.getIntent().getStringExtra("stateLoginId"));
        assertTrue(fragment(register) instanceof RegisterUserFragment);

        // The month argument is zero-based, so 3 means April and the request below carries
        // 1988-04-12T00:00:00.
        fillRegisterForm(register, "Ana", "Rivera", 1988, 3, 12, "4821");
        AppHost.tap(AppHost.screen(register).findViewById(R.id.btn_submit));
        AppHost.waitUntil(register::isFinishing);
        HomeActivity home = AppHost.follow(register);
        AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("Ana Lucia Rivera"));

        // A matching registration makes the server map the new SID to case 1000001.
        assertEquals("1000001", AppHost.server.data("cases").getAsJsonObject("sids").get(NEW_SID).getAsString());
        assertEquals("1988-04-12T00:00:00", request("app/security/usersessions/registerSID/").json().get("birthDate").getAsString());
        assertEquals(MaximusPrefs.AppModes.LoggedInMode, MaximusPrefs.instance(home).getCurrentMode());
        assertEquals("1000001", home.getCaseIdFromRealm());
    }

    @Test
    public void registerWithWrongDataShowsTheServersErrorAndStays() {
        // The server's messages also hold a text whose key starts with the error's key.
        AppHost.server.data("messages_en").addProperty("CLIENT_NOT_MATCHED_WITH_CASE_HELP", "Check the ID on your card.");
        RegisterUserActivity register = AppHost.loginWithNcid(AppHost.startApp(), NEW_SID);
        // 1111 does not match the case's last four SSN digits, so the server answers with
        // CLIENT_NOT_MATCHED_WITH_CASE_HELP's base error.
        fillRegisterForm(register, "Ana", "Rivera", 1988, 3, 12, "1111");
        // The date picker is the latest dialog at this point; waiting for a different one is how
        // the test notices the error dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        AppHost.tap(AppHost.screen(register).findViewById(R.id.btn_submit));
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != picker);
        assertEquals(List.of("Error", "The beneficiary you entered does not match a case on file.", "OK"),
                AppHost.visibleTexts(ShadowDialog.getLatestDialog()));
        assertFalse(register.isFinishing());
        // A failed match leaves the SID unlinked on the server.
        assertFalse(AppHost.server.data("cases").getAsJsonObject("sids").has(NEW_SID));
    }

    @Test
    public void registerWithAnEmptyFieldShowsItsRequiredErrorAndSendsNothing() {
        RegisterUserActivity register = AppHost.loginWithNcid(AppHost.startApp(), NEW_SID);
        View form = AppHost.screen(register);
        EditText id = form.findViewById(R.id.etBeneficiaryId);
        // The last-four-SSN hint is sized in pixels from its dimension (11dp).
        TextPaint paint = new TextPaint();
        ((Spanned) id.getHint()).getSpans(0, 1, MetricAffectingSpan.class)[0].updateMeasureState(paint);
        // The delta of 0 demands exactly the pixel size of the dimension.
        assertEquals(register.getResources().getDimensionPixelSize(com.quavavia.enrollment.R.dimen._11sdp), paint.getTextSize(), 0f);

        fillRegisterForm(register, "Ana", "", 1988, 3, 12, "4821");
        AppHost.tap(form.findViewById(R.id.btn_submit));
        // Only the empty last name gets an error; the filled first name keeps none.
        assertEquals("Last name is required", ((EditText) form.findViewById(R.id.etLastName)).getError().toString());
        assertNull(((EditText) form.findViewById(R.id.etFirstName)).getError());
        // Validation fails before any request, so the server never sees a registerSID call.
        assertNull(request("app/security/usersessions/registerSID/"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionClearsTheStoredCaseAndReturnsToLogin() {
        HomeActivity home = AppHost.loginLinkedMember(dashboard -> AppHost.visibleTexts(dashboard).contains("Ana Lucia Rivera"));
        // Read before logout because logout clears the stored auth id, as the empty value checked
        // below shows.
        String authId = request("app/case/caseinfos/1000001").header("Authorization");

        AppHost.tap(home.findViewById(R.id.open_drawer));
        AppHost.tap(home.findViewById(R.id.btnLogout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(confirm).contains("Are you sure you want to log out?"));
        AppHost.tap(confirm.findViewById(R.id.btn_confirm));
        AppHost.waitUntil(() -> request("app/security/usersessions/") != null);
        // The logout request sends the session back as a JSESSIONID cookie holding the same auth
        // id.
        assertTrue(request("app/security/usersessions/").header("Cookie").contains("JSESSIONID=" + authId));

        LoginActivity login = AppHost.follow(home);
        assertTrue(fragment(login) instanceof LoginFragment);
        MaximusPrefs prefs = MaximusPrefs.instance(login);
        assertEquals(MaximusPrefs.AppModes.StartMode, prefs.getCurrentMode());
        assertEquals("", login.getCaseIdFromRealm());
        assertEquals("", login.getAuthIdFromRealm());
        assertFalse(prefs.isUserCaseLevel());
        // The count stays at the single login made by this test; logout does not reset it.
        assertEquals(1, prefs.getNumberOfLogins());
    }

    @Test
    public void sessionAndLoadBalancerCookiesSetInSeparateHeadersAreBothSentBack() {
        AppHost.loginLinkedMember(dashboard -> AppHost.visibleTexts(dashboard).contains("Ana Lucia Rivera"));
        ApiServer.Request caseInfo = request("app/case/caseinfos/1000001");
        // Both cookies come back in one Cookie header, the session first and the load balancer
        // cookie after it.
        assertEquals("JSESSIONID=" + caseInfo.header("Authorization") + "; AWSALB=lb-stand-in", caseInfo.header("Cookie"));
    }

    @Test
    public void backAfter29MinutesTheTimeoutDialogLeadsToLogout() {
        HomeActivity home = AppHost.loginLinkedMember(dashboard -> AppHost.visibleTexts(dashboard).contains("Ana Lucia Rivera"));

        // Twenty-eight minutes away is still inside the limit, so no dialog shows.
        leaveAndReturn(home, 28);
        assertNull(ShadowDialog.getLatestDialog());

        // Twenty-nine minutes is past the limit, so resuming shows the timeout dialog.
        leaveAndReturn(home, 29);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(dialog).contains("Your session timed out. Please log in again."));
        tapOk(dialog);
        // OK on the timeout dialog sends the same logout request as the drawer's logout.
        AppHost.waitUntil(() -> request("app/security/usersessions/") != null);
        LoginActivity login = AppHost.follow(home);
        assertTrue(fragment(login) instanceof LoginFragment);
        assertEquals("", login.getCaseIdFromRealm());
    }

    @Test
    public void drawerShowsLoginOrLogoutByModeAndDashboardReturnsToTheRootScreen() {
        LoginActivity login = AppHost.startApp();
        AppHost.tap(AppHost.screen(login).findViewById(R.id.btnGuest));
        GuestModeActivity guest = AppHost.follow(login);
        // Moves to another screen first, so the dashboard item has something to return from.
        AppHost.drawer(guest, R.id.nav_contact);
        assertFalse(fragment(guest) instanceof WelcomeGuestFragment);
        AppHost.drawer(guest, R.id.nav_dashboard);
        assertTrue(fragment(guest) instanceof WelcomeGuestFragment);
        AppHost.tap(guest.findViewById(R.id.open_drawer));
        assertShown(guest, R.id.btnLogin, true);
        assertShown(guest, R.id.btnLogout, false);
        // Letters stay hidden in both modes.
        assertShown(guest, R.id.nav_letters_container, false);

        // The drawer's login leads to the login screen, from which loginWithNcid continues the
        // NCID sign-in.
        AppHost.tap(guest.findViewById(R.id.btnLogin));
        HomeActivity home = AppHost.loginWithNcid(AppHost.follow(guest), LINKED);
        AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("Ana Lucia Rivera"));
        AppHost.drawer(home, R.id.nav_contact);
        assertFalse(fragment(home) instanceof WelcomeFragment);
        AppHost.drawer(home, R.id.nav_dashboard);
        assertTrue(fragment(home) instanceof WelcomeFragment);
        AppHost.tap(home.findViewById(R.id.open_drawer));
        assertShown(home, R.id.btnLogin, false);
        assertShown(home, R.id.btnLogout, true);
        assertShown(home, R.id.nav_letters_container, false);
    }

    // ---- helpers ----

    /** The first request received whose path is apigateway/ + path; null when none. */
    private static ApiServer.Request request(String path) {
        // Only the earliest match is returned, so a path requested twice is judged by its first
        // request; null means the app never asked for it.
        return AppHost.server.requests().stream()
                .filter(r -> r.path().equals("/apigateway/" + path)).findFirst().orElse(null);
    }

    private static androidx.fragment.app.Fragment fragment(FragmentActivity activity) {
        // Runs queued main-thread work so pending fragment transactions are committed before the
        // current fragment is read.
        AppHost.idle();
        return AppHost.current(activity);
    }

    private static void assertShown(Activity activity, int id, boolean shown) {
        // Any visibility other than VISIBLE, INVISIBLE as well as GONE, counts as not shown.
        assertEquals(shown, activity.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private static void fillRegisterForm(RegisterUserActivity register, String first, String last,
                                         int year, int month, int day, String lastFourSsn) {
        View form = AppHost.screen(register);
        ((EditText) form.findViewById(R.id.etFirstName)).setText(first);
        ((EditText) form.findViewById(R.id.etLastName)).setText(last);
        // Focusing the date field opens the date picker, which is then the latest dialog.
        form.findViewById(R.id.tvDOB).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        // The positive button confirms the picked date into the form.
        AppHost.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        ((EditText) form.findViewById(R.id.etBeneficiaryId)).setText(lastFourSsn);
    }

    /** The app goes to the background and comes back after the given minutes since the last interaction. */
    private static void leaveAndReturn(Activity activity, int minutes) {
        // The back-dated time is written between pause and resume, so the resume reads it rather
        // than a current one.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // The long literal keeps the product from overflowing an int for very large minute counts;
        // 29 minutes gives 1,740,000 ms before now.
        Date last = new Date(System.currentTimeMillis() - minutes * 60_000L);
        // commit writes synchronously, so the value is stored before the resume below reads it.
        activity.getSharedPreferences("NC_Resources", Context.MODE_PRIVATE).edit()
                .putString("inactivity_logout", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(last))
                .commit();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        // Runs the work the resume queued, such as showing the timeout dialog, before the caller
        // checks.
        AppHost.idle();
    }

    private static void tapOk(Dialog dialog) {
        // Only androidx AlertDialogs work here; any other dialog type throws a ClassCastException.
        AppHost.tap(((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
