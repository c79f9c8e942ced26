/*
 * Fragment that shows one beneficiary's profile: the name, age, current and future plans with
 * their effective dates, the case address, the phone and email contacts, and an enrollment status
 * banner. Its factory method stores the beneficiary id and case info as arguments.
 * onActivityCreated reads them back, looks up the BeneficiaryInfo record in Realm, and fills the
 * views through setBeneficiaryData and its contact helpers. The beneficiary's enrollment status
 * picks which enroll button appears, the banner colour and the message. The two buttons move to
 * the edit or enrollment fragments and pass the same id along.
 */
package com.quavavia.enrollment.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavavia.enrollment.AnalyticsManager;
import com.quavavia.enrollment.BaseFragment;
import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.data.BeneficiaryInfo;
import com.quavavia.enrollment.api.data.PlanDetail;
import com.quavavia.enrollment.api.model.Address;
import com.quavavia.enrollment.api.model.CaseInfo;
import com.quavavia.enrollment.api.model.Email;
import com.quavavia.enrollment.api.model.Phone;
import com.quavavia.enrollment.api.strings.MessagesSingleton;
import com.quavavia.enrollment.dialog.MaximusInformationDialog;
import com.quavavia.enrollment.fragments.search.SearchLandingFragment;
import com.quavavia.enrollment.realm.RealmString;
import com.quavavia.enrollment.util.UIHelper;

import io.realm.RealmQuery;

import java.util.ArrayList;

import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoUnit;

import timber.log.Timber;

/**
 * Profile fragment
 */

public class ProfileFragment extends BaseFragment {
    public static final String TAG = "ProfileFragment";

