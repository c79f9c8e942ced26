/*
 * Fills a RecyclerView with accepted plans, one row per PlanDetail, using the plain item layout.
 * Each row carries a plan name, a category header and a PCP bubble. The header is named by the
 * accreditation code and hidden when the previous row shares that code, which assumes the list is
 * sorted into accreditation groups. The bubble is decided by matching the plan id against the
 * selected provider's network entries and reading their groupId. The context kept from
 * onCreateViewHolder supplies the header strings during binding.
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

class ViewAllPlansAccepteddapter(private val PlanListDetails: List<PlanDetail>, var selectedProvider: ProviderOffice) :
    RecyclerView.Adapter<ViewAllPlansAccepteddapter.MyViewHolder>() {

    /**
     * Set whenever a holder is created, which RecyclerView does before the first bind, so later
     * binds can use it.
     */
    lateinit var mContext: Context

    inner class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var tvSubCategory: TextView = view.findViewById(R.id.tvSubCategory)
        var tvCategory: TextView = view.findViewById(R.id.tvCategory)
        var tvSubCategoryBubble: TextView = view.findViewById(R.id.tvSubCategoryBubble)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        mContext = parent.context
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_all_plan_accepted, parent, false)

        return MyViewHolder(itemView)
    }

    /**
     * Using the position as the view type means holders are pooled per position and are never
     * shared between different rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return PlanListDetails.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A failure at any step, including a missing network list, is swallowed and stops the rest
        // of this row's binding.
        try {
            val plan: PlanDetail = PlanListDetails[position]
            holder.tvSubCategory.isSelected = holder.tvSubCategory.isSelected
            // Row 0 keeps its header. Example: with TLRPLN, ZOTHRPLN, ZOTHRPLN, only row 2 hides
            // it, because only row 2 matches its predecessor.
            if (position != 0) {
                if (plan.accreditation.equals(PlanListDetails[position - 1].accreditation)) {
                    holder.tvCategory.setVisibility(View.GONE);
                }
            }

            // Unrecognised accreditation codes set no header text here.
            if (plan.accreditation.equals("STDPLN")) {
                holder.tvCategory.setText(mContext.getString(R.string.mb_header_standardplans_accepted))
            } else if (plan.accreditation.equals("TLRPLN")) {
                holder.tvCategory.setText(mContext.getString(R.string.mb_header_tailoredplans_accepted))
            } else if (plan.accreditation.equals("ZOTHRPLN")) {
                holder.tvCategory.setText(mContext.getString(R.string.mb_header_otherplans_accepted))
            }

            holder.tvSubCategory.setText(plan.name)
            holder.tvSubCategory.setVisibility(View.VISIBLE)
            holder.tvSubCategory.isSelected = if (holder.tvSubCategory.isSelected()) true else false

            // A null network list makes !! throw. The catch then skips the bubble update, while
            // the name set above stays in place.
            var network: List<Network> = selectedProvider.network!!
            var groupId: String? = null
            // Later matches overwrite earlier ones; no match leaves groupId null.
            for (n in network) {
                if (n.planId == plan.id) {
                    groupId = n.groupId
                }
            }

            // Nullable equals returns false for a null groupId, so that case reaches the else
            // branch and hides the bubble.
            if (groupId.equals("PCP") || groupId.equals("AMH1") || groupId.equals("AMH2") || groupId.equals("AMH3")
                || groupId.equals("AMH4") || groupId.equals("CACC") || groupId.equals("CCNC")) {
                // The seven listed groups all produce the same bubble text; for example, CCNC and
                // PCP both display PCP.
                holder.tvSubCategoryBubble.setVisibility(View.VISIBLE)
                holder.tvSubCategoryBubble.setText("PCP")
            } else if (groupId.equals("AMH+") || groupId.equals("OTHR") || groupId.equals("NEWT")
                || groupId.equals("null")) {
                // Both remaining branches hide the bubble, so any groupId outside the seven listed
                // codes gets no bubble.
                holder.tvSubCategoryBubble.setVisibility(View.GONE)
            } else {
                holder.tvSubCategoryBubble.setVisibility(View.GONE)
            }

        } catch (e: Exception) {

        }
    }
}
