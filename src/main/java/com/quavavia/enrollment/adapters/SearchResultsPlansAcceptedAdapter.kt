/*
 * Binds plan details into rows that show each plan's name, a category header chosen by its
 * accreditation code, and a "PCP" bubble when one of the given provider offices lists the plan
 * under one of the primary-care group ids. Headers appear only where the accreditation changes
 * from the previous row, so the plans are expected to be ordered by that code. The group id is
 * searched across every supplied provider, and an empty provider list means no bubble is ever
 * shown.
 */
package com.quavavia.enrollment.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.data.PlanDetail
import com.quavavia.enrollment.api.model.ProviderOffice

class SearchResultsPlansAcceptedAdapter(private var PlanListDetails: List<PlanDetail>, val providers: List<ProviderOffice> = ArrayList()) : RecyclerView.Adapter<SearchResultsPlansAcceptedAdapter.MyViewHolder>() {

    lateinit var mContext: Context

    /**
     * Returning the position makes each row its own view type, so recycled holders only come back
     * to their original position and the hidden-header state stays correct.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_plan_accepted, parent, false)
        // Kept for the string lookups in onBindViewHolder, which RecyclerView only calls after it
        // has created the holder.
        mContext = parent.context
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Any exception is swallowed and leaves the row as bound so far.
        try{
            val planDetail = PlanListDetails[position]
            holder.tvSubCategory.isSelected = holder.tvSubCategory.isSelected

            // hide the category header when it repeats the previous plan's category
            if (position != 0) {
                val planDetailPrevious = PlanListDetails[position - 1]
                if (planDetail.accreditation.equals(planDetailPrevious.accreditation)) {
                    holder.tvCategory.visibility = View.GONE
                }
            }

            // Any other accreditation code leaves the header text as it was inflated from the
            // layout.
            if (planDetail.accreditation.equals("STDPLN")) {
                holder.tvCategory.text = mContext.getString(R.string.mb_header_standardplans_accepted)
            } else if (planDetail.accreditation.equals("TLRPLN")) {
                holder.tvCategory.text =
                    mContext.getString(R.string.mb_header_tailoredplans_accepted)
            } else if (planDetail.accreditation.equals("ZOTHRPLN")) {
                holder.tvCategory.text = mContext.getString(R.string.mb_header_otherplans_accepted)
            }

            // set name of plan
            holder.tvSubCategory.text = planDetail.name
            holder.tvSubCategory.isSelected = holder.tvSubCategory.isSelected
            var groupId:String? = null
            // Every provider's network is scanned without stopping, so if several entries across
            // providers match the plan id, the last one found decides the bubble; a null network
            // counts as empty.
            for (provider in providers){
                for (item in provider.network.orEmpty()){
                if (item.planId == planDetail.id){
                    groupId = item.groupId
                }
                }
            }
            // With no match, groupId stays null, which equals none of these codes, so the row
            // falls to the else branch and the bubble is hidden.
            if (groupId.equals("PCP") or groupId.equals("AMH1") or groupId.equals("AMH2")
                or groupId.equals("AMH3") or groupId.equals("AMH4") or groupId.equals("CACC")
                or groupId.equals("CCNC")){
                holder.tvSubCategoryBubble.visibility = View.VISIBLE
                holder.tvSubCategoryBubble.text = "PCP"
            } else if (groupId.equals("AMH+") or groupId.equals("OTHR") or groupId.equals("NEWT") or groupId.equals("null")){
                holder.tvSubCategoryBubble.visibility = View.GONE
            } else {
                holder.tvSubCategoryBubble.visibility = View.GONE
            }
        } catch (e: Exception) {
            //do nothing
        }
    }

    override fun getItemCount(): Int {
        return PlanListDetails.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvSubCategory: TextView = view.findViewById(R.id.tvSubCategory)
        var tvCategory: TextView = view.findViewById(R.id.tvCategory)
        var tvSubCategoryBubble: TextView = view.findViewById(R.id.tvSubCategoryBubble)
    }

}
