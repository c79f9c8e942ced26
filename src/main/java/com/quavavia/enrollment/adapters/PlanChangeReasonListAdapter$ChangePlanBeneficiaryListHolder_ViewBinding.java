/*
 * Looks up the holder's text view and reason spinner under the source view and stores them in its
 * fields. unbind() clears both fields, and clearing twice is refused.
 */
package com.quavavia.enrollment.adapters;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class PlanChangeReasonListAdapter$ChangePlanBeneficiaryListHolder_ViewBinding implements Unbinder {
  private PlanChangeReasonListAdapter.ChangePlanBeneficiaryListHolder target;

  public PlanChangeReasonListAdapter$ChangePlanBeneficiaryListHolder_ViewBinding(
      PlanChangeReasonListAdapter.ChangePlanBeneficiaryListHolder target, View source) {
    this.target = target;

    target.mPlanChangeText = Utils.findRequiredViewAsType(source, R.id.plan_change_text, "field 'mPlanChangeText'", TextView.class);
    target.planChangeReasonSpinner = Utils.findRequiredViewAsType(source, R.id.plan_change_reason_select, "field 'planChangeReasonSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    PlanChangeReasonListAdapter.ChangePlanBeneficiaryListHolder target = this.target;
    // A second unbind() finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlanChangeText = null;
    target.planChangeReasonSpinner = null;
  }
}
