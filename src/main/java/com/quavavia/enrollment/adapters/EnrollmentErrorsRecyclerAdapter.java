/*
 * Shows enrollment errors, one row per EnrollmentError, with member name, selected plan and what
 * happened. Callers fill it through addItems, which replaces the whole list and redraws every row;
 * onBindViewHolder then reads each row's entry by position.
 */
package com.quavavia.enrollment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.model.EnrollmentError;
import com.quavavia.enrollment.api.model.ProviderOffice;

import java.util.ArrayList;

public class EnrollmentErrorsRecyclerAdapter extends RecyclerView.Adapter<EnrollmentErrorsRecyclerAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Public and mutable; getItemCount and onBindViewHolder both read it directly, so any outside
     * change needs a notify call before it reaches the screen.
     */
    public ArrayList<EnrollmentError> errors = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.enrollment_error_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Name and plan must be non-null, since both are upper-cased for display; the explanation
        // text is shown unchanged.
        holder.mMemberName.setText(errors.get(position).getBeneficiaryName().toUpperCase());
        holder.mSelectedPlan.setText(errors.get(position).getSelectedPlan().toUpperCase());
        holder.mWhatHappened.setText(errors.get(position).getWhatHappened());
    }

    @Override
    public int getItemCount() {
        return errors.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.member_name) TextView mMemberName;
        @BindView(R.id.selected_plan) TextView mSelectedPlan;
        @BindView(R.id.what_happened) TextView mWhatHappened;

        private ProviderOffice provider;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }

    }

    public void addItems(ArrayList<EnrollmentError>  errors) {
        // Clearing first makes this a full replacement rather than an append; notifyDataSetChanged
        // then rebinds all rows.
        this.errors.clear();
        this.errors.addAll(errors);
        notifyDataSetChanged();
    }
}
