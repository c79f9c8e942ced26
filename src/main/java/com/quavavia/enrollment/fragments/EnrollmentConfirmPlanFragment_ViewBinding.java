/*
 * Attaches debounced click listeners to the next and skip-provider buttons. They call the
 * fragment's continueEnrollment and skipToCompletion, and no views are stored in fragment fields.
 * unbind may run once, and it removes both listeners.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.nc.R;

public final class EnrollmentConfirmPlanFragment_ViewBinding implements Unbinder {
  private EnrollmentConfirmPlanFragment target;

  private View btnNextView;

  private View skipProviderView;

  public EnrollmentConfirmPlanFragment_ViewBinding(final EnrollmentConfirmPlanFragment target,
      View source) {
    this.target = target;

    View view;
    // btnNext is looked up through the nc R and btnSkipProvider through the enrollment R. Both ids
    // must exist in the inflated layout, or findRequiredView throws.
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'continueEnrollment'");
    btnNextView = view;
    // Debouncing keeps a double tap from calling continueEnrollment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueEnrollment();
      }
    });
    view = Utils.findRequiredView(source, com.quavavia.enrollment.R.id.btnSkipProvider, "method 'skipToCompletion'");
    skipProviderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipToCompletion();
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
    skipProviderView.setOnClickListener(null);
    skipProviderView = null;
  }
}
