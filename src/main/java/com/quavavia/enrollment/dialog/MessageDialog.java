package com.quavavia.enrollment.dialog;

import android.content.Context;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.quavavia.enrollment.R;

/**
 * Confirms a change to one of the profile's contact opt-ins. OK keeps the checkbox as the user
 * left it; cancel puts it back.
 */
public class MessageDialog {
    /** The email box was ticked: opting in to email. */
    private static final int EMAIL_OPT_IN = 2;
    /** The text box was ticked: opting in to text messages. */
    private static final int TEXT_OPT_IN = 3;
    /** The text box was unticked: opting out of text messages. */
    private static final int TEXT_OPT_OUT = 4;
    /** The email box was unticked: opting out of email. */
    private static final int EMAIL_OPT_OUT = 5;

    private final Context mContext;
    private final int mType;
    private final CheckBox mEmailCheckBox;
    private final CheckBox mTextCheckBox;

    public MessageDialog(Context context, int type, CheckBox emailCheckBox, CheckBox textCheckBox) {
        mContext = context;
        mType = type;
        mEmailCheckBox = emailCheckBox;
        mTextCheckBox = textCheckBox;
    }

    public void show() {
        int message;
        switch (mType) {
            case EMAIL_OPT_IN:
                message = R.string.mb_email_opt_in;
                break;
            case TEXT_OPT_IN:
                message = R.string.mb_text_opt_in;
                break;
            case TEXT_OPT_OUT:
                message = R.string.mb_text_opt_out;
                break;
            default:
                message = R.string.mb_email_opt_out;
                break;
        }
        // Not cancelable, so the box is only kept or reverted through the two buttons.
        new AlertDialog.Builder(mContext, R.style.NativeDialogTheme)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.mb_ok, null)
                .setNegativeButton(R.string.mb_cancel, (dialog, which) -> revert())
                .show();
    }

    private void revert() {
        switch (mType) {
            case EMAIL_OPT_IN:
                mEmailCheckBox.setChecked(false);
                break;
            case TEXT_OPT_IN:
                mTextCheckBox.setChecked(false);
                break;
            case TEXT_OPT_OUT:
                mTextCheckBox.setChecked(true);
                break;
            default:
                mEmailCheckBox.setChecked(true);
                break;
        }
    }
}
