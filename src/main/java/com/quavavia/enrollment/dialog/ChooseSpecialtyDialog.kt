/*
 * Builds a modal list of specialty groups that expand in place into their subspecialty rows, and
 * hands the chosen Specialty, or null, to the caller when Select is tapped. Header rows are
 * created once from the keys of MaxResources.specialities. A group's child rows are inserted after
 * its header on expand and removed on collapse, and each change is posted to the container. The
 * click handlers share selectedSpecialty, lastSelectedGroup and lastSelectedChild to collapse the
 * previously expanded group and move the highlight. Construction sets the layout, finds the views,
 * builds the list and restores any earlier selection, so showDialog only displays it.
 */
package com.quavavia.enrollment.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.model.Specialty
import com.quavavia.enrollment.api.strings.MaxResources

class ChooseSpecialtyDialog(
    val context: Context,
    private val previouslySelectedSpecialty: Specialty?,
    private val onItemSelectedListener: (Specialty?) -> Unit,
) {

    private val dialog = Dialog(context, R.style.CustomDialogTheme)

    private var parentId: String? = null
    /**
     * Value reported by Select: a group key when its header is activated, or a child when a child
     * row is tapped.
     */
    private var selectedSpecialty: Specialty? = null

    private var clickedColor = context.getColor(R.color.flatBlue)
    private var blackColor = context.getColor(R.color.full_black)
    private var lastSelectedGroup: View? = null
    private var lastSelectedChild: View? = null
    val specialties = MaxResources.specialities

    /**
     * Must come before the view fields below, since initializers and init blocks run in
     * declaration order and findViewById finds nothing before the layout is set.
     */
    init {
        dialog.setContentView(R.layout.dialog_choose_specialty)
    }

    // views
    private val specialtiesContainer: LinearLayout = dialog.findViewById(R.id.specialtiesContainer)
    private val scrollView: ScrollView = dialog.findViewById(R.id.scrollView)

    /**
     * fillPreviousSpecialty comes last because it indexes the header rows that initList adds.
     */
    init {
        initList()
        initButtons()
        fillPreviousSpecialty()
    }

    private fun initList() {
        specialties.keys.forEach {
            val specialty = it
            val view = View.inflate(context, R.layout.item_specialty, null)
            val tvName = view.findViewById<TextView>(R.id.tvName)
            // Child count, read by collapseView to know how many rows follow this header.
            view.tag = specialties.getValue(it).size
            view.isActivated = false
            tvName.text = it.name
            view.setOnClickListener {
                // Activating selects the group itself, expands it and collapses the previous
                // group; deactivating clears the selection and collapses this one.
                view.isActivated = !view.isActivated
                if (view.isActivated) {
                    parentId = specialty.id
                    selectedSpecialty = specialty
                    setSelectedText(tvName, true)
                    tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_arrow_up,
                        0
                    )
                    expandView(view, specialty)
                    // Called after expandView, so the previous group collapses 50 ms later, after
                    // this group's posted inserts.
                    collapsePreviousGroup(view)
                } else {
                    parentId = null
                    selectedSpecialty = null
                    setSelectedText(tvName, false)
                    tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_arrow_down,
                        0
                    )
                    collapseView(view)
                    if (lastSelectedGroup == view) {
                        lastSelectedGroup = null
                    }
                }
                // Child rows are removed on collapse, so the child highlight reference is dropped
                // on each header tap.
                lastSelectedChild = null
            }
            specialtiesContainer.addView(view)
        }
    }

    /**
     * Selected rows get the select_list background with white text, and unselected rows a white
     * background with black text.
     */
    private fun setSelectedText(view: TextView, isSelected: Boolean) {
        if (isSelected) {
            view.setTextAppearance(R.style.Body4)
            view.setBackgroundColor(view.context.resources.getColor(R.color.select_list))
            view.setTextColor(view.context.resources.getColor(R.color.White))
        } else {
            view.setBackgroundColor(Color.WHITE)
            view.setTextColor(view.context.resources.getColor(android.R.color.black))
            view.setTextAppearance(R.style.Body4)
        }
    }

    /**
     * With a recorded group, this waits 50 ms, collapses that group, clears its highlight and
     * activation, then records currentView and scrolls to it; otherwise it records and scrolls at
     * once. Clear passes null, which leaves no group recorded.
     */
    private fun collapsePreviousGroup(currentView: View?) {
        if (lastSelectedGroup != null) {
            Handler().postDelayed({
                collapseView(lastSelectedGroup)
                val lastGroupTextView = lastSelectedGroup!!.findViewById<TextView>(R.id.tvName)
                setSelectedText(lastGroupTextView, false)
                lastSelectedGroup!!.isActivated = false
                lastSelectedGroup = currentView
                scrollToTop(currentView)
            }, 50)
        } else {
            scrollToTop(currentView)
            lastSelectedGroup = currentView
        }

    }

    private fun scrollToTop(view: View?) {
        Handler().postDelayed({
            // Reads view.top only when the 100 ms delay ends, after the 50 ms collapse has run; a
            // null view scrolls to 0.
            scrollView.smoothScrollTo(0, view?.top ?: 0)
            view?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }, 100)

    }

    private fun collapseView(parent: View?) {
        parent?.tag?.let {
            // The header index is taken now, and index parentIndex + 1 is removed once per child:
            // a header at 2 with 3 children removes index 3 three times, clearing rows 3 to 5.
            val lastChildIndex = it as Int - 1
            val parentIndex = specialtiesContainer.indexOfChild(parent)
            for (i in 0..lastChildIndex) {
                specialtiesContainer.post {
                    specialtiesContainer.removeViewAt(parentIndex + 1)
                }
            }
        }
    }

    private fun expandView(parent: View?, specialty: Specialty) {
        // Children follow the header in list order: a header at 0 with children A and B puts A at
        // 1 and B at 2 once the posted inserts run.
        val index = specialtiesContainer.indexOfChild(parent) + 1
        specialties.getValue(specialty).forEachIndexed { childIndex, it ->
            specialtiesContainer.post {
                specialtiesContainer.addView(inflateChild(it), index + childIndex)
            }
        }
    }

    /**
     * Tapping a new child selects and highlights it and clears the highlight on the previous child
     * and the group header; tapping the selected child again clears the selection without
     * re-highlighting the header.
     */
    private fun inflateChild(subspecialty: Specialty): View {
        val view = View.inflate(context, R.layout.item_subspecialty, null)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        tvName.text = subspecialty.name
        view.setOnClickListener {
            if (selectedSpecialty != subspecialty) {
                selectedSpecialty = subspecialty

                setSelectedText(tvName, true)

                lastSelectedChild?.let {
                    val lastItemTextView = lastSelectedChild!!.findViewById<TextView>(R.id.tvName)
                    setSelectedText(lastItemTextView, false)
                }
                // Uses !!, so a group must be recorded in lastSelectedGroup whenever a child is
                // tapped.
                val lastGroupTextView = lastSelectedGroup!!.findViewById<TextView>(R.id.tvName)
                setSelectedText(lastGroupTextView, false)
                lastSelectedChild = view
            } else {
                selectedSpecialty = null
                setSelectedText(tvName, false)
                lastSelectedChild = null
            }
        }
        return view
    }

    /**
     * The specialty must be a key of specialties or appear in one key's list; otherwise the index
     * lookup or first() fails.
     */
    private fun fillPreviousSpecialty() {
        if (previouslySelectedSpecialty == null) return

        selectedSpecialty = previouslySelectedSpecialty

        // A null parentId marks a group key, which is restored as a header tap would be:
        // activated, highlighted, arrow up and expanded.
        if (previouslySelectedSpecialty.parentId == null) {
            val parentIndex = specialties.keys.toList().indexOf(previouslySelectedSpecialty)
            val view = specialtiesContainer.getChildAt(parentIndex)
            view.isActivated = true
            parentId = selectedSpecialty!!.id
            val parentItemTextView = view.findViewById<TextView>(R.id.tvName)
            setSelectedText(parentItemTextView, true)
            val tvName = view.findViewById<TextView>(R.id.tvName)
            tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0)
            expandView(view, selectedSpecialty!!)
            lastSelectedGroup = view
            scrollToTop(view)
        } else {
            val foundSpecialties = specialties.filter {
                it.value.contains(previouslySelectedSpecialty)
            }.toMap()

            val parent = foundSpecialties.keys.first()
            val parentIndex = specialties.keys.indexOf(parent)
            val childIndex = specialties.getValue(parent).indexOf(previouslySelectedSpecialty)
            val view = specialtiesContainer.getChildAt(parentIndex)
            view.isActivated = true
            expandView(view, parent)
            lastSelectedGroup = view
            // Waits 50 ms for the posted inserts. The child is then at parentIndex + childIndex +
            // 1, so a header at 1 with list index 2 gives row 4.
            Handler().postDelayed({
                val newChildIndex = parentIndex + childIndex + 1
                val childView = specialtiesContainer.getChildAt(newChildIndex)
                val childItemTextView = childView.findViewById<TextView>(R.id.tvName)
                setSelectedText(childItemTextView, true)
                lastSelectedChild = childView
                scrollToTop(childView)
            }, 50)
        }
    }

    fun showDialog() {
        dialog.show()
    }

    private fun initButtons() {
        // Close dismisses without calling onItemSelectedListener.
        dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).contentDescription =
            context.getString(R.string.mb_close)
        // Select reports the current selection, possibly null, then dismisses.
        dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnSelect).setOnClickListener {
            onItemSelectedListener(selectedSpecialty)
            dialog.dismiss()
        }
        // Clear collapses the recorded group and drops the selection, leaving the dialog open.
        dialog.findViewById<View>(R.id.btnClear).setOnClickListener {
            collapsePreviousGroup(null)
            selectedSpecialty = null
        }
    }
}
