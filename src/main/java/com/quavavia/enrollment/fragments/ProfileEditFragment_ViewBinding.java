/*
 * Connects ProfileEditFragment to its layout. The constructor looks up the email and cell phone
 * fields, their confirmation fields, labels, validation messages, the two checkboxes, the
 * last-update text and the loading view by id, and assigns each one to the fragment. The save and
 * cancel buttons and both checkboxes get debounced click listeners that call saveProfile,
 * cancelUpdate, emailConfirmClicked and txtsConfirmClicked. unbind nulls the 17 assigned fields,
 * detaches the four listeners and throws if it is called a second time.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class ProfileEditFragment_ViewBinding implements Unbinder {
  private ProfileEditFragment target;

  /**
   * These four views carry click listeners and are kept only so unbind can remove those listeners.
   */
  private View btnProfileSaveView;
  private View receiveEmailChkBoxView;
  private View receiveTxtChkBoxView;
  private View btnProfileCancelView;

  public ProfileEditFragment_ViewBinding(final ProfileEditFragment target, View source) {
    this.target = target;

    View view;
    // The save button is both a field and a click target, so one lookup serves both the castView
    // assignment and the listener.
    view = Utils.findRequiredView(source, R.id.btn_profile_save, "field 'mSaveButton' and method 'saveProfile'");
    target.mSaveButton = Utils.castView(view, R.id.btn_profile_save, "field 'mSaveButton'", TextView.class);
    btnProfileSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveProfile();
      }
    });
    target.mHomeEmailLabel = Utils.findRequiredViewAsType(source, R.id.profile_home_email_label, "field 'mHomeEmailLabel'", TextView.class);
    target.mHomeEmailEditable = Utils.findRequiredViewAsType(source, R.id.profile_home_email_editable, "field 'mHomeEmailEditable'", EditText.class);
    target.mCellPhoneLabel = Utils.findRequiredViewAsType(source, R.id.profile_cell_phone_label, "field 'mCellPhoneLabel'", TextView.class);
    target.mCellPhoneEditable = Utils.findRequiredViewAsType(source, R.id.profile_cell_phone_editable, "field 'mCellPhoneEditable'", EditText.class);
    target.mLastUpdate = Utils.findRequiredViewAsType(source, R.id.profile_last_update, "field 'mLastUpdate'", TextView.class);
    // mLoading is kept as a plain View, so no cast or type check applies to it.
    target.mLoading = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.loading, "field 'mLoading'");
    // On a CheckBox the click listener runs after the box has toggled, so emailConfirmClicked sees
    // the new checked state.
    view = Utils.findRequiredView(source, R.id.receive_email_msg_chk, "field 'mReceiveEmailChkBox' and method 'emailConfirmClicked'");
    target.mReceiveEmailChkBox = Utils.castView(view, R.id.receive_email_msg_chk, "field 'mReceiveEmailChkBox'", CheckBox.class);
    receiveEmailChkBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailConfirmClicked();
      }
    });
    // Same pattern as the email checkbox: txtsConfirmClicked runs after the toggle and sees the
    // new state.
    view = Utils.findRequiredView(source, R.id.receive_txt_msg_chk, "field 'mReceiveTxtChkBox' and method 'txtsConfirmClicked'");
    target.mReceiveTxtChkBox = Utils.castView(view, R.id.receive_txt_msg_chk, "field 'mReceiveTxtChkBox'", CheckBox.class);
    receiveTxtChkBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.txtsConfirmClicked();
      }
    });
    // findRequiredViewAsType checks each view's class and throws on a mismatch instead of
    // assigning the wrong type.
    target.mTextViewEmailMsg = Utils.findRequiredViewAsType(source, R.id.email_validation_message, "field 'mTextViewEmailMsg'", TextView.class);
    target.mHomeEmailConfirmationLabel = Utils.findRequiredViewAsType(source, R.id.profile_home_email_confirmation_label, "field 'mHomeEmailConfirmationLabel'", TextView.class);
    target.mTextViewEmailConfirmationMsg = Utils.findRequiredViewAsType(source, R.id.confirmation_email_validation_message, "field 'mTextViewEmailConfirmationMsg'", TextView.class);
    target.mHomeEmailConfirmationEditable = Utils.findRequiredViewAsType(source, R.id.profile_home_email_confirmation_editable, "field 'mHomeEmailConfirmationEditable'", EditText.class);
    target.mTextviewCellPhoneMsg = Utils.findRequiredViewAsType(source, R.id.cell_phone_msg, "field 'mTextviewCellPhoneMsg'", TextView.class);
    target.mTextviewConfirmationCellPhoneMsg = Utils.findRequiredViewAsType(source, R.id.confirmation_cell_phone_msg, "field 'mTextviewConfirmationCellPhoneMsg'", TextView.class);
    target.mConfirmationCellPhoneLabel = Utils.findRequiredViewAsType(source, R.id.profile_cell_phone_confirmation_label, "field 'mConfirmationCellPhoneLabel'", TextView.class);
    target.mCellPhoneConfirmationEditable = Utils.findRequiredViewAsType(source, R.id.profile_cell_phone_confirmation_editable, "field 'mCellPhoneConfirmationEditable'", EditText.class);
    // The cancel button gets only a listener, with no fragment field assigned.
    view = Utils.findRequiredView(source, R.id.btn_profile_cancel, "method 'cancelUpdate'");
    btnProfileCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelUpdate();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileEditFragment target = this.target;
    // Throws on a repeat call, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSaveButton = null;
    target.mHomeEmailLabel = null;
    target.mHomeEmailEditable = null;
    target.mCellPhoneLabel = null;
    target.mCellPhoneEditable = null;
    target.mLastUpdate = null;
    target.mLoading = null;
    target.mReceiveEmailChkBox = null;
    target.mReceiveTxtChkBox = null;
    target.mTextViewEmailMsg = null;
    target.mHomeEmailConfirmationLabel = null;
    target.mTextViewEmailConfirmationMsg = null;
    target.mHomeEmailConfirmationEditable = null;
    target.mTextviewCellPhoneMsg = null;
    target.mTextviewConfirmationCellPhoneMsg = null;
    target.mConfirmationCellPhoneLabel = null;
    target.mCellPhoneConfirmationEditable = null;

    // Listeners are removed after the fields are nulled, and each stored view is then dropped so
    // this binding holds no references to the layout.
    btnProfileSaveView.setOnClickListener(null);
    btnProfileSaveView = null;
    receiveEmailChkBoxView.setOnClickListener(null);
    receiveEmailChkBoxView = null;
    receiveTxtChkBoxView.setOnClickListener(null);
    receiveTxtChkBoxView = null;
    btnProfileCancelView.setOnClickListener(null);
    btnProfileCancelView = null;
  }
}
