/*
 * Binds a list of PlanDetail rows into a RecyclerView. Each row shows the plan name, a category
 * header and an optional PCP bubble. The header text comes from the plan's accreditation code and
 * is hidden when the row above has the same code, so the list is expected to arrive grouped by
 * accreditation. The bubble depends on the groupId of the selected provider's network entry whose
 * planId matches the plan's id. onCreateViewHolder stores the parent's context in mContext, and
 * onBindViewHolder later reads it to resolve the header strings.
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
import com.quavavia.enrollment.api.model.Network
import com.quavavia.enrollment.api.model.ProviderOffice

class ViewAllPlansAcceptedDetailsAdapter(private val PlanListDetails: List<PlanDetail>, var selectedProvider: ProviderOffice) :
    RecyclerView.Adapter<ViewAllPlansAcceptedDetailsAdapter.MyViewHolder>() {

    /**
     * Assigned in onCreateViewHolder. RecyclerView creates a holder before it binds one, so
     * onBindViewHolder always finds this set.
     */
    lateinit var mContext: Context

    inner class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var tvSubCategoryViewAllDetails: TextView = view.findViewById(R.id.tvSubCategoryViewAllDetails)
        var tvCategoryViewAllDetails: TextView = view.findViewById(R.id.tvCategoryViewAllDetails)
        var tvSubCategoryBubble: TextView = view.findViewById(R.id.tvSubCategoryBubble)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        mContext = parent.context
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_all_plan_accepted_details, parent, false)

        return MyViewHolder(itemView)
    }

    /**
     * Returning the position gives each row its own view type. RecyclerView's pool then only hands
     * a holder back to the same position, so every distinct row inflates its own holder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return PlanListDetails.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Any exception ends the bind silently and leaves the row's remaining views as they were.
        try {
            val plan: PlanDetail = PlanListDetails[position]
            holder.tvSubCategoryViewAllDetails.isSelected = holder.tvSubCategoryViewAllDetails.isSelected
            // Example: accreditations STDPLN, STDPLN, TLRPLN hide the header on row 1 only. Row 0
            // has no predecessor, and row 2 differs from row 1.
            if (position != 0) {
                if (plan.accreditation.equals(PlanListDetails[position - 1].accreditation)) {
                    holder.tvCategoryViewAllDetails.setVisibility(View.GONE);
                }
            }

            // Accreditation codes other than these three leave the header text as it already was.
            if (plan.accreditation.equals("STDPLN")) {
                holder.tvCategoryViewAllDetails.setText(mContext.getString(R.string.mb_header_standardplans_accepted))
            } else if (plan.accreditation.equals("TLRPLN")) {
                holder.tvCategoryViewAllDetails.setText(mContext.getString(R.string.mb_header_tailoredplans_accepted))
            } else if (plan.accreditation.equals("ZOTHRPLN")) {
                holder.tvCategoryViewAllDetails.setText(mContext.getString(R.string.mb_header_otherplans_accepted))
            }

            holder.tvSubCategoryViewAllDetails.setText(plan.name)
            holder.tvSubCategoryViewAllDetails.setVisibility(View.VISIBLE)
            holder.tvSubCategoryViewAllDetails.isSelected = if (holder.tvSubCategoryViewAllDetails.isSelected()) true else false

            // The !! throws when the provider has no network list. The catch absorbs this after
            // the plan name is set, so the bubble keeps its previous state.
            var network: List<Network> = selectedProvider.network!!
            var groupId: String? = null
            // The last matching network entry wins; with no match groupId stays null.
            for (n in network) {
                if (n.planId == plan.id) {
                    groupId = n.groupId
                }
            }

            // A null groupId is unequal to every literal, including the text "null", so it hides
            // the bubble like any unlisted group.
            if (groupId.equals("PCP") || groupId.equals("AMH1") || groupId.equals("AMH2") || groupId.equals("AMH3")
                || groupId.equals("AMH4") || groupId.equals("CACC") || groupId.equals("CCNC")) {
                // Each of these seven group codes shows the bubble with the same fixed label; for
                // example, AMH2 and CACC both read PCP.
                holder.tvSubCategoryBubble.setVisibility(View.VISIBLE)
                holder.tvSubCategoryBubble.setText("PCP")
            } else if (groupId.equals("AMH+") || groupId.equals("OTHR") || groupId.equals("NEWT")
                || groupId.equals("null")) {
                // This branch and the else both hide the bubble, so every groupId outside the
                // first seven codes ends the same way.
                holder.tvSubCategoryBubble.setVisibility(View.GONE)
            } else {
                holder.tvSubCategoryBubble.setVisibility(View.GONE)
            }

        } catch (e: Exception) {

        }
    }
}
