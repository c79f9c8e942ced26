/*
 * Connects SuccessfulEnrollmentFragment to its layout. The constructor finds each annotated view
 * by id, checks its type and stores it in the fragment's field, then wires the finish button to
 * finishEnrollment. unbind undoes this by clearing those fields and the click listener, and it can
 * run only once for each binding.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.quavavia.enrollment.R;

public class SuccessfulEnrollmentFragment_ViewBinding implements Unbinder {
  private SuccessfulEnrollmentFragment target;

  private View btnFinishView;

  public SuccessfulEnrollmentFragment_ViewBinding(final SuccessfulEnrollmentFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception that uses the quoted field description when the id is
    // missing from the layout or the view has another type.
    target.tvEnrollmentMoreInfo = Utils.findRequiredViewAsType(source, R.id.enrollment_more_info, "field 'tvEnrollmentMoreInfo'", TextView.class);
    target.tvBeneficiaryEnrolledName = Utils.findRequiredViewAsType(source, R.id.enrollment_success_member_name, "field 'tvBeneficiaryEnrolledName'", TextView.class);
    target.tvSelectedPlanName = Utils.findRequiredViewAsType(source, R.id.enrollment_success_plan_name, "field 'tvSelectedPlanName'", TextView.class);
    target.tvSelectedProviderName = Utils.findRequiredViewAsType(source, R.id.enrollment_success_provider_name, "field 'tvSelectedProviderName'", TextView.class);
    target.tvEnrollmentStatus = Utils.findRequiredViewAsType(source, R.id.tvEnrollmentStatus, "field 'tvEnrollmentStatus'", TextView.class);
    target.tvNextSteps = Utils.findRequiredViewAsType(source, R.id.tvNextSteps, "field 'tvNextSteps'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.nc.R.id.appbar, "field 'headerLayout'", AppBarLayout.class);
    target.btnExpandHeader = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.nc.R.id.btn_progress_show_detail, "field 'btnExpandHeader'", ImageView.class);
    target.mSkipView = Utils.findRequiredViewAsType(source, R.id.skip_view, "field 'mSkipView'", ImageView.class);
    // The button view is kept in a field so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'finishEnrollment'");
    btnFinishView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has finished
    // posting, so a quick double tap does not run finishEnrollment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.finishEnrollment();
      }
    });
  }

  @Override
  public void unbind() {
    SuccessfulEnrollmentFragment target = this.target;
    // Because target is set to null on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEnrollmentMoreInfo = null;
    target.tvBeneficiaryEnrolledName = null;
    target.tvSelectedPlanName = null;
    target.tvSelectedProviderName = null;
    target.tvEnrollmentStatus = null;
    target.tvNextSteps = null;
    target.headerLayout = null;
    target.btnExpandHeader = null;
    target.mSkipView = null;

    // Removing the listener clears the button's reference to the anonymous class, and through it
    // to the fragment.
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
  }
}
