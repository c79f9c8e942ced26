/*
 * Robolectric tests of the signed-in member screens: the beneficiary dashboard, the beneficiary
 * profile and the contact edit form. Before logging in, tests edit the stub server's case JSON (a
 * beneficiary, the permissions, message strings) to steer what the app shows. home logs in and
 * waits until all six dashboard rows are bound, so row can read any position. sent filters the
 * server's recorded requests by method and path substring, so tests can check the headers and
 * bodies the app sent. The form tests type through type, which refills all four contact fields on
 * each call.
 */
package com.quavavia.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.adobe.marketing.mobile.MobileCore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavavia.enrollment.api.SearchCriteriaManager;
import com.quavavia.enrollment.fragments.EnrollmentLandingFragment;
import com.quavavia.enrollment.fragments.ProfileEditFragment;
import com.quavavia.enrollment.fragments.ProfileFragment;
import com.quavavia.enrollment.util.MaximusPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.ApiServer;

/** Issue 9: member dashboard, beneficiary profile, edit contact info. */
public class MemberJobsTest extends AppTestBase {
    /**
     * The beneficiaries in case order, matching dashboard positions 0 to 5.
     */
    private static final String[] NAMES = {"Ana Lucia Rivera", "Luis Miguel Rivera", "Carmen Rosa Rivera",
            "Jorge Andres Rivera", "Sofia Isabel Rivera", "Diego Alejandro Rivera"};

    @Test
    public void dashboardShowsEachBeneficiaryAndEnrollsOnlyThoseWhoCan() {
        // An estimated assignment date ten days ahead is what gives the first row its "10 days"
        // line.
        beneficiary(0).addProperty("estimatedAssignmentDate", LocalDate.now().plusDays(10).toString());
        HomeActivity home = home();

        // The case is fetched with the stored auth id as its Authorization header.
        ApiServer.Request caseInfo = sent("GET", "case/caseinfos/1000001").get(0);
        assertEquals(MaximusPrefs.instance(home).getAuthId(), caseInfo.header("Authorization"));
        // These arrays are parallel: index i holds the expected age, status, spoken label and view
        // type of row i.
        String[] ages = {"38", "11", "66", "41", "18", "14"};
        String[] statuses = {"Must enroll", "Can enroll", "Enrolled - can change plan", "Enrolled",
                "Call to enroll", "Enrollment submitted"};
        String[] labels = {"Must enroll - choose a health plan", "Can enroll - you may choose a health plan",
                "Enrolled - you can still change your plan", "Can enroll - you may choose a health plan",
                "Call to enroll - call the Enrollment Broker", "Enrollment submitted"};
        int[] rowTypes = {1, 2, 7, 2, 4, 6};
        for (int i = 0; i < 6; i++) {
            View row = row(home, i);
            assertEquals(NAMES[i], AppHost.text(row, R.id.beneficiary_name));
            assertEquals(ages[i] + " years old", AppHost.text(row, R.id.beneficiary_age));
            assertEquals(statuses[i], AppHost.text(row, R.id.enroll_status));
            // The status view's content description is the name, a space, then a longer label than
            // the visible status.
            assertEquals(NAMES[i] + " " + labels[i], row.findViewById(R.id.enroll_status).getContentDescription().toString());
            assertEquals(rowTypes[i], list(home).getAdapter().getItemViewType(i));
        }
        assertEquals("You have 10 days to enroll.", AppHost.text(row(home, 0), R.id.daysRightText));
        // One login so far: no rating prompt, the count stays.
        assertEquals(1, MaximusPrefs.instance(home).getNumberOfLogins());

        View enroll = AppHost.screen(home).findViewById(R.id.btn_enroll);
        assertFalse(enroll.isEnabled());
        CheckBox callToEnroll = row(home, 4).findViewById(R.id.beneficiary_radio);
        callToEnroll.performClick();
        AppHost.idle();
        // The call-to-enroll row refuses selection: its box stays unchecked and enroll stays
        // disabled.
        assertFalse(callToEnroll.isChecked());
        assertFalse(enroll.isEnabled());

        row(home, 0).findViewById(R.id.list_item).performClick();
        // Selecting through the row is not immediate, so the clock is advanced before the box is
        // read.
        AppHost.advance(100);
        assertTrue(((CheckBox) row(home, 0).findViewById(R.id.beneficiary_radio)).isChecked());
        assertTrue(enroll.isEnabled());
        enroll.performClick();
        AppHost.idle();
        assertTrue(AppHost.current(home) instanceof EnrollmentLandingFragment);
        // Enrolling stores the selected beneficiary in the static
        // SearchCriteriaManager.beneficiary, here the first row's id.
        assertEquals("9000000011", SearchCriteriaManager.beneficiary.getId());
    }

