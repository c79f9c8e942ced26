/*
 * Connects an EnrollmentErrorAdapter.ViewHolder to the views of one inflated row. The constructor
 * finds the container, beneficiary name and error text views by id in source and stores them in
 * the holder's fields, and unbind clears them again.
 */
package com.quavavia.enrollment.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class EnrollmentErrorAdapter$ViewHolder_ViewBinding implements Unbinder {
    private EnrollmentErrorAdapter.ViewHolder target;

    @UiThread
    public EnrollmentErrorAdapter$ViewHolder_ViewBinding(EnrollmentErrorAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent from source or the
        // view found has another type.
        target.errorContainer = Utils.findRequiredViewAsType(source, R.id.error_container, "field 'errorContainer'", RelativeLayout.class);
        target.beneficiaryName = Utils.findRequiredViewAsType(source, R.id.beneficiary_name, "field 'beneficiaryName'", TextView.class);
        target.error = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'error'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EnrollmentErrorAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.errorContainer = null;
        target.beneficiaryName = null;
        target.error = null;
    }
}
