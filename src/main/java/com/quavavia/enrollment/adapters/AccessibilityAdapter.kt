/*
 * Shows a selectable list of accessibility options in display-text order and reports taps to a
 * listener. Each bind fills two parallel lists from the map sorted by value, one of display texts
 * and one of keys with their first 32 characters dropped. Both lists are indexed by adapter
 * position. A row is drawn selected when its text and trimmed key match a pair in
 * accessibilitySelectedList. Taps toggle the row's position in selectedItemList and call add or
 * remove on selectionListener.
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

/**
 * accessibilityList maps key to display text. accessibilitySelectedList maps display text to the
 * trimmed key.
 */
class AccessibilityAdapter(
	private var accessibilityList: Map<String,String> ,
	private val selectionListener: AccessibilitySelectedInterface ,
	private val accessibilitySelectedList : HashMap<String,String>
) : RecyclerView.Adapter<AccessibilityAdapter.MyViewHolder>() {

	lateinit var mContext : Context
	/**
	 * Holds adapter positions, not keys, of rows shown as selected; binding adds rows matched from
	 * the initial selection, and taps add or remove rows.
	 */
	var selectedItemList: HashSet<Int>? = HashSet<Int>()

	private val accessibilityListKey = mutableListOf<String>()
	private val accessibilityListValue = mutableListOf<String>()

	interface AccessibilitySelectedInterface {
		fun add(item: String, id: String, position: Int)
		fun remove(item: String, id: String, position: Int)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
		mContext = parent.context
		val inflater = LayoutInflater.from(parent.context)
		return MyViewHolder(
			inflater.inflate(
				R.layout.item_accessibility,
				parent,
				false
			)
		)
	}

	override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
		try {

			// Sorting by display text puts the alphabetically first option at position 0; {k1:
			// Braille, k2: Audio} gives Audio at 0 and Braille at 1. drop(32) turns a key of 32 or
			// fewer characters into an empty string.
			accessibilityList.toList()
				.sortedBy { (_, value) -> value }.toMap()
				.forEach{
					accessibilityListValue.add(it.value)
					accessibilityListKey.add(it.key.drop(32))
				}

			holder.tvAccessibility.text =
				accessibilityListValue[position]

			// A row shows as selected only when both its text and its trimmed key match one entry;
			// otherwise it shows as unselected, whatever row the holder showed before.
			holder.tvAccessibility.setBackgroundColor(Color.WHITE)
			holder.tvAccessibility.setTextColor(holder.tvAccessibility.context.resources.getColor(android.R.color.black))
			accessibilitySelectedList.forEach { (key, value) ->

				if (accessibilityListValue[position] == key && accessibilityListKey[position] == value){
					selectedItemList!!.add(position)

					holder.tvAccessibility.setBackgroundColor(Color.parseColor("#003057"))
					holder.tvAccessibility.setTextColor(
						holder.tvAccessibility.context.resources.getColor(
							R.color.White
						)
					)
				}
			}

			// The listener captures this bind's position; a tap on a row not in selectedItemList
			// adds it and calls add with its text, trimmed key and position, and the next tap
			// removes it and calls remove.
			holder.tvAccessibility.setOnClickListener {

				if (!selectedItemList!!.contains(position)) {
					selectedItemList!!.add(position)

					selectionListener.add(accessibilityListValue[position].toString(),accessibilityListKey[position].toString(),position)
					holder.tvAccessibility.setBackgroundColor(Color.parseColor("#003057"))
					holder.tvAccessibility.setTextColor(
						holder.tvAccessibility.context.resources.getColor(
							R.color.White
						)
					)
				} else{
					selectedItemList!!.remove(position)
					selectionListener.remove(accessibilityListValue[position].toString(),accessibilityListKey[position].toString(),position)
					holder.tvAccessibility.setBackgroundColor(Color.WHITE)
					holder.tvAccessibility.setTextColor(
						holder.tvAccessibility.context.resources.getColor(
							android.R.color.black
						)
					)
				}

			}

		} catch (e: Exception) {
		}
	}

	override fun getItemCount(): Int {
		// The count is the map size, which matches the number of rows in the sorted lists.
		return accessibilityList.size
	}

	inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		var tvAccessibility: TextView = view.findViewById(R.id.tvAccessibilityList)
	}
}
