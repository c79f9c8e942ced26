/*
 * Attaches a debounced click listener to the next button that calls the fragment's
 * continueEnrollment. No view is stored in the fragment. unbind may run once, and it removes that
 * listener.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.nc.R;

public final class EnrollmentConfirmProvider_ViewBinding implements Unbinder {
  private EnrollmentConfirmProvider target;

  /**
   * Kept only so unbind can clear the button's listener.
   */
  private View btnNextView;

  public EnrollmentConfirmProvider_ViewBinding(final EnrollmentConfirmProvider target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'continueEnrollment'");
    btnNextView = view;
    // Debouncing drops a repeat tap that arrives before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueEnrollment();
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