    /**
     * Puts the id and case info into the argument bundle under BENEFICIARY_ID_KEY and
     * CASE_INFO_KEY, so they survive recreation. onActivityCreated reads them back with the same
     * keys.
     */
    public static ProfileFragment newInstance(String beneficiaryId, CaseInfo caseInfo) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(BENEFICIARY_ID_KEY, beneficiaryId);
        args.putParcelable(CASE_INFO_KEY, caseInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Literal token in a status long message; the in-progress branch of setBeneficiaryData swaps
     * it for the current plan name.
     */
    public static final String PLAN_KEY= "<PLAN>";
    /**
     * This and the other two type constants are compared exactly (case-sensitive) against
     * Phone.type and Email.type to choose which contact fills which view.
     */
    public static final String HOME_PHONE_TYPE = "PORTAL_PRIMARY_PHONE_TYPE";
    public static final String CELL_PHONE_TYPE = "PORTAL_CELL_PHONE_TYPE";
    /**
     * Literal token in a status long message that is replaced by the formatted last enrollment
     * date; it is not used as a date pattern.
     */
    public static final String ENROLLMENT_DATE_KEY = "DD-MM-YYYY";
    public static final String HOME_EMAIL_TYPE  = "PORTAL_PERSONAL_EMAIL_TYPE";
    private String mSelectedBeneficiary;
    /**
     * Localized "none" text, loaded in onCreateView; the address, phone and email views show it
     * when no value applies.
     */
    private String sNone;

    @BindView(R.id.profile_beneficiary_name) TextView mBeneficiaryName;

    @BindView(R.id.profile_beneficiary_age) TextView mBeneficiaryAge;
    @BindView(R.id.enrolled_plan_label) TextView mEnrolledPlanLabel;
    @BindView(R.id.plan_picked_today_label) TextView tvPickedTodayLabel;
    @BindView(R.id.plan_picked_today) TextView mPlanPickedToday;
    @BindView(R.id.future_plan_effective_date_label) TextView tvFuturePlanEffectiveDateLabel;
    @BindView(R.id.future_plan_effective_date) TextView mFuturePlanEffectiveDate;
    @BindView(R.id.plan_picked_today_effective_date_label) TextView tvPlanPickedTodayEffectiveDateLabel;
    @BindView(R.id.plan_picked_today_effective_date) TextView tvPlanPickedTodayEffectiveDate;
    @BindView(R.id.enrolled_plan) TextView mEnrolledPlan;
    @BindView(R.id.profile_enroll_status) TextView mEnrollmentStatus;
    @BindView(R.id.enrolled_status_info) TextView mStatusInfoText;
    @BindView(R.id.profile_address1) TextView mAddressOne;
    @BindView(R.id.profile_home_phone) TextView mHomePhone;
    @BindView(R.id.profile_cell_phone) TextView mCellPhone;
    @BindView(R.id.profile_home_email) TextView mHomeEmail;
    @BindView(R.id.receive_txt_msg_chk) CheckBox mReceiveTxtChkBox;
    @BindView(R.id.receive_email_msg_chk) CheckBox mReceiveEmailChkBox;
    @BindView(R.id.btn_profile_edit) TextView mEditButton;
    @BindView(R.id.btn_profile_enroll_now) TextView mEnrollNow;

    @BindView(R.id.profile_description)
    TextView profileDescription;

    /**
     * Label and long message for the status banner, resolved from MessagesSingleton in
     * setBeneficiaryData and possibly rewritten there.
     */
    String statusDescription;
    String statusLabel;
    /**
     * Each is set to the toString of the last matching home or cell Phone found by setPhones.
     */
    String phoneHome;
    String phoneCell;

    private BeneficiaryInfo mBeneficiary;
    private CaseInfo mCaseInfo;

    public static final  String BENEFICIARY_ID_KEY = "beneficiary_id_key";
    public static final  String CASE_INFO_KEY = "case_info_key";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);
        // Loaded here because onActivityCreated runs after onCreateView and the contact setters
        // need this text as their default.
        sNone = getString(R.string.mb_none);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // With no arguments, or with no id, mBeneficiary stays null, so the data setters are
        // skipped and the enroll button is hidden.
        if (getArguments() != null) {
            mSelectedBeneficiary = getArguments().getString(BENEFICIARY_ID_KEY);
            mCaseInfo = getArguments().getParcelable(CASE_INFO_KEY);
            if (mSelectedBeneficiary != null) {

                // Matches on the "id" field; findFirst gives null when no record matches, and
                // every later use of mBeneficiary checks for that.
                RealmQuery<BeneficiaryInfo> query = mRealm.where(BeneficiaryInfo.class);
                query.equalTo("id", mSelectedBeneficiary);
                mBeneficiary = query.findFirst();
            }
        }

        mPrefs.setCurrentFragmentTag(TAG);

