/*
 * Ties a city EditText and its label to the shared search criteria. On creation it fills the field
 * from SearchCriteriaManager and calls handleNextButton on every text change, so the owner can
 * re-check its next button. Callers read the value with getCity, switch the field on or off with
 * enableTab, and check it with validateCity, which colours the field red or black.
 */
package com.quavavia.enrollment.fragments.search

import android.content.Context
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.SearchCriteriaManager

class SearchTabCityHandler(val context: Context, private val editText: EditText, private val label: TextView, val handleNextButton: () -> Unit) {
    init {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                handleNextButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // The field is filled after the watcher is attached, so a stored city also triggers
        // handleNextButton once during construction.
        if (SearchCriteriaManager.searchCriteria.city != null) {
            editText.setText(SearchCriteriaManager.searchCriteria.city)
        }
    }

    /**
     * Whitespace-only text counts as complete here, while getCity returns null for it; for example
     * " " is complete yet gives no city.
     */
    val isComplete: Boolean get() = editText.text.toString().isNotEmpty()
    fun getCity(): String? {
        return if (editText.text.isNotBlank()) editText.text.toString() else null
    }

    fun clear() {
        editText.setText("")
        editText.clearFocus()
    }

    /**
     * Disabling dims the field and its label to 0.4 alpha and blocks input, and enabling restores
     * full opacity.
     */
    fun enableTab(enable: Boolean) {
        if (enable) {
            editText.alpha = 1f
            editText.isEnabled = true
            label.alpha = 1f
        } else {
            editText.alpha = .4f
            editText.isEnabled = false
            label.alpha = .4f
        }
    }

    /**
     * At least two characters are needed, with spaces counted, so "A" fails and "AB" passes. A
     * failure tints the text and underline with the error colour, and a pass resets both to black.
     */
    fun validateCity(): Boolean {
        var valid = true
        if (editText.text.toString().length < 2) {
            valid = false
            editText.setTextColor(ContextCompat.getColor(context, R.color.error_light))
            editText.background.setColorFilter(ContextCompat.getColor(context, R.color.error_light), PorterDuff.Mode.SRC_ATOP)
        } else {
            editText.setTextColor(ContextCompat.getColor(context, R.color.full_black))
            editText.background.setColorFilter(ContextCompat.getColor(context, R.color.full_black), PorterDuff.Mode.SRC_ATOP)
        }
        return valid
    }
}
