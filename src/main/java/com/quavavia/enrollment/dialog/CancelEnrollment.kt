package com.quavavia.enrollment.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.quavavia.enrollment.R

/**
 * Asks the user to confirm cancelling the enrollment in progress. Yes runs onConfirm; No only
 * closes the dialog.
 */
class CancelEnrollment(private val context: Context, private val onConfirm: () -> Unit) {

    fun show() {
        AlertDialog.Builder(context, R.style.NativeDialogTheme)
            .setMessage(R.string.mb_cancel_enrollment_confirm)
            .setPositiveButton(R.string.mb_yes) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.mb_no, null)
            .show()
    }
}
