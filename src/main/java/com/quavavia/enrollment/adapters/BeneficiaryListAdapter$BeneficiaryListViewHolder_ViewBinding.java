/*
 * Wires a BeneficiaryListViewHolder to the views inside one inflated list row, and undoes that
 * wiring on request. The constructor looks up each required view by id inside source, casts it and
 * stores it in the holder's package-visible fields. It also attaches debounced click listeners
 * that call back into the holder. unbind may run only once per instance: it clears the holder
 * fields, detaches the three listeners and drops its own references.
 */
package com.quavavia.enrollment.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class BeneficiaryListAdapter$BeneficiaryListViewHolder_ViewBinding implements Unbinder {
  private BeneficiaryListAdapter.BeneficiaryListViewHolder target;

  /**
   * Each view that gets a click listener is remembered here, so unbind can remove that listener
   * after the holder's fields are already nulled.
   */
  private View listItemView;

  private View beneficiaryRadioView;

  private View beneficiaryProfileView;

  public BeneficiaryListAdapter$BeneficiaryListViewHolder_ViewBinding(
      final BeneficiaryListAdapter.BeneficiaryListViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView raises an exception when the id is missing from source, and the description
    // string names the field and method in that message. The same view both fills mListItem and
    // receives the click handler.
    view = Utils.findRequiredView(source, R.id.list_item, "field 'mListItem' and method 'selectItem'");
    target.mListItem = Utils.castView(view, R.id.list_item, "field 'mListItem'", FrameLayout.class);
    listItemView = view;
    // The row frame and the check box both route to selectItem with the clicked view, which lets
    // selectItem tell a check-box tap from a row tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectItem(p0);
      }
    });
    target.mEnrollStatus = Utils.findRequiredViewAsType(source, R.id.enroll_status, "field 'mEnrollStatus'", TextView.class);
    target.mBeneficiaryName = Utils.findRequiredViewAsType(source, R.id.beneficiary_name, "field 'mBeneficiaryName'", TextView.class);
    target.mBeneficiaryAge = Utils.findRequiredViewAsType(source, R.id.beneficiary_age, "field 'mBeneficiaryAge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.beneficiary_radio, "field 'mBeneficiaryRadio' and method 'selectItem'");
    target.mBeneficiaryRadio = Utils.castView(view, R.id.beneficiary_radio, "field 'mBeneficiaryRadio'", CheckBox.class);
    beneficiaryRadioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectItem(p0);
      }
    });
    // mBeneficiaryView is declared as a plain View, so no cast is needed.
    target.mBeneficiaryView = Utils.findRequiredView(source, R.id.beneficiary_layout, "field 'mBeneficiaryView'");
    target.mDaysLeftLayout = Utils.findRequiredViewAsType(source, R.id.daysLeftLayout, "field 'mDaysLeftLayout'", RelativeLayout.class);
    target.mDaysLeftText = Utils.findRequiredViewAsType(source, R.id.daysLeftText, "field 'mDaysLeftText'", TextView.class);
    target.mDaysLeftSubtext = Utils.findRequiredViewAsType(source, R.id.daysLeftSubText, "field 'mDaysLeftSubtext'", TextView.class);
    target.mDaysLeftDescriptionText = Utils.findRequiredViewAsType(source, R.id.daysRightText, "field 'mDaysLeftDescriptionText'", TextView.class);
    target.mDaysLeftBackgroundImage = Utils.findRequiredViewAsType(source, R.id.daysLeftImage, "field 'mDaysLeftBackgroundImage'", ImageView.class);
    // The profile label is the third clickable view; its handler ignores which view fired and just
    // calls showProfile.
    view = Utils.findRequiredView(source, R.id.beneficiary_profile, "field 'mBeneficiaryProfile' and method 'showProfile'");
    target.mBeneficiaryProfile = Utils.castView(view, R.id.beneficiary_profile, "field 'mBeneficiaryProfile'", TextView.class);
    beneficiaryProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showProfile();
      }
    });
  }

  @Override
  public void unbind() {
    BeneficiaryListAdapter.BeneficiaryListViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListItem = null;
    target.mEnrollStatus = null;
    target.mBeneficiaryName = null;
    target.mBeneficiaryAge = null;
    target.mBeneficiaryRadio = null;
    target.mBeneficiaryView = null;
    target.mDaysLeftLayout = null;
    target.mDaysLeftText = null;
    target.mDaysLeftSubtext = null;
    target.mDaysLeftDescriptionText = null;
    target.mDaysLeftBackgroundImage = null;
    target.mBeneficiaryProfile = null;

    // Listeners are removed before the references are dropped; otherwise the views would keep the
    // anonymous listeners, which capture the holder.
    listItemView.setOnClickListener(null);
    listItemView = null;
    beneficiaryRadioView.setOnClickListener(null);
    beneficiaryRadioView = null;
    beneficiaryProfileView.setOnClickListener(null);
    beneficiaryProfileView = null;
  }
}
