/*
 * Robolectric tests that use AppHost to reach screens and rows that no normal flow opens. They
 * cover the letters list and detail screens, the action-request dialog chain, and several adapters
 * that are created and bound directly. Most tests log in a linked member and wait for the
 * dashboard to list Ana Lucia. Requests are checked by searching the paths that AppHost.server
 * recorded. List rows are found by their text and then by climbing up to the view that is a direct
 * child of a RecyclerView.
 */
package com.quavavia.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavia.enrollment.adapters.*;
import com.quavavia.enrollment.api.data.BeneficiaryInfo;
import com.quavavia.enrollment.api.model.*;
import com.quavavia.enrollment.dialog.EnrollmentErrorDialog;
import com.quavavia.enrollment.fragments.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Screens and rows no job reaches: letters, the action-request dialogs, the adapters nothing uses. */
public class ScreensNoJobReachesTest extends AppTestBase {

    @Test
    public void lettersListAndDetailOpenFromTheDrawer() {
        // The predicate holds once the dashboard shows a row containing the text Ana Lucia.
        HomeActivity home = AppHost.loginLinkedMember(dashboard -> row(dashboard, "Ana Lucia") != null);
        AppHost.click(home.findViewById(R.id.open_drawer));
        // Its container is always hidden; the item still answers.
        home.findViewById(R.id.nav_letters).performClick();
        // The clock moves forward before the current fragment is read, so work posted by the click
        // has time to run.
        AppHost.advance(1000);
        assertTrue(AppHost.current(home) instanceof LettersFragment);
        // Passes once any recorded request path contains the letters path for member 1000001.
        AppHost.waitUntil(() -> sent("letters/1000001/"));

        // The server has no letters: the list gets what its answer would have held.
        Letter letter = new Letter();
        letter.setLetterTitle("Notice of eligibility");
        letter.setDatePosted("2025-01-15");
        letter.setDcn("DCN-1");
        // Pushes the list straight into the activity's letters data; idle then runs the main
        // looper so its observers rebuild the list.
        home.getLetters().setValue(List.of(letter));
        AppHost.idle();
        assertEquals("1 letters, 1 unread", AppHost.text(AppHost.screen(home), R.id.tvRecordCount));
        RecyclerView list = AppHost.screen(home).findViewById(R.id.recyclerView);
        // The posted date 2025-01-15 is expected to show as month/day/year, 01/15/2025.
        assertEquals("01/15/2025", AppHost.text(list.getChildAt(0), R.id.tvDate));

        list.getChildAt(0).performClick();
        AppHost.advance(1000);
        assertTrue(AppHost.current(home) instanceof LetterDetailFragment);
        assertEquals("Notice of eligibility", AppHost.text(home.getWindow().getDecorView(), R.id.actionbar_title));
        // Opening the detail screen should request the letter by its Dcn, DCN-1.
        AppHost.waitUntil(() -> sent("viewLetter/DCN-1/"));
        assertFalse(home.findViewById(R.id.btnShare).isShown());
    }

