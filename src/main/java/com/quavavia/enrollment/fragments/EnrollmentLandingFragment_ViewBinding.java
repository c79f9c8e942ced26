/*
 * Connects EnrollmentLandingFragment's annotated fields and click methods to the views of its
 * inflated layout, and undoes that link in unbind. The constructor looks up every view by id,
 * assigns the five view fields and wires the two buttons to attachPlanSearch and
 * attachProviderSearchLanding. unbind nulls those fields and removes the listeners, and may run
 * only once per binding.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class EnrollmentLandingFragment_ViewBinding implements Unbinder {
  private EnrollmentLandingFragment target;

  /**
   * The button views are also kept here so unbind can remove their listeners after the fragment's
   * own fields are cleared.
   */
  private View btnFindAPlanView;

  private View btnFindAProviderView;

  @UiThread
  public EnrollmentLandingFragment_ViewBinding(final EnrollmentLandingFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout, and the quoted text names
    // the field and method in the error message.
    target.mBeneficiariesText = Utils.findRequiredViewAsType(source, R.id.beneficiaries_for_enrollment, "field 'mBeneficiariesText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_find_a_plan, "field 'mSearchPlans' and method 'attachPlanSearch'");
    target.mSearchPlans = view;
    btnFindAPlanView = view;
    // The debouncing listener drops repeat clicks until the main thread re-enables it, so a quick
    // double tap starts the plan search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.attachPlanSearch();
      }
    });
    target.mFindPlanDescription = Utils.findRequiredViewAsType(source, R.id.find_a_plan_description, "field 'mFindPlanDescription'", TextView.class);
    target.mFindProviderDescription = Utils.findRequiredViewAsType(source, R.id.find_a_provider_description, "field 'mFindProviderDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_find_a_provider, "field 'mSearchProviders' and method 'attachProviderSearchLanding'");
    target.mSearchProviders = view;
    btnFindAProviderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.attachProviderSearchLanding();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EnrollmentLandingFragment target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBeneficiariesText = null;
    target.mSearchPlans = null;
    target.mFindPlanDescription = null;
    target.mFindProviderDescription = null;
    target.mSearchProviders = null;

    // Removing the listeners drops the references that the anonymous listeners hold to the
    // fragment.
    btnFindAPlanView.setOnClickListener(null);
    btnFindAPlanView = null;
    btnFindAProviderView.setOnClickListener(null);
    btnFindAProviderView = null;
  }
}
