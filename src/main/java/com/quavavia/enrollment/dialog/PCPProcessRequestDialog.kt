/*
 * Builds a notice dialog that cannot be cancelled and whose description is HTML with tappable
 * links. setDescription applies the non-cancelable flag, link colour, movement method and parsed
 * text. showDialog then wires OK to dismiss the dialog and invoke the optional callback.
 */
package com.quavavia.enrollment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.quavavia.enrollment.R

class PCPProcessRequestDialog(context: Context) {

    val dialog = Dialog(context, R.style.CustomDialogTheme).apply {
        setContentView(R.layout.dialog_pcp_process_request)
    }

    fun showDialog(onDismissListener: (() -> Unit)? = null) {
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
        try {
            // From this point, back presses and outside taps no longer close the dialog, so the OK
            // button is the way out.
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(com.quavavia.enrollment.nc.R.id.tvDescription).isClickable = true
            dialog.findViewById<TextView>(com.quavavia.enrollment.nc.R.id.tvDescription).setLinkTextColor(
                dialog.context.getColor(R.color.colorPrimaryLight)
            )
            // Without LinkMovementMethod, the anchor spans from the HTML show as coloured text but
            // do not respond to taps.
            dialog.findViewById<TextView>(com.quavavia.enrollment.nc.R.id.tvDescription).movementMethod =
                LinkMovementMethod.getInstance()
            // The overload of Html.fromHtml that takes flags exists only from API 24, so older
            // devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dialog.findViewById<TextView>(com.quavavia.enrollment.nc.R.id.tvDescription).text =
                    Html.fromHtml(
                        description,
                        Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                dialog.findViewById<TextView>(com.quavavia.enrollment.nc.R.id.tvDescription).text = Html.fromHtml(description)
            }
        } catch (ex: Exception) {
        }
    }
}
