/*
 * Shows a themed dialog for the too-many-no-results case, built from its layout at construction.
 * setDescription fills one text view, and showDialog wires OK to dismiss the dialog and then run
 * the optional callback.
 */
package com.quavavia.enrollment.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.quavavia.enrollment.R

class TooManyNoSearchResultsDialog(context: Context) {

    val dialog = Dialog(context, R.style.CustomDialogTheme).apply {
        setContentView(R.layout.dialog_no_results_too_many)
    }

    fun showDialog(onDismissListener: (() -> Unit)? = null) {
        // Each call replaces the previous click listener, so only the latest callback runs.
        dialog.findViewById<View>(R.id.btnOk).setOnClickListener {
            dismissDialog(dialog)
            onDismissListener?.invoke()
        }
        dialog.show()
    }

    private fun dismissDialog(dialog: Dialog) {
        dialog.dismiss()
    }

    fun setDescription(description: String) {
        dialog.findViewById<TextView>(com.quavavia.enrollment.nc.R.id.tvDescription).text = description
    }
}
