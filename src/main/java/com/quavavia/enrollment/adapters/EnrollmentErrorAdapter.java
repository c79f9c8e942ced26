/*
 * Lists, one row per beneficiary, the validation errors shown by the enrollment error dialog,
 * turning each error message into readable text through a string lookup. onCreateViewHolder
 * inflates a row and binds its views into a ViewHolder. onBindViewHolder passes the error list and
 * name at that position to bindErrorView, which either fills the row or hides it.
 */
package com.quavavia.enrollment.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.model.ValidationError;
import com.quavavia.enrollment.api.strings.StringUtilsKt;
import com.quavavia.enrollment.dialog.EnrollmentErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class EnrollmentErrorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<EnrollmentErrorDialog.DisplayValue> displayValues;

    /**
     * The list is stored as given, not copied, so later changes to it reach the screen only after
     * the adapter is notified.
     */
    public EnrollmentErrorAdapter(Activity activity, ArrayList<EnrollmentErrorDialog.DisplayValue> displayValues) {
        this.activity = activity;
        this.displayValues = displayValues;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.list_item_enrollment_error, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindErrorView((ViewHolder) holder, displayValues.get(position).getError(), displayValues.get(position).getName());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.error_container)
        RelativeLayout errorContainer;
        @BindView(R.id.beneficiary_name)
        TextView beneficiaryName;
        @BindView(R.id.error_text)
        TextView error;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void bindErrorView(ViewHolder holder,  List<ValidationError> errors, String beneficiaryName) {
        // A beneficiary with no errors gets a row that takes no space; its old texts stay in place
        // but hidden.
        if (errors.size() == 0) {
            holder.errorContainer.setVisibility(View.GONE);
        } else {
            holder.errorContainer.setVisibility(View.VISIBLE);
            holder.beneficiaryName.setText(beneficiaryName);
            StringBuilder text = new StringBuilder();
            for (ValidationError validationError : errors) {
                // The code is the second colon-separated part of the message: "a:b:c" gives "b",
                // and a message with no colon leaves it as the empty string.
                String[] split = validationError.message.split(":");
                String errorCode = "";
                if (split.length > 1) {
                    errorCode = validationError.message.split(":")[1];
                }
                // Each translated code ends with a newline, so two errors give two lines plus a
                // trailing line break.
                text.append(
                        StringUtilsKt.getEnumStringForValue(activity.getResources(), "EnumWebErrorCode", errorCode)
                ).append("\n");
            }
            holder.error.setText(text.toString());
        }
    }

    @Override
    public int getItemCount() {
        return displayValues.size();
    }
}
