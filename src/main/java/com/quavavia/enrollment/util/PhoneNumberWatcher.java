/*
 * Reformats an EditText as a phone number while the user types. afterTextChanged strips brackets,
 * dashes and spaces, then rebuilds the digits as "(919", "(919) 555" or "(919) 555-1234".
 * setEditable must be called before the watcher is attached, because it reads mEditable rather
 * than the Editable it is handed. Deletions are left unformatted by comparing the new length with
 * the length stored after the last pass.
 */
package com.quavavia.enrollment.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavavia.enrollment.R;

/**
 * Helper class to format phone numbers
 */
public class PhoneNumberWatcher implements TextWatcher {
    private String mPrevString;
    private EditText mEditable;
    private Context mContext;
    private TextView mLabel;

    private int prevCount;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * set the editable text view
     * @param editable interactable editable text view
     * @param label the label for the editable view
     * @param context app context
     */
    public void setEditable(EditText editable, TextView label, Context context) {
        mEditable = editable;
        mLabel = label;
        mContext = context;
        prevCount = 0;
    }
    public void setEditable(EditText editable) {
        mEditable = editable;
        prevCount = 0;
    }
    public void setLabel(TextView label) {
        mLabel = label;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Fourteen characters is the full formatted length for ten digits, so longer text loses
        // its last character. The field and the optional label are then tinted dark_neutral, and
        // no tint is applied without a context.
        if (mEditable.getText().toString().length() > 14) {
            mEditable.setText(mEditable.getText().toString().substring(0, mEditable.getText().toString().length() - 1));
            mEditable.setSelection(mEditable.getText().length());
            if (mContext != null) {
                mEditable.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.dark_neutral), PorterDuff.Mode.SRC_ATOP);
                if (mLabel != null) {
                    mLabel.setTextColor(ContextCompat.getColor(mContext, R.color.dark_neutral));
                }
            }
        }
        // Text shorter than last time means a deletion, so formatting is skipped and the user can
        // erase brackets and dashes without them being put back.
        if (prevCount > editable.toString().length()) {
            prevCount = editable.toString().length();
            return;
        }
        if (mPrevString == null) {
            mPrevString = mEditable.getText().toString();
        } else if (mPrevString.length() < 1) {
            mPrevString = mEditable.getText().toString();
        }
        String text = mEditable.getText().toString().replaceAll("\\(|\\)|-|\\s", "");

        if (text.length() == 0) {
            return;
        }
        if (text.length() >= 1 && text.length() < 4) {
            text = String.format("(%s", text);
        } else if (text.length() >= 4 && text.length() < 7) {
            text = String.format("(%s) %s", text.substring(0,3), text.substring(3));
        } else {
            text = String.format("(%s) %s-%s", text.substring(0,3), text.substring(3, 6), text.substring(6));
        }
        // setText fires this watcher again, and the comparison with mPrevString makes the nested
        // pass produce the same text and stop instead of looping.
        if (!text.equals(mPrevString)) {
            mPrevString = text;
            mEditable.setText(text);
            mEditable.setSelection(mEditable.getText().length());
        }
        prevCount = editable.toString().length();
        // A second length check after formatting trims one more character when the text is still
        // longer than fifteen.
        if (prevCount > 15) {
            mEditable.setText(mEditable.getText().toString().substring(0, mEditable.getText().toString().length() - 1));
            mEditable.setSelection(mEditable.getText().length());
        }
    }
}
