/*
 * Shows the last screen of an enrollment: it fills labels with the beneficiary, the chosen plan
 * and provider, and a status and next-steps text that depend on whether an ignored error was
 * passed in. newInstance puts the plan, provider and error into fields, and the plan id and error
 * into the arguments. onCreateView binds the views. onActivityCreated then restores any missing
 * values from the arguments, fills the labels, asks for a rating and builds the progress header.
 * The beneficiary comes from the shared SearchCriteriaManager state, and the finish button clears
 * the back stack and shows WelcomeFragment.
 */
package com.quavavia.enrollment.fragments;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.quavavia.enrollment.AnalyticsManager;
import com.quavavia.enrollment.BaseFragment;
import com.quavavia.enrollment.HeaderEnrollmentStepsComponent;
import com.quavavia.enrollment.api.SearchCriteriaManager;
import com.quavavia.enrollment.api.SearchType;
import com.quavavia.enrollment.api.data.PlanDetail;
import com.quavavia.enrollment.api.model.Network;
import com.quavavia.enrollment.api.model.ProviderOffice;
import com.quavavia.enrollment.nc.R;
import com.quavavia.enrollment.util.MaximusPrefs;
import com.quavavia.enrollment.widget.RatingManager;

/**
 * SearchCriteriaManager.beneficiary must be set before onActivityCreated and before the finish
 * click, since both call fullName() on it without a null check.
 */
public class SuccessfulEnrollmentFragment extends BaseFragment {

    public static final String TAG = "SuccessfulEnrollmentFragment";

    @BindView(R.id.enrollment_more_info)
    TextView tvEnrollmentMoreInfo;

    @BindView(R.id.enrollment_success_member_name)
    TextView tvBeneficiaryEnrolledName;

    @BindView(R.id.enrollment_success_plan_name)
    TextView tvSelectedPlanName;

    @BindView(R.id.enrollment_success_provider_name)
    TextView tvSelectedProviderName;

    @BindView(R.id.tvEnrollmentStatus)
    TextView tvEnrollmentStatus;

    @BindView(R.id.tvNextSteps)
    TextView tvNextSteps;

    @BindView(R.id.appbar)
    AppBarLayout headerLayout;

    @BindView(R.id.btn_progress_show_detail)
    ImageView btnExpandHeader;

    @BindView(R.id.skip_view)
    ImageView mSkipView;

    private String mFormatedMessage;

    private String mEnrollmentDetailslMessage;

    private PlanDetail mSelectedPlan;

    private ProviderOffice mSelectedProvider;

    /**
     * Created in onActivityCreated just before setProgressTopBar, which uses it without a null
     * check.
     */
    HeaderEnrollmentStepsComponent progressHeader;

    /**
     * Chooses the status texts: null gives the normal success message, and M003 or M013 give their
     * own messages; any other value would set neither text.
     */
    private ConfirmEnrollmentFragment.IGNORED_ERROR ignoredError = null;

    /**
     * The values are kept in fields; the plan id and the ignored error also go into the arguments
     * Bundle, so that a recreated fragment gets them back. A null selectedPlan makes the plan label
     * show the skipped text, and a null ignoredError shows the normal success message.
     */
    public static SuccessfulEnrollmentFragment newInstance(PlanDetail selectedPlan, ProviderOffice selectedProvider, ConfirmEnrollmentFragment.IGNORED_ERROR ignoredError) {
        SuccessfulEnrollmentFragment successFragment = new SuccessfulEnrollmentFragment();
        successFragment.mSelectedPlan = selectedPlan;
        successFragment.mSelectedProvider = selectedProvider;
        successFragment.ignoredError = ignoredError;
        Bundle args = new Bundle();
        // Only the id is saved, not the plan object, and onActivityCreated looks it up again in
        // Realm; a null plan stores a null id, which restores as no plan.
        args.putString("selected_plan_id_key", selectedPlan != null ? selectedPlan.getId() : null);
        // The enum is Serializable, so it can travel in the Bundle; a null error is stored and
        // read back as null.
        args.putSerializable("ignored_error_key", ignoredError);
        successFragment.setArguments(args);

        return successFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_successful_enrollment, container, false);
        // Fills the @BindView fields and hooks the finish click handler to the inflated view, so
        // they can be used from onActivityCreated on.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSupportActionBar().show();
        getBaseActivity().setActionBarTitle(getResources().getString(R.string.mb_confirmation_header));
        getBaseActivity().hideToolbarButtons();
        getBaseActivity().isWelcome = true;

        // A fragment recreated after a rotation or a process restore has only its arguments.
        if (mSelectedPlan == null && getArguments() != null) {
            String planId = getArguments().getString("selected_plan_id_key");
            // findFirst gives null when no PlanDetail has this id, so the plan label then shows
            // the skipped text.
            mSelectedPlan = planId == null ? null : mRealm.where(PlanDetail.class).equalTo("id", planId).findFirst();
            // The error is read back only inside this branch, so a fragment that still has its
            // plan field also keeps the ignoredError it was given.
            ignoredError = (ConfirmEnrollmentFragment.IGNORED_ERROR) getArguments().getSerializable("ignored_error_key");
        }

