/*
 * Drives the provider search screens under Robolectric at a fixed screen size, through the pickers
 * of the search form and the dialogs opened from the results row, the details screen and the plan
 * list. Each test reaches the form through flow and opens a picker or list with open, which clicks
 * and then returns the decor view of the latest dialog. Rows are tapped by their visible text
 * through tap, which climbs to the nearest clickable ancestor. The requests the app sends are read
 * back from the stub server through AppHost, and some tests edit the server's provider data before
 * searching so the screens have long lists to show.
 */
package com.quavavia.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavavia.enrollment.fragments.SelectPlanFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Set;

import stubserver.ApiServer;

/** Provider search (issue 11): the pickers of the search form, and the dialogs of the results, details and plan list. */
@Config(qualifiers = "w411dp-h891dp")
public class ProviderSearchDialogsJobsTest extends AppTestBase {
    /**
     * Ids from the nc R class for the confirm and close buttons inside the dialogs; helpers and
     * tests reach them through the dialog's decor view.
     */
    private static final int SELECT = com.quavavia.enrollment.nc.R.id.btnSelect;
    private static final int CLOSE = com.quavavia.enrollment.nc.R.id.btnClose;

    @Test
    public void specialtyBenefitAccessibilityAndLanguageChosenGoIntoTheSearch() {
        GuestModeActivity guest = AppHost.guest();
        View form = flow(guest);
        // Two rows are tapped before Select, yet the form is expected to show only the second, so
        // the later choice is the one kept.
        View dialog = open(form, R.id.tvSpecialty);
        tap(dialog, "Primary Care");
        tap(dialog, "Family Medicine");
        tap(dialog.findViewById(SELECT));
        assertEquals("Family Medicine", AppHost.text(form, R.id.tvSpecialty));
        // The view returned by open is used only for the checkbox, so dialog() fetches the same
        // benefit dialog again to reach its Select button.
        tap(open(form, R.id.tvBenefit).findViewById(R.id.cbBenefit1));
        tap(dialog().findViewById(SELECT));
        assertEquals("Family Planning", AppHost.text(form, R.id.tvBenefit));
        dialog = open(form, R.id.ivWheelchairHelp);
        tap(dialog, "Accessible parking");
        tap(dialog, "Accessible restroom");
        tap(dialog.findViewById(SELECT));
        // Compared as sets because the test does not fix the order in which the two features are
        // joined with ", " on the form.
        assertEquals(Set.of("Accessible parking", "Accessible restroom"), Set.of(AppHost.text(form, R.id.ivWheelchairHelp).split(", ")));

        // The language dropdown, as its rows are drawn.
        form.findViewById(R.id.spLanguage).performClick();
        AppHost.idle();
        // The Spinner's dropdown is drawn in a popup window, so its ListView is found by a
        // depth-first walk of the popup's content view.
        ListView dropdown = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Each row is built through the adapter, not read from the screen, and a click is sent for
        // the row whose text is Spanish, with its position passed as both position and id.
        for (int i = 0; i < dropdown.getAdapter().getCount(); i++) {
            View item = dropdown.getAdapter().getView(i, null, dropdown);
            if (((TextView) item).getText().toString().equals("Spanish")) dropdown.performItemClick(item, i, i);
        }
        AppHost.idle();

        ((EditText) form.findViewById(R.id.etCity)).setText("Raleigh");
        AppHost.search(guest);
        // Body of the newest public search request; the asserts below check the code sent for each
        // picker choice.
        JsonObject sent = AppHost.last("providers/publicsearch").json();
        assertEquals("[\"101\"]", sent.get("specialties").toString());
        assertEquals("01", sent.get("networkGenericField10Text").getAsString());
        assertEquals(Set.of("parkingInd", "restroomInd"),
                JsonParser.parseString(sent.get("networkGenericField7Text").getAsString()).getAsJsonObject().keySet());
        assertEquals("[\"SP\"]", sent.get("languages").toString());
        assertTrue(AppHost.text(AppHost.screen(guest), R.id.tvFilters).contains("Benefit program: Family Planning, Specialty: Family Medicine"));

        // Back on the form the choices are kept; a group chosen instead stands for its specialties,
        // and the benefit unchecked shows the prompt again and is no longer sent.
        guest.onBackPressed();
        AppHost.idle();
        form = AppHost.screen(guest);
        assertEquals("Family Medicine", AppHost.text(form, R.id.tvSpecialty));
        assertEquals("Family Planning", AppHost.text(form, R.id.tvBenefit));
        dialog = open(form, R.id.tvSpecialty);
        tap(dialog, "Women's Health");
        tap(dialog.findViewById(SELECT));
        assertEquals("Women's Health", AppHost.text(form, R.id.tvSpecialty));
        tap(open(form, R.id.tvBenefit).findViewById(R.id.cbBenefit1));
        tap(dialog().findViewById(SELECT));
        assertEquals("Choose one or two", AppHost.text(form, R.id.tvBenefit));
        // Kept so the wait below can tell the new request from the earlier one by identity, since
        // AppHost.last returns the same object until another request arrives.
        ApiServer.Request before = AppHost.last("providers/publicsearch");
        form.findViewById(R.id.btnSearch).performClick();
        AppHost.waitUntil(() -> AppHost.last("providers/publicsearch") != before);
        sent = AppHost.last("providers/publicsearch").json();
        assertEquals("[\"S2\"]", sent.get("specialties").toString());
        // An unchecked benefit drops the field from the request rather than sending it empty,
        // while the accessibility field is still sent.
        assertFalse(sent.has("networkGenericField10Text"));
        assertTrue(sent.has("networkGenericField7Text"));
    }

