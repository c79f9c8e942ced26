/*
 * Connects an EnrollmentErrorsRecyclerAdapter.ViewHolder to its row. The constructor looks up the
 * member name, selected plan and explanation text views by id in source and stores them on the
 * holder, and unbind nulls them again.
 */
package com.quavavia.enrollment.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class EnrollmentErrorsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private EnrollmentErrorsRecyclerAdapter.ViewHolder target;

    @UiThread
    public EnrollmentErrorsRecyclerAdapter$ViewHolder_ViewBinding(EnrollmentErrorsRecyclerAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing id, or a view of another type, raises an exception that names the field.
        target.mMemberName = Utils.findRequiredViewAsType(source, R.id.member_name, "field 'mMemberName'", TextView.class);
        target.mSelectedPlan = Utils.findRequiredViewAsType(source, R.id.selected_plan, "field 'mSelectedPlan'", TextView.class);
        target.mWhatHappened = Utils.findRequiredViewAsType(source, R.id.what_happened, "field 'mWhatHappened'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EnrollmentErrorsRecyclerAdapter.ViewHolder target = this.target;
        // unbind may run only once per binding; a second call finds target already null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMemberName = null;
        target.mSelectedPlan = null;
        target.mWhatHappened = null;
    }
}