    @Test
    public void dashboardReloadDropsABeneficiaryTheCaseNoLongerHas() {
        HomeActivity home = home();
        // The last beneficiary is removed from the server data after the first load, so only a
        // later reload can see the change.
        AppHost.server.data("cases").getAsJsonArray("cases").get(0).getAsJsonObject()
                .getAsJsonObject("caseInfo").getAsJsonArray("recipientData").remove(5);
        openProfile(home, 0);
        home.onBackPressed();
        // Going back reloads the case. The wait needs that second fetch and a filled list before
        // counting.
        AppHost.waitUntil(() -> sent("GET", "case/caseinfos").size() == 2 && list(home).getAdapter().getItemCount() > 0);

        assertEquals(5, list(home).getAdapter().getItemCount());
    }

    @Test
    public void leavingTheDashboardShutsDownItsSpeechEngine() {
        HomeActivity home = home();
        // The speech engine is taken while the dashboard is showing, before it is left.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        openProfile(home, 0);

        assertTrue(shadowOf(speech).isShutdown());
    }

    @Test
    public void tailoredAndTlrpBeneficiariesCannotBeSelected() {
        // Either marker, a TLRP program or subProgramType TP, makes a row unselectable.
        beneficiary(1).getAsJsonArray("programs").add("TLRP");
        beneficiary(2).addProperty("subProgramType", "TP");
        HomeActivity home = home();

        for (int i : new int[] {1, 2}) {
            assertFalse(row(home, i).findViewById(R.id.beneficiary_radio).isEnabled());
            assertFalse(row(home, i).findViewById(R.id.list_item).isClickable());
        }
        // The TP row also gets its own status text.
        assertEquals("Enrolled in a tailored plan", AppHost.text(row(home, 2), R.id.enroll_status));
        assertTrue(row(home, 0).findViewById(R.id.beneficiary_radio).isEnabled());
    }

    @Test
    public void ratingPromptResetsTheLoginCountAfterMoreThanFourLogins() {
        LoginActivity login = AppHost.startApp();
        // The stored count is set before login. This login adds one, which passes the limit, so
        // the count drops to 0.
        MaximusPrefs.instance(login).setNumberOfLoginsForRatingPrompt(4);
        HomeActivity home = AppHost.loginWithNcid(login, "sid-linked-0001");
        waitForRows(home);

        assertEquals(0, MaximusPrefs.instance(home).getNumberOfLogins());
    }

