/*
 * Binds RegisterUserFragment's input fields and labels from its layout, routes five views' events
 * to the fragment's handlers, and unbind detaches them all. The date-of-birth view is hooked
 * twice, for clicks and for focus changes, and both call showDatePickerDialog, which decides for
 * itself whether to open the picker. The two beneficiary labels share one handler, so tapping
 * either one switches the fragment to beneficiary-id mode. Each view that gets a listener is also
 * kept in a private field so that unbind can remove the listener after the fragment's fields are
 * nulled.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.nc.R;

public class RegisterUserFragment_ViewBinding implements Unbinder {
  private RegisterUserFragment target;

  private View tvDobView;

  private View tvSsnView;

  private View tvBeneficiaryLabelSpanishView;

  private View tvBeneficiaryLabelView;

  private View btnSubmitView;

  public RegisterUserFragment_ViewBinding(final RegisterUserFragment target, View source) {
    this.target = target;

    View view;
    // Bound untyped, because the fragment only passes it to showLoading and hideLoading.
    target.mLoading = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.etFirstName, "field 'etFirstName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.etLastName, "field 'etLastName'", EditText.class);
    target.etUserId = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.R.id.etBeneficiaryId, "field 'etUserId'", EditText.class);
    view = Utils.findRequiredView(source, com.quavavia.enrollment.R.id.tvDOB, "field 'tvDOB', method 'showDatePickerDialog', and method 'showDatePickerDialog'");
    target.tvDOB = Utils.castView(view, com.quavavia.enrollment.R.id.tvDOB, "field 'tvDOB'", TextView.class);
    tvDobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDatePickerDialog();
      }
    });
    // Fires on both gaining and losing focus; showDatePickerDialog checks isFocused, so losing
    // focus only hides the keyboard.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.showDatePickerDialog();
      }
    });
    view = Utils.findRequiredView(source, com.quavavia.enrollment.R.id.tvSSN, "field 'tvSSNLabel' and method 'onClickSSN'");
    target.tvSSNLabel = Utils.castView(view, com.quavavia.enrollment.R.id.tvSSN, "field 'tvSSNLabel'", TextView.class);
    tvSsnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSSN();
      }
    });
    // Registered apart from tvBeneficiaryLabel but calls the same onClickBenef, so the label for
    // either language selects beneficiary-id entry.
    view = Utils.findRequiredView(source, com.quavavia.enrollment.R.id.tvBeneficiaryLabelSpanish, "field 'tvBeneficiaryLabelSpanish' and method 'onClickBenef'");
    target.tvBeneficiaryLabelSpanish = Utils.castView(view, com.quavavia.enrollment.R.id.tvBeneficiaryLabelSpanish, "field 'tvBeneficiaryLabelSpanish'", TextView.class);
    tvBeneficiaryLabelSpanishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBenef();
      }
    });
    view = Utils.findRequiredView(source, com.quavavia.enrollment.R.id.tvBeneficiaryLabel, "field 'tvBeneficiaryLabel' and method 'onClickBenef'");
    target.tvBeneficiaryLabel = Utils.castView(view, com.quavavia.enrollment.R.id.tvBeneficiaryLabel, "field 'tvBeneficiaryLabel'", TextView.class);
    tvBeneficiaryLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBenef();
      }
    });
    // The submit button has no matching fragment field, so this is the only reference unbind can
    // use to detach its listener.
    view = Utils.findRequiredView(source, com.quavavia.enrollment.R.id.btn_submit, "method 'onClickSubmit'");
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterUserFragment target = this.target;
    // A repeated unbind throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoading = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.etUserId = null;
    target.tvDOB = null;
    target.tvSSNLabel = null;
    target.tvBeneficiaryLabelSpanish = null;
    target.tvBeneficiaryLabel = null;

    // The date-of-birth view carries two listeners, and both are removed because each one captures
    // target.
    tvDobView.setOnClickListener(null);
    tvDobView.setOnFocusChangeListener(null);
    tvDobView = null;
    tvSsnView.setOnClickListener(null);
    tvSsnView = null;
    tvBeneficiaryLabelSpanishView.setOnClickListener(null);
    tvBeneficiaryLabelSpanishView = null;
    tvBeneficiaryLabelView.setOnClickListener(null);
    tvBeneficiaryLabelView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
