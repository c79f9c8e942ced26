/*
 * Shows accessibility indicators read-only: each row shows serverValue1, with a check icon when
 * value1 is Y and an uncheck icon otherwise. A row whose key1 is tailorCareManagerInd and whose
 * value1 is Y is hidden, but it still counts in getItemCount.
 */
package com.quavavia.enrollment.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.model.AccessibilityModel

class AccessibilityIndicatorsAdapter(
    private var accessibilityList: List<AccessibilityModel>
) : RecyclerView.Adapter<AccessibilityIndicatorsAdapter.MyViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return MyViewHolder(
            inflater.inflate(
                R.layout.accessibility_indicators_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        try {
            holder.tvAccessibilityName.text = accessibilityList[position].serverValue1
            // Only the exact string Y counts as set; y, Yes or any other value shows the uncheck
            // icon.
            if (accessibilityList[position].value1.equals("Y")) {
                holder.ivAccessibilityIndicator.setBackgroundResource(R.drawable.ic_check)
            } else {
                holder.ivAccessibilityIndicator.setBackgroundResource(R.drawable.ic_uncheck)
            }
            if (accessibilityList[position].key1.equals("tailorCareManagerInd") && accessibilityList[position].value1.equals(
                    "Y"
                )
            ) {
                holder.tvAccessibilityName.visibility = View.GONE
                holder.ivAccessibilityIndicator.visibility = View.GONE
                // The whole row view is set to GONE, and nothing in this adapter sets it back to
                // VISIBLE.
                holder.itemView.visibility = View.GONE
            }

        } catch (e: Exception) {
        }
    }

    override fun getItemCount(): Int {
        return accessibilityList.size
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the same
     * position, and a row hidden above stays tied to the item that hid it.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvAccessibilityName: TextView = view.findViewById(R.id.tvAccessibilityName)
        var ivAccessibilityIndicator: ImageView = view.findViewById(R.id.ivaccessibilityIndicator)
    }
}