    @Test
    public void refusedAuthIdShowsTheErrorDialog() {
        LoginActivity login = AppHost.startApp();
        AppHost.screen(login).findViewById(R.id.btnLogin).performClick();
        LoginNCIDActivity ncid = AppHost.follow(login);
        // The SSO finish is simulated: the session cookie is set for the page, and the WebView
        // client is told that page loaded.
        String page = "https://sso.example/saml/redirect";
        android.webkit.CookieSyncManager.createInstance(ncid);
        CookieManager.getInstance().setCookie(page, "SAMLProxyResponse=sid-linked-0001");
        WebView web = ncid.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // The login activity finishing means the cookie was read and HomeActivity started.
        AppHost.waitUntil(ncid::isFinishing);
        // The server forgets the session the app has just stored.
        AppHost.server.reset();
        HomeActivity home = AppHost.follow(ncid);
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        // The header still carries the stored auth id, which the reset server no longer accepts.
        assertEquals(MaximusPrefs.instance(home).getAuthId(), sent("GET", "case/caseinfos/1000001").get(0).header("Authorization"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The error dialog's title and message come from these two string resources, and the list
        // stays empty.
        assertEquals(home.getString(R.string.mb_error_popup), AppHost.text(dialog.getWindow().getDecorView(), R.id.alertTitle));
        assertEquals(home.getString(R.string.authentication_failed), AppHost.text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertEquals(0, list(home).getAdapter().getItemCount());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The positive button only closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void profileShowsPlansDatesContactsAndStatus() {
        beneficiary(2).addProperty("futurePlanId", "141");
        // The server sends yyyy-MM-dd, and the profile shows it as MM/dd/yyyy.
        beneficiary(2).addProperty("futurePlanStartDate", "2027-01-01");
        HomeActivity home = home();
        // Position 2 is the beneficiary enrolled with a plan change still allowed.
        View profile = openProfile(home, 2);

        assertEquals("Carmen Rosa Rivera", AppHost.text(profile, R.id.profile_beneficiary_name));
        assertEquals("66 years old", AppHost.text(profile, R.id.profile_beneficiary_age));
        assertEquals("Plan 202 Health", AppHost.text(profile, R.id.enrolled_plan));
        assertEquals("10/01/2026", AppHost.text(profile, R.id.plan_picked_today_effective_date));
        assertEquals("Plan 141 Health", AppHost.text(profile, R.id.plan_picked_today));
        assertEquals("01/01/2027", AppHost.text(profile, R.id.future_plan_effective_date));
        assertEquals("412 Oberlin Rd, Apt 3B\nRaleigh, NC 27605", AppHost.text(profile, R.id.profile_address1));
        assertEquals("(919) 555-0142", AppHost.text(profile, R.id.profile_home_phone));
        assertEquals("(919) 555-0187", AppHost.text(profile, R.id.profile_cell_phone));
        assertEquals("ana.rivera@example.org", AppHost.text(profile, R.id.profile_home_email));
        assertTrue(((CheckBox) profile.findViewById(R.id.receive_txt_msg_chk)).isChecked());
        assertTrue(((CheckBox) profile.findViewById(R.id.receive_email_msg_chk)).isChecked());
        // The status line is the short dashboard status, and the paragraph below it is the
        // status's longer description.
        assertEquals("Enrolled - can change plan", AppHost.text(profile, R.id.profile_enroll_status));
        assertEquals("This beneficiary is enrolled in a health plan and can still change it without giving a reason.",
                AppHost.text(profile, R.id.enrolled_status_info));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_profile_edit).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_profile_enroll_now).getVisibility());
    }

    @Test
    public void profileOfAStatusWithoutItsLongMessageShowsNoDescription() {
        // Only the Spanish messages lose the long description for the CAN_ENROLL status.
        AppHost.server.data("messages_es").remove("ENUM.EnumEnrollmentStatus.CAN_ENROLL.longmessage");
        LoginActivity login = AppHost.startApp();
        // Waits until the start has loaded its value lists before switching language, so the
        // switch is not mixed with the first load.
        AppHost.waitUntil(() -> !sent("GET", "app/valuelists").isEmpty()); // the start's strings are in
        AppHost.tap(AppHost.screen(login).findViewById(R.id.tvSpanish));
        AppHost.waitUntil(login::isFinishing);
        HomeActivity home = AppHost.loginWithNcid(AppHost.follow(login), "sid-linked-0001");
        waitForRows(home);
        // Row 1 has the CAN_ENROLL status, and its description view is left empty instead of
        // showing a key or English text.
        assertEquals("", AppHost.text(openProfile(home, 1), R.id.enrolled_status_info));
    }

    @Test
    public void profileEditNeedsPermissionAndEnrollNowLeadsToEnrollment() {
        JsonArray permissions = AppHost.server.data("cases").getAsJsonArray("cases").get(0).getAsJsonObject().getAsJsonArray("permissions");
        // Dropping the case's last permission hides the edit button. Enroll now still works.
        permissions.remove(permissions.size() - 1);
        HomeActivity home = home();
        View profile = openProfile(home, 0);

        assertEquals(View.GONE, profile.findViewById(R.id.btn_profile_edit).getVisibility());
        profile.findViewById(R.id.btn_profile_enroll_now).performClick();
        AppHost.idle();
        assertTrue(AppHost.current(home) instanceof EnrollmentLandingFragment);
        // Enroll now selects the profile's beneficiary, as the dashboard does.
        assertEquals("9000000011", SearchCriteriaManager.beneficiary.getId());
    }

    @Test
    public void savedContactInfoIsPostedAndShownOnTheProfile() {
        HomeActivity home = home();
        View edit = openEdit(home);
        // The email and cell values are typed twice, once into each field and once into its
        // confirmation field.
        type(edit, "carmen.new@example.org", "carmen.new@example.org", "9195550111", "9195550111");
        edit.findViewById(R.id.btn_profile_save).performClick();
        // After saving, the app returns to the profile and fetches the case again, so the wait
        // needs both.
        AppHost.waitUntil(() -> AppHost.current(home) instanceof ProfileFragment && sent("GET", "case/caseinfos").size() >= 2);

        // The post carries the auth id in its body. Each contact entry is exact JSON, with
        // prefContactMethod as the string "true".
        JsonObject body = sent("POST", "case/casecontacts/1000001").get(0).json();
        assertEquals(MaximusPrefs.instance(home).getAuthId(), body.get("authenticationId").getAsString());
        assertEquals("{\"type\":\"PORTAL_PERSONAL_EMAIL_TYPE\",\"emailAddress\":\"carmen.new@example.org\",\"prefContactMethod\":\"true\"}",
                body.getAsJsonArray("emails").get(0).toString());
        assertEquals("{\"type\":\"PORTAL_CELL_PHONE_TYPE\",\"phoneNumber\":\"9195550111\",\"prefContactMethod\":\"true\"}",
                body.getAsJsonArray("phones").get(0).toString());
        View profile = AppHost.screen(home);
        assertEquals("Carmen Rosa Rivera", AppHost.text(profile, R.id.profile_beneficiary_name));
        assertEquals("carmen.new@example.org", AppHost.text(profile, R.id.profile_home_email));
        // The ten digits typed show formatted on the profile.
        assertEquals("(919) 555-0111", AppHost.text(profile, R.id.profile_cell_phone));
    }

    @Test
    public void contactChecksShowTheirMessageAndSendNothingAndCancelKeepsTheProfile() {
        HomeActivity home = home();
        View edit = openEdit(home);
        // The cases run in order: empty email, malformed email, mismatched emails, short phone,
        // mismatched phones. Each is paired by index with the message view and the text it should
        // show.
        String[][] cases = {
                {"", "", "9195550111", "9195550111"},
                {"carmen@", "carmen@", "9195550111", "9195550111"},
                {"a@example.org", "b@example.org", "9195550111", "9195550111"},
                {"a@example.org", "a@example.org", "919555", "919555"},
                {"a@example.org", "a@example.org", "9195550111", "9195550112"}};
        int[] messageViews = {R.id.email_validation_message, R.id.email_validation_message,
                R.id.confirmation_email_validation_message, R.id.cell_phone_msg, R.id.confirmation_cell_phone_msg};
        String[] messages = {"This field is required.", "Enter an email address like name@example.org.",
                "The email addresses do not match.", "Enter a 10-digit phone number.", "The phone numbers do not match."};
        for (int i = 0; i < cases.length; i++) {
            // The same form is reused. type clears all four fields first, so no value carries over
            // from the case before.
            type(edit, cases[i]);
            edit.findViewById(R.id.btn_profile_save).performClick();
            AppHost.idle();
            TextView message = edit.findViewById(messageViews[i]);
            assertEquals(View.VISIBLE, message.getVisibility());
            assertEquals(messages[i], message.getText().toString());
        }
        // No invalid case reached the server, and the form stayed open.
        assertTrue(sent("POST", "case/casecontacts").isEmpty());
        assertTrue(AppHost.current(home) instanceof ProfileEditFragment);

        // Cancel discards the typed values. The profile still shows the contact details from the
        // server.
        edit.findViewById(R.id.btn_profile_cancel).performClick();
        AppHost.idle();
        assertTrue(AppHost.current(home) instanceof ProfileFragment);
        assertEquals("ana.rivera@example.org", AppHost.text(AppHost.screen(home), R.id.profile_home_email));
        assertEquals("(919) 555-0187", AppHost.text(AppHost.screen(home), R.id.profile_cell_phone));
        assertTrue(sent("POST", "case/casecontacts").isEmpty());
    }

    @Test
    public void optInCheckboxesShowTheirDialog() {
        HomeActivity home = home();
        View edit = openEdit(home);
        CheckBox email = edit.findViewById(R.id.receive_email_msg_chk);
        CheckBox texts = edit.findViewById(R.id.receive_txt_msg_chk);

        // The email box starts checked, so tapping it asks to confirm opting out.
        email.performClick();
        AppHost.idle();
        assertEquals(home.getString(R.string.mb_email_opt_out), AppHost.dialogMessage());
        // The tap is reported as an action with its new checked state.
        assertTrue(MobileCore.TRACKED_ACTIONS.contains(Map.entry("editProfile.emailCheckbox", Map.of("os", "android", "isChecked", "false"))));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        // The negative button keeps the opt-in.
        assertTrue(email.isChecked());

        texts.performClick();
        AppHost.idle();
        assertEquals(home.getString(R.string.mb_text_opt_out), AppHost.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Confirming the text opt-out unchecks the box. Tapping again shows the opt-in dialog
        // instead.
        assertFalse(texts.isChecked());

        texts.performClick();
        AppHost.idle();
        assertEquals(home.getString(R.string.mb_text_opt_in), AppHost.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(texts.isChecked());

        // Opting in to texts without a phone number shows the empty message and no dialog.
        type(edit, "ana.rivera@example.org", "ana.rivera@example.org", "", "");
        texts.performClick();
        AppHost.idle();
        texts.performClick();
        AppHost.idle();
        assertFalse(texts.isChecked());
        assertEquals(home.getString(R.string.mb_phoneempty_error), AppHost.text(edit, R.id.cell_phone_msg));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static HomeActivity home() {
        // Login is not over until the predicate holds, so every test starts with all rows bound.
        return AppHost.loginLinkedMember(MemberJobsTest::rowsShown);
    }

    private static void waitForRows(HomeActivity home) {
        AppHost.waitUntil(() -> rowsShown(home));
    }

    private static boolean rowsShown(HomeActivity home) {
        // findViewHolderForAdapterPosition returns null for a row not yet bound. Needing position
        // 5 as well as six items makes every row readable.
        return list(home) != null && list(home).getAdapter().getItemCount() == 6
                && list(home).findViewHolderForAdapterPosition(5) != null;
    }

    private static RecyclerView list(HomeActivity home) {
        return AppHost.screen(home).findViewById(R.id.beneficiary_list);
    }

    private static View row(HomeActivity home, int position) {
        // Works only for bound positions, which rowsShown guarantees for 0 to 5.
        return list(home).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View openProfile(HomeActivity home, int position) {
        // The profile is opened from a control inside the row, not by selecting the row.
        row(home, position).findViewById(R.id.beneficiary_profile).performClick();
        AppHost.idle();
        return AppHost.screen(home);
    }

    /** The edit screen for Carmen, reached from her profile. */
    private static View openEdit(HomeActivity home) {
        // Position 2 is the beneficiary whose profile the edit tests use.
        openProfile(home, 2).findViewById(R.id.btn_profile_edit).performClick();
        AppHost.idle();
        return AppHost.screen(home);
    }

    /** Clears the email, confirm email, cell phone and confirm cell phone fields and types the values key by key. */
    private static void type(View edit, String... values) {
        // values must hold at least four entries, one per field in this order.
        int[] fields = {R.id.profile_home_email_editable, R.id.profile_home_email_confirmation_editable,
                R.id.profile_cell_phone_editable, R.id.profile_cell_phone_confirmation_editable};
        for (int i = 0; i < fields.length; i++) {
            EditText field = edit.findViewById(fields[i]);
            field.setText("");
            // Appending one character at a time fires the field's text change callbacks for each
            // character, as typing would.
            for (char c : values[i].toCharArray()) {
                field.append(String.valueOf(c));
            }
        }
    }

    private static JsonObject beneficiary(int position) {
        // Returns the live server JSON for that position, so edits change what later case fetches
        // return.
        return AppHost.server.data("cases").getAsJsonArray("cases").get(0).getAsJsonObject()
                .getAsJsonObject("caseInfo").getAsJsonArray("recipientData").get(position).getAsJsonObject();
    }

    private static List<ApiServer.Request> sent(String method, String path) {
        // Paths match by substring, so "case/caseinfos" also matches the request with the case
        // number. Requests stay in the order the server recorded them.
        return AppHost.server.requests().stream()
                .filter(r -> r.method().equals(method) && r.path().contains(path))
                .collect(Collectors.toList());
    }
}
