/*
 * Drives the county spinner on a search tab. It builds the list from message entries whose keys
 * contain the county enum prefix, restores any county already held in the shared search criteria,
 * and records the user's pick as the text after the prefix. Position 0 is a placeholder, so a
 * spinner position maps to the key at position minus one. Every selection calls handleNextButton
 * so the caller can re-read isComplete.
 */
package com.quavavia.enrollment.fragments.search

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView

import com.quavavia.enrollment.R
import com.quavavia.enrollment.adapters.ValueListSpinnerAdapter
import com.quavavia.enrollment.api.SearchCriteriaManager
import com.quavavia.enrollment.api.strings.MessagesSingleton
import com.quavavia.enrollment.util.accessibilityFocus

class SearchTabCountyHandler(
    val context: Context,
    private val spinner: Spinner,
    private val label: TextView,
    val handleNextButton: () -> Unit
) {

    /**
     * Only message entries whose key contains the county prefix are kept; keys and values come
     * from the same map, so both lists share one order.
     */
    private val countyList: Map<String, String> =
        MessagesSingleton.getInstance().mMessages.filterKeys { it.contains("ENUM.EnumCounty.") }
    private val keys = ArrayList(countyList.keys)

    private var selectedCounty: String? = null

    val isComplete: Boolean get() = !selectedCounty.isNullOrBlank()
    /**
     * Returns the text shown in the spinner rather than the stored key suffix, or an empty string
     * when nothing is chosen.
     */
    val selectedCountyName: String get() = if (!selectedCounty.isNullOrBlank()) (spinner.selectedItem.toString()) else ""

    init {
        // The adapter and listener must exist before fillPreviousData picks a position, because
        // selectedCounty is only set through the listener.
        setCountySpinnerAdapter()
        fillPreviousData()
    }

    fun getSelectedCounty(): String? {
        return if (!selectedCounty.isNullOrBlank()) {
            selectedCounty
        } else {
            null
        }
    }

    private fun fillPreviousData() {
        val county = SearchCriteriaManager.searchCriteria.county
        county?.let {
            // Spinner position 0 holds the "choose one" entry, so key indices are shifted by one
            val countyIndex = keys.indexOf("ENUM.EnumCounty.$county") + 1
            // A county not in the list gives indexOf -1, so countyIndex is 0 and the placeholder
            // stays selected.
            if (countyIndex > 0) {
                spinner.setSelection(countyIndex)
            }
        }
    }

    private fun setCountySpinnerAdapter() {
        val adapter = ValueListSpinnerAdapter(context, null)
        // Values are inserted in map order, matching keys, so value i sits beside key i until the
        // placeholder shifts both by one.
        for ((i, countyName) in countyList.values.withIndex()) {
            adapter.insert(countyName, i)
        }
        adapter.insert(context.getString(R.string.mb_choose_one), 0)

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // For example, position 3 reads keys[2] and stores its text after the prefix,
                // while position 0, the placeholder, clears the choice.
                if (position > 0 && position <= keys.size) {
                    val key = keys[position - 1]
                    selectedCounty = key.replace("ENUM.EnumCounty.", "")
                } else {
                    selectedCounty = null
                }
                handleNextButton()
                spinner.accessibilityFocus()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                selectedCounty = null
            }
        }

        spinner.adapter = adapter
    }

    fun enableTab(enable: Boolean) {
        if (enable) {
            spinner.isEnabled = true
            spinner.alpha = 1f
            label.alpha = 1f
        } else {
            spinner.isEnabled = false
            spinner.alpha = 0.4f
            label.alpha = 0.4f
        }
    }

    fun clear() {
        spinner.setSelection(0)
        // selectedCounty is cleared here as well, so the state is reset even if the listener does
        // not run for this selection.
        selectedCounty = null
    }

}
