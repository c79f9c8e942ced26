/*
 * Connects a ConfirmEnrollmentFragment to the views of its inflated layout and later undoes that
 * connection. The constructor finds each required view in the source hierarchy and stores it in a
 * fragment field. It also attaches a checked-change listener to the terms checkbox and a debounced
 * click listener to the finish button, and both forward to fragment methods. unbind may run only
 * once after construction: it clears every field the constructor set and removes both listeners.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.quavavia.enrollment.nc.R;

public class ConfirmEnrollmentFragment_ViewBinding implements Unbinder {
  private ConfirmEnrollmentFragment target;

  /**
   * Kept only so unbind can detach the checked-change listener from the checkbox.
   */
  private View acceptTermsView;

  /**
   * Kept only so unbind can detach the click listener from the finish button.
   */
  private View finishButtonView;

  public ConfirmEnrollmentFragment_ViewBinding(final ConfirmEnrollmentFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the quoted text names the field
    // in that error. Ids come from two resource classes: loading, appbar and
    // btn_progress_show_detail come from the nc R, the rest from the enrollment R. All of them
    // must resolve in the same layout.
    target.mLoading = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
    view = Utils.findRequiredView(source, com.quavavia.enrollment.R.id.accept_terms, "field 'mAccept' and method 'acceptTermsChanged'");
    target.mAccept = Utils.castView(view, com.quavavia.enrollment.R.id.accept_terms, "field 'mAccept'", CheckBox.class);
    acceptTermsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is the new checked state, so the fragment sees every toggle. This includes toggles
        // made with setChecked from code, because CompoundButton notifies this listener in that
        // case too.
        target.acceptTermsChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, com.quavavia.enrollment.R.id.btn_finish, "field 'mFinish' and method 'confirmEnrollmentSelections'");
    target.mFinish = Utils.castView(view, com.quavavia.enrollment.R.id.btn_finish, "field 'mFinish'", TextView.class);
    finishButtonView = view;
    // The debouncing listener ignores a second tap that arrives before the first one is handled,
    // so a double tap does not run confirmEnrollmentSelections twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmEnrollmentSelections();
      }
    });
    target.mTermsLayout = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.R.id.terms_layout, "field 'mTermsLayout'", TextView.class);
    target.mEnrollmentDescription = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.R.id.enrollment_description, "field 'mEnrollmentDescription'", TextView.class);
    target.mSkipView = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.R.id.skip_view, "field 'mSkipView'", ImageView.class);
    target.tvDisenrollmentLabel = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.R.id.tvDisenrollmentLabel, "field 'tvDisenrollmentLabel'", TextView.class);
    target.spDisenrollmentReason = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.R.id.spDisenrollmentReason, "field 'spDisenrollmentReason'", Spinner.class);
    target.divider = Utils.findRequiredView(source, com.quavavia.enrollment.R.id.divider, "field 'divider'");
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'headerLayout'", AppBarLayout.class);
    target.btnExpandHeader = Utils.findRequiredViewAsType(source, R.id.btn_progress_show_detail, "field 'btnExpandHeader'", ImageView.class);
  }

  @Override
  public void unbind() {
    ConfirmEnrollmentFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its view is gone. Removing
    // the listeners below stops the views from holding the fragment.
    target.mLoading = null;
    target.mAccept = null;
    target.mFinish = null;
    target.mTermsLayout = null;
    target.mEnrollmentDescription = null;
    target.mSkipView = null;
    target.tvDisenrollmentLabel = null;
    target.spDisenrollmentReason = null;
    target.divider = null;
    target.headerLayout = null;
    target.btnExpandHeader = null;

    ((CompoundButton) acceptTermsView).setOnCheckedChangeListener(null);
    acceptTermsView = null;
    finishButtonView.setOnClickListener(null);
    finishButtonView = null;
  }
}