    @Test
    public void actionRequestDialogsChainToTheSuccessScreen() {
        HomeActivity home = AppHost.loginLinkedMember(dashboard -> row(dashboard, "Ana Lucia") != null);
        // Selecting Ana Lucia, enrolling, finding a plan, picking Plan 141 Health, enrolling and
        // skipping the provider should land on ConfirmEnrollmentFragment; the cast below fails
        // otherwise.
        AppHost.click(row(home, "Ana Lucia").findViewById(R.id.beneficiary_radio));
        AppHost.click(AppHost.screen(home).findViewById(R.id.btn_enroll));
        AppHost.click(AppHost.screen(home).findViewById(R.id.btn_find_a_plan));
        AppHost.click(row(home, "Plan 141 Health").findViewById(R.id.plan_radio));
        AppHost.click(AppHost.screen(home).findViewById(R.id.btn_enroll));
        AppHost.click(AppHost.screen(home).findViewById(R.id.btnSkipProvider));

        ((ConfirmEnrollmentFragment) AppHost.current(home)).actionRequest01();
        AppHost.idle();
        View first = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Ana Lucia Rivera", AppHost.text(first, R.id.member_names_content));
        // The plan name is expected upper-cased: Plan 141 Health becomes PLAN 141 HEALTH.
        assertEquals("PLAN 141 HEALTH", AppHost.text(first, R.id.health_plan_content));
        // The latest dialog is looked up again on each pass, because every Next click replaces it
        // with the following dialog.
        for (int i = 0; i < 3; i++) AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_next));
        Dialog last = ShadowDialog.getLatestDialog();
        // Next on the final dialog stays disabled until the acknowledge checkbox is checked.
        assertFalse(last.findViewById(R.id.btn_next).isEnabled());
        AppHost.click(last.findViewById(R.id.acknowledge_checkbox));
        AppHost.click(last.findViewById(R.id.btn_next));
        assertTrue(AppHost.current(home) instanceof SuccessfulEnrollmentFragment);
    }

    @Test
    public void unusedAdaptersCreateAndBindTheirRows() {
        LoginActivity activity = AppHost.startApp();
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));

        MarkedProvidersAdapter marked = new MarkedProvidersAdapter(null, false);
        marked.addItems(new ArrayList<>(List.of(new ProviderOffice(), new ProviderOffice())));
        // Binding position 1 of two offices is expected to show 2 of 2, that is, the position plus
        // one over the item count.
        assertEquals("2 of 2", AppHost.text(bind(marked, parent, 1), R.id.tv_count));

        Twitter.Tweet tweet = new Twitter.Tweet();
        tweet.text = "Enroll now";
        TwitterRecyclerAdapter twitter = new TwitterRecyclerAdapter();
        twitter.tweets.add(tweet);
        assertEquals("Enroll now", AppHost.text(bind(twitter, parent, 0), R.id.text));

        BeneficiaryInfo beneficiary = new BeneficiaryInfo();
        beneficiary.setFirstName("Ana");
        PlanChangeReasonListAdapter reasons = new PlanChangeReasonListAdapter(activity, null, null);
        reasons.updateWith(List.of(beneficiary));
        // Only the prefix is checked; the first name Ana is expected upper-cased as ANA.
        assertTrue(AppHost.text(bind(reasons, parent, 0), R.id.plan_change_text).startsWith("Why is ANA "));

        ValidationError error = new ValidationError();
        error.message = "x:M003";
        EnrollmentErrorAdapter errors = new EnrollmentErrorAdapter(activity,
                new ArrayList<>(List.of(new EnrollmentErrorDialog.DisplayValue("Ana Rivera", List.of(error)))));
        assertEquals("Ana Rivera", AppHost.text(bind(errors, parent, 0), R.id.beneficiary_name));

        // Builds an EnrollmentError from an empty parcel, and the fields needed are then set by
        // hand.
        EnrollmentError failed = EnrollmentError.CREATOR.createFromParcel(android.os.Parcel.obtain());
        failed.beneficiaryName = "Ana Rivera";
        failed.selectedPlan = "Plan 141 Health";
        EnrollmentErrorsRecyclerAdapter failures = new EnrollmentErrorsRecyclerAdapter();
        failures.addItems(new ArrayList<>(List.of(failed)));
        assertEquals("PLAN 141 HEALTH", AppHost.text(bind(failures, parent, 0), R.id.selected_plan));
    }

    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView.Adapter adapter, RecyclerView parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static boolean sent(String path) {
        // Uses a substring match, so the path may appear anywhere in any recorded request.
        return AppHost.server.requests().stream().anyMatch(r -> r.path().contains(path));
    }

    /** The list row showing the text; null when none. */
    private static View row(HomeActivity home, String text) {
        ArrayList<View> found = new ArrayList<>();
        AppHost.screen(home).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.isEmpty() ? null : found.get(0);
        while (view != null && !(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }
}
