/*
 * Hosts a SearchFiltersComponent inside a DialogFragment. The component is created in
 * onViewCreated from the parent activity, this fragment's child FragmentManager, the selected plan
 * id, the plan list and the dialog's scroll view, then added to the container layout. Applying
 * filters dismisses the dialog and then notifies the OnFilterApplied callback. The close icon only
 * dismisses, so the callback is not called that way.
 */
package com.quavavia.enrollment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.DialogFragment
import com.quavavia.enrollment.AnalyticsManager
import com.quavavia.enrollment.BaseActivity
import com.quavavia.enrollment.OnFilterApplied
import com.quavavia.enrollment.R
import com.quavavia.enrollment.widget.SearchFiltersComponent

class SearchFilterDialog(
    private val parentActivity: BaseActivity,
    private val selectedPlanId: String?,
    val availablePlans: ArrayList<String>?,
    val callback: OnFilterApplied
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_provider_filter, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is logged on every view creation, so reopening the dialog records the screen again.
        AnalyticsManager.trackScreen("providerSearchFilters")

        // Init Filters Component
        val filtersComponent = SearchFiltersComponent(
            parentActivity,
            childFragmentManager,
            selectedPlanId,
            availablePlans,
            true,
            requireView().findViewById<ScrollView>(R.id.providerFilterScroll),
            {
                // The dialog is dismissed first, so the callback runs after the dismiss has been
                // requested.
                dismiss()
                callback.onFilterApplied()
            }
        )
        requireView().findViewById<LinearLayout>(R.id.container).addView(filtersComponent)

        // Close this dialog
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            AnalyticsManager.trackAction("providerSearchFilters.close")
            dismiss()
        }
    }

    /**
     * Supplies the style the DialogFragment's dialog is created with, which is the same style the
     * plain Dialog wrappers use.
     */
    override fun getTheme(): Int {
        return R.style.CustomDialogTheme
    }

}
