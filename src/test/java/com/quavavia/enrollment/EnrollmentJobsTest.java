/*
 * Robolectric tests that drive plan enrollment through the real screens of HomeActivity against
 * the stub server held by AppHost, then check both what the screens show and the JSON the app
 * posted. Every test starts with enroll, which logs in as the linked member, picks one beneficiary
 * on the dashboard and taps enroll. From the landing screen a test goes plan first or provider
 * first to the confirmation screen. There confirmAndSubmit waits for the effective date, accepts
 * the terms and finishes, and submitted reads back the single request of the last planenrollments
 * post. Views are looked up on the current screen through AppHost.screen, and list rows by their
 * visible text through row and find. The tests that recreate the activity reassign home, because
 * later helpers must use the new instance.
 */
package com.quavavia.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavavia.enrollment.api.data.PlanDetail;
import com.quavavia.enrollment.fragments.ConfirmEnrollmentFragment;
import com.quavavia.enrollment.fragments.EnrollmentConfirmPlanFragment;
import com.quavavia.enrollment.fragments.EnrollmentConfirmProvider;
import com.quavavia.enrollment.fragments.EnrollmentLandingFragment;
import com.quavavia.enrollment.fragments.SelectPlanFragment;
import com.quavavia.enrollment.fragments.SuccessfulEnrollmentFragment;
import com.quavavia.enrollment.fragments.WelcomeFragment;
import com.quavavia.enrollment.fragments.search.SearchListResultsFragment;
import com.quavavia.enrollment.util.MaximusPrefs;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/** Plan enrollment from the member dashboard: plan first, provider first, confirm and submit, cancel. */
// A phone tall enough for the search results list to show rows under its banners.
@Config(qualifiers = "w411dp-h891dp")
public class EnrollmentJobsTest extends AppTestBase {

