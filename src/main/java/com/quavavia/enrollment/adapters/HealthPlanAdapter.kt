/*
 * Shows plans as rows grouped under category headers and lets the user select at most one plan.
 * onCreateViewHolder inflates each row and keeps the Context that onBindViewHolder uses for header
 * strings. Each bind hides the header when the previous row has the same type, colors the row from
 * the plan's isSelected flag, and sets a click listener that changes flags in the shared list and
 * calls notifyDataSetChanged so every row is repainted.
 */
package com.quavavia.enrollment.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.data.PlanDetail

/**
 * Items are read by index and their isSelected flags are changed in place; headers group correctly
 * only when plans of one service type are adjacent.
 */
class HealthPlanAdapter(private var PlanListDetails: List<PlanDetail>) :

    RecyclerView.Adapter<HealthPlanAdapter.MyViewHolder>() {
    /**
     * Assigned in onCreateViewHolder, which runs before any bind of that holder, so it is set when
     * onBindViewHolder reads it.
     */
    lateinit var mContext: Context

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        mContext = parent.context
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_health_plan, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return PlanListDetails.size
    }

    /**
     * Each position gets its own view type, so a holder is only rebound to the same position and a
     * header hidden with GONE never shows up hidden on another row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var tvSubCategory: TextView = view.findViewById(R.id.tvSubCategory)
        var tvCategory: TextView = view.findViewById(R.id.tvCategory)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        try {
            val data = PlanListDetails[position]
            holder.tvSubCategory.isSelected = holder.tvSubCategory.isSelected

            // Only the first plan of each service type shows the category header
            if (position != 0) {
                // Example: types A, A, B give a header on row 0, none on row 1 and one on row 2.
                val previousServiceType = PlanListDetails[position - 1].planServiceType
                if (data.planServiceType == previousServiceType) {
                    holder.tvCategory.visibility = View.GONE
                }
            }
            // A type outside these four gets no header text set here.
            if (data.planServiceType == "STDPLN") {
                holder.tvCategory.text = mContext.getString(R.string.mb_header_standardplans)
            } else if (data.planServiceType == "TLRPLN") {
                holder.tvCategory.text = mContext.getString(R.string.mb_header_tailoredplans)
            } else if (data.planServiceType == "NCMD") {
                holder.tvCategory.text = mContext.getString(R.string.mb_header_medicaidplans)
            } else if (data.planServiceType == "ETRBOPT") {
                holder.tvCategory.text = mContext.getString(R.string.mb_header_tribalplans)
            }
            holder.tvSubCategory.text = data.name

            // Colors follow the stored flag, so the rebind after notifyDataSetChanged repaints
            // each row to match the list.
            if (data.isSelected) {
                holder.tvSubCategory.setBackgroundColor(Color.parseColor("#003057"))
                holder.tvSubCategory.setTextColor(holder.tvSubCategory.context.resources.getColor(R.color.White))
            } else {
                holder.tvSubCategory.setBackgroundColor(Color.WHITE)
                holder.tvSubCategory.setTextColor(holder.tvSubCategory.context.resources.getColor(android.R.color.black))
            }
            holder.tvSubCategory.isSelected = holder.tvSubCategory.isSelected
            // The position captured at bind time decides which flag the tap changes.
            holder.tvSubCategory.setOnClickListener(View.OnClickListener {
                if (data.isSelected) {
                    holder.tvSubCategory.setBackgroundColor(Color.WHITE)
                    holder.tvSubCategory.setTextColor(holder.tvSubCategory.context.resources.getColor(android.R.color.black))
                    // Tapping the selected row clears only its own flag, leaving no plan selected.
                    PlanListDetails[position].isSelected = false
                    notifyDataSetChanged()
                } else {
                    // Single selection: clear all other plans first
                    for (i in 0 until PlanListDetails.size) {
                        PlanListDetails[i].isSelected = false
                    }
                    notifyDataSetChanged()
                    holder.tvSubCategory.setBackgroundColor(Color.parseColor("#003057"))
                    holder.tvSubCategory.setTextColor(holder.tvSubCategory.context.resources.getColor(R.color.White))
                    PlanListDetails[position].isSelected = true
                    notifyDataSetChanged()
                }
            })

        } catch (e: Exception) {

        }
    }
}