    @Test
    public void longListsOfPlansSpecialtiesAndHospitalsOpenInDialogs() {
        // The first office's network array is edited in place in the server's data, so the search
        // below returns these changes.
        JsonArray networks = AppHost.server.data("providers").getAsJsonArray("providerOffices").get(0).getAsJsonObject().getAsJsonArray("network");
        JsonArray hospitals = new JsonArray();
        // Eleven hospital names, A to K, go into the third network, which the details screen lists
        // hospitals from.
        for (char c = 'A'; c <= 'K'; c++) hospitals.add("Hospital " + c);
        // The details list the hospitals of the first network in plan order: NC Medicaid Direct's.
        networks.get(2).getAsJsonObject().add("hospitalName", hospitals);
        // Eleven specialty codes for the first network, so the details' specialty dialog has
        // eleven lines to show.
        networks.get(0).getAsJsonObject().add("specialty",
                JsonParser.parseString("[\"101\",\"102\",\"103\",\"104\",\"201\",\"202\",\"301\",\"302\",\"303\",\"401\",\"402\"]"));
        // Eight copies of the second network are appended with new plan ids, duplicates included;
        // only the copy with plan 1002 also gets a groupId, which shows as its own row in the
        // expected list.
        for (String plan : List.of("1002", "162", "142", "407", "202", "141", "162", "142")) {
            JsonObject n = networks.get(1).getAsJsonObject().deepCopy();
            n.addProperty("planId", plan);
            if (plan.equals("1002")) n.addProperty("groupId", "PCP");
            networks.add(n);
        }
        GuestModeActivity guest = AppHost.guest();
        View form = flow(guest);
        ((EditText) form.findViewById(R.id.etLastName)).setText("Carter");
        ((EditText) form.findViewById(R.id.etCity)).setText("Raleigh");
        View list = AppHost.search(guest);
        View row = ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0);
        // With these plans the row's inline plan list is expected hidden, so the full list is
        // reachable only through the view-all link.
        assertFalse(row.findViewById(R.id.planAcceptedRecycerView).isShown());
        // Expected order: a header for standard plans, their plans with duplicates kept, then a
        // header for tailored plans and the grouped plan; assertPlans compares only these first
        // ten of the eleven items.
        List<String> plans = List.of("Standard Plans Accepted", "Plan 202 Health", "Plan 202 Health", "Plan 141 Health",
                "Plan 141 Health", "Plan 162 Health", "Plan 162 Health", "Tailored Plans Accepted", "Plan 1002 Health", "PCP");
        assertPlans(plans, open(row, R.id.tvViewAllPlanAccepted), R.id.viewAllPlanRecycerView);

        // The guest's report-error asks whether a provider reports it, and opens the matching page.
        tap(open(list, R.id.btnReportError).findViewById(R.id.btnYes));
        assertEquals("https://example.org/report-error/provider", shadowOf(guest).getNextStartedActivity().getDataString());
        tap(open(list, R.id.btnReportError).findViewById(R.id.btnNo));
        assertEquals("https://example.org/report-error/member", shadowOf(guest).getNextStartedActivity().getDataString());

