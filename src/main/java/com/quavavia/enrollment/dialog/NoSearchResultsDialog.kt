/*
 * Wraps a platform Dialog styled with CustomDialogTheme, with its no-results layout set at
 * construction, so setDescription can fill the title and description views before or after
 * showDialog. It closes through the OK button, which dismisses and then runs the optional
 * callback.
 */
package com.quavavia.enrollment.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.quavavia.enrollment.R

class NoSearchResultsDialog(context: Context) {

    val dialog = Dialog(context, R.style.CustomDialogTheme).apply {
        setContentView(R.layout.dialog_no_results)
    }

    fun showDialog(onDismissListener: (() -> Unit)? = null) {
        // Each call replaces any earlier click listener, so only the latest onDismissListener
        // runs.
        dialog.findViewById<View>(R.id.btnOk).setOnClickListener {
            dismissDialog(dialog)
            onDismissListener?.invoke()
        }
        dialog.show()
    }

    private fun dismissDialog(dialog: Dialog) {
        dialog.dismiss()
    }

    fun setDescription(description: String, title: String) {
        dialog.findViewById<TextView>(com.quavavia.enrollment.nc.R.id.tvDescription).text = description
        dialog.findViewById<TextView>(com.quavavia.enrollment.nc.R.id.tvTitle).text = title
    }
}
