/*
 * Shows a signed-in member's home dashboard: a greeting based on the time of day and a selectable
 * list of beneficiaries fetched from the case-info API. onResume starts a fetch only when none is
 * pending, which mCurrentlyLoadingBeneficiaries tracks. The response replaces every stored
 * BeneficiaryInfo in Realm, each tagged with a view type derived from its enrollment status, and a
 * Realm query then feeds the adapter. Selecting rows enables the enroll button, and onEnroll
 * writes the selected IDs to prefs before opening the enrollment landing screen. A TextToSpeech
 * engine, created in onActivityCreated and shut down in onDestroyView, reads the
 * enrollment-complete notice aloud when the accessibility check passes.
 */
package com.quavavia.enrollment.fragments;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavavia.enrollment.AnalyticsManager;
import com.quavavia.enrollment.BaseFragment;
import com.quavavia.enrollment.R;
import com.quavavia.enrollment.adapters.BeneficiaryListAdapter;
import com.quavavia.enrollment.api.ApiErrorHelper;
import com.quavavia.enrollment.api.SearchCriteriaManager;
import com.quavavia.enrollment.api.data.BeneficiaryInfo;
import com.quavavia.enrollment.api.model.CaseInfo;
import com.quavavia.enrollment.fragments.search.SearchLandingFragment;
import com.quavavia.enrollment.util.MaximusPrefs;
import com.quavavia.enrollment.widget.RatingManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WelcomeFragment extends BaseFragment implements BeneficiaryListAdapter.OnItemClickListener {

    public final static String TAG = "WelcomeFragment";

    /**
     * View-type codes that handleBeneficiaries writes onto each BeneficiaryInfo from its
     * enrollment status string before the list reaches the adapter.
     */
    public final static int MUST_ENROLL_VIEW_TYPE = 1;
    public final static int CAN_ENROLL_VIEW_TYPE = 2;
    public final static int CANNOT_ENROLL_VIEW_TYPE = 3;
    public final static int CALL_TO_ENROLL_VIEW_TYPE = 4;
    public final static int IN_PROGRESS_VIEW_TYPE = 5;
    public final static int ENROLLMENT_SUBMITTED_VIEW_TYPE = 6;
    public final static int ENROLLED_VIEW_TYPE = 7;

    @BindView(R.id.beneficiary_list)
    RecyclerView beneficiaryList;
    /**
     * The loading view's ID comes from a separate R class, so the inflated layout must contain a
     * view with that ID or binding throws.
     */
    @BindView(com.quavavia.enrollment.nc.R.id.loading)
    View loading;
    @BindView(R.id.greeting_message)
    TextView greetingMessage;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;

    @BindView(R.id.btn_enroll)
    Button enrollButton;

    private BeneficiaryListAdapter mAdapter;

    /**
     * Set while a case-info request is pending or its results are not yet in the adapter; onResume
     * skips starting another fetch while it is true, and setLayout, the request's error handler
     * and a successful adapter load clear it.
     */
    private boolean mCurrentlyLoadingBeneficiaries;

    /**
     * Case info from the last successful fetch with recipientData nulled; it is handed to
     * ProfileFragment on profile clicks and is null until a fetch succeeds.
     */
    private CaseInfo mCaseInfo;

    private TextToSpeech mTextToSpeech;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_member, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setLayout();

        getBaseActivity().setUnreadLettersBadgeObserver(getViewLifecycleOwner());

        // onInit runs after the constructor returns, so mTextToSpeech is already assigned when the
        // listener reads it.
        mTextToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR) {
                    try {
                        // Spanish (Spain) when the language pref is "es" in any case, English
                        // otherwise; if setting the locale throws, English is tried once more and
                        // a second failure is ignored.
                        if(mPrefs.getCurrentLanguage().equalsIgnoreCase("es")) {
                            mTextToSpeech.setLanguage(new Locale("es", "ES"));
                        } else {
                            mTextToSpeech.setLanguage(Locale.ENGLISH);
                        }
                    } catch (Exception e) {
                        try {
                            mTextToSpeech.setLanguage(Locale.ENGLISH); //backup
                        } catch (Exception ignored) { }
                    }
                }
            }
        });

        // Get config properties
        getConfigProperties();
    }

    @Override
    public void onDestroyView() {
        // The engine lives as long as this view; onActivityCreated creates a new one when the view
        // is recreated.
        mTextToSpeech.shutdown();
        super.onDestroyView();
    }

    private void setLayout() {

        getSupportActionBar().show();

        mCurrentlyLoadingBeneficiaries = false;
        getBaseActivity().getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        getBaseActivity().setActionBarTitle(getResources().getString(R.string.mb_home));
        getBaseActivity().setMenuIcon(false);

        // Turns off the list's own nested scrolling so the list scrolls as part of the enclosing
        // NestedScrollView.
        ViewCompat.setNestedScrollingEnabled(beneficiaryList, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Clears the target fragment before state is saved, so no target link is written into the
        // saved state.
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets search criteria and the beneficiary kept by SearchCriteriaManager each time the
        // dashboard returns to the foreground.
        SearchCriteriaManager.INSTANCE.setLastSearchCriteria(null);
        SearchCriteriaManager.beneficiary = null;

        AnalyticsManager.INSTANCE.trackScreen("userDashboard");

        getBaseActivity().showActionBarCancel(false);
        getBaseActivity().showUnreadLettersBadge(true);

        // A fresh empty adapter is installed before each fetch; the flag stops a second resume
        // from replacing it while a request is still pending.
        if (!mCurrentlyLoadingBeneficiaries) {
            mCurrentlyLoadingBeneficiaries = true;

            mAdapter = new BeneficiaryListAdapter(getActivity(), new ArrayList<>());
            mAdapter.setOnItemClickListener(this);
            beneficiaryList.setAdapter(mAdapter);
            beneficiaryList.setItemAnimator(null);
            getBeneficiaries();
        }
        updateGreetingMessage();
    }

    protected void updateGreetingMessage() {

        String greeting = getString(R.string.mb_morning);

        Calendar calendar = Calendar.getInstance();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Hours 0–11 give morning, 12–16 afternoon and 17–23 evening. For example, at 16:30
        // HOUR_OF_DAY is 16, the second branch matches first, and the greeting is afternoon.
        if (hour >= 0 && hour < 12) {
            greeting = getString(R.string.mb_morning);
        } else if (hour >= 12 && hour < 17) {
            greeting = getString(R.string.mb_afternoon);
        } else if (hour >= 16 && hour < 24) {
            greeting = getString(R.string.mb_evening);
        }

        greetingMessage.setText(greeting);
    }

    /**
     * Get beneficiaries from API
     */
    public void getBeneficiaries() {

        // Clears network position, selection, provider, plan and previous county in prefs before
        // fetching, so nothing from an earlier flow carries into the new list.
        showLoading(loading);

        mPrefs.setCurrentNetworkPosition(-1);
        mPrefs.setSelectedBeneficiaries(null);
        mPrefs.setProvider(null);
        mPrefs.setPlan(null);
        mPrefs.setPreviousCountySearched(null, -1);


        // Uses the case and auth IDs stored in Realm, runs the call on the io scheduler and
        // delivers on the main thread. doOnTerminate hides the loading view on both success and
        // error, and the error path clears the flag so the next resume retries.
        mDisposable.add(mApi.getCaseInfo(getBaseActivity().getCaseIdFromRealm(), getBaseActivity().getAuthIdFromRealm())
                .compose(ApiErrorHelper.hasValidationError())
                .map(response -> response.caseInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> hideLoading(loading))
                .subscribe(this::handleBeneficiaries, e -> {
                    mCurrentlyLoadingBeneficiaries = false;
                    handleNetworkErrors(e);
                }));
    }

    /**
     * Order matters: prefs get the case info, Realm is rewritten, the list reloads, and only then
     * come the completion notice, the rating prompt and the plan-details request.
     */
    public void handleBeneficiaries(CaseInfo caseInfo) {

        mPrefs.setCaseInfo(caseInfo);

        final ArrayList<BeneficiaryInfo> recipientData = caseInfo.recipientData;

        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction(transactionRealm -> {

                // All earlier BeneficiaryInfo rows are deleted in the same transaction as the
                // insert, so a beneficiary missing from this response leaves the list.
                transactionRealm.where(BeneficiaryInfo.class).findAll().deleteAllFromRealm();

                for (BeneficiaryInfo beneficiaryInfo : recipientData) {

                    // Maps the status string to a view type. For example,
                    // "VOLUNTARY_ENROLL_CHANGE" gives CAN_ENROLL_VIEW_TYPE (2), and any unlisted
                    // status, like "UNABLE_TO_CHANGE_OR_ENROLL", gives CANNOT_ENROLL_VIEW_TYPE
                    // (3).
                    switch (beneficiaryInfo.getEnrollmentStatus()) {
                        case "REQUIRED_TO_ENROLL":
                            beneficiaryInfo.setEnrollmentStatusViewType(MUST_ENROLL_VIEW_TYPE);
                            break;
                        case "CAN_ENROLL":
                        case "VOLUNTARY_ENROLL_CHANGE":
                        case "ENROLLED_UNABLE_TO_CHANGE":
                            beneficiaryInfo.setEnrollmentStatusViewType(CAN_ENROLL_VIEW_TYPE);
                            break;
                        case "ENROLLED_ABLE_TO_CHANGE":
                            beneficiaryInfo.setEnrollmentStatusViewType(ENROLLED_VIEW_TYPE);
                            break;
                        case "CALL_TO_ENROLL":
                            beneficiaryInfo.setEnrollmentStatusViewType(CALL_TO_ENROLL_VIEW_TYPE);
                            break;
                        case "ENROLLMENT_SUBMITTED":
                            beneficiaryInfo.setEnrollmentStatusViewType(ENROLLMENT_SUBMITTED_VIEW_TYPE);
                            break;
                        case "UNABLE_TO_CHANGE_OR_ENROLL":
                        default:
                            beneficiaryInfo.setEnrollmentStatusViewType(CANNOT_ENROLL_VIEW_TYPE);
                            break;
                    }
                }

                transactionRealm.insertOrUpdate(recipientData);
            });

            // Must run after the transaction commits and before the finally block closes mRealm,
            // because it queries mRealm.
            loadBeneficiariesToAdapter();

            // The kept copy drops recipientData because the beneficiaries are now stored in Realm.
            caseInfo.recipientData = null;
            mCaseInfo = caseInfo;

        } finally {
            if (mRealm != null) {
                mRealm.close();
            }
        }

        // A stored path containing "ENROLLMENT_COMPLETE" produces one toast, also spoken when the
        // accessibility check passes. The path is then reset to empty, so the notice does not
        // repeat on the next fetch.
        if(mPrefs.getCurrentEnrollmentPath().contains("ENROLLMENT_COMPLETE")) {
            String toastString = String.format("Enrollment has been submitted for %s.", mPrefs.getCurrentEnrollmentPath().substring(21));
            Toast.makeText(getContext(), toastString, Toast.LENGTH_SHORT).show();
            if(MaximusPrefs.checkAccessibility(requireContext())) {
                mTextToSpeech.speak(toastString, TextToSpeech.QUEUE_FLUSH, null, Integer.toString(WelcomeFragment.this.hashCode()));
            }
            mPrefs.setCurrentEnrollmentPath("");
        }

        // With five or more counted logins, the counter is reset and the rating popup is shown, so
        // the popup appears at most once per five logins.
        if (mPrefs.getNumberOfLogins() > 4) {
            mPrefs.resetNumberOfLogins();
            RatingManager.INSTANCE.showRatingPopup((AppCompatActivity) requireActivity());
        }

        // Get plan details
        getBaseActivity().getPlanDetails();
    }


    /**
     * Loads all stored BeneficiaryInfo results into the adapter if every result is still a valid
     * Realm object. Otherwise it installs a new empty adapter and fetches again, leaving the
     * loading flag set.
     */
    private void loadBeneficiariesToAdapter() {

        RealmResults<BeneficiaryInfo> requestsResult =
                mRealm.where(BeneficiaryInfo.class).findAll();

        boolean allValid = true;

        for (BeneficiaryInfo beneficiaryInfo : requestsResult) {
            if (!beneficiaryInfo.isValid()) {
                allValid = false;
            }
        }

        if (allValid) {
            mCurrentlyLoadingBeneficiaries = false;
            mAdapter.load(requestsResult);

            mDisposable.add(Observable.fromIterable(requestsResult)
                    .filter(this::checkIfCouldBeEnrolled)
                    .toList()
                    .subscribe(list -> list.size()));

        } else {
            mAdapter = new BeneficiaryListAdapter(getActivity(), new ArrayList<>());
            mAdapter.setOnItemClickListener(this);
            beneficiaryList.setAdapter(mAdapter);
            beneficiaryList.setItemAnimator(null);

            getBeneficiaries();
        }

    }

    /**
     * True for the five listed statuses; "CALL_TO_ENROLL", "ENROLLMENT_SUBMITTED" and any other
     * status give false.
     */
    private boolean checkIfCouldBeEnrolled(BeneficiaryInfo info) {
        return info.getEnrollmentStatus().equals("ENROLLED_ABLE_TO_CHANGE")
                || info.getEnrollmentStatus().equals("ENROLLED_UNABLE_TO_CHANGE")
                || info.getEnrollmentStatus().equals("REQUIRED_TO_ENROLL")
                || info.getEnrollmentStatus().equals("CAN_ENROLL")
                || info.getEnrollmentStatus().equals("VOLUNTARY_ENROLL_CHANGE");
    }

    @Override
    public void onItemClick(BeneficiaryInfo beneficiary, final CheckBox checkBox) {
        // The enroll button is enabled only while at least one beneficiary is selected; toggling
        // off the only selected row leaves zero and disables it.
        mAdapter.toggleSelected(beneficiary);
        enrollButton.setEnabled(mAdapter.getNumSelected() != 0);
    }

    @OnClick(R.id.btn_enroll)
    public void onEnroll() {
        setTargetFragment(null, -1);
        AnalyticsManager.INSTANCE.trackAction("userDashboard.enroll");
        // The selected IDs go to prefs first, and the landing fragment is then built from the
        // prefs' current selection.
        mPrefs.setSelectedBeneficiaries(mAdapter.getSelectedBeneficiariesIds());
        EnrollmentLandingFragment fragment = EnrollmentLandingFragment.newInstance(mPrefs.getCurrentSelectedBeneficiaries());
        updateFragment(fragment, SearchLandingFragment.TAG, false);
    }

    @Override
    public void onProfileClick(String customerId) {
        ProfileFragment profileFragment = ProfileFragment.newInstance(customerId, mCaseInfo);
        updateFragment(profileFragment, ProfileFragment.TAG, false);
    }
}
