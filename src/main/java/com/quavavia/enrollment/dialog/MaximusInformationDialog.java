package com.quavavia.enrollment.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.quavavia.enrollment.R;

/**
 * An information alert with a title, a message and an OK button. Only one is visible at a time:
 * the shown dialog is shared by all instances, and showDialog does nothing while it is visible.
 */
public class MaximusInformationDialog {
    private static AlertDialog sDialog;

    public void showDialog(Context context, String title, String message) {
        if (isDialogVisible()) {
            return;
        }
        sDialog = new AlertDialog.Builder(context, R.style.NativeDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.mb_ok, null)
                .show();
    }

    /**
     * A dialog whose activity is finishing or destroyed no longer counts as visible, since it
     * goes away with that activity without being dismissed.
     */
    public boolean isDialogVisible() {
        if (sDialog == null || !sDialog.isShowing()) {
            return false;
        }
        Activity owner = sDialog.getOwnerActivity();
        return owner == null || !(owner.isFinishing() || owner.isDestroyed());
    }
}
