/*
 * Shows a dialog with one benefit-program checkbox, whose label comes from the
 * "ENUM.EnumBenefitProgram.01" string. The box is pre-checked when the passed code is "01" and
 * changes colour on each check change. On Select it reports either code "01" with the label, or
 * two nulls, to the listener and then dismisses; Close dismisses without calling the listener.
 */
package com.quavavia.enrollment.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.CheckBox

import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.strings.MaxResources

class ChooseBenefitProgramDialog(
    val context: Context,
    private val selectedBenefits:String?,
    private val onItemSelectedListener: (String?, String?) -> Unit


) {
    private val dialog: Dialog = Dialog(context, R.style.CustomDialogTheme)
    private val cbBenefit1 : CheckBox


    init {
        dialog.setContentView(R.layout.dialog_choose_benefit)
        cbBenefit1 = dialog.findViewById(R.id.cbBenefit1)
        // Passing null removes the checkbox mark, so its state shows only through the text and
        // background colours; the listener clears the mark again on every change.
        cbBenefit1.setButtonDrawable(null)
        cbBenefit1.text = MaxResources.getTextFromStringKey("ENUM.EnumBenefitProgram.01")
        cbBenefit1.setOnCheckedChangeListener{ button, isChecked ->
            cbBenefit1.setButtonDrawable(null)

            if (button.isChecked
            ) {
                cbBenefit1.setTextColor(Color.WHITE)
                cbBenefit1.setBackgroundColor(cbBenefit1.context.resources.getColor(R.color.select_list))
            }
            else {
                cbBenefit1.setTextColor(Color.BLACK)
                cbBenefit1.setBackgroundColor(Color.WHITE)
            }
        }
        // The listener is set before this call, so pre-checking also applies the
        // white-on-highlight colours.
        fillPreviousBenefits()

        initButtons()
    }

    private fun fillPreviousBenefits(){
        if (selectedBenefits == "01"){
            cbBenefit1.isChecked = true
        }
    }
    private fun initButtons() {

        dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).contentDescription =  context.getString(R.string.mb_close)

        dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnSelect).setOnClickListener {
            val answer= listOf(cbBenefit1.isChecked)
            // With one box, answer is listOf(true) exactly when cbBenefit1 is checked.
            if (answer == listOf(true)){
                onItemSelectedListener("01",cbBenefit1.text.toString())
            }else{
                onItemSelectedListener(null, null)
            }
            dialog.dismiss()
        }

    }

    fun showDialog() {
        dialog.show()
    }
}