        getBaseActivity().setActionBarTitle(getResources().getString(R.string.mb_profile));
        getBaseActivity().setMenuIcon(true);
        // shouldShowEditEnrollmentButton may itself set the button text and make it visible; the
        // boolean it returns still decides the final visibility set here.
        mEditButton.setVisibility(shouldShowEditProfileButton() ? View.VISIBLE : View.GONE);
        mEnrollNow.setVisibility(shouldShowEditEnrollmentButton() ? View.VISIBLE : View.GONE);
        // Both steps need a loaded beneficiary; handleBeneficiary only logs, so its order after
        // the view filling does not matter.
        if (mBeneficiary != null)
            setBeneficiaryData();
        if (mBeneficiary != null)
            handleBeneficiary();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.INSTANCE.trackScreen("profile");
    }

    /**
     * Edit rights come only from the stored preference, not from the beneficiary's status.
     */
    private boolean shouldShowEditProfileButton() {
        return mPrefs.haveUserDemographicUpdatePermission();
    }

    /**
     * Checks in order: CAN_ENROLL with a TLRP program gives false, and ENROLLED_ABLE_TO_CHANGE
     * with subprogram "TP" gives false. CAN_ENROLL or REQUIRED_TO_ENROLL gives true and sets the
     * enroll label. Any status outside the five listed gives false. ENROLLED_ABLE_TO_CHANGE (not
     * TP), ENROLLED_UNABLE_TO_CHANGE and VOLUNTARY_ENROLL_CHANGE reach the final true and keep the
     * layout's button text. For example "pending" gives false, while "enrolled_unable_to_change"
     * gives true, because the status tests ignore case.
     */
    private boolean shouldShowEditEnrollmentButton() {

        if (mBeneficiary == null) return false;
        try {
            String enrollmentStatus = mBeneficiary.getEnrollmentStatus();
            // Status comparisons ignore case, but the subprogram check uses equals and so is
            // case-sensitive.
            if (enrollmentStatus.equalsIgnoreCase("CAN_ENROLL") && isProgramContainsTLRP(mBeneficiary)) {
                return false;
            } else if (mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("ENROLLED_ABLE_TO_CHANGE") && mBeneficiary.getSubProgramType().equals("TP")) {
                return false;
            } else if (mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("CAN_ENROLL")) {
                mEnrollNow.setText(R.string.mb_enroll);
                mEnrollNow.setVisibility(View.VISIBLE);
                return true;
            } else if (mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("REQUIRED_TO_ENROLL")) {
                mEnrollNow.setText(R.string.mb_enroll);
                mEnrollNow.setVisibility(View.VISIBLE);
                return true;
            } else if (!mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("ENROLLED_ABLE_TO_CHANGE") &&
                    !mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("REQUIRED_TO_ENROLL") &&
                    !mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("CAN_ENROLL") &&
                    !mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("ENROLLED_UNABLE_TO_CHANGE") &&
                    !mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("VOLUNTARY_ENROLL_CHANGE")) {

                return false;
            }
            return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void setBeneficiaryData() {

        try {
            // An empty full name leaves the layout's default text in place.
            if (!mBeneficiary.fullName().isEmpty()) {
                mBeneficiaryName.setText(mBeneficiary.fullName());
            }
            // Builds "<age> <years-old text>", for example "34 years old" when the age is "34". An
            // age of "0" leaves the view unchanged, and the text is parsed as HTML before display.
            String accurateAge = String.format("%s %s", mBeneficiary.getAge(), getString(R.string.mb_years_old));
            if (!mBeneficiary.getAge().equals("0"))
                mBeneficiaryAge.setText(Html.fromHtml(accurateAge));
            // getPlan gives null for a null id or an unknown plan; both cases hide the
            // current-plan label and value.
            PlanDetail plan = getPlan(mBeneficiary.getCurrentPlanId());
            if (plan != null && !plan.getName().isEmpty()) {
                mEnrolledPlanLabel.setVisibility(View.VISIBLE);
                mEnrolledPlan.setVisibility(View.VISIBLE);
                mEnrolledPlan.setText(plan.getName());
            } else {
                mEnrolledPlanLabel.setVisibility(View.GONE);
                mEnrolledPlan.setVisibility(View.GONE);
            }
            try
            {
                // The rows are made visible first and hidden again only if UIHelper.formatDate
                // throws, so a bad or missing start date hides this pair instead of failing the
                // whole method.
                tvPlanPickedTodayEffectiveDate.setVisibility(View.VISIBLE);
                tvPlanPickedTodayEffectiveDateLabel.setVisibility(View.VISIBLE);
                String currentPlanDoc= String.format("%s", UIHelper.formatDate(UIHelper.DATE_PARSER, UIHelper.DATE_FORMATTER,
                        mBeneficiary.getCurrentPlanStartDate(), "effective date"));

                tvPlanPickedTodayEffectiveDate.setText(String.format("%s", currentPlanDoc));
            }
            catch (Exception ex)
            {
                tvPlanPickedTodayEffectiveDate.setVisibility(View.GONE);
                tvPlanPickedTodayEffectiveDateLabel.setVisibility(View.GONE);
                ex.printStackTrace();
            }


            PlanDetail futurePlan = getPlan(mBeneficiary.getFuturePlanId());
            if (futurePlan != null && !futurePlan.getName().isEmpty()) {
                tvPickedTodayLabel.setVisibility(View.VISIBLE);
                mPlanPickedToday.setVisibility(View.VISIBLE);
                // append adds the plan name after whatever text the view already holds, unlike
                // setText used elsewhere.
                mPlanPickedToday.append(String.format("%s", futurePlan.getName()));
            } else {
                tvPickedTodayLabel.setVisibility(View.GONE);
                mPlanPickedToday.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Failures in the name, age and plan steps crash the screen; only the two date blocks
            // swallow their errors.
            throw new RuntimeException(e);
        }

        try
        {
            // Same hide-on-failure pattern as the current plan date, but outside the outer try, so
            // an error here never reaches the rethrow.
            mFuturePlanEffectiveDate.setVisibility(View.VISIBLE);
            tvFuturePlanEffectiveDateLabel.setVisibility(View.VISIBLE);
            String futurePlanDoc = String.format("%s", UIHelper.formatDate(UIHelper.DATE_PARSER, UIHelper.DATE_FORMATTER,
                    mBeneficiary.getFuturePlanStartDate(), "effective date"));

            mFuturePlanEffectiveDate.setText(String.format("%s", futurePlanDoc));
        }
        catch (Exception ex)
        {
            mFuturePlanEffectiveDate.setVisibility(View.GONE);
            tvFuturePlanEffectiveDateLabel.setVisibility(View.GONE);
            ex.printStackTrace();
        }

        // Set the address
        Address address = mCaseInfo.addressDetails;
        // The address is shown only when street1 is set; otherwise the view shows the "none" text.
        if (address != null && address.street1 != null) {
            mAddressOne.setText(address.getFormattedAddress());
        } else {
            mAddressOne.setText(sNone);
        }


        // Both helpers first reset their views to the "none" text, then overwrite them from
        // mCaseInfo.
        setEmail();
        setPhones();

        int choice = mBeneficiary.getEnrollmentStatusViewType();
        String enrollStatusString = mBeneficiary.getEnrollmentStatus();
        MessagesSingleton resources = MessagesSingleton.Companion.getInstance();
        // Message keys are built from the raw status, for example CAN_ENROLL gives
        // "ENUM.EnumEnrollmentStatus.CAN_ENROLL" and
        // "ENUM.EnumEnrollmentStatus.CAN_ENROLL.longmessage".
        statusLabel = resources.get(String.format("ENUM.EnumEnrollmentStatus.%s", enrollStatusString));
        statusDescription =  resources.get(String.format("ENUM.EnumEnrollmentStatus.%s.longmessage", enrollStatusString));

        // The in-progress view type fills the date and plan placeholders of the description
        if (choice == WelcomeFragment.IN_PROGRESS_VIEW_TYPE) {
            // String.replace swaps every occurrence of the date token. When the current plan name
            // is null, the plan token stays in the text as is.
            String enrollmentDate = UIHelper.formatDate(UIHelper.DATE_PARSER, UIHelper.DATE_FORMATTER, mBeneficiary.getLastEnrollmentDate(), "enrollment date");
            statusDescription = statusDescription.replace(ENROLLMENT_DATE_KEY, enrollmentDate);
            if(mBeneficiary.getCurrentPlanName() != null)
                statusDescription = statusDescription.replace(PLAN_KEY, mBeneficiary.getCurrentPlanName());
        }

        // Each branch sets the banner colour and label, renders the description as compact HTML,
        // and turns on auto-linking of web, email and phone text. A status that matches no branch
        // leaves the banner untouched.
        if (mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("REQUIRED_TO_ENROLL")) {
            mEnrollmentStatus.setBackgroundResource(R.color.must_enroll_bg);
            mEnrollmentStatus.setText(statusLabel);
            Spanned desc = HtmlCompat.fromHtml(statusDescription, HtmlCompat.FROM_HTML_MODE_COMPACT);
            mStatusInfoText.setText(desc);
            mStatusInfoText.setLinksClickable(true);
            mStatusInfoText.setAutoLinkMask(Linkify.ALL);
            mStatusInfoText.setLinkTextColor(getResources().getColor(R.color.colorPrimaryLight));
        } else if (mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("CAN_ENROLL") || mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("ENROLLED_UNABLE_TO_CHANGE") || mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("VOLUNTARY_ENROLL_CHANGE") || (mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("ENROLLED_ABLE_TO_CHANGE") && !mBeneficiary.getSubProgramType().equals("TP"))) {
            mEnrollmentStatus.setBackgroundResource(R.color.can_enroll_bg);
            mEnrollmentStatus.setText(statusLabel);
            Spanned desc = HtmlCompat.fromHtml(statusDescription, HtmlCompat.FROM_HTML_MODE_COMPACT);
            mStatusInfoText.setText(desc);
            mStatusInfoText.setLinksClickable(true);
            mStatusInfoText.setAutoLinkMask(Linkify.ALL);
            mStatusInfoText.setLinkTextColor(getResources().getColor(R.color.colorPrimaryLight));
        } else if (mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("UNABLE_TO_CHANGE_OR_ENROLL")) {
            mEnrollmentStatus.setBackgroundResource(R.color.cannot_enroll_bg);
            mEnrollmentStatus.setText(statusLabel);
            Spanned desc = HtmlCompat.fromHtml(statusDescription, HtmlCompat.FROM_HTML_MODE_COMPACT);
            mStatusInfoText.setText(desc);
            mStatusInfoText.setLinksClickable(true);
            mStatusInfoText.setAutoLinkMask(Linkify.ALL);
            mStatusInfoText.setLinkTextColor(getResources().getColor(R.color.colorPrimaryLight));


        } else if (mBeneficiary.getEnrollmentStatus().equalsIgnoreCase("ENROLLED_ABLE_TO_CHANGE") && mBeneficiary.getSubProgramType().equals("TP")) {
            // The TP case swaps both label and description for the TAILORED_ENROLLED messages,
            // which discards any placeholder replacement done above.
            statusLabel = resources.get(String.format("ENUM.EnumEnrollmentStatus.TAILORED_ENROLLED"));
            statusDescription = resources.get(String.format("ENUM.EnumEnrollmentStatus.TAILORED_ENROLLED.longmessage"));
            mEnrollmentStatus.setText(statusLabel);
            Spanned desc = HtmlCompat.fromHtml(statusDescription, HtmlCompat.FROM_HTML_MODE_COMPACT);
            mStatusInfoText.setText(desc);
            mStatusInfoText.setLinksClickable(true);
            mStatusInfoText.setAutoLinkMask(Linkify.ALL);
            mStatusInfoText.setLinkTextColor(getResources().getColor(R.color.colorPrimaryLight));
            mEnrollmentStatus.setBackgroundResource(R.color.cannot_enroll_bg);
        }

    }

    /**
     * Starts from "none" and a disabled text checkbox, then scans every phone. A later phone of
     * the same type overwrites an earlier one, and only the cell phone's preferred-contact flag
     * sets the checkbox.
     */
    private void setPhones() {
        mHomePhone.setText(sNone);
        mCellPhone.setText(sNone);
        mReceiveTxtChkBox.setEnabled(false);
        if (mCaseInfo != null && mCaseInfo.phones != null) {
            ArrayList<Phone> phones = mCaseInfo.phones;
            for (int i = 0, size = phones.size(); i < size; i++) {
                if (HOME_PHONE_TYPE.equals(phones.get(i).type)) {
                    phoneHome = phones.get(i).toString();
                    mHomePhone.setText(phones.get(i).getFormattedPhoneNumber());
                } else if (CELL_PHONE_TYPE.equals(phones.get(i).type)) {
                    phoneCell = phones.get(i).toString();
                    mCellPhone.setText(phones.get(i).getFormattedPhoneNumber());
                    mCellPhone.setTextColor(getResources().getColor(R.color.black));
                    mReceiveTxtChkBox.setChecked(phones.get(i).getPrefContactMethod());
                }
            }
        }

    }

    /**
     * Same pattern as setPhones for the personal email type: the last matching email wins and its
     * preferred-contact flag sets the disabled checkbox.
     */
    private void setEmail() {

        mHomeEmail.setText(sNone);
        mReceiveEmailChkBox.setEnabled(false);

        if (mCaseInfo != null && mCaseInfo.emails != null) {
            ArrayList<Email> emails = mCaseInfo.emails;
            for (int i = 0, size = emails.size(); i < size; i++) {

                if (HOME_EMAIL_TYPE.equals(emails.get(i).type)) {
                    mHomeEmail.setText(emails.get(i).getEmailAddress());
                    Boolean prefContactMethod = emails.get(i).getPrefContactMethod();
                    mHomeEmail.setTextColor(getResources().getColor(R.color.black));
                    mReceiveEmailChkBox.setChecked(prefContactMethod);
                }
            }
        }
    }


    private PlanDetail getPlan(String id) {
        // A null id returns null without querying, so callers can pass an unset plan id directly.
        if (id == null) return null;
        return mRealm.where(PlanDetail.class).equalTo("id", id).findFirst();
    }

    @OnClick(R.id.btn_profile_enroll_now)
    public void enrollNow() {
        AnalyticsManager.INSTANCE.trackAction("profile.enroll");
        ArrayList<String> beneficiaryIds = new ArrayList<>(1);
        beneficiaryIds.add(0, mSelectedBeneficiary);
        if (mBeneficiary == null) {
            new MaximusInformationDialog().showDialog(getBaseActivity(), "We're Sorry!", "We have found a problem which stops you from enrolling online. Please call us for assistance.");
        }else if (mBeneficiary.getAvailablePlans().size() < 1) {
            new MaximusInformationDialog().showDialog(getBaseActivity(), "We're Sorry!", "We have found a problem which stops you from enrolling online. Please call us for assistance.");
        } else {
            // Navigates under SearchLandingFragment's tag, not the enrollment fragment's own tag.
            updateFragment(EnrollmentLandingFragment.newInstance(beneficiaryIds), SearchLandingFragment.TAG, false);
        }
    }

    @OnClick(R.id.btn_profile_edit)
    public void editProfile() {
        AnalyticsManager.INSTANCE.trackAction("profile.edit");
        updateFragment(ProfileEditFragment.newInstance(mSelectedBeneficiary, mCaseInfo), ProfileEditFragment.TAG, false);
    }

    private void handleBeneficiary() {
        // Works out the whole days from today to the estimated assignment date, parsed with
        // LocalDate.parse in ISO form. A date ten days ahead gives 10, and a past date gives a
        // negative count. A blank date or a parse error logs -1, and the result is only logged.
        long daysAway = 0;
        boolean dateFound = false;
        try {
            String assignmentDate = mBeneficiary.getEstimatedAssignmentDate();
            if (!TextUtils.isEmpty(assignmentDate)) {
                LocalDate date = LocalDate.now();
                LocalDate assignment = LocalDate.parse(assignmentDate);
                daysAway = ChronoUnit.DAYS.between(date, assignment);
                dateFound = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.i("Days Away: %s", (dateFound) ? daysAway : -1L);
    }


    /**
     * Returns true at the first program whose value equals "TLRP" ignoring case; an empty program
     * list gives false.
     */
    private boolean isProgramContainsTLRP(BeneficiaryInfo beneficiaryInfo) {
        boolean containsTlrp = false;
        for (RealmString program : beneficiaryInfo.getPrograms()) {
            if (program.getValue().equalsIgnoreCase("TLRP")) {
                containsTlrp = true;
                break;
            }
        }
        return containsTlrp;
    }

}
