/*
 * Shows BeneficiaryInfo rows in a RecyclerView, each with a name, an age, an enrollment status
 * badge and a single-choice check box, plus a days-left countdown for enrollable beneficiaries.
 * The constructor caches localized labels and colours in static fields. onBindViewHolder then
 * fills a row through bindBeneficiaryView, setEnrollmentStatus and setDaysLeftLayout, in that
 * order. The selection holds at most one beneficiary, is changed only by toggleSelected and
 * clearSelectedItems, and both of those rebind every row. Taps are handled in the view holder,
 * which passes a row tap on to the OnItemClickListener only when the row's status allows
 * enrolling.
 */
package com.quavavia.enrollment.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.data.BeneficiaryInfo;
import com.quavavia.enrollment.api.model.EnrollmentStatus;
import com.quavavia.enrollment.realm.RealmString;
import com.quavavia.enrollment.util.Constants;
import com.quavavia.enrollment.util.CustomTypefaceSpan;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoUnit;

import timber.log.Timber;

public class BeneficiaryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes as returned by BeneficiaryInfo.getEnrollmentStatusViewType. getStatusString
     * maps each code to a label and colours; CANNOT_ENROLL_VIEW_TYPE and any unknown code fall to
     * its default branch.
     */
    private static final int MUST_ENROLL_VIEW_TYPE = 1;
    private static final int CAN_ENROLL_VIEW_TYPE = 2;
    private static final int CANNOT_ENROLL_VIEW_TYPE = 3;
    private static final int CALL_TO_ENROLL_VIEW_TYPE = 4;
    private static final int IN_PROGRESS_VIEW_TYPE = 5;
    private static final int ENROLLMENT_SUBMITTED_VIEW_TYPE = 6;
    private static final int ENROLLED_VIEW_TYPE = 7;

    private OnItemClickListener mOnItemClickListener;

    /**
     * These are static, so every adapter instance shares them, and each constructor call
     * overwrites them with its own context's resources.
     */
    private static String sYearsOld;
    private static String sInProgressLabel;
    private static String sMustEnrollLabel;
    private static String sCanEnrollLabel;
    private static String sCannotEnrollLabel;
    private static String sCallToEnrollLabel;
    private static String sEnrollmentSubmittedLabel;
    private static String sEnrolledLabel;
    private static String sEnrolledTailoredLabel;

    private static int sMustEnrollHeaderColor;
    private static int sCanEnrollHeaderColor;
    private static int sCannotEnrollHeaderColor;
    private static int sMustEnrollBackgroundColor;
    private static int sCanEnrollBackgroundColor;
    private static int sCannotEnrollBackgroundColor;

    private final LayoutInflater mLayoutInflater;
    /**
     * This is the constructor's list itself, not a copy; load appends to it, so the caller's list
     * grows as well.
     */
    private final List<BeneficiaryInfo> mBeneficiaries;
    /**
     * Subset of mBeneficiaries whose status passes checkIfCouldBeEnrolled; load refills it in
     * place.
     */
    private List<BeneficiaryInfo> mSelectableBeneficiaries;
    private Context mContext;
    private Activity mActivity;
    /**
     * Single selection, matched against rows by case-insensitive id rather than by reference.
     */
    private BeneficiaryInfo mSelectedBeneficiary = null;

    public BeneficiaryListAdapter(Activity context, List<BeneficiaryInfo> beneficiaries) {
        mLayoutInflater = LayoutInflater.from(context);
        Resources resources = context.getResources();
        mBeneficiaries = beneficiaries;
        // No scheduler is applied, so this chain runs synchronously and mSelectableBeneficiaries
        // is assigned before the constructor returns.
        Observable.fromIterable(beneficiaries)
                .filter(this::checkIfCouldBeEnrolled)
                .toList()
                .subscribe(beneficiaryInfos -> mSelectableBeneficiaries = beneficiaryInfos);

        mContext = context;
        mActivity = context;
        sYearsOld = resources.getString(R.string.mb_years_old);
        // Html.fromHtml followed by String.valueOf turns each HTML resource into plain text and
        // drops its markup.
        sInProgressLabel = String.valueOf(Html.fromHtml(resources.getString(R.string.mb_confirmation_header)));
        sEnrollmentSubmittedLabel = String.valueOf(Html.fromHtml(resources.getString(R.string.ENUM_EnumEnrollmentStatus_ENROLLMENT_SUBMITTED)));
        sMustEnrollLabel = String.valueOf(Html.fromHtml(resources.getString(R.string.ENUM_EnumEnrollmentStatus_REQUIRED_TO_ENROLL)));
        sCanEnrollLabel = String.valueOf(Html.fromHtml(resources.getString(R.string.ENUM_EnumEnrollmentStatus_CAN_ENROLL)));
        sCallToEnrollLabel = String.valueOf(Html.fromHtml(resources.getString(R.string.ENUM_EnumEnrollmentStatus_CALL_TO_ENROLL)));
        sCannotEnrollLabel = String.valueOf(Html.fromHtml(resources.getString(R.string.ENUM_EnumEnrollmentStatus_UNABLE_TO_CHANGE_OR_ENROLL)));
        sEnrolledLabel = String.valueOf(Html.fromHtml(resources.getString(R.string.ENUM_EnumEnrollmentStatus_ENROLLED_ABLE_TO_CHANGE)));
        sEnrolledTailoredLabel = String.valueOf(Html.fromHtml(resources.getString(R.string.ENUM_EnumEnrollmentStatus_TAILORED_ENROLLED)));
        sMustEnrollHeaderColor = ContextCompat.getColor(context, R.color.brand_secondary);
        sCanEnrollHeaderColor = ContextCompat.getColor(context, R.color.brand_tertiary);
        sCannotEnrollHeaderColor = ContextCompat.getColor(context, R.color.dark_neutral);
        sMustEnrollBackgroundColor = ContextCompat.getColor(context, R.color.must_enroll_bg);
        sCanEnrollBackgroundColor = ContextCompat.getColor(context, R.color.can_enroll_bg);
        sCannotEnrollBackgroundColor = ContextCompat.getColor(context, R.color.cannot_enroll_bg);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every view type inflates the same layout; the type only separates recycling pools, and
        // the row's look is set during binding.
        View view = mLayoutInflater.inflate(R.layout.beneficiary_list_item, viewGroup, false);
        return new BeneficiaryListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BeneficiaryInfo beneficiary = mBeneficiaries.get(position);
        bindBeneficiaryView((BeneficiaryListViewHolder) viewHolder, beneficiary);
    }

    @Override
    public int getItemCount() {
        return mBeneficiaries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry whose isValid is false is typed as cannot-enroll without its status being read.
        if (mBeneficiaries.get(position).isValid()){
            return mBeneficiaries.get(position).getEnrollmentStatusViewType();
        } else {
            return CANNOT_ENROLL_VIEW_TYPE;
        }
    }

    private void bindBeneficiaryView(BeneficiaryListViewHolder holder, BeneficiaryInfo beneficiary) {
        holder.mBeneficiaryInfo = beneficiary;

        // For age "34" this gives "34" and the years-old label joined by a space, which is later
        // passed through Html.fromHtml.
        String years = String.format("%s %s", beneficiary.getAge(), sYearsOld);

        // input the age in html tag.
        if (!beneficiary.getAge().equals("0")) {
            holder.mBeneficiaryAge.setText(Html.fromHtml(years));
        } else {
            // An age of "0" leaves the age field blank instead of showing a zero.
            holder.mBeneficiaryAge.setText("");
        }
        holder.mBeneficiaryName.setText(beneficiary.fullName());

        // Matching by id keeps a row checked even when the stored object and the row's object are
        // different instances.
        boolean isSelected = mSelectedBeneficiary != null &&
                mSelectedBeneficiary.getId().equalsIgnoreCase(beneficiary.getId());


        // Check box and row are disabled for CAN_ENROLL beneficiaries whose programs include
        // PROGRAM_TLRP. Both flags are recomputed on every bind, so a recycled row takes the state
        // of its new beneficiary.
        holder.mBeneficiaryRadio.setEnabled(!(beneficiary.getEnrollmentStatus().equalsIgnoreCase(Constants.CAN_ENROLL_STATUS) && isProgramContainsTLRP(beneficiary)));


        holder.mListItem.setClickable(!(beneficiary.getEnrollmentStatus().equalsIgnoreCase(Constants.CAN_ENROLL_STATUS) && isProgramContainsTLRP(beneficiary)));
        // check if the current status is "ENROLLED_ABLE_TO_CHANGE" and the sub-program type is "TP"
        if (beneficiary.getEnrollmentStatus().equalsIgnoreCase(Constants.ENROLLED_ABLE_TO_CHANGE_STATUS) &&
                beneficiary.getSubProgramType().equals("TP")) {
            // ENROLLED_ABLE_TO_CHANGE with sub-program "TP" also disables both, overriding the
            // values just set.
            holder.mBeneficiaryRadio.setEnabled(false);
            holder.mListItem.setClickable(false);
        }

        // Uses the model's own view type directly rather than the result of getItemViewType.
        setEnrollmentStatus(holder, beneficiary.getEnrollmentStatusViewType(), isSelected, beneficiary.getEnrollmentStatus(), beneficiary);
    }


    /**
     * Scans the program strings in order and stops at the first case-insensitive match with
     * PROGRAM_TLRP; an empty program list gives false.
     */
    private boolean isProgramContainsTLRP(BeneficiaryInfo beneficiary){
        boolean isProgramContainsTLRP = false;
        for (RealmString program : beneficiary.getPrograms()){
            if (program.getValue().equalsIgnoreCase(Constants.PROGRAM_TLRP)) {
                isProgramContainsTLRP = true;
                break;
            }
        }
        return isProgramContainsTLRP;
    }

    private void setEnrollmentStatus(BeneficiaryListViewHolder holder, int viewType, boolean isSelected, String enrollmentStatus, BeneficiaryInfo beneficiary) {
        // Observable.just without a scheduler delivers synchronously, so the row is fully updated
        // before onBindViewHolder returns; an error here is only logged.
        Observable.just(viewType)
                .compose(getStatusString())
                .subscribe(status -> {
                    if (checkIfCouldBeEnrolled(holder.mBeneficiaryInfo)) {
                        // Only enrollable rows have their checked state set from the current
                        // selection.
                        holder.mBeneficiaryRadio.setChecked(isSelected);
                    }

                    // Content descriptions join the row name with the status label or the
                    // view-profile text, for accessibility services.
                    holder.mBeneficiaryRadio.setContentDescription(holder.mBeneficiaryName.getText());
                    holder.mEnrollStatus.setBackgroundColor(status.bgColor);
                    // selectItem later checks statusType, so a tap is judged by the status the row
                    // had when it was last bound.
                    holder.statusType = holder.mBeneficiaryInfo.getEnrollmentStatus();
                    holder.mEnrollStatus.setContentDescription(holder.mBeneficiaryName.getText() + " " + status.status);
                    holder.mBeneficiaryProfile.setContentDescription(holder.mBeneficiaryName.getText() + " " + mContext.getString(R.string.mb_view_profile));

                    // check if the current status is "ENROLLED_ABLE_TO_CHANGE" and the sub-program type is "TP"
                    if (beneficiary.getEnrollmentStatus().equalsIgnoreCase(Constants.ENROLLED_ABLE_TO_CHANGE_STATUS) && beneficiary.getSubProgramType().equals("TP")) {
                        // In the tailored case the badge shows the tailored label on the
                        // cannot-enroll background. Otherwise its text comes from
                        // enrollmentMessageShort, while its colour stays the one chosen by view
                        // type.
                        holder.mEnrollStatus.setText(sEnrolledTailoredLabel);
                        holder.mEnrollStatus.setBackgroundColor(mContext.getResources().getColor(R.color.cannot_enroll_bg));
                    } else {
                        holder.mEnrollStatus.setText(EnrollmentStatus.enrollmentMessageShort(enrollmentStatus));
                    }

                    // This runs last because it needs the holder's beneficiary already assigned.
                    setDaysLeftLayout(holder, status);
                }, e -> Timber.e(e, "ERROR: %s", e.getMessage()));
    }

    /**
     * Whether the beneficiary's enrollment status allows enrolling.
     */
    private boolean checkIfCouldBeEnrolled(BeneficiaryInfo beneficiaryInfo) {

        System.out.print(beneficiaryInfo);
        // Used both to build mSelectableBeneficiaries and to decide whether a bound check box
        // reflects the selection.
        return EnrollmentStatus.canEnroll(beneficiaryInfo.getEnrollmentStatus());
    }

    /**
     * Maps a view type to its status label and colours.
     */
    private ObservableTransformer<Integer, EnrollmentStatus> getStatusString() {
        return observable -> observable
                .map(viewType -> {
                    Timber.i("View Type: %d", viewType);
                    // CALL_TO_ENROLL uses the cannot-enroll colours, while in-progress, submitted
                    // and enrolled reuse the can-enroll colours.
                    switch (viewType) {
                        case MUST_ENROLL_VIEW_TYPE:
                            return new EnrollmentStatus(sMustEnrollLabel, sMustEnrollHeaderColor, sMustEnrollBackgroundColor);
                        case CAN_ENROLL_VIEW_TYPE:
                            return new EnrollmentStatus(sCanEnrollLabel, sCanEnrollHeaderColor, sCanEnrollBackgroundColor);
                        case CALL_TO_ENROLL_VIEW_TYPE:
                            return new EnrollmentStatus(sCallToEnrollLabel, sCannotEnrollHeaderColor, sCannotEnrollBackgroundColor);
                        case IN_PROGRESS_VIEW_TYPE:
                            return new EnrollmentStatus(sInProgressLabel, sCanEnrollHeaderColor, sCanEnrollBackgroundColor);
                        case ENROLLMENT_SUBMITTED_VIEW_TYPE:
                            return new EnrollmentStatus(sEnrollmentSubmittedLabel, sCanEnrollHeaderColor, sCanEnrollBackgroundColor);
                        case ENROLLED_VIEW_TYPE:
                            return new EnrollmentStatus(sEnrolledLabel, sCanEnrollHeaderColor, sCanEnrollBackgroundColor);
                        default:
                            return new EnrollmentStatus(sCannotEnrollLabel, sCannotEnrollHeaderColor, sCannotEnrollBackgroundColor);

                    }
                });
    }

    /**
     * Appends rather than replaces, so loading the same beneficiaries twice lists them twice. A
     * null list is logged as 0 and changes nothing.
     */
    public void load(List<BeneficiaryInfo> beneficiaries) {
        Timber.d("Loading %d Beneficiaries", beneficiaries != null ? beneficiaries.size() : 0);

        if (beneficiaries != null) {
            mBeneficiaries.addAll(beneficiaries);
            // Recomputes the enrollable subset over the whole combined list, then clears the
            // existing list and refills it.
            Observable.fromIterable(mBeneficiaries)
                    .filter(this::checkIfCouldBeEnrolled)
                    .toList()
                    .subscribe(beneficiaryInfos -> {
                        mSelectableBeneficiaries.clear();
                        mSelectableBeneficiaries.addAll(beneficiaryInfos);
                    });

            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public int getNumSelected() {
        // Always 0 or 1, since the selection holds a single beneficiary.
        return mSelectedBeneficiary != null? 1 : 0;
    }

    public void clearSelectedItems() {
        mSelectedBeneficiary = null;
        notifyDataSetChanged();
    }

    /**
     * Tapping the beneficiary that is already selected clears the selection, and any other
     * beneficiary replaces it. For example, with id "a7" selected, toggling one with id "A7"
     * clears it.
     */
    public void toggleSelected(BeneficiaryInfo beneficiary) {

        if (mSelectedBeneficiary != null
                && mSelectedBeneficiary.getId().equalsIgnoreCase(beneficiary.getId())) {
            mSelectedBeneficiary = null;
        } else {
            mSelectedBeneficiary = beneficiary;
        }

        notifyDataSetChanged();
    }

    /**
     * Expects a current selection, because the id is read from mSelectedBeneficiary directly;
     * getNumSelected tells whether one exists. The returned list has exactly one element.
     */
    public ArrayList<String> getSelectedBeneficiariesIds() {
        ArrayList<String> selectedBeneficiaries = new ArrayList<>();
        selectedBeneficiaries.add(mSelectedBeneficiary.getId());

        return selectedBeneficiaries;
    }

    /**
     * Returns a new list on each call: empty when nothing is selected, otherwise holding the one
     * selected beneficiary.
     */
    public ArrayList<BeneficiaryInfo> getSelectedBeneficiaries(){
        if (mSelectedBeneficiary != null) {
            ArrayList<BeneficiaryInfo> selectedBeneficiaryInfoDetails = new ArrayList<>();
            selectedBeneficiaryInfoDetails.add(mSelectedBeneficiary);
            return selectedBeneficiaryInfoDetails;
        }
        return new ArrayList<>();
    }

    /**
     * Holds one row's views, which the binding class fills, plus the beneficiary and status last
     * bound to the row. As an inner class, it reads the adapter's listener directly.
     */
    public class BeneficiaryListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.list_item)
        FrameLayout mListItem;

        @BindView(R.id.enroll_status)
        TextView mEnrollStatus;

        @BindView(R.id.beneficiary_name)
        TextView mBeneficiaryName;

        @BindView(R.id.beneficiary_age)
        TextView mBeneficiaryAge;

        @BindView(R.id.beneficiary_radio)
        CheckBox mBeneficiaryRadio;

        @BindView(R.id.beneficiary_layout)
        View mBeneficiaryView;

        @BindView(R.id.daysLeftLayout)
        RelativeLayout mDaysLeftLayout;

        @BindView(R.id.daysLeftText)
        TextView mDaysLeftText;

        @BindView(R.id.daysLeftSubText)
        TextView mDaysLeftSubtext;

        @BindView(R.id.daysRightText)
        TextView mDaysLeftDescriptionText;

        @BindView(R.id.daysLeftImage)
        ImageView mDaysLeftBackgroundImage;

        @BindView(R.id.beneficiary_profile)
        TextView mBeneficiaryProfile;

        public BeneficiaryInfo mBeneficiaryInfo;

        private String statusType;

        public BeneficiaryListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A check box toggles its own checked state before click listeners run. So when the status
         * does not allow enrolling, a check-box tap is undone by unchecking the box; row-frame
         * taps need no undo.
         */
        @OnClick({R.id.beneficiary_radio, R.id.list_item})
        public void selectItem(View view) {
            if (mOnItemClickListener != null) {
                System.out.print("----------------");
                System.out.print(statusType);
                if (EnrollmentStatus.canEnroll(statusType)) {
                    // The listener receives this row's check box rather than the tapped view, so
                    // it can update the box whether the frame or the box was tapped.
                    mOnItemClickListener.onItemClick(mBeneficiaryInfo, mBeneficiaryRadio);
                } else if (view instanceof AppCompatCheckBox) {
                    ((AppCompatCheckBox) view).setChecked(false);
                }
            }
        }

        @OnClick(R.id.beneficiary_profile)
        public void showProfile() {
            if (mOnItemClickListener != null) {
                // Uses the id of the beneficiary last bound to this holder.
                mOnItemClickListener.onProfileClick(mBeneficiaryInfo.getId());
            }
        }
    }

    /**
     * Receives row taps and profile taps; selectItem and showProfile don't change the adapter's
     * selection themselves.
     */
    public interface OnItemClickListener {
        void onItemClick(BeneficiaryInfo beneficiary, CheckBox beneficiaryBox);

        void onProfileClick(String beneficiaryId);
    }

    /**
     * timeLeft is the number of whole days from today to the estimated assignment date, which
     * LocalDate.parse reads as ISO yyyy-MM-dd. It stays -1 when the date is blank or can't be
     * parsed.
     */
    private void setDaysLeftLayout(BeneficiaryListViewHolder holder, EnrollmentStatus status) {
        String assignmentDate = "";
        boolean dateObtained = false;
        long timeLeft = -1;
        try {
            assignmentDate = holder.mBeneficiaryInfo.getEstimatedAssignmentDate();
            if (!TextUtils.isEmpty(assignmentDate)) {
                dateObtained = true;

                // today's date
                LocalDate now = LocalDate.now();
                LocalDate assignDate = LocalDate.parse(assignmentDate);
                // get difference between today and assignment date
                timeLeft = ChronoUnit.DAYS.between(now, assignDate);
            }
        }
        catch (Exception e) {
            // A parse failure is printed and swallowed; timeLeft then keeps -1, which hides the
            // countdown below.
            e.printStackTrace();
        }

        // Forces -1 whenever no date string was present.
        if (!dateObtained){
            timeLeft = -1;
        }

        // The countdown is handled only for enrollable rows; for other statuses the layout's
        // visibility is left as it was.
        if (EnrollmentStatus.canEnroll(holder.mBeneficiaryInfo.getEnrollmentStatus())){

            Timber.i("Enrollment Status: %s", status.status);
            holder.mDaysLeftLayout.setVisibility(View.VISIBLE);
            // Zero or negative days, meaning today, past dates or no date, hide the countdown. A
            // date of tomorrow gives 1 and is shown.
            if (timeLeft <= 0) {
                holder.mDaysLeftLayout.setVisibility(View.GONE);
                return;
            }

            holder.mDaysLeftText.setText(String.valueOf(timeLeft));

            String value = String.format(" %s", "days");
            holder.mDaysLeftSubtext.setText(R.string.mb_lbl1_days);

            // Exactly one day takes the singular unit, and the subtext then holds a literal
            // instead of the string resource.
            if (timeLeft == 1) {
                value = String.format(" %s", "day");
                holder.mDaysLeftSubtext.setText("day");
            }

            String desc = "You have <XX> to enroll.";
            // For 5 days, desc becomes "You have 5 days to enroll."
            desc = desc.replace("<XX>", String.format("%s%s", timeLeft, value));
            Spannable spannable = new SpannableString(desc);

            int fontPrimary = ContextCompat.getColor(mContext, R.color.date_dark);
            // highlight starts right after "You have "
            int startIndex = 9;
            // The end index is the digit count plus the unit's length plus the 9-character prefix
            // plus one. For 5 days that is 1 + 5 + 9 + 1 = 16, so indices 9 through 15 are
            // coloured and made bold.
            int highlightLength = holder.mDaysLeftText.getText().length() + value.length() + startIndex + 1;
            spannable.setSpan(new ForegroundColorSpan(fontPrimary), startIndex, highlightLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The bold font is loaded from the app assets on every bind of an enrollable row that
            // shows days left.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
            spannable.setSpan(new CustomTypefaceSpan(typeface), startIndex, highlightLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.mDaysLeftDescriptionText.setText(spannable);

            // The big number and its unit get the same date_dark colour as the highlighted text.
            int textColor = ContextCompat.getColor(mContext, R.color.date_dark);

            holder.mDaysLeftText.setTextColor(textColor);
            holder.mDaysLeftSubtext.setTextColor(textColor);
        }


    }
}
