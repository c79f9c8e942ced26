/*
 * Shows letters as rows with date, title and a read or unread icon, and passes the tapped Letter
 * to the callback given at construction. setData replaces the whole list that getItemCount and
 * onBindViewHolder read.
 */
package com.quavavia.enrollment.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.model.Letter

class LettersListAdapter(private val onItemClickListener: (Letter) -> Unit) : RecyclerView.Adapter<LettersListAdapter.ViewHolder>() {

    /**
     * Becomes true on the first setData call even when it receives null, which the empty starting
     * list alone cannot show.
     */
    var isLoaded = false
    var dataSet: List<Letter> = emptyList()

    /**
     * Null becomes an empty list; no change notification is sent from here.
     */
    fun setData(data: List<Letter>?) {
        isLoaded = true
        dataSet = data.orEmpty()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_letter, parent, false))

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = dataSet[position]
        viewHolder.itemView.findViewById<TextView>(R.id.tvDate).text = item.postDate
        viewHolder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.letterTitle
        if (item.isViewed) {
            viewHolder.itemView.findViewById<ImageView>(R.id.ivMail).setImageResource(R.drawable.ic_letter_read)
        } else {
            viewHolder.itemView.findViewById<ImageView>(R.id.ivMail).setImageResource(R.drawable.ic_letter_unread)
        }
        /**
         * The listener captures this bind's item, so a tap reports the Letter shown in that row.
         */
        viewHolder.itemView.setOnClickListener { onItemClickListener.invoke(item) }
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }


}
