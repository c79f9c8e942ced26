/*
 * Shows a dialog listing the health plans from MessagesSingleton, sorted by planServiceType, and
 * reports one chosen plan to the caller. The init block loads and sorts the list, binds it to
 * HealthPlanAdapter and adds a row tap listener. initButtons then wires the Close, Select and
 * Clear buttons. Row taps and the isSelected flags on the plan objects both feed
 * selectedPlanDetails, which Select passes to onItemSelectedListener. Callers construct the object
 * and then call showDialog.
 */
package com.quavavia.enrollment.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavavia.enrollment.R
import com.quavavia.enrollment.adapters.HealthPlanAdapter
import com.quavavia.enrollment.api.data.PlanDetail
import com.quavavia.enrollment.api.strings.MessagesSingleton
import com.quavavia.enrollment.util.RecyclerItemClickListenr

class ChooseHealthPlanDialog(context: Context, selectedHealthPlan: PlanDetail?, onItemSelectedListener: (PlanDetail?) -> Unit) {
    private var dialog: Dialog
    val context: Context
    private val selectedHealthPlan: PlanDetail? = selectedHealthPlan
    private val onItemSelectedListener: (PlanDetail?) -> Unit
    private lateinit var healthPlanAdapter: HealthPlanAdapter
    private var healthPlanRecycerView: RecyclerView
    private lateinit var healthPlansList: List<PlanDetail>
    private lateinit var filterPlanList: List<PlanDetail>
    /**
     * Holds the latest choice: set by a row tap or by the isSelected scan in Select, and reset to
     * null by Clear.
     */
    private var selectedPlanDetails: PlanDetail? = null

    init {
        dialog = Dialog(context, R.style.CustomDialogTheme)
        dialog!!.setContentView(R.layout.dialog_health_plan)
        this.context = context
        this.onItemSelectedListener = onItemSelectedListener
        healthPlanRecycerView = dialog!!.findViewById(R.id.healthPlanRecycerView)
        try {
            healthPlansList = MessagesSingleton.getInstance().allHealthPlans
            // The adapter receives this same sorted list, so a tapped adapter position indexes
            // filterPlanList directly.
            filterPlanList = healthPlansList.sortedBy { plan -> plan.planServiceType }
            healthPlanAdapter = HealthPlanAdapter(filterPlanList)
            healthPlanRecycerView.layoutManager = LinearLayoutManager(context)
            healthPlanRecycerView.itemAnimator = DefaultItemAnimator()
            healthPlanRecycerView.adapter = healthPlanAdapter
            healthPlanRecycerView.addOnItemTouchListener(
                    RecyclerItemClickListenr(context, healthPlanRecycerView, object : RecyclerItemClickListenr.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int) {
                            try {
                                selectedPlanDetails = filterPlanList[position]
                            } catch (e: Exception) {
                            }
                        }
                    }))
        } catch (e: Exception) {
        }
        initButtons()
    }

    private fun initButtons() {
        dialog!!.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).setOnClickListener { dialog!!.dismiss() }
        dialog!!.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).contentDescription = context.getString(R.string.mb_close)
        dialog!!.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnSelect).setOnClickListener {
            try {
                // If any plan's isSelected flag is set, the last flagged plan in sorted order
                // replaces a tapped choice. If none is flagged, the tapped plan, or null, is
                // passed on.
                for (i in filterPlanList.indices) {
                    if (filterPlanList[i].isSelected) {
                        selectedPlanDetails = filterPlanList[i]
                    }
                }
                onItemSelectedListener.invoke(selectedPlanDetails)
            } catch (e: Exception) {
            }
            // The dialog is dismissed even when the list was never loaded and the loop throws; in
            // that case the listener is not invoked.
            dialog!!.dismiss()
        }
        dialog!!.findViewById<View>(R.id.btnClear).setOnClickListener {
            try {
                selectedPlanDetails = null
                for (i in filterPlanList.indices) {
                    // Resets the flags on the plan objects themselves, then redraws the adapter so
                    // every row shows as unselected.
                    filterPlanList[i].isSelected = false
                }
                healthPlanAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
            }
        }
    }

    fun showDialog() {
        dialog!!.show()
    }
}