    @Test
    public void planFirstSkippingProviderSubmitsAndDashboardShowsSubmitted() {
        // Both sides of the cutoff day give the first of next month, whatever today is.
        AppHost.server.data("cutoff").addProperty("monthsAheadBeforeCutoff", 1);
        AppHost.server.data("cutoff").addProperty("monthsAheadFromCutoff", 1);
        // enroll returns on the landing screen for the one beneficiary it selected.
        HomeActivity home = enroll("Luis Miguel Rivera");
        assertTrue(AppHost.current(home) instanceof EnrollmentLandingFragment);
        // The name must be the last line of the landing text, after a line break, so it is the
        // only or final beneficiary listed.
        assertTrue(text(home, R.id.beneficiaries_for_enrollment).endsWith("\nLuis Miguel Rivera"));
        assertTrue(AppHost.screen(home).findViewById(R.id.btn_find_a_provider).isShown());

        tap(home, R.id.btn_find_a_plan);
        // Exactly these three plans, in this order. Enroll stays disabled until a plan's radio is
        // chosen.
        assertEquals(List.of("NC Medicaid Direct", "Plan 202 Health", "Plan 141 Health"), texts(AppHost.screen(home), R.id.tv_plan_name));
        assertFalse(AppHost.screen(home).findViewById(R.id.btn_enroll).isEnabled());
        // The row is found by the plan name it shows, and the radio is taken from inside that row,
        // so the tap cannot land on another plan's radio.
        tapRow(home, "Plan 202 Health", R.id.plan_radio);
        tap(home, R.id.btn_enroll);
        assertTrue(AppHost.current(home) instanceof EnrollmentConfirmPlanFragment);
        assertTrue(text(home, R.id.tvDescription).contains("PLAN 202 HEALTH"));

        // Skipping the provider goes straight to the confirmation screen with no provider search.
        tap(home, R.id.btnSkipProvider);
        String terms = confirmAndSubmit(home);
        // The expected start is the first of the month after today, zero padded as MM/dd/yyyy. For
        // example, any day of one month gives the 01 of the next month, and December rolls over
        // into January of the next year.
        String effective = LocalDate.now().withDayOfMonth(1).plusMonths(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        assertTrue(terms.contains("The enrollment starts on " + effective + "."));
        // submitted also asserts that the post held exactly one request.
        JsonObject sent = submitted(home);
        assertEquals("9000000012", sent.get("beneficiaryId").getAsString());
        assertEquals("202", sent.get("planId").getAsString());
        // No network: the app sends "", which its Gson setup writes as no value.
        assertTrue(!sent.has("networkId") || sent.get("networkId").getAsString().isEmpty());
        assertFalse(sent.has("disenrollmentReason"));

        assertTrue(AppHost.current(home) instanceof SuccessfulEnrollmentFragment);
        assertEquals("Thank you! Your enrollment was received.", ((TextView) home.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals("Luis Miguel Rivera", text(home, R.id.enrollment_success_member_name));
        assertEquals("Plan 202 Health", text(home, R.id.enrollment_success_plan_name));
        assertEquals("No provider chosen", text(home, R.id.enrollment_success_provider_name));
        // The success screen asks Play for the review flow; with no Play Store here, nothing more shows.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(l -> l.msg.contains("requestInAppReview")));

        tap(home, R.id.btn_finish);
        // The dashboard list fills after the fragment shows, so the wait also needs the row before
        // its status can be read.
        AppHost.waitUntil(() -> AppHost.current(home) instanceof WelcomeFragment && row(home, "Luis Miguel Rivera") != null);
        assertTrue(texts(row(home, "Luis Miguel Rivera"), R.id.enroll_status).contains("Enrollment submitted"));
    }

    @Test
    public void planFirstThenProviderSendsTheProvidersNetworkForThatPlan() {
        HomeActivity home = enroll("Carmen Rosa Rivera");
        tap(home, R.id.btn_find_a_plan);
        tapRow(home, "Plan 141 Health", R.id.plan_radio);
        tap(home, R.id.btn_enroll);
        tap(home, R.id.btnNext);
        // Flow 1 is the search offered after a plan is chosen. The search request's planId array
        // must hold only the chosen plan.
        searchRaleigh(home, R.id.btnFlow1);
        JsonArray plans = AppHost.last("providers/search").json().getAsJsonArray("planId");
        assertEquals(1, plans.size());
        assertEquals("141", plans.get(0).getAsString());
        // Picking a provider here leads straight to confirmation, because the plan is already
        // known.
        tapRow(home, "Carter", R.id.btnSelect);

        confirmAndSubmit(home);
        JsonObject sent = submitted(home);
        assertEquals("141", sent.get("planId").getAsString());
        // The network sent is the provider's network for plan 141, and a disenrollment reason code
        // is sent because a provider was chosen.
        assertEquals("NW-P01-141", sent.get("networkId").getAsString());
        assertEquals("NFPHPCR15", sent.get("disenrollmentReason").getAsString());
        assertEquals("Emily J Carter", text(home, R.id.enrollment_success_provider_name));
    }

    @Test
    public void planFirstSearchKeepsThePlanWhenTheSystemRecreatesTheScreens() {
        HomeActivity home = enroll("Carmen Rosa Rivera");
        tap(home, R.id.btn_find_a_plan);
        tapRow(home, "Plan 141 Health", R.id.plan_radio);
        tap(home, R.id.btn_enroll);
        tap(home, R.id.btnNext);
        // The old activity is destroyed, so home must point at the recreated one before the next
        // lookup.
        home = recreate(home);
        searchRaleigh(home, R.id.btnFlow1);
        // The chosen plan survived recreation: the search still carries it, serialized as a
        // one-element JSON array.
        assertEquals("[\"141\"]", AppHost.last("providers/search").json().get("planId").toString());

        home = recreate(home);
        // Selecting after a second recreation still reaches confirmation, so the results screen
        // kept its state too.
        tapRow(home, "Carter", R.id.btnSelect);
        assertTrue(AppHost.current(home) instanceof ConfirmEnrollmentFragment);
    }

    @Test
    public void aSavedPlanNoLongerStoredGivesWayToThePlanConfirmed() {
        HomeActivity home = enroll("Carmen Rosa Rivera");
        tap(home, R.id.btn_find_a_plan);
        tapRow(home, "Plan 141 Health", R.id.plan_radio);
        tap(home, R.id.btn_enroll);
        tap(home, R.id.btnNext);
        searchRaleigh(home, R.id.btnFlow1);
        // The plan saved is an earlier choice whose stored row has gone since.
        Realm realm = Realm.getDefaultInstance();
        // The plan 202 object is read before its stored rows are deleted, then saved as the
        // preferred plan, so prefs name a plan no longer stored.
        PlanDetail earlier = realm.where(PlanDetail.class).equalTo("id", "202").findFirst();
        realm.executeTransaction(r -> r.where(PlanDetail.class).equalTo("id", "202").findAll().deleteAllFromRealm());
        MaximusPrefs.instance(home).setPlan(earlier);
        tapRow(home, "Carter", R.id.btnSelect);

        confirmAndSubmit(home);
        // The submission and the success screen use plan 141, the one confirmed on screen, and not
        // the plan saved in prefs.
        assertEquals("141", submitted(home).get("planId").getAsString());
        assertEquals("Plan 141 Health", text(home, R.id.enrollment_success_plan_name));
    }

    @Test
    public void successScreenKeepsThePlanWhenTheScreenIsRecreated() {
        HomeActivity home = enroll("Ana Lucia Rivera");
        tap(home, R.id.btn_find_a_plan);
        tapRow(home, "Plan 141 Health", R.id.plan_radio);
        tap(home, R.id.btn_enroll);
        tap(home, R.id.btnSkipProvider);
        confirmAndSubmit(home);

        home = recreate(home);
        assertTrue(AppHost.current(home) instanceof SuccessfulEnrollmentFragment);
        // The plan name is read back from the recreated success fragment.
        assertEquals("Plan 141 Health", text(home, R.id.enrollment_success_plan_name));
    }

    @Test
    public void enrollmentForIdsThatNoLongerResolveOffersNoPlanSearch() {
        // This test logs in without selecting anyone. The predicate only waits for the dashboard
        // rows to be loaded.
        HomeActivity home = AppHost.loginLinkedMember(dashboard -> row(dashboard, "Ana Lucia Rivera") != null);
        // The landing fragment is placed by hand with an id that is not among the case's
        // beneficiaries. The container id comes from the nc R class.
        home.getSupportFragmentManager().beginTransaction().replace(com.quavavia.enrollment.nc.R.id.container,
                EnrollmentLandingFragment.newInstance(new ArrayList<>(List.of("9000000099")))).commit();
        AppHost.idle();
        assertTrue(AppHost.current(home) instanceof EnrollmentLandingFragment);
        // With no beneficiary resolved, the plan search button is not shown.
        assertFalse(AppHost.screen(home).findViewById(R.id.btn_find_a_plan).isShown());
    }

    @Test
    public void providerFirstOffersOnlyTheProvidersPlansAmongTheBeneficiarys() {
        HomeActivity home = enroll("Ana Lucia Rivera");
        tap(home, R.id.btn_find_a_provider);
        // Flow 3 is the search used when the provider comes first, so no plan is fixed yet.
        searchRaleigh(home, R.id.btnFlow3);
        tapRow(home, "Carter", R.id.btnSelect);
        assertTrue(AppHost.current(home) instanceof EnrollmentConfirmProvider);
        assertTrue(text(home, R.id.tvDescription).contains("EMILY J CARTER"));

        tap(home, R.id.btnNext);
        assertTrue(AppHost.current(home) instanceof SelectPlanFragment);
        // Carter also takes NC Medicaid Direct, which Ana cannot choose.
        assertEquals(List.of("Plan 202 Health", "Plan 141 Health"), texts(AppHost.screen(home), R.id.tv_plan_name));
        tapRow(home, "Plan 202 Health", R.id.plan_radio);
        tap(home, R.id.btn_enroll);

        confirmAndSubmit(home);
        JsonObject sent = submitted(home);
        // The request names the beneficiary selected on the dashboard, and the network the
        // provider has for the plan picked afterwards.
        assertEquals("9000000011", sent.get("beneficiaryId").getAsString());
        assertEquals("202", sent.get("planId").getAsString());
        assertEquals("NW-P01-202", sent.get("networkId").getAsString());
        assertEquals("Plan 202 Health", text(home, R.id.enrollment_success_plan_name));
        assertEquals("Emily J Carter", text(home, R.id.enrollment_success_provider_name));
    }

    @Test
    public void unableToChangeNeedsAReasonAndSendsTheOneShown() {
        HomeActivity home = enroll("Jorge Andres Rivera");
        tap(home, R.id.btn_find_a_plan);
        tapRow(home, "Plan 202 Health", R.id.plan_radio);
        tap(home, R.id.btn_enroll);
        tap(home, R.id.btnSkipProvider);
        // Accepting the terms is not enough for this beneficiary: finish stays disabled until a
        // reason is picked.
        tap(home, R.id.accept_terms);
        View finish = AppHost.screen(home).findViewById(R.id.btn_finish);
        assertFalse(finish.isEnabled());

        Spinner reasons = AppHost.screen(home).findViewById(R.id.spDisenrollmentReason);
        // The reason is found by its shown label, not by a fixed index, so the test does not
        // depend on the order of the list.
        int shown = -1;
        for (int i = 0; i < reasons.getCount(); i++) {
            if ("Poor quality of care".equals(reasons.getItemAtPosition(i))) shown = i;
        }
        reasons.setSelection(shown);
        // Lets the spinner's selection callback run, so finish becomes enabled.
        AppHost.idle();
        assertTrue(finish.isEnabled());
        tap(home, R.id.btn_finish);
        AppHost.waitUntil(() -> AppHost.current(home) instanceof SuccessfulEnrollmentFragment);
        // The code sent is the one paired with the label picked.
        assertEquals("NFPHPCR04", AppHost.last("planenrollments").json().getAsJsonArray("requests").get(0).getAsJsonObject()
                .get("disenrollmentReason").getAsString());
    }

    @Test
    public void serverValidationErrorShowsAndUnchecksTheTerms() {
        HomeActivity home = enroll("Ana Lucia Rivera");
        tap(home, R.id.btn_find_a_plan);
        tapRow(home, "Plan 141 Health", R.id.plan_radio);
        tap(home, R.id.btn_enroll);
        tap(home, R.id.btnSkipProvider);
        // The plan stops being available on the server after the app loaded the case.
        beneficiaryData("9000000011").add("availablePlans", new JsonArray());
        tap(home, R.id.accept_terms);
        tap(home, R.id.btn_finish);
        CheckBox terms = AppHost.screen(home).findViewById(R.id.accept_terms);
        // The terms box is unchecked only after the error response is handled, so the wait needs
        // both the recorded post and the cleared box.
        AppHost.waitUntil(() -> AppHost.last("planenrollments") != null && !terms.isChecked());

        // The server's validation message is shown as is in a dialog. The app stays on
        // confirmation with finish disabled again.
        assertEquals("Plan 141 is not available to beneficiary 9000000011.", AppHost.dialogMessage());
        assertTrue(AppHost.current(home) instanceof ConfirmEnrollmentFragment);
        assertFalse(AppHost.screen(home).findViewById(R.id.btn_finish).isEnabled());
    }

    @Test
    public void cancelAsksThenReturnsToTheDashboardSendingNothing() {
        HomeActivity home = enroll("Ana Lucia Rivera");
        tap(home, R.id.btn_find_a_plan);
        tapRow(home, "Plan 141 Health", R.id.plan_radio);
        tap(home, R.id.btn_enroll);
        tap(home, R.id.btnSkipProvider);
        tap(home, R.id.accept_terms);

        // Cancel sits in the activity's action bar, not in the fragment, so it is looked up on
        // home.
        home.findViewById(R.id.actionbar_cancel).performClick();
        AppHost.idle();
        assertEquals("Are you sure you want to cancel your enrollment? Your selections will not be saved.", AppHost.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms the cancel. Nothing is sent, and the dashboard reloads with
        // the status unchanged.
        AppHost.waitUntil(() -> AppHost.current(home) instanceof WelcomeFragment && row(home, "Ana Lucia Rivera") != null);

        assertTrue(texts(row(home, "Ana Lucia Rivera"), R.id.enroll_status).contains("Must enroll"));
        // This scans every recorded request, so no enrollment post was made at any point.
        assertTrue(AppHost.server.requests().stream().noneMatch(r -> r.path().endsWith("planenrollments")));
    }

    // ---- helpers ----

    /** Logs in, selects the beneficiary on the dashboard and taps enroll. */
    private static HomeActivity enroll(String name) {
        // loginLinkedMember waits until the predicate holds, here until the named beneficiary's
        // row is on the dashboard.
        HomeActivity home = AppHost.loginLinkedMember(dashboard -> row(dashboard, name) != null);
        tapRow(home, name, R.id.beneficiary_radio);
        tap(home, R.id.btn_enroll);
        return home;
    }

    /** The activity as the system recreates it, e.g. on rotation: its fragments come back from their saved state. */
    private static HomeActivity recreate(HomeActivity home) {
        // The controller belongs to the current activity. After recreate, get returns the new
        // instance, whose fragments restore from saved state.
        ActivityController<HomeActivity> controller = AppHost.controller(home);
        controller.recreate();
        AppHost.idle();
        return controller.get();
    }

    /** Picks a search flow on the provider search landing and searches providers in Raleigh. */
    private static void searchRaleigh(HomeActivity home, int flow) {
        // The flow button must be tapped first, because the city field is on the search screen it
        // opens.
        tap(home, flow);
        ((EditText) AppHost.screen(home).findViewById(R.id.etCity)).setText("Raleigh");
        tap(home, R.id.btnSearch);
        // The wait ends only once results show and include the provider the tests select.
        AppHost.waitUntil(() -> AppHost.current(home) instanceof SearchListResultsFragment && row(home, "Carter") != null);
    }

    /**
     * On the confirmation screen: finish stays disabled until the terms are accepted, then submits.
     * Returns the terms shown once the effective date has arrived.
     */
    private static String confirmAndSubmit(HomeActivity home) {
        assertTrue(AppHost.current(home) instanceof ConfirmEnrollmentFragment);
        // The terms hold a "<DATE>" placeholder until the effectivedate response fills it in. The
        // text is read only after that, so callers can check the date.
        AppHost.waitUntil(() -> AppHost.last("effectivedate") != null && !text(home, R.id.terms_layout).contains("<DATE>"));
        String terms = text(home, R.id.terms_layout);
        // Finish must still be disabled before the terms are accepted.
        assertFalse(AppHost.screen(home).findViewById(R.id.btn_finish).isEnabled());
        tap(home, R.id.accept_terms);
        tap(home, R.id.btn_finish);
        AppHost.waitUntil(() -> AppHost.current(home) instanceof SuccessfulEnrollmentFragment);
        return terms;
    }

    /** The one enrollment request of the last planenrollments post. */
    private static JsonObject submitted(HomeActivity home) {
        // Fails unless the last enrollment post carried exactly one request.
        JsonArray requests = AppHost.last("planenrollments").json().getAsJsonArray("requests");
        assertEquals(1, requests.size());
        return requests.get(0).getAsJsonObject();
    }

    /**
     * Walks the beneficiaries of the first case in the server data and returns the live JSON
     * object with this id. Edits to it change later server answers. A missing id fails the test
     * with an AssertionError.
     */
    private static JsonObject beneficiaryData(String id) {
        for (JsonElement b : AppHost.server.data("cases").getAsJsonArray("cases").get(0).getAsJsonObject()
                .getAsJsonObject("caseInfo").getAsJsonArray("recipientData")) {
            if (b.getAsJsonObject().get("id").getAsString().equals(id)) return b.getAsJsonObject();
        }
        throw new AssertionError("no beneficiary " + id);
    }

    /** Taps a view of the current screen as a person would: only when it is shown and enabled. */
    private static void tap(HomeActivity home, int id) {
        AppHost.click(AppHost.screen(home).findViewById(id));
    }

    private static void tapRow(HomeActivity home, String text, int id) {
        // The id is looked up inside the matched row, so the same id in other rows is never hit.
        // The row must be shown, or row returns null.
        AppHost.click(row(home, text).findViewById(id));
    }

    private static String text(HomeActivity home, int id) {
        return AppHost.text(AppHost.screen(home), id);
    }

    /** The list row (a child of a RecyclerView) holding a text view that contains the text; null when none. */
    private static View row(HomeActivity home, String text) {
        // The search goes from the first shown TextView containing the text up through its
        // parents, until one whose parent is a RecyclerView, which is the row itself.
        View view = find(AppHost.screen(home), text);
        while (view != null && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            // A parent that is not a View (the top of the view tree) ends the climb with null, so
            // text outside any list gives no row.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static View find(View root, String text) {
        // Depth first in child order, returning the first shown TextView whose text contains the
        // string. It is a substring match, so a surname alone matches the full name.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the shown views with this id under root, in layout order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Pre-order, so a parent's text comes before its children's, which matches layout order.
        // Hidden views are skipped.
        if (root.getId() == id && root instanceof TextView && root.isShown()) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }
}
