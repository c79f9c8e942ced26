/*
 * Shows the enrollment entry screen for the beneficiary ids passed in the arguments and sends the
 * user to either a plan-first or a provider-first search. newInstance stores the ids in the
 * argument bundle. onActivityCreated reads them back, resolves them to beneficiaries, sets the
 * shared SearchCriteriaManager.beneficiary, lists the names and shows the plan button only when at
 * least one beneficiary resolved. Each click handler records an analytics action, saves the
 * computed plan list to prefs, swaps in the next fragment and sets the PCP pref to "1", after
 * onActivityCreated had reset it to "0".
 */
package com.quavavia.enrollment.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavavia.enrollment.AnalyticsManager;
import com.quavavia.enrollment.BaseFragment;
import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.SearchCriteriaManager;
import com.quavavia.enrollment.api.data.BeneficiaryInfo;
import com.quavavia.enrollment.fragments.search.SearchLandingFragment;
import com.quavavia.enrollment.util.CustomTypefaceSpan;
import com.quavavia.enrollment.util.MaximusPrefs;
import com.quavavia.enrollment.util.StringUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class EnrollmentLandingFragment extends BaseFragment {
    public static final String TAG = "EnrollmentLandingFragment";

    /**
     * Beneficiaries resolved from the selected ids. It stays null when no arguments or no id list
     * were given, and the plan search is then hidden.
     */
    private List<BeneficiaryInfo> mBeneficiaries;
    /**
     * Ids exactly as received from the arguments. The plan handler uses their presence to decide
     * whether to compute available plans.
     */
    private ArrayList<String> mSelectedBeneficiaries;

    @BindView(R.id.beneficiaries_for_enrollment)
    TextView mBeneficiariesText;

    @BindView(R.id.btn_find_a_plan)
    View mSearchPlans;

    @BindView(R.id.find_a_plan_description)
    TextView mFindPlanDescription;

    @BindView(R.id.find_a_provider_description)
    TextView mFindProviderDescription;

    @BindView(R.id.btn_find_a_provider)
    View mSearchProviders;

    public EnrollmentLandingFragment() {
    }

    public static EnrollmentLandingFragment newInstance(ArrayList<String> selectedBeneficiaryIds) {
        Bundle args = new Bundle();
        // The "beneficiary" key must match the one read back in onActivityCreated.
        args.putStringArrayList("beneficiary", selectedBeneficiaryIds);
        EnrollmentLandingFragment fragment = new EnrollmentLandingFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enrollment_landing, container, false);
        // Binding here fills the @BindView fields, which onActivityCreated and the click handlers
        // rely on being non-null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getBaseActivity().showUnreadLettersBadge(false);
        // PCP is reset to "0" each time the screen is set up, and both click handlers set it to
        // "1" once a flow is picked.
        MaximusPrefs.setPCP(getActivity(), "0");
        getSupportActionBar().show();
        getBaseActivity().setActionBarTitle(getResources().getString(R.string.mb_enrollment));
        getBaseActivity().setMenuIcon(true);

        // SearchCriteriaManager.beneficiary is assigned only inside this branch, so without
        // arguments or an id list it keeps whatever value it already had.
        if (getArguments() != null) {
            mSelectedBeneficiaries = getArguments().getStringArrayList("beneficiary");
            if (null != mSelectedBeneficiaries) {
                // The selected ids are saved to prefs. The first resolved beneficiary, or none when
                // no id resolves, becomes the shared search target that the provider button reads.
                mPrefs.setSelectedBeneficiaries(mSelectedBeneficiaries);
                mBeneficiaries = queryForBeneficiariesFromIds(mSelectedBeneficiaries);
                SearchCriteriaManager.beneficiary = mBeneficiaries.isEmpty() ? null : mBeneficiaries.get(0);
            }
        }

        // Only the plan button and its description are toggled. The provider button stays visible
        // in both cases and reads the shared beneficiary instead.
        if(mBeneficiaries != null && mBeneficiaries.size() > 0) {
            setBeneficiaryListString();
            mSearchPlans.setVisibility(View.VISIBLE);
            mFindPlanDescription.setVisibility(View.VISIBLE);
        } else {
            mSearchPlans.setVisibility(View.GONE);
            mFindPlanDescription.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on each resume so the badge stays hidden whenever this screen comes back to the
        // foreground.
        getBaseActivity().showUnreadLettersBadge(false);
        AnalyticsManager.INSTANCE.trackScreen("enrollmentFlowSelection");
    }

    @OnClick(R.id.btn_find_a_plan)
    public void attachPlanSearch() {
        AnalyticsManager.INSTANCE.trackAction("selectEnrollmentFlow.planFirst");
        // availablePlans stays null when no ids were passed, and that null is what gets stored in
        // prefs and passed on.
        ArrayList<String> availablePlans = null;
        if (mSelectedBeneficiaries != null) {
            // Uses the first resolved beneficiary, the same one stored as the shared search
            // target. The button is only made visible when mBeneficiaries is non-empty.
            availablePlans = getCommonAvailablePlans(mBeneficiaries.get(0));
        }
        mPrefs.setAvailablePlans(availablePlans);

        // SelectPlanFragment receives null as its first argument and the same plan list that was
        // just saved to prefs.
        updateFragment(SelectPlanFragment.newInstance(null, availablePlans), SelectPlanFragment.TAG, false);

        MaximusPrefs.setPCP(getActivity(), "1");
    }

    @OnClick(R.id.btn_find_a_provider)
    public void attachProviderSearchLanding() {
        AnalyticsManager.INSTANCE.trackAction("selectEnrollmentFlow.providerFirst");

        ArrayList<String> availablePlans = null;
        // Reads the static search target rather than mBeneficiaries, so a target set by another
        // screen is used when this one received no ids.
        if (SearchCriteriaManager.beneficiary != null) {
            availablePlans = getCommonAvailablePlans(SearchCriteriaManager.beneficiary);
        }
        mPrefs.setAvailablePlans(availablePlans);

        updateFragment(SearchLandingFragment.Companion.newInstance(availablePlans, null), SearchLandingFragment.TAG, false);

        MaximusPrefs.setPCP(getActivity(), "1");
    }

    /**
     * Sets the beneficiary names in an acceptable format
     */
    public void setBeneficiaryListString() {
        try {
            // No scheduler is set, so the chain runs synchronously on the calling thread and the
            // text is set before this method returns. The subscription is still added to
            // mDisposable.
            mDisposable.add(Observable.fromIterable(mBeneficiaries)
                    .map(EnrollmentLandingFragment::getFullName)
                    .toList()
                    .subscribe(fullNames -> {
                        // The leading newline puts the names on their own line below the header
                        // string.
                        String names = "\n" + StringUtils.getFormattedNames(fullNames);

                        String text = getResources().getString(R.string.mb_edit_beneficiary) + names;
                        Timber.i("Text: %s", text);

                        SpannableString ss = new SpannableString(text);
                        // The span runs from the newline through the last name character. For
                        // example, header "H" and names "\nAnn Lee" give text "H\nAnn Lee", a
                        // start of 1 and an end of 1 + 8 = 9, which is the full length.
                        int end = text.indexOf(names) + names.length();
                        // The bold font is loaded from assets again on every call.
                        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");
                        ss.setSpan(new CustomTypefaceSpan(font), text.indexOf(names), end, 0);
                        ss.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), android.R.color.black, null)), text.indexOf(names), end, 0);
                        mBeneficiariesText.setText(ss);
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFullName(BeneficiaryInfo beneficiary) {
        // The "%s" format returns the chosen string unchanged. A null or empty middle name gives
        // "Ann Lee", while middle name "Marie" gives "Ann Marie Lee".
        return String.format("%s",
                TextUtils.isEmpty(beneficiary.getMiddleName()) ?
                        beneficiary.getFirstName() + " " + beneficiary.getLastName() :
                        beneficiary.getFirstName() + " " + beneficiary.getMiddleName() + " " + beneficiary.getLastName());
    }
}
