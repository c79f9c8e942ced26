/*
 * Lists beneficiaries, each with a sentence naming them and the current plan and a spinner of
 * disenrollment reasons. The reasons come from a key-to-text map. Each holder gets its own spinner
 * adapter over one shared ValueList built from that map. Picking a reason writes that reason's
 * text into the beneficiary's transfer reason inside a Realm transaction and then refreshes the
 * row. Binding does the reverse: it finds the spinner index whose text matches the stored reason.
 * Index 0 means "no reason" in both directions. hasBeneficiariesWithoutReasonForChange() lets the
 * caller check that every beneficiary has one.
 */
package com.quavavia.enrollment.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.data.BeneficiaryInfo;
import com.quavavia.enrollment.api.data.ValueList;
import com.quavavia.enrollment.api.data.ValueListItem;
import com.quavavia.enrollment.api.strings.MessagesSingleton;
import com.quavavia.enrollment.fragments.search.SearchLandingFragment;
import com.quavavia.enrollment.util.Constants;
import com.quavavia.enrollment.util.CustomTypefaceSpan;
import com.quavavia.enrollment.util.MaximusPrefs;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlanChangeReasonListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<BeneficiaryInfo> beneficiaries = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;

    private final Activity activity;
    /**
     * Maps a reason key to the text that is stored on the beneficiary. Keys are what the spinner
     * adapter returns, and values are what gets persisted and compared.
     */
    private Map<String, String> reasonsMap;
    public ValueList disEnrollmentReasons;
    protected MaximusPrefs mPrefs;

    public PlanChangeReasonListAdapter(Activity activity, ValueList contacts, String contactListKey) {
        this.mLayoutInflater = LayoutInflater.from(activity);
        this.activity = activity;
        reasonsMap = MessagesSingleton.Companion.getInstance().grabValuesForEnumKey(Constants.DISENROLLMENT_REASONS);

        // One item per map entry, in the map's iteration order. The same list backs every holder's
        // spinner.
        RealmList<ValueListItem> valueListItems = new RealmList<>();
        for (Map.Entry<String, String> entry : reasonsMap.entrySet()) {
            valueListItems.add(new ValueListItem(entry.getKey(), entry.getValue()));
        }

        this.disEnrollmentReasons = new ValueList();
        this.disEnrollmentReasons.setValueListItems(valueListItems);

        mPrefs = MaximusPrefs.instance(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = mLayoutInflater
                .inflate(R.layout.change_plan_beneficiary_list_item, parent, false);
        return new ChangePlanBeneficiaryListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BeneficiaryInfo beneficiary = beneficiaries.get(position);
        final ChangePlanBeneficiaryListHolder beneficiaryListHolder = (ChangePlanBeneficiaryListHolder) holder;
        bindBeneficiaryView(beneficiaryListHolder, beneficiary);
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    /**
     * Null and empty reasons both count as missing. An empty list returns false.
     */
    public boolean hasBeneficiariesWithoutReasonForChange() {
        for (BeneficiaryInfo beneficiary : beneficiaries) {
            if(TextUtils.isEmpty(beneficiary.getTransferReason())) {
                return true;
            }
        }
        return false;
    }

    private void bindBeneficiaryView(ChangePlanBeneficiaryListHolder beneficiaryListHolder, BeneficiaryInfo beneficiary) {
        beneficiaryListHolder.setBeneficiaryInfo(beneficiary);
        // The spinner shows this beneficiary's stored reason; a recycled holder would otherwise
        // keep the previous beneficiary's choice.
        int selection = 0;
        for (int i = 1; i < beneficiaryListHolder.planChangeReasonAdapter.getCount(); i++) {
            if (TextUtils.equals(reasonsMap.get(beneficiaryListHolder.planChangeReasonAdapter.getValue(i)), beneficiary.getTransferReason())) {
                selection = i;
            }
        }
        // Calling setSelection can cause the listener to fire. The listener then writes the same
        // reason back and notifies this row.
        beneficiaryListHolder.planChangeReasonSpinner.setSelection(selection);
        beneficiaryListHolder.updateView();
    }

    /**
     * Appends to the rows already present rather than replacing them.
     */
    public void updateWith(List<BeneficiaryInfo> beneficiaries) {
        this.beneficiaries.addAll(beneficiaries);
        notifyDataSetChanged();
    }

    public class ChangePlanBeneficiaryListHolder extends RecyclerView.ViewHolder {

        private BeneficiaryInfo beneficiaryInfo;
        @BindView(R.id.plan_change_text) TextView mPlanChangeText;
        @BindView(R.id.plan_change_reason_select) Spinner planChangeReasonSpinner;
        private ValueListSpinnerAdapter planChangeReasonAdapter;
        private Realm realm;

        public ChangePlanBeneficiaryListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            planChangeReasonAdapter = new ValueListSpinnerAdapter(activity,
                    disEnrollmentReasons);
            planChangeReasonSpinner.setAdapter(planChangeReasonAdapter);
            planChangeReasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView parent, View view, int position, long id) {
                    // A selection reported before any beneficiary is bound is ignored, so nothing
                    // is written to Realm.
                    if (beneficiaryInfo == null)
                        return;
                    // Position 0 stores an empty string, which
                    // hasBeneficiariesWithoutReasonForChange() treats as missing.
                    String reason = "";
                    if (position != 0) {
                        String key = planChangeReasonAdapter.getValue(position);
                        reason = reasonsMap.get(key);
                    }

                    try {
                        // A Realm instance is opened for each change and closed in the finally
                        // block. The write goes through insertOrUpdate inside executeTransaction.
                        realm = Realm.getDefaultInstance();
                        String finalReason = reason;
                        realm.executeTransaction(r -> {
                            beneficiaryInfo.setTransferReason(finalReason);
                            r.insertOrUpdate(beneficiaryInfo);
                        });
                    } finally {
                        realm.close();
                        // Rebinds this row, so updateView and the spinner show the stored reason.
                        notifyItemChanged(getAdapterPosition());
                    }

                }

                // Clears the stored reason and then refreshes every row, not just this one.
                public void onNothingSelected(AdapterView<?> adapter) {
                    if (beneficiaryInfo == null)
                        return;

                    try {
                        realm = Realm.getDefaultInstance();
                        realm.executeTransaction(r -> {
                            beneficiaryInfo.setTransferReason("");
                            r.insertOrUpdate(beneficiaryInfo);
                        });
                    } finally {
                        realm.close();
                        notifyDataSetChanged();
                    }
                }
            });
        }

        public void setBeneficiaryInfo(BeneficiaryInfo beneficiaryInfo) {
            this.beneficiaryInfo = beneficiaryInfo;
        }

        /**
         * Replaces the two placeholders in the template and sets the text, then bolds the name and
         * the plan name. Without a valid plan, planName stays empty and its placeholder is left in
         * the text. An empty planName is found at index 0, so the second span covers zero
         * characters. If a name is not found, indexOf gives -1 and setSpan throws. Any exception
         * is printed, and the text keeps whatever was already set.
         */
        public void updateView() {
            try {
                String planChangeText = activity.getString(R.string.mb_planchange_text);
                String name = SearchLandingFragment.Companion.getFullName(beneficiaryInfo).toUpperCase();
                String planName = "";
                planChangeText = planChangeText.replace("<BENEFICIARY_NAME>", name);
                if (mPrefs.getPlan() != null && mPrefs.getPlan().isValid()) {
                    planName = mPrefs.getPlan().getName().toUpperCase();
                    planChangeText = planChangeText.replace("<PLAN_NAME>", planName);
                }

                mPlanChangeText.setText(planChangeText);
                makeSpannable(mPlanChangeText, getIndex(mPlanChangeText.getText().toString(),
                        name), name.length());
                makeSpannable(mPlanChangeText, getIndex(mPlanChangeText.getText().toString(),
                        planName), planName.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the first occurrence only, so a name that also appears earlier in the template
         * gets the bold span at that earlier spot.
         */
        public int getIndex(String mainInputString, String subString) {
            return mainInputString.indexOf(subString);
        }

        /**
         * Loads the font from assets on each call. The span covers startIndex to
         * startIndex+length, so "ANA" at index 10 is bold over characters 10 to 12. Each call
         * wraps the current text, so spans from earlier calls are kept.
         */
        public void makeSpannable(TextView output, int startIndex, int length) {
            Typeface font = Typeface.createFromAsset(activity
                    .getAssets(), "fonts/OpenSans-Bold.ttf");

            Spannable spannable = new SpannableString(output.getText());
            spannable.setSpan(new CustomTypefaceSpan(font), startIndex, length + startIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setText(spannable);
        }
    }

}