        row.findViewById(R.id.tvViewDetails).performClick();
        AppHost.idle();
        View details = AppHost.screen(guest);
        assertPlans(plans, open(details, R.id.tvViewAllPlanDetailsAccepted), R.id.viewAllPlanRecycerViewDetails);
        // The specialty dialog joins the names with a comma and a newline; the expected prefix is
        // in alphabetical order, and there are eleven lines for the eleven codes added.
        View all = open(details, R.id.tvSpecialties);
        assertTrue(AppHost.text(all, R.id.tvList).startsWith("Cardiology,\nCertified Nurse Midwife,\nDermatology,"));
        assertEquals(11, AppHost.text(all, R.id.tvList).split("\n").length);
        tap(all.findViewById(CLOSE));
        // The same list dialog is reused for hospitals, with its own subtitle and plain newlines
        // between names.
        all = open(details, R.id.tvProvidersWorkingHere);
        assertEquals("Providers working at this location", AppHost.text(all, R.id.tvSubtitle));
        assertTrue(AppHost.text(all, R.id.tvList).startsWith("Hospital A\nHospital B\n"));
        assertEquals(11, AppHost.text(all, R.id.tvList).split("\n").length);
    }

    @Test
    public void ncMedicaidDirectPickedForAProviderExplainsThereIsNoPcp() {
        HomeActivity home = carterPlansForLuis();
        // The plan list first tells that NC Medicaid Direct needs no PCP choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Dialog count after the first notice is closed; tapping an ordinary plan must add none,
        // and tapping the no-PCP plan must add exactly one.
        int shown = ShadowDialog.getShownDialogs().size();

        View plans = AppHost.screen(home);
        tap(AppHost.withText(plans, "Plan 202 Health", true));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        tap(AppHost.withText(plans, "NC Medicaid Direct", true));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        View popup = dialog();
        assertTrue(AppHost.text(popup, com.quavavia.enrollment.nc.R.id.tvDescription).startsWith("With NC Medicaid Direct you can see any provider"));
        popup.findViewById(R.id.btnOk).performClick();
        // The latest dialog is the notice just closed, and the enroll button must stay enabled
        // with that plan picked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(plans.findViewById(R.id.btn_enroll).isEnabled());
    }

    @Test
    public void eachNoPcpNoticeClosesWithItsOwnOk() {
        // Carter takes NC Medicaid Direct at a second site too.
        JsonArray networks = AppHost.server.data("providers").getAsJsonArray("providerOffices").get(0).getAsJsonObject().getAsJsonArray("network");
        // A copy of the third network under a new networkId makes the provider offer the same plan
        // at a second site, so the plan list raises two notices.
        JsonObject second = networks.get(2).getAsJsonObject().deepCopy();
        second.addProperty("networkId", "NW-P01-601-2");
        networks.add(second);
        carterPlansForLuis();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The last two dialogs shown are taken as the two notices; each is closed through its own
        // OK, and afterwards none may still be showing.
        List<Dialog> notices = shown.subList(shown.size() - 2, shown.size());
        for (Dialog notice : notices) notice.findViewById(R.id.btnOk).performClick();
        for (Dialog notice : notices) assertFalse(notice.isShowing());
    }

    // ---- helpers ----

    /** Logs in, picks Luis to enroll provider first, searches Raleigh, selects Carter and goes on to the plan list. */
    private static HomeActivity carterPlansForLuis() {
        // Logs in as a member with linked beneficiaries and waits until the dashboard shows the
        // wanted name.
        HomeActivity home = AppHost.loginLinkedMember(dashboard -> AppHost.withText(AppHost.screen(dashboard), "Luis", true) != null);
        View row = AppHost.withText(AppHost.screen(home), "Luis", true);
        while (row.findViewById(R.id.beneficiary_radio) == null) row = (View) row.getParent();
        tap(row.findViewById(R.id.beneficiary_radio));
        // Enroll, find a provider, then the third flow button, each followed by a second of
        // scheduler time so the next screen is in place.
        for (int id : new int[]{R.id.btn_enroll, R.id.btn_find_a_provider, R.id.btnFlow3}) {
            AppHost.screen(home).findViewById(id).performClick();
            AppHost.advance(1000);
        }
        ((EditText) AppHost.screen(home).findViewById(R.id.etCity)).setText("Raleigh");
        ((RecyclerView) AppHost.search(home).findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.btnSelect).performClick();
        AppHost.advance(1000);
        AppHost.screen(home).findViewById(R.id.btnNext).performClick();
        AppHost.advance(1000);
        assertTrue(AppHost.current(home) instanceof SelectPlanFragment);
        return home;
    }

    /**
     * Checks that the dialog's list holds eleven items and that its first rows match expected,
     * then closes the dialog so the next open finds a new one.
     */
    private static void assertPlans(List<String> expected, View dialog, int list) {
        RecyclerView plans = dialog.findViewById(list);
        assertEquals(11, plans.getAdapter().getItemCount());
        assertEquals(expected, AppHost.texts(plans).subList(0, expected.size()));
        tap(dialog.findViewById(CLOSE));
    }

    /**
     * From the dashboard's provider search tile to the third flow button; returns the form's root
     * view.
     */
    private static View flow(FragmentActivity activity) {
        AppHost.screen(activity).findViewById(R.id.layout_provider_search).performClick();
        AppHost.idle();
        AppHost.screen(activity).findViewById(R.id.btnFlow3).performClick();
        AppHost.idle();
        return AppHost.screen(activity);
    }

    private static View open(View root, int id) {
        root.findViewById(id).performClick();
        return dialog();
    }

    /**
     * Advances 500 ms so a dialog shown after a delay is up, fails if the latest dialog is not
     * showing, and returns its decor view so ids and texts inside its window can be found.
     */
    private static View dialog() {
        AppHost.advance(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Taps as a finger would: the nearest view that takes clicks. */
    private static void tap(View root, String text) {
        tap(AppHost.withText(root, text, true));
    }

    private static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        // 200 ms of scheduler time lets the click's effects, such as a dialog closing, settle
        // before the next step.
        AppHost.advance(200);
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree has none.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) return (ListView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
