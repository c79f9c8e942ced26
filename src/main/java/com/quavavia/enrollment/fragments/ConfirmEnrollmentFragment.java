/*
 * Shows the last step of enrollment, where the user confirms the chosen plan and provider, accepts
 * the terms and submits. onActivityCreated must run first. It builds progressHeader, which
 * onResume and onPause use, and it sets the provider, network and plan fields that the description
 * text and the submit request read. A request for the effective date runs in parallel, and its
 * result fills any <DATE> placeholder in the terms text. Pressing Finish sends one
 * EnrollmentRequest. Success, or one of a few tolerated validation errors, moves on to
 * SuccessfulEnrollmentFragment using the plan and provider saved in mPrefs.
 */
package com.quavavia.enrollment.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.quavavia.enrollment.AnalyticsManager;
import com.quavavia.enrollment.BaseFragment;
import com.quavavia.enrollment.HeaderEnrollmentStepsComponent;
import com.quavavia.enrollment.adapters.ValueListSpinnerAdapter;
import com.quavavia.enrollment.api.ApiErrorHelper;
import com.quavavia.enrollment.api.SearchCriteriaManager;
import com.quavavia.enrollment.api.SearchType;
import com.quavavia.enrollment.api.ValidationException;
import com.quavavia.enrollment.api.data.BeneficiaryInfo;
import com.quavavia.enrollment.api.data.PlanDetail;
import com.quavavia.enrollment.api.data.ValueList;
import com.quavavia.enrollment.api.model.EffectiveDateResponse;
import com.quavavia.enrollment.api.model.EnrollmentRequest;
import com.quavavia.enrollment.api.model.EnrollmentRequestInfo;
import com.quavavia.enrollment.api.model.EnrollmentResponse;
import com.quavavia.enrollment.api.model.Network;
import com.quavavia.enrollment.api.model.ProviderOffice;
import com.quavavia.enrollment.api.model.ResponseInfo;
import com.quavavia.enrollment.api.model.ValidationError;
import com.quavavia.enrollment.api.strings.MaxString;
import com.quavavia.enrollment.api.strings.MessagesSingleton;
import com.quavavia.enrollment.api.strings.StringUtilsKt;
import com.quavavia.enrollment.nc.R;
import com.quavavia.enrollment.util.MaximusPrefs;
import com.quavavia.enrollment.util.StringUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class ConfirmEnrollmentFragment extends BaseFragment {
	public static final String TAG = ConfirmEnrollmentFragment.class.getSimpleName();

	@BindView(R.id.btn_progress_show_detail)
	ImageView btnExpandHeader;
	@BindView(R.id.loading)
	View mLoading;
	@BindView(com.quavavia.enrollment.R.id.spDisenrollmentReason)
	Spinner spDisenrollmentReason;
    @BindView(com.quavavia.enrollment.R.id.tvDisenrollmentLabel)
    TextView tvDisenrollmentLabel;
    @BindView(com.quavavia.enrollment.R.id.accept_terms)
    CheckBox mAccept;
    @BindView(com.quavavia.enrollment.R.id.btn_finish)
    TextView mFinish;
    @BindView(com.quavavia.enrollment.R.id.skip_view)
    ImageView mSkipView;
	@BindView(com.quavavia.enrollment.R.id.enrollment_description)
	TextView mEnrollmentDescription;
    @BindView(com.quavavia.enrollment.R.id.terms_layout)
    TextView mTermsLayout;
	@BindView(com.quavavia.enrollment.R.id.divider)
	View divider;
	@BindView(R.id.appbar)
	AppBarLayout headerLayout;

	/**
	 * Rebuilt on every Finish press, and then holds exactly one request.
	 */
	List<EnrollmentRequest> enrollmentRequests;
	private String mEnrollingPlan;
	/**
	 * Stays empty when no provider argument was parsed. setDescriptionText then picks the
	 * no-provider congratulation text.
	 */
	private String mEnrollingProvider = "";

	/**
	 * Null until handleEffectiveDate runs. Until then the terms text keeps its <DATE>
	 * placeholders.
	 */
	private String mEnrollingEffectiveDate;
	/**
	 * Created in onActivityCreated. onResume, onPause and setProgressTopBar all depend on it being
	 * set.
	 */
	HeaderEnrollmentStepsComponent progressHeader;
	/**
	 * First taken from the chosen network's planId, then overridden by a valid saved plan. It
	 * feeds both the Realm lookup and request.planId.
	 */
	private String mSelectedPlan;
	private Network mSelectedNetwork;
	/**
	 * Set from the spinner, and null while the prompt entry is selected. For
	 * ENROLLED_UNABLE_TO_CHANGE, Finish stays disabled while it is null.
	 */
	private String mDisenrollmentReason;
	/**
	 * Boxed and null until the first submit, when the status switch in confirmEnrollmentSelections
	 * sets it.
	 */
	private Boolean hasDisenrollmentReasons;
	private ValueListSpinnerAdapter mDisenrollmentAdapter;

	/**
	 * A Bundle cannot hold a ProviderOffice, so the provider travels as Gson JSON. A null provider
	 * becomes "null", which parses back to null, so onActivityCreated skips the provider block.
	 * position is an index into provider.network.
	 */
	public static ConfirmEnrollmentFragment newInstance(ProviderOffice provider, int position) {
		Bundle bundle = new Bundle();
		bundle.putString("selected_provider_key", new Gson().toJson(provider));
		bundle.putInt("network_position_key", position);
		ConfirmEnrollmentFragment fragment = new ConfirmEnrollmentFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(com.quavavia.enrollment.R.layout.fragment_confirm_enrollment, container, false);
		// Binding must happen before onActivityCreated touches any @BindView field.
		ButterKnife.bind(this, v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
        AnalyticsManager.INSTANCE.trackScreen("enrollmentConfirmation");
		// Make sure header in expanded view
		progressHeader.expandView();
        // Hides the Up arrow and shows the cancel action instead, so this step is left by
        // cancelling rather than by navigating back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getBaseActivity().showActionBarCancel(true);
	}

	@Override
	public void onPause() {
		// Streams bound with bindUntilEvent(FragmentEvent.PAUSE) end at this pause, so a submit or
		// effective-date response still pending then is not delivered.
		progressHeader.expandView();
		getBaseActivity().showActionBarCancel(true);
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getSupportActionBar().show();
		getBaseActivity().setActionBarTitle(getResources().getString(com.quavavia.enrollment.R.string.mb_confirm_enrollment));
		// The response is observed on the main thread, which is busy running this method. It
		// therefore arrives only after setTermsAndConditions has filled the terms, and
		// handleEffectiveDate patches the placeholders afterwards.
		getEffectiveDate();

		// Needs the views bound in onCreateView.
		progressHeader = new HeaderEnrollmentStepsComponent(getBaseActivity(), headerLayout, btnExpandHeader);

		if (getArguments() != null) {
            // setDisenrollmentLayout sets the visibility of tvDisenrollmentLabel, which
            // setDescriptionText reads later to pick its message. So this call must come before
            // setDescriptionText.
            if (SearchCriteriaManager.beneficiary != null) {
                progressHeader.setBeneficiary(SearchCriteriaManager.beneficiary.fullName());
                setDisenrollmentLayout();
            }

			Gson gson = new Gson();
			ProviderOffice provider = gson.fromJson(getArguments().getString("selected_provider_key"), ProviderOffice.class);
			// getInt returns 0 when the key is absent. An index outside provider.network makes get
			// throw.
			int netPosition = getArguments().getInt("network_position_key");

			if (provider != null) {
				// Saved here so that announceEnrollmentSuccess can read the provider back when it
				// opens the success screen.
				mPrefs.setProvider(provider);
				mEnrollingProvider = provider.getFullName();
				mSelectedNetwork = provider.network.get(netPosition);
				mSelectedPlan = mSelectedNetwork.planId;
            }

			// first check for the active plan; then check for the selected plan
			if (mPrefs.getPlan() != null && mPrefs.getPlan().isValid()) {
				mSelectedPlan = mPrefs.getPlan().getId();
			}
			// When no PlanDetail has this id, mEnrollingPlan stays null. The description code then
			// throws inside its try blocks, and the layout text remains.
			PlanDetail planDetail = mRealm.where(PlanDetail.class).
					equalTo("id", mSelectedPlan).
					findFirst();
			if (planDetail != null) {
				mEnrollingPlan = planDetail.getName();
			}
			// The plan is stored only when none is saved yet, or the saved one is no longer valid.
			// The saved plan is what announceEnrollmentSuccess passes on.
			if (mPrefs.getPlan() == null || !mPrefs.getPlan().isValid()) {
				mPrefs.setPlan(planDetail);
			}
		}

		// Runs before the switch below rewrites the path, so the header reflects the path as it
		// was on arrival. For example, "plan_to_provider" shows the plan-then-provider steps at
		// progress 2, and the path then becomes "plan_and_provider_to_finish".
		setProgressTopBar();

		// Maps each path onto its "_to_finish" form and leaves any other value unchanged.
		switch (mPrefs.getCurrentEnrollmentPath()) {
			case "plan_to_provider":
				mPrefs.setCurrentEnrollmentPath("plan_and_provider_to_finish");
				break;
			case "provider_to_plan":
				mPrefs.setCurrentEnrollmentPath("provider_and_plan_to_finish");
				break;
			case "provider_and_plan_to_finish":
				mPrefs.setCurrentEnrollmentPath("provider_and_plan_to_finish");
				break;
			case "plan_and_provider_to_finish":
				mPrefs.setCurrentEnrollmentPath("plan_and_provider_to_finish");
				break;
		}

		// Depends on mEnrollingPlan, mEnrollingProvider and the label visibility, all set above.
		setDescriptionText();

        // The effective date is normally still null at this point, so <DATE> remains in the text
        // for handleEffectiveDate.
        setTermsAndConditions();

        try
        {
        	// For plan id "601" in logged-in mode with one of the four listed search types, the
        	// text from setDescriptionText is replaced by the plan-and-beneficiary message. Any
        	// exception, such as a null plan name or beneficiary, leaves the earlier text and is
        	// only printed.
        	if(mSelectedPlan.equals("601")
					&& mPrefs.getCurrentMode() == MaximusPrefs.AppModes.LoggedInMode
					&& (SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PLAN_FOR_PROVIDER
					||SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PROVIDER_FOR_PLAN
					|| SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.ORGANIZATION_FOR_PLAN
					|| SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PLAN_FOR_ORGANIZATION)			)
			{
				mEnrollmentDescription.setVisibility(View.VISIBLE);

				String beneficiaryName = SearchCriteriaManager.beneficiary.fullName();
				String planName = mEnrollingPlan.toUpperCase();
				String enrollMsg = getString(com.quavavia.enrollment.R.string.mb_chose_plan_pcp_description).replace("<PLAN_NAME>",planName).replace("<BENEFICIARY_NAME>",beneficiaryName.toUpperCase());
				mEnrollmentDescription.setText(String.format("%s", enrollMsg));
				// The search value is uppercased to match the text, because both names were
				// inserted uppercased at the line above.
				StringUtils.makeSpannableBold(requireContext(),mEnrollmentDescription,getIndex(mEnrollmentDescription.getText().toString(),mEnrollingPlan.toUpperCase()),mEnrollingPlan.length());
				StringUtils.makeSpannableBold(requireContext(),mEnrollmentDescription,getIndex(mEnrollmentDescription.getText().toString(),beneficiaryName.toUpperCase()),beneficiaryName.length());
			}
			else
			{
				mEnrollmentDescription.setVisibility(View.VISIBLE);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * A hidden disenrollment label means no reason is asked. In that case the congratulation text
     * gets plan, beneficiary and provider names, and otherwise the change-reason text gets only
     * the plan name. For example, provider "Dr A" selects the done4 text with "DR A", while an
     * empty provider selects the no-provider variant. Any exception, such as a null plan name,
     * leaves the layout text unchanged.
     */
    private void setDescriptionText() {
        try {
            String planName = mEnrollingPlan.toUpperCase();
            String beneficiaryName = SearchCriteriaManager.beneficiary.fullName();
            String providerName = mEnrollingProvider.toUpperCase();
            String enrollMsg;

            if (tvDisenrollmentLabel.getVisibility() == View.GONE) {
                enrollMsg = getString(!mEnrollingProvider.isEmpty() ?
                        com.quavavia.enrollment.R.string.mb_congratulations_done4 : com.quavavia.enrollment.R.string.mb_congratulations_no_provider);

                enrollMsg = enrollMsg.replace("<PLAN_NAME>", planName).replace("<BENEFICIARY_NAME>", beneficiaryName).replace("<PROVIDER_NAME>", providerName);
                mEnrollmentDescription.setText(enrollMsg);
                StringUtils.makeSpannableBold(getActivity(), mEnrollmentDescription, getIndex(mEnrollmentDescription.getText().toString(), planName), planName.length());
                StringUtils.makeSpannableBold(getActivity(), mEnrollmentDescription, getIndex(mEnrollmentDescription.getText().toString(), beneficiaryName), beneficiaryName.length());
                // With no provider, providerName is "", so indexOf returns 0 and a zero-length
                // span is requested at the start.
                StringUtils.makeSpannableBold(getActivity(), mEnrollmentDescription, getIndex(mEnrollmentDescription.getText().toString(), providerName), providerName.length());
            } else {
                enrollMsg = getString(com.quavavia.enrollment.R.string.mb_change_reason).replace("<PLAN_NAME>", planName);

                mEnrollmentDescription.setText(enrollMsg);
                StringUtils.makeSpannableBold(getActivity(),  mEnrollmentDescription, getIndex(mEnrollmentDescription.getText().toString(), planName), planName.length());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The keys of the EnumEnrollmentTerm map are the message texts, which is the same map shape
     * the spinner lookup relies on. Each text is wrapped in a MaxString under one shared prefix,
     * and only getValue is used later.
     */
    private void setTermsAndConditions() {
        MessagesSingleton singleton = MessagesSingleton.Companion.getInstance();
        Set<String> terms = singleton.grabValuesForEnumKey("EnumEnrollmentTerm").keySet();
        String[] termsArray = terms.toArray(new String[0]);

        ArrayList<MaxString> vals = new ArrayList<>();
        String prefix = String.format("ENUM.EnumEnrollmentTerm.%d", 0);

        for (String termsText : termsArray)
            vals.add(new MaxString(prefix, termsText));

        // Fall back to the bundled enum strings when no terms were loaded
        if (vals.size() < 1) {
            // Resource fallback that counts from 1 until a lookup comes back empty. For example,
            // values for "1" and "2" and none for "3" give two terms.
            int count = 1;
            String enumText = StringUtilsKt.getEnumStringForValue(getResources(),"EnumEnrollmentTerm", String.format("%d", count));

            while (!TextUtils.isEmpty(enumText)) {
                vals.add(new MaxString(String.format("ENUM.EnumEnrollmentTerm.%d", count), enumText));
                count++;
                enumText = StringUtilsKt.getEnumStringForValue(getResources(),"EnumEnrollmentTerm", String.format("%d", count));
            }
        }


        for (MaxString maxString : vals) {
            String val = maxString.getValue();
            // The placeholder is replaced only once the date is known, and is otherwise left for
            // handleEffectiveDate.
            if (val.contains("<DATE>") && mEnrollingEffectiveDate != null)
                val = val.replace("<DATE>", mEnrollingEffectiveDate);
            // append adds to whatever the TextView already holds. Each term is followed by a blank
            // line.
            mTermsLayout.append(String.format("%s\n\n", val));
        }
    }

	@SuppressWarnings("unused")
	@OnCheckedChanged(R.id.accept_terms)
	public void acceptTermsChanged(boolean isChecked) {
		updateFinishButtonStatus();
        AnalyticsManager.INSTANCE.trackAction("enrollmentConfirmation.acceptTerms", isChecked);
	}

	@SuppressWarnings("ConstantConditions")
	@OnClick(R.id.btn_finish)
	public void confirmEnrollmentSelections() {
        AnalyticsManager.INSTANCE.trackAction("enrollmentConfirmation.submit");
		EnrollmentRequestInfo requestInfo = new EnrollmentRequestInfo();
		requestInfo.authenticationId = mPrefs.getAuthId();
		enrollmentRequests = new ArrayList<>();
		EnrollmentRequest request = new EnrollmentRequest();
		request.beneficiaryId = SearchCriteriaManager.beneficiary.getId();
		request.networkId = null;
		if (mSelectedNetwork != null && !TextUtils.isEmpty(mSelectedNetwork.networkId))
		{
			if(mSelectedPlan.equalsIgnoreCase("601")
					&& MaximusPrefs.instance(getActivity()).getCurrentMode().equals(MaximusPrefs.AppModes.LoggedInMode)
					&& SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PLAN_FOR_PROVIDER)
			{
				request.networkId = null;
			}
			else if(mSelectedPlan.equalsIgnoreCase("601")
					&& MaximusPrefs.instance(getActivity()).getCurrentMode().equals(MaximusPrefs.AppModes.LoggedInMode)
					&& SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PROVIDER_FOR_PLAN)
			{
				request.networkId = null;
			}
			else if(mSelectedPlan.equalsIgnoreCase("601")
					&& MaximusPrefs.instance(getActivity()).getCurrentMode().equals(MaximusPrefs.AppModes.LoggedInMode)
					&& SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.ORGANIZATION_FOR_PLAN)
			{
				request.networkId = null;
			}
			else if(mSelectedPlan.equalsIgnoreCase("601")
					&& MaximusPrefs.instance(getActivity()).getCurrentMode().equals(MaximusPrefs.AppModes.LoggedInMode)
					&& SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PLAN_FOR_ORGANIZATION)
			{
				request.networkId = null;
			}
			else
				request.networkId = mSelectedNetwork.networkId;
		}
		else
			request.networkId = "";

		// Mirrors mSelectedPlan, and stays null when no plan was resolved.
		request.planId = null;
		if (mSelectedPlan != null)
			request.planId = mSelectedPlan;

        // The exact enrollment status decides the reason sent. ENROLLED_UNABLE_TO_CHANGE sends the
        // spinner choice, and the two able-to-change statuses send a fixed reason code.
        // REQUIRED_TO_ENROLL and CAN_ENROLL send null. Any other status sends mDisenrollmentReason
        // only when a reason is required and a transfer reason is present.
        switch (SearchCriteriaManager.beneficiary.getEnrollmentStatus()) {
            case "ENROLLED_UNABLE_TO_CHANGE":
                request.disenrollmentReason = mDisenrollmentReason;
                hasDisenrollmentReasons = true;
                break;
            case "ENROLLED_ABLE_TO_CHANGE":
			case "VOLUNTARY_ENROLL_CHANGE":
            	request.disenrollmentReason = "NFPHPCR15";
                hasDisenrollmentReasons = false;
                break;
            case "REQUIRED_TO_ENROLL":
            case "CAN_ENROLL":
                request.disenrollmentReason = null;
                hasDisenrollmentReasons = false;
                break;
            default:
                if (beneficiaryHasNewPlan(SearchCriteriaManager.beneficiary) &&
                        !TextUtils.isEmpty(SearchCriteriaManager.beneficiary.getTransferReason())) {
                    request.disenrollmentReason = mDisenrollmentReason;
                    hasDisenrollmentReasons = true;
                    break;
                } else {
                    request.disenrollmentReason = null;
                    hasDisenrollmentReasons = false;
                }
        }

        enrollmentRequests.add(request);
        requestInfo.requests = enrollmentRequests;

        // The loading view stays until one of the two subscriber callbacks hides it.
        showLoading(mLoading);
        mDisposable.add(
                mApi.submitEnrollment(requestInfo)
                        .compose(ApiErrorHelper.hasEnrollmentError())
                        .compose(bindUntilEvent(FragmentEvent.PAUSE))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handleEnrollmentSuccess, throwable -> {
                            hideLoading(mLoading);

                            // The checks run in this order, so a message matching several codes
                            // takes the first branch. M013 and M003 go to the success screen
                            // carrying that code, and M028 goes there with null.
                            if (throwable instanceof ValidationException && checkForM013Error((ValidationException) throwable)) {
                                AnalyticsManager.INSTANCE.trackAction("enrollmentConfirmation.enrollM013");
                                announceEnrollmentSuccess(IGNORED_ERROR.M013);
                            } else if (throwable instanceof ValidationException && checkForM003Error((ValidationException) throwable)) {
                                AnalyticsManager.INSTANCE.trackAction("enrollmentConfirmation.enrollM003");
                                announceEnrollmentSuccess(IGNORED_ERROR.M003);
                            } else if (throwable instanceof ValidationException && checkForM028Error((ValidationException) throwable)) {
                                AnalyticsManager.INSTANCE.trackAction("enrollmentConfirmation.enrollActionRequired");
                                announceEnrollmentSuccess(null); //action is required
                            } else {
                                AnalyticsManager.INSTANCE.trackAction("enrollmentConfirmation.enrollError");
                                handleNetworkErrors(throwable);
                                // Unchecking a checked box also fires acceptTermsChanged, so the
                                // user must accept the terms again before resubmitting.
                                mAccept.setChecked(false);
                                updateFinishButtonStatus();
                            }
                        })
        );
    }

    /**
     * Returns true when any validation error message contains the code as a substring. It expects
     * responseInfo and its list to be non-null.
     */
    private boolean checkForM013Error(ValidationException exception) {
        for (ValidationError error : exception.responseInfo.validationErrors) {
            if (error.message.contains("M013"))
                return true;
        }
        return false;
    }
    /**
     * Same substring scan as checkForM013Error, for M003.
     */
    private boolean checkForM003Error(ValidationException exception) {
        for (ValidationError error : exception.responseInfo.validationErrors) {
            if (error.message.contains("M003"))
                return true;
        }
        return false;
    }

    /**
     * Same substring scan, for M028.
     */
    private boolean checkForM028Error(ValidationException exception) {
        for (ValidationError error : exception.responseInfo.validationErrors) {
            if (error.message.contains("M028"))
                return true;
        }
        return false;
    }

    /**
     * Sets the step order in the header and how far along it is, based on the path stored on
     * arrival.
     */
    private void setProgressTopBar() {
        switch (mPrefs.getCurrentEnrollmentPath()) {
			case "plan_to_provider":
				progressHeader.setStepNames(com.quavavia.enrollment.R.string.mb_header_beneficiary, com.quavavia.enrollment.R.string.mb_header_plan, com.quavavia.enrollment.R.string.mb_header_provider);
				progressHeader.setProgress(2);
				break;
			case "provider_to_plan":
				progressHeader.setStepNames(com.quavavia.enrollment.R.string.mb_header_beneficiary, com.quavavia.enrollment.R.string.mb_header_provider, com.quavavia.enrollment.R.string.mb_header_plan);
				break;
            case "provider_and_plan_to_finish":
                progressHeader.setStepNames(com.quavavia.enrollment.R.string.mb_header_beneficiary, com.quavavia.enrollment.R.string.mb_header_provider, com.quavavia.enrollment.R.string.mb_header_plan);
                progressHeader.setProgress(3);
                break;
            case "plan_and_provider_to_finish":
                progressHeader.setStepNames(com.quavavia.enrollment.R.string.mb_header_beneficiary, com.quavavia.enrollment.R.string.mb_header_plan, com.quavavia.enrollment.R.string.mb_header_provider);
                progressHeader.setProgress(3);
                // Publishes the selected network to the shared search state; it may be null.
                SearchCriteriaManager.mSelectedNetwork = this.mSelectedNetwork;
                // With no network id, the skip marker is shown in front and the provider step is
                // marked as not selected.
                if (mSelectedNetwork == null || TextUtils.isEmpty(mSelectedNetwork.networkId)) {
                    mSkipView.setVisibility(View.VISIBLE);
                    mSkipView.bringToFront();
                    progressHeader.setNonSelectedProvider();
                }
                break;
        }
    }

    /**
     * Makes a network call for effective date for enrollment;
     *
     */
    private void getEffectiveDate() {
        // Both validation and network errors go to handleNetworkErrors, and the stream stops at
        // pause.
        mDisposable.add(mApi.getEffectiveDate()
	            .compose(ApiErrorHelper.hasValidationError())
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleEffectiveDate, this::handleNetworkErrors));
    }

    @SuppressWarnings("unused")
    public void handleEffectiveDate(EffectiveDateResponse response) {
        mEnrollingEffectiveDate = response.getEffectiveDateAsFormattedString();
        try
        {
        	if (mTermsLayout.getText().toString().contains("<DATE>"))
               if (null != mEnrollingEffectiveDate) mTermsLayout.setText(mTermsLayout.getText().toString().replace("<DATE>", mEnrollingEffectiveDate));
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
	}

	/**
	 * Uses equalsIgnoreCase, while confirmEnrollmentSelections switches on the exact status. Only
	 * ENROLLED_UNABLE_TO_CHANGE shows the label, spinner and divider and builds the adapter.
	 */
	private void setDisenrollmentLayout() {
		String status = SearchCriteriaManager.beneficiary.getEnrollmentStatus();
		if (status.equalsIgnoreCase("ENROLLED_UNABLE_TO_CHANGE")) {
			tvDisenrollmentLabel.setVisibility(View.VISIBLE);
			spDisenrollmentReason.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			setDisenrollmentSpinnerAdapter();
		} else {
			tvDisenrollmentLabel.setVisibility(View.GONE);
			spDisenrollmentReason.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}

	private void setDisenrollmentSpinnerAdapter() {
		// The listener is registered before the adapter, so the spinner's initial selection of
		// position 0 also passes through it and leaves the reason null.
		spDisenrollmentReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the prompt entry. Choosing it clears the reason, which disables
				// Finish for ENROLLED_UNABLE_TO_CHANGE.
				// The labels shown are the message texts, so the reason sent is the value whose
				// message is the label at this position.
				if (position > 0) {
					// Looks up the displayed label in the message map. An unknown label yields
					// null, which keeps Finish disabled.
					mDisenrollmentReason = MessagesSingleton.Companion.getInstance().grabValuesForEnumKey("EnumDisenrollmentReason").get(parent.getItemAtPosition(position).toString());
				} else {
					mDisenrollmentReason = null;
				}
				updateFinishButtonStatus();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mDisenrollmentReason = null;
			}
		});


		// Builds the adapter from the stored value list with a none option. The next call then
		// swaps in the adapter returned by the message singleton.
		ValueList items = queryForValueListWithKey("EnumDisenrollmentReason");
		mDisenrollmentAdapter = new ValueListSpinnerAdapter(getActivity(),
				items, getResources().getString(com.quavavia.enrollment.R.string.noneOption));
		// The returned adapter shows the select prompt at position 0, then the message labels.
		mDisenrollmentAdapter = MessagesSingleton.Companion.getInstance().setValuesForValueListSpinnerIndices("EnumDisenrollmentReason",mDisenrollmentAdapter, getString(com.quavavia.enrollment.R.string.mb_select));
		spDisenrollmentReason.setAdapter(mDisenrollmentAdapter);
	}

	/**
	 * Finish needs accepted terms, and for ENROLLED_UNABLE_TO_CHANGE also a chosen reason. For
	 * example, with that status, the box checked and no reason selected, the button is disabled.
	 * With no beneficiary, only the checkbox counts.
	 */
	private void updateFinishButtonStatus() {
        String status;
        if (SearchCriteriaManager.beneficiary != null) {
            status = SearchCriteriaManager.beneficiary.getEnrollmentStatus();
            if (status.equalsIgnoreCase("ENROLLED_UNABLE_TO_CHANGE")) {
                mFinish.setEnabled(mAccept.isChecked() && mDisenrollmentReason != null);
            } else {
                mFinish.setEnabled(mAccept.isChecked());
            }
        } else {
            mFinish.setEnabled(mAccept.isChecked());
        }
    }

	/**
	 * When the response is neither a success nor a mixed success, this only hides the loading view
	 * and the user stays on this screen.
	 */
	private void handleEnrollmentSuccess(EnrollmentResponse response) {
		hideLoading(mLoading);
        if (isEnrollmentSuccess(response) || isEnrollmentMixedSuccess(response)) {
            AnalyticsManager.INSTANCE.trackAction("enrollmentConfirmation.enrollSuccess");
            if (hasDisenrollmentReasons) {
                announceEnrollmentSuccess(null);
            } else {
                announceEnrollmentSuccess(null);
            }
        }
    }

    /**
     * Evaluated only after isEnrollmentSuccess returned false. With recordsProcessed 0 that means
     * at least one error lacks the dashed code, so any error makes this true. With records
     * processed above 0 it is always false.
     */
    public boolean isEnrollmentMixedSuccess(EnrollmentResponse response) {
        if (isEnrollmentSuccess(response)) return false;

        int validationErrorsCountPreviousCompleted = 0;
        int validationErrorsCountPreviousInProcess = 0;
        int recordsProcessed = Integer.parseInt(response.recordsProcessed);
        ResponseInfo responseInfo = response.responseInfo;

        if (recordsProcessed == 0) {
            for (ValidationError validationError : responseInfo.validationErrors) {
                if (validationError.code.equals("-----------------")) {
                    validationErrorsCountPreviousCompleted++;
                } else {
                    validationErrorsCountPreviousInProcess++;
                }
            }
            if (validationErrorsCountPreviousCompleted > 0 || validationErrorsCountPreviousInProcess > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when records were processed and there are no errors, or when none were processed and
     * every error has the dashed code, which includes having no errors. For example,
     * recordsProcessed "2" with one error gives false. parseInt throws on a non-numeric count.
     */
    public boolean isEnrollmentSuccess(EnrollmentResponse response) {
        int validationErrorsCount = 0;
        int validationErrorsCountPreviousCompleted = 0;
        int recordsProcessed = Integer.parseInt(response.recordsProcessed);
        ResponseInfo responseInfo = response.responseInfo;

        if (recordsProcessed > 0 && responseInfo.validationErrors.isEmpty()) {
            return true;
        } else if (recordsProcessed == 0) {
            for (ValidationError validationError : responseInfo.validationErrors) {
                validationErrorsCount++;
                if (validationError.code.equals("-----------------")) {
                    validationErrorsCountPreviousCompleted++;
                }
            }
            if (validationErrorsCount == validationErrorsCountPreviousCompleted) {
                return true;
            }
        }
        return false;
    }

    /**
     * The validation codes that the submit error handler tolerates and passes on to the success
     * screen.
     */
    enum IGNORED_ERROR {M013, M003}

    /**
     * Reads the plan and provider saved in mPrefs during onActivityCreated, not the local fields.
     */
    private void announceEnrollmentSuccess(IGNORED_ERROR ignoredError) {
        updateFragment(SuccessfulEnrollmentFragment.newInstance(mPrefs.getPlan(), mPrefs.getProvider(), ignoredError), SuccessfulEnrollmentFragment.TAG, false);
	}

	private static boolean beneficiaryHasNewPlan(BeneficiaryInfo beneficiary) {
		return beneficiary.getDisenrollmentReasonRequired();
	}

	/**
	 * Builds "First Last", or "First Middle Last" when a middle name is present.
	 */
	private static String getFullName(BeneficiaryInfo beneficiary) {
		return String.format("%s", TextUtils.isEmpty(beneficiary.getMiddleName()) ?
                beneficiary.getFirstName() + " " + beneficiary.getLastName() :
                beneficiary.getFirstName() + " " + beneficiary.getMiddleName() + " " + beneficiary.getLastName());
	}

	/**
	 * Logs both strings, then returns the position. It returns -1 when the substring is absent and
	 * 0 when it is empty.
	 */
	private int getIndex(String text, String substring) {
		Timber.i("STRING: %s", text);
		Timber.i("SUBSTRING: %s", substring);
		return text.indexOf(substring);
	}

	/**
	 * First of four dialogs that cannot be cancelled. Each Next or Previous opens the neighbouring
	 * dialog and then dismisses the current one. The last dialog leads to the success screen.
	 */
	public void actionRequest01() {
		Dialog dialog = new Dialog(requireActivity(), com.quavavia.enrollment.R.style.CustomDialogTheme);
		dialog.setCancelable(false);
		View view = requireActivity().getLayoutInflater().inflate(com.quavavia.enrollment.R.layout.action_request_dialog_01, null);
		dialog.setContentView(view);
		((TextView) dialog.findViewById(com.quavavia.enrollment.R.id.member_names_content)).setText(SearchCriteriaManager.beneficiary.fullName());
		((TextView) dialog.findViewById(com.quavavia.enrollment.R.id.health_plan_content)).setText(mEnrollingPlan.toUpperCase());

		view.findViewById(com.quavavia.enrollment.R.id.btn_next).setOnClickListener(v -> {
			actionRequest02();
			dialog.dismiss();
		});

		dialog.show();
	}

	public void actionRequest02() {
		Dialog dialog = new Dialog(requireActivity(), com.quavavia.enrollment.R.style.CustomDialogTheme);
		dialog.setCancelable(false);
		View view = requireActivity().getLayoutInflater().inflate(com.quavavia.enrollment.R.layout.action_request_dialog_02, null);
		dialog.setContentView(view);

		TextView textView = view.findViewById(com.quavavia.enrollment.R.id.what_to_send);
		// Puts a newline before every "*", so "a*b" becomes "a", then "*b" on its own line.
		String data = getString(com.quavavia.enrollment.R.string.mb_disenroll_examples).replace("*", "\n*");
		textView.setText(data);

		Button btnPrevious = view.findViewById(com.quavavia.enrollment.R.id.btn_previous);
		Button btnNext = view.findViewById(com.quavavia.enrollment.R.id.btn_next);

		btnPrevious.setOnClickListener(v -> {
			actionRequest01();
			dialog.dismiss();
		});

		btnNext.setOnClickListener(v -> {
			actionRequest03();
			dialog.dismiss();
		});

		dialog.show();
	}

	public void actionRequest03() {
		Dialog dialog = new Dialog(requireActivity(), com.quavavia.enrollment.R.style.CustomDialogTheme);
		dialog.setCancelable(false);
		View view = getActivity().getLayoutInflater().inflate(com.quavavia.enrollment.R.layout.action_request_dialog_03, null);

		dialog.setContentView(view);

		Button btnPrevious = view.findViewById(com.quavavia.enrollment.R.id.btn_previous);
		Button btnNext = view.findViewById(com.quavavia.enrollment.R.id.btn_next);

		btnPrevious.setOnClickListener(v -> {
			actionRequest02();
			dialog.dismiss();
		});

		btnNext.setOnClickListener(v -> {
			actionRequest04();
			dialog.dismiss();
		});

		dialog.show();
	}

	public void actionRequest04() {
		Dialog dialog = new Dialog(requireActivity(), com.quavavia.enrollment.R.style.CustomDialogTheme);
		dialog.setCancelable(false);
		View view = getActivity().getLayoutInflater().inflate(com.quavavia.enrollment.R.layout.action_request_dialog_04, null);
		dialog.setContentView(view);

		Button btnPrevious = view.findViewById(com.quavavia.enrollment.R.id.btn_previous);
		Button btnNext = view.findViewById(com.quavavia.enrollment.R.id.btn_next);
		CompoundButton checkBox = view.findViewById(com.quavavia.enrollment.R.id.acknowledge_checkbox);
		// Next follows the acknowledgement box, so unchecking it disables Next again.
		checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> btnNext.setEnabled(isChecked));
		btnNext.setEnabled(false);

		btnPrevious.setOnClickListener(v -> {
			actionRequest03();
			dialog.dismiss();

		});

		btnNext.setOnClickListener(v -> {
			// The dialog is closed before the fragment is replaced by the success screen.
			dialog.dismiss();
			announceEnrollmentSuccess(null);
		});

		dialog.show();
	}
}
