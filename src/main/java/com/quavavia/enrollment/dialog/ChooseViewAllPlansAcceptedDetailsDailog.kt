/*
 * Wraps a themed Dialog whose RecyclerView shows the non-null plan details through
 * ViewAllPlansAcceptedDetailsAdapter, together with the provider. The constructor sets the details
 * layout, finds its list, attaches a vertical LinearLayoutManager, a default item animator and the
 * adapter, and wires Close, so showDialog only displays it.
 */
package com.quavavia.enrollment.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavavia.enrollment.R
import com.quavavia.enrollment.adapters.ViewAllPlansAcceptedDetailsAdapter
import com.quavavia.enrollment.api.data.PlanDetail
import com.quavavia.enrollment.api.model.ProviderOffice

/**
 * Shows sortedPlanDetails for provider in a vertical list of plan details, with a Close button as
 * the only action.
 */
class ChooseViewAllPlansAcceptedDetailsDailog(
    val context: Context,
    val sortedPlanDetails: List<PlanDetail?>,
    provider: ProviderOffice,
    function: ()-> Unit
) {

    private val dialog = Dialog(context, R.style.CustomDialogTheme)
    private lateinit var viewAllPlansAdapter: ViewAllPlansAcceptedDetailsAdapter
    private lateinit var viewAllPlanAcceptedDetailsRecycerView: RecyclerView

    init {
        dialog.setContentView(R.layout.dialog_choose_view_all_plan_details)
        viewAllPlanAcceptedDetailsRecycerView = dialog.findViewById(R.id.viewAllPlanRecycerViewDetails)

        // Any exception while building the adapter or configuring the list is swallowed, so the
        // dialog still opens with a working Close button even if the list stays empty.
        try {
            // filterNotNull drops null entries, so the adapter gets a List<PlanDetail> that may be
            // shorter than sortedPlanDetails.
            viewAllPlansAdapter =
                ViewAllPlansAcceptedDetailsAdapter(sortedPlanDetails.filterNotNull(),provider)
            viewAllPlanAcceptedDetailsRecycerView.layoutManager = LinearLayoutManager(context)
            viewAllPlanAcceptedDetailsRecycerView.itemAnimator = DefaultItemAnimator()
            viewAllPlanAcceptedDetailsRecycerView.adapter = viewAllPlansAdapter
        } catch (e: Exception) {
            // list setup errors are ignored
        }

        initButtons()
    }

    private fun initButtons() {
        // Close only dismisses the dialog.
        dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).contentDescription =
            context.getString(R.string.mb_close)

    }

    fun showDialog() {
        dialog.show()
    }


}