        setInfoLabels();
        showRatingDialog();
        // This must run before setProgressTopBar, which calls progressHeader directly.
        progressHeader = new HeaderEnrollmentStepsComponent(getBaseActivity(), headerLayout, btnExpandHeader);
        setProgressTopBar();
    }

    /**
     * Picks the step order from the stored enrollment path and marks all three steps as done. Any
     * other path leaves the step names and progress unchanged, and a null path throws
     * NullPointerException, because a String switch calls hashCode.
     */
    private void setProgressTopBar() {
        progressHeader.setBeneficiary(SearchCriteriaManager.beneficiary.fullName());
        String path = mPrefs.getCurrentEnrollmentPath();
        switch (path) {
            case "provider_and_plan_to_finish":
                progressHeader.setStepNames(R.string.mb_header_beneficiary, R.string.mb_header_provider, R.string.mb_header_plan);
                progressHeader.setProgress(3);
                break;
            case "plan_and_provider_to_finish":
                progressHeader.setStepNames(R.string.mb_header_beneficiary, R.string.mb_header_plan, R.string.mb_header_provider);
                progressHeader.setProgress(3);
                Network selectedNetwork = SearchCriteriaManager.mSelectedNetwork;
                // A missing network, or one with an empty id, means no provider was chosen on this
                // path, so the skip overlay is shown and the header marks the provider step as not
                // selected.
                if (selectedNetwork == null || TextUtils.isEmpty(selectedNetwork.networkId)) {
                    mSkipView.setVisibility(View.VISIBLE);
                    // Raises the overlay above its sibling views so the views drawn after it do
                    // not cover it.
                    mSkipView.bringToFront();
                    progressHeader.setNonSelectedProvider();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen on every resume, so coming back to it counts again.
        AnalyticsManager.INSTANCE.trackScreen("enrollmentFinished");
    }

    /**
     * Sets the beneficiary and plan labels first, so a failure in the provider lookup below still
     * leaves them filled. Then it sets the provider label and finally the status and next-steps
     * texts.
     */
    private void setInfoLabels() {
        tvBeneficiaryEnrolledName.setText(SearchCriteriaManager.beneficiary.fullName());

        if (mSelectedPlan != null) {
            tvSelectedPlanName.setText(mSelectedPlan.getName());
        } else {
            tvSelectedPlanName.setText(getString(R.string.mb_confirmation_provider_skipped));
        }
        try {
            // When the preferences hold neither a provider nor a plan, the provider label ends up
            // with the skipped text.
            if ((MaximusPrefs.instance(getActivity()).getProvider() == null) &&
                    MaximusPrefs.instance(getActivity()).getPlan() == null) {
                if (MaximusPrefs.instance(getActivity()).getProvider() != null) {
                    tvSelectedProviderName.setText(MaximusPrefs.instance(getActivity()).getProvider().getFullName());
                } else {
                    tvSelectedProviderName.setText(getString(R.string.mb_confirmation_provider_skipped));
                }
            } else {
                // Only logged-in mode with one of these four search types can reach the
                // plan-specific label below; every other case shows the stored provider's name or
                // the skipped text.
                if (MaximusPrefs.instance(getActivity()).getCurrentMode().equals(MaximusPrefs.AppModes.LoggedInMode) &&
                        (SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PROVIDER_FOR_PLAN
                                || SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PLAN_FOR_PROVIDER
                                || SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.ORGANIZATION_FOR_PLAN
                                || SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PLAN_FOR_ORGANIZATION)
                        ) {
                    // For plan id "601" with a stored provider, the label shows the
                    // mb_confirmation_ncmedicaid string instead of the provider's name. Without a
                    // plan, the provider's name or the skipped text is shown.
                    if (mSelectedPlan != null && mSelectedPlan.getId().equalsIgnoreCase("601")
                            && MaximusPrefs.instance(getActivity()).getProvider() != null) {
                        tvSelectedProviderName.setText(getString(R.string.mb_confirmation_ncmedicaid));
                    } else {
                        if (MaximusPrefs.instance(getActivity()).getProvider() != null)
                            tvSelectedProviderName.setText(MaximusPrefs.instance(getActivity()).getProvider().getFullName());
                        else
                            tvSelectedProviderName.setText(getString(R.string.mb_confirmation_provider_skipped));
                    }
                } else {
                    if (MaximusPrefs.instance(getActivity()).getProvider() != null) {
                        tvSelectedProviderName.setText(MaximusPrefs.instance(getActivity()).getProvider().getFullName());
                    } else {
                        tvSelectedProviderName.setText(getString(R.string.mb_confirmation_provider_skipped));
                    }
                }
            }
        } catch (Exception exp) {
            // Any exception here, such as a null current mode or search criteria, only prints a
            // stack trace; the provider label keeps its earlier text and the status texts below
            // are still set.
            exp.printStackTrace();
        }

        if (ignoredError != null) {
            switch (ignoredError) {
                case M003:
                    try {
                        // The test is a plain substring check for "a href=". A resource with other
                        // markup but no link goes to the plain-text branch, where its tags appear
                        // as literal text.
                        if(getString(R.string.mb_enrollment_m003_next).contains("a href=")) {
                            tvNextSteps.setClickable(true);
                            tvNextSteps.setLinkTextColor(getResources().getColor(R.color.colorPrimaryLight));
                            tvNextSteps.setMovementMethod(LinkMovementMethod.getInstance());
                            // From API 24 on, fromHtml takes a mode flag, and compact mode
                            // separates block elements with single line breaks; older versions use
                            // the one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                tvEnrollmentStatus.setText(R.string.mb_enrollment_m003_status);
                                tvNextSteps.setText(Html.fromHtml(getString(R.string.mb_enrollment_m003_next), Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                tvEnrollmentStatus.setText(R.string.mb_enrollment_m003_status);
                                tvNextSteps.setText(Html.fromHtml(getString(R.string.mb_enrollment_m003_next)));
                            }
                        }
                        else {
                            tvEnrollmentStatus.setText(getString(R.string.mb_enrollment_m003_status));
                            tvNextSteps.setText(getString(R.string.mb_enrollment_m003_next));

                            // Make phone numbers, links and addresses in the plain text clickable
                            Linkify.addLinks(tvNextSteps, Linkify.ALL);
                        }
                    } catch (Resources.NotFoundException e) {
                        // A missing string resource only prints a stack trace, so any text not yet
                        // set keeps what the layout gave it.
                        e.printStackTrace();
                    }
                    break;
                case M013:
                    try {
                        // Same handling as M003, with the M013 strings.
                        if(getString(R.string.mb_enrollment_m013_next).contains("a href=")) {
                            tvNextSteps.setClickable(true);
                            tvNextSteps.setLinkTextColor(getResources().getColor(R.color.colorPrimaryLight));
                            tvNextSteps.setMovementMethod(LinkMovementMethod.getInstance());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                tvEnrollmentStatus.setText(R.string.mb_enrollment_m013_status);
                                tvNextSteps.setText(Html.fromHtml(getString(R.string.mb_enrollment_m013_next), Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                tvEnrollmentStatus.setText(R.string.mb_enrollment_m013_status);
                                tvNextSteps.setText(Html.fromHtml(getString(R.string.mb_enrollment_m013_next)));
                            }
                        }
                        else {
                            tvEnrollmentStatus.setText(R.string.mb_enrollment_m013_status);
                            // Setting the text by resource id gives the same text as getString, so
                            // Linkify below still works on plain text.
                            tvNextSteps.setText(R.string.mb_enrollment_m013_next);

                            // Make phone numbers, links and addresses in the plain text clickable
                            Linkify.addLinks(tvNextSteps, Linkify.ALL);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            try {

                // Blank lines become two br tags because Html.fromHtml turns raw newlines into
                // spaces; for example, "Call us.\n\nVisit us." renders as two paragraphs. The
                // plain-text branch below reads the resource again, so its newlines stay.
                String enrollmentMessage =
                        getString(R.string.mb_confirmation_next_detail).replace("\n\n", "<br><br>");

                // Check if the enrollment message contain html hyperlink
                if(enrollmentMessage.contains("a href=")) {

                    tvNextSteps.setClickable(true);
                    tvNextSteps.setLinkTextColor(getResources().getColor(R.color.colorPrimaryLight));
                    tvNextSteps.setMovementMethod(LinkMovementMethod.getInstance());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tvEnrollmentStatus.setText(R.string.mb_confirmation_status_success);
                        tvNextSteps.setText(Html.fromHtml(enrollmentMessage, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        tvEnrollmentStatus.setText(R.string.mb_confirmation_status_success);
                        tvNextSteps.setText(Html.fromHtml(enrollmentMessage));
                    }

                } else {
                    tvEnrollmentStatus.setText(getString(R.string.mb_confirmation_status_success));
                    tvNextSteps.setText(getString(R.string.mb_confirmation_next_detail));

                    // Make phone numbers, links and addresses in the plain text clickable
                    Linkify.addLinks(tvNextSteps, Linkify.ALL);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void showRatingDialog() {
        // requireActivity throws IllegalStateException when the fragment is not attached, and the
        // cast needs the host to be an AppCompatActivity.
        RatingManager.INSTANCE.showRatingPopup((AppCompatActivity) requireActivity());
    }

    @OnClick(R.id.btn_finish)
    public void finishEnrollment() {
        AnalyticsManager.INSTANCE.trackAction("enrollmentFinished.finish");
        mPrefs.setEnrolledBeneficiary(SearchCriteriaManager.beneficiary.fullName());
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry right away, so the replace
        // below starts from an empty stack; because that replace is not added to the back stack,
        // Back cannot return to the enrollment steps.
        getBaseActivity().getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getBaseActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new WelcomeFragment())
                .commit();
    }

}
