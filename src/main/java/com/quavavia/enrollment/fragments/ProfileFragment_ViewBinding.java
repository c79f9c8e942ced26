/*
 * Binds the profile screen's views into ProfileFragment's fields and wires two buttons to its
 * methods, and unbind undoes all of it. The constructor looks up each view by id under the given
 * root and casts it, so a missing or wrongly typed view fails when binding rather than on first
 * use. The enroll and edit buttons are also kept in private fields here so that unbind can detach
 * their click listeners. The constructor must run before unbind, and unbind may run only once.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value is how unbind knows the bindings were already cleared.
   */
  private ProfileFragment target;

  /**
   * Kept apart from target.mEnrollNow because unbind nulls the fragment's fields first and still
   * needs this view to remove its listener.
   */
  private View btnProfileEnrollNowView;

  private View btnProfileEditView;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is absent from source or the
    // view is not a TextView.
    target.mEnrollmentStatus = Utils.findRequiredViewAsType(source, R.id.profile_enroll_status, "field 'mEnrollmentStatus'", TextView.class);
    target.mBeneficiaryName = Utils.findRequiredViewAsType(source, R.id.profile_beneficiary_name, "field 'mBeneficiaryName'", TextView.class);
    target.mBeneficiaryAge = Utils.findRequiredViewAsType(source, R.id.profile_beneficiary_age, "field 'mBeneficiaryAge'", TextView.class);
    target.mPlanPickedToday = Utils.findRequiredViewAsType(source, R.id.plan_picked_today, "field 'mPlanPickedToday'", TextView.class);
    target.mFuturePlanEffectiveDate = Utils.findRequiredViewAsType(source, R.id.future_plan_effective_date, "field 'mFuturePlanEffectiveDate'", TextView.class);
    target.mEnrolledPlan = Utils.findRequiredViewAsType(source, R.id.enrolled_plan, "field 'mEnrolledPlan'", TextView.class);
    target.mAddressOne = Utils.findRequiredViewAsType(source, R.id.profile_address1, "field 'mAddressOne'", TextView.class);
    target.mHomeEmail = Utils.findRequiredViewAsType(source, R.id.profile_home_email, "field 'mHomeEmail'", TextView.class);
    target.mHomePhone = Utils.findRequiredViewAsType(source, R.id.profile_home_phone, "field 'mHomePhone'", TextView.class);
    target.mCellPhone = Utils.findRequiredViewAsType(source, R.id.profile_cell_phone, "field 'mCellPhone'", TextView.class);
    // Looked up untyped first so the same view can be cast into the field and also receive the
    // click listener below.
    view = Utils.findRequiredView(source, R.id.btn_profile_enroll_now, "field 'mEnrollNow' and method 'enrollNow'");
    target.mEnrollNow = Utils.castView(view, R.id.btn_profile_enroll_now, "field 'mEnrollNow'", TextView.class);
    btnProfileEnrollNowView = view;
    // The debouncing wrapper keeps a quick double tap from calling enrollNow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enrollNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_profile_edit, "field 'mEditButton' and method 'editProfile'");
    target.mEditButton = Utils.castView(view, R.id.btn_profile_edit, "field 'mEditButton'", TextView.class);
    btnProfileEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editProfile();
      }
    });
    target.mStatusInfoText = Utils.findRequiredViewAsType(source, R.id.enrolled_status_info, "field 'mStatusInfoText'", TextView.class);
    target.tvFuturePlanEffectiveDateLabel = Utils.findRequiredViewAsType(source, R.id.future_plan_effective_date_label, "field 'tvFuturePlanEffectiveDateLabel'", TextView.class);
    target.tvPickedTodayLabel = Utils.findRequiredViewAsType(source, R.id.plan_picked_today_label, "field 'tvPickedTodayLabel'", TextView.class);
    target.mEnrolledPlanLabel = Utils.findRequiredViewAsType(source, R.id.enrolled_plan_label, "field 'mEnrolledPlanLabel'", TextView.class);
    target.tvPlanPickedTodayEffectiveDateLabel = Utils.findRequiredViewAsType(source, R.id.plan_picked_today_effective_date_label, "field 'tvPlanPickedTodayEffectiveDateLabel'", TextView.class);
    target.tvPlanPickedTodayEffectiveDate = Utils.findRequiredViewAsType(source, R.id.plan_picked_today_effective_date, "field 'tvPlanPickedTodayEffectiveDate'", TextView.class);
    target.profileDescription = Utils.findRequiredViewAsType(source, R.id.profile_description, "field 'profileDescription'", TextView.class);
    // The two opt-in boxes are the only CheckBox bindings; every other field bound here is a
    // TextView.
    target.mReceiveEmailChkBox = Utils.findRequiredViewAsType(source, R.id.receive_email_msg_chk, "field 'mReceiveEmailChkBox'", CheckBox.class);
    target.mReceiveTxtChkBox = Utils.findRequiredViewAsType(source, R.id.receive_txt_msg_chk, "field 'mReceiveTxtChkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // A second call throws instead of passing silently, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding the old view tree once its view is gone.
    target.mEnrollmentStatus = null;
    target.mBeneficiaryName = null;
    target.mBeneficiaryAge = null;
    target.mPlanPickedToday = null;
    target.mFuturePlanEffectiveDate = null;
    target.mEnrolledPlan = null;
    target.mAddressOne = null;
    target.mHomeEmail = null;
    target.mHomePhone = null;
    target.mCellPhone = null;
    target.mEnrollNow = null;
    target.mEditButton = null;
    target.mStatusInfoText = null;
    target.tvFuturePlanEffectiveDateLabel = null;
    target.tvPickedTodayLabel = null;
    target.mEnrolledPlanLabel = null;
    target.tvPlanPickedTodayEffectiveDateLabel = null;
    target.tvPlanPickedTodayEffectiveDate = null;
    target.profileDescription = null;
    target.mReceiveEmailChkBox = null;
    target.mReceiveTxtChkBox = null;

    // Each anonymous listener captures target, so leaving the listeners attached would keep the
    // fragment reachable from these views.
    btnProfileEnrollNowView.setOnClickListener(null);
    btnProfileEnrollNowView = null;
    btnProfileEditView.setOnClickListener(null);
    btnProfileEditView = null;
  }
}
