/*
 * Shows a list of plans, each row with a check box, and at most one row is checked. Rows come from
 * the provider's network entries when a provider is given, and from the list of plan id strings
 * otherwise. Each id is looked up in Realm to get the name that is shown. mSelectedPlanPos decides
 * which row binds as checked, and setPlanSelection changes it. A click on a row goes to the
 * holder's selectItem, which may show a notice dialog and then passes the row position to the
 * listener.
 */
package com.quavavia.enrollment.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.SearchCriteriaManager;
import com.quavavia.enrollment.api.SearchType;
import com.quavavia.enrollment.api.data.PlanDetail;
import com.quavavia.enrollment.api.model.ProviderOffice;
import com.quavavia.enrollment.util.MaximusPrefs;

import io.realm.Realm;

import java.util.ArrayList;

public class PlansRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> mAvailablePlans;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no row is selected, and onBindViewHolder checks only the row whose position equals
     * this value.
     */
    private int mSelectedPlanPos = -1;
    private Realm mRealm;
    private ProviderOffice mProvider;
    private AlertDialog alertNcMedicaidDialog;

    public int getSelectedPlanPos() {
        return mSelectedPlanPos;
    }

    public void setSelectedPlanPos(int selectedPlanPos) {
        this.mSelectedPlanPos = selectedPlanPos;
    }

    public PlansRecyclerAdapter(Context context,
                                OnItemClickListener onItemClickListener,
                                Realm realm,
                                ProviderOffice provider,
                                ArrayList<String> availablePlans) {
        mRealm = realm;
        mContext = context;
        mProvider = provider;
        mAvailablePlans = availablePlans;
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Empties the same list object the caller passed to the constructor. It does not touch the
     * provider's network.
     */
    public void clear() {
        int count = mAvailablePlans.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // Removing index 0 count times empties the list; with 3 plans, three removals are
                // made, then one range notice covers rows 0 to 2.
                mAvailablePlans.remove(0);
            }
            notifyItemRangeRemoved(0, count);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.plans_list_item, parent, false);
        return new PlansViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PlansViewHolder pvh = (PlansViewHolder) holder;

        // The holder is reused for different rows, so the position is stored again on every bind;
        // the click handler then reports the row that is shown now.
        pvh.setmPosition(position);

        pvh.mCheckBox.setChecked(mSelectedPlanPos == position);

        // The provider's network takes priority over the plain list. plan_id stays null when both
        // are null.
        String plan_id = null;
        if (mProvider != null) {
            plan_id = mProvider.network.get(position).planId;
        } else if (mAvailablePlans != null) {
            plan_id = mAvailablePlans.get(position);
        }

        // This label is kept when Realm has no PlanDetail with this id.
        String planDetailText = mContext.getString(R.string.noneOption);

        PlanDetail planDetail = mRealm.where(PlanDetail.class).equalTo("id", plan_id).findFirst();
        if (planDetail != null) {
            planDetailText = planDetail.getName();
        }
        pvh.mPlanName.setText(planDetailText);

        // The check box is described with the plan name, so accessibility services read the name
        // instead of an unlabeled box.
        pvh.mCheckBox.setContentDescription(planDetailText);
    }

    @Override
    public int getItemCount() {

        // The count must come from the same source that onBindViewHolder reads; otherwise
        // get(position) would index a list of a different size.
        if (mProvider != null) {
            return mProvider.network.size();
        }

        return mAvailablePlans.size();
    }

    /**
     * Works as a toggle. Example: with row 2 selected, tapping 5 selects 5 and redraws rows 2 and
     * 5. Tapping 5 again sets -1 and redraws only row 5.
     */
    public void setPlanSelection(int position) {

        int prevSelected = getSelectedPlanPos();

        if (prevSelected == position) {
            setSelectedPlanPos(-1);
            notifyItemChanged(position);
        } else {
            setSelectedPlanPos(position);
            notifyItemChanged(prevSelected);
            notifyItemChanged(position);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The holder is a non-static inner class, so it can read the adapter's mProvider, mContext and
     * mOnItemClickListener.
     */
    public class PlansViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.list_item)
        FrameLayout mListItem;

        @BindView(R.id.tv_plan_name)
        TextView mPlanName;

        @BindView(R.id.plan_radio)
        CheckBox mCheckBox;




        /**
         * The index of the row this holder was last bound to.
         */
        private int mPosition;

        public PlansViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        public void setmPosition(int position) {
            this.mPosition = position;
        }


        /**
         * Clicks on both the row container and the check box end up here.
         */
        @OnClick({R.id.list_item, R.id.plan_radio})
        public void selectItem() {

            // Any exception from the mode or search-type checks is printed and ignored, so the
            // listener call below still runs.
            try {
                // Logged-in plan/provider searches show a notice when plan "601" is picked
                if (mProvider != null && MaximusPrefs.instance(mContext).getCurrentMode().equals(MaximusPrefs.AppModes.LoggedInMode) && (SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PLAN_FOR_PROVIDER || SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PROVIDER_FOR_PLAN
                        || SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.ORGANIZATION_FOR_PLAN || SearchCriteriaManager.INSTANCE.getSearchCriteria().getSearchType() == SearchType.PLAN_FOR_ORGANIZATION)) {
                    // The plan id is compared without regard to case, and only for the row this
                    // holder shows.
                    if (mProvider.network.get(mPosition).planId.equalsIgnoreCase("601")) {
                        ncMedicaidPcpPopupDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener is called whether or not the dialog was shown.
            mOnItemClickListener.onItemClick(mPosition);
        }
    }

    /**
     * Each call builds a new dialog that cannot be cancelled and stores it in
     * alertNcMedicaidDialog, replacing any earlier one. Only its OK button closes it.
     */
    public void ncMedicaidPcpPopupDialog() {
        try {

            View alertDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_ncmedicaid_pcp_popup, null, false);
            AlertDialog.Builder alertdialogBuilder = new AlertDialog.Builder(mContext);
            alertdialogBuilder.setView(alertDialogView);

            alertNcMedicaidDialog = alertdialogBuilder.create();

            Button buttonBack = alertDialogView.findViewById(R.id.btnOk);

            // This id is taken from the com.quavavia.enrollment.nc R class, not from the adapter's
            // own R.
            TextView tvDescription = alertDialogView.findViewById(com.quavavia.enrollment.nc.R.id.tvDescription);

            alertNcMedicaidDialog.setCancelable(false);

            tvDescription.setClickable(true);

            tvDescription.setLinkTextColor(mContext.getColor(R.color.colorPrimaryLight));

            // Without LinkMovementMethod, the links in the HTML text would show but would not
            // react to taps.
            tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
            // The flag form of fromHtml exists only from API 24 (N); older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvDescription.setText(Html.fromHtml(mContext.getString(R.string.mb_chose_ncmedicaid_pcp_popup), Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvDescription.setText(Html.fromHtml(mContext.getString(R.string.mb_chose_ncmedicaid_pcp_popup)));
            }


            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (alertNcMedicaidDialog != null) {
                        alertNcMedicaidDialog.dismiss();
                    }
                }
            });

            if (alertNcMedicaidDialog != null) {
                alertNcMedicaidDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
