/*
 * Wraps the ZIP code field of a search tab. It reports whether anything was entered and what the
 * value is, calls handleNextButton on every text change, and prefills from the shared search
 * criteria. validateZipCode only checks length and recolors the field; it never changes the text.
 */
package com.quavavia.enrollment.fragments.search

import android.content.Context
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.SearchCriteriaManager

class SearchTabZipCodeHandler (
    val context: Context,
    private val editText: EditText,
    private val label: TextView,
    val handleNextButton: () -> Unit
) {

    /**
     * Any character counts here, including spaces, while zipCode treats blank text as null, so
     * input of only spaces is complete yet has no zipCode.
     */
    val isComplete: Boolean get() = editText.text.toString().isNotEmpty()

    val zipCode: String? get() = if (!editText.text.isNullOrBlank()) { editText.text.toString() } else { null }

    init {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                handleNextButton()
            }
        })

        // The watcher is added first, so restoring a saved zip also calls handleNextButton.
        if (SearchCriteriaManager.searchCriteria.zip != null) {
            editText.setText(SearchCriteriaManager.searchCriteria.zip)
        }
    }

    fun enableTab(enable: Boolean) {
        if (enable) {
            editText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            label.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            editText.alpha = 1f
            editText.isEnabled = true
            label.alpha = 1f
        } else {
            // Disabling also hides both views from accessibility services, not just dimming them
            // to 40% opacity.
            editText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            label.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            editText.alpha = 0.4f
            editText.isEnabled = false
            label.alpha = 0.4f
        }
    }

    fun clear() {
        // Setting empty text fires the watcher, so handleNextButton runs after clearing.
        editText.setText("")
        editText.clearFocus()
    }

    fun validateZipCode(): Boolean {
        var isValid = true

        // Only length is checked: "1234" fails, while "12345" or any longer text passes.
        if (editText.text.toString().length < 5) {
            isValid = false
            editText.setTextColor(ContextCompat.getColor(context, R.color.error_light))
            editText.background.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.error_light
                ), PorterDuff.Mode.SRC_ATOP
            )
        } else {
            // Resetting text and background to black removes the error tint once a corrected entry
            // passes.
            editText.setTextColor(ContextCompat.getColor(context, R.color.full_black))
            editText.background.setColorFilter(ContextCompat.getColor(context, R.color.full_black), PorterDuff.Mode.SRC_ATOP)
        }

        return isValid
    }

}
