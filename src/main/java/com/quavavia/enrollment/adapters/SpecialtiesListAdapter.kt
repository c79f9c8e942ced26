/*
 * Feeds an expandable list of specialties, where each header specialty maps to its list of
 * subspecialties, and keeps one selection shared by all rows. Tapping a child toggles it as the
 * selection and redraws the list, so group and child views both restyle against the selected id.
 * Callers set the expanded group index, and the group view uses it to show an up arrow on that
 * group and down arrows on the rest. Each row view is inflated fresh on every call instead of
 * reusing the recycled view.
 */
package com.quavavia.enrollment.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.model.Specialty

class SpecialtiesListAdapter(private val context: Context, private val headerList: List<Specialty>, private val childMap: Map<Specialty, List<Specialty>>) : BaseExpandableListAdapter() {
    private var selectedSpecialty: Specialty? = null
    private var expandedGroup: Int? = null

    private
    /**
     * Both colors are resolved once from the context at construction and reused for every row.
     */
    var clickedColor:Int = context.getColor(R.color.flatBlue)
    private
    var blackColor:Int = context.getColor(R.color.full_black)

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Throws if a header has no entry in the map, so every header in headerList needs a child
        // list, even an empty one.
        return childMap[headerList[groupPosition]]!!.get(childPosition)
    }

    /**
     * Child ids are just the index inside the group, so they repeat across groups; hasStableIds
     * returns false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val newConvertView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.item_subspecialty, null)

        val subspecialty = getChild(groupPosition, childPosition) as Specialty
        newConvertView.tag = subspecialty

        // name
        val tvName = newConvertView.findViewById<TextView>(R.id.tvName)
        tvName.text = subspecialty.name

        // Matches by id rather than by object, so a selection restored through
        // setSelectedSpecialty still highlights a freshly built child; a null selection or null id
        // counts as unselected.
        val isSelected = selectedSpecialty?.id?.contentEquals(subspecialty.id) ?: false
        setSelectedText(isSelected, tvName)

        newConvertView.setOnClickListener {
            selectedSpecialty = getSelectedItem(subspecialty)
            // Rebuilding every visible row is how the previously selected row loses its highlight.
            notifyDataSetChanged()
        }

        return newConvertView
    }

    // clicking the already selected item clears the selection
    private fun getSelectedItem(subspecialty: Specialty): Specialty? {
        return if (selectedSpecialty != null && selectedSpecialty!!.id.contentEquals(subspecialty.id)) null else subspecialty
    }

    private fun setSelectedText(isSelected: Boolean, tvName: TextView) {
        if (isSelected) {
            tvName.setTextAppearance(R.style.Headline3)
            tvName.setTextColor(clickedColor)
        } else {
            tvName.setTextAppearance(R.style.Body3)
            tvName.setTextColor(blackColor)
        }
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        val group = headerList[groupPosition]
        return childMap[group]!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return headerList[groupPosition]
    }

    override fun getGroupCount(): Int {
        return headerList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val newConvertView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.item_specialty, null)

        val group = getGroup(groupPosition) as Specialty

        val tvName =newConvertView.findViewById<TextView>(R.id.tvName)
        tvName.text = group.name
        newConvertView.tag = group

        // set format
        val isSelected =  if (selectedSpecialty?.id != null) selectedSpecialty?.id?.contentEquals(group.id) ?:false else false
        setSelectedText(isSelected, tvName)

        // set icon
        if (expandedGroup == null || groupPosition != expandedGroup){
            tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.ic_arrow_down, 0)
        } else {
            tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.ic_arrow_up, 0)
        }
        return newConvertView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    fun getSelectedSpecialty(): Specialty? {
        return selectedSpecialty
    }

    fun setSelectedSpecialty(selectedSpecialty: Specialty?) {
        this.selectedSpecialty = selectedSpecialty
    }

    fun getExpandedGroup(): Int? {
        return expandedGroup
    }

    fun setExpandedGroup(expandedGroup: Int?) {
        this.expandedGroup = expandedGroup
    }
}
