/*
 * Shows a dialog that lists every message whose key contains Constants.ACCESSIBILITY_ENUM and
 * collects the user's picks in a map from item to id. The AccessibilityAdapter reports each check
 * and uncheck back through add and remove, which edit accessibilitySelectedList. Select hands that
 * map to the listener and dismisses the dialog, while Close only dismisses it. The list is read
 * from MessagesSingleton when the dialog is built, so messages must be loaded before that.
 */
package com.quavavia.enrollment.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavavia.enrollment.R
import com.quavavia.enrollment.adapters.AccessibilityAdapter
import com.quavavia.enrollment.api.strings.MessagesSingleton
import com.quavavia.enrollment.util.Constants

class ChooseAccessibilityDialog(
        val context: Context,private val previouslySelectedList:HashMap<String, String>?,
        private val onItemSelectedListener: (HashMap<String, String>) -> Unit
):AccessibilityAdapter.AccessibilitySelectedInterface {

    private var accessibilityRecyclerView: RecyclerView
    private val dialog: Dialog = Dialog(context, R.style.CustomDialogTheme)
    private lateinit var accessibilityAdapter:AccessibilityAdapter
    private val accessibilityListValue = ArrayList<String>()
    /**
     * The list is filtered once, at construction, from the shared message map, so messages put
     * into the singleton later are not shown.
     */
    private val accessibilityList = MessagesSingleton.instance.mMessages.filter { (key, _) ->
        key.contains(Constants.ACCESSIBILITY_ENUM)
    }
    var accessibilitySelectedList: HashMap<String, String>? = HashMap()
    private var accessibilityTitle: TextView



    init {
        dialog.setContentView(R.layout.dialog_choose_accessibility)
        accessibilityTitle = dialog.findViewById(com.quavavia.enrollment.nc.R.id.tvTitle)
        accessibilityRecyclerView = dialog.findViewById(R.id.AccessibilityRecycerView)

        try {
            accessibilityList.forEach { (_, v) ->
                accessibilityListValue.add(v) }

            // The count in the title is the number of matching messages; for example, 5 entries
            // give the header followed by "  (5)".
            accessibilityTitle.text = "${context.getString(R.string.mb_header_accessibility)}" +"  (${accessibilityListValue.size})"

            // The caller's map is used as is, so add and remove change it even if the dialog is
            // dismissed with Close.
            accessibilitySelectedList = previouslySelectedList ?: HashMap()


            accessibilityAdapter = AccessibilityAdapter(accessibilityList,this, accessibilitySelectedList!!)
            accessibilityRecyclerView.layoutManager = LinearLayoutManager(context)
            accessibilityRecyclerView.itemAnimator = DefaultItemAnimator()
            accessibilityRecyclerView.adapter = accessibilityAdapter



        }catch (e:Exception)
        {}

        initButtons()
    }

    private fun initButtons() {
        dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).contentDescription =  context.getString(R.string.mb_close)
        dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnSelect).setOnClickListener {
            // The listener gets the same map the adapter edits, which may be the caller's own map.
            onItemSelectedListener( accessibilitySelectedList!!)
            dialog.dismiss()
        }
    }

    fun showDialog() {
        dialog.show()
    }

    /**
     * A later add for the same item replaces its id.
     */
    override fun add(item: String, id: String, position: Int) {
        accessibilitySelectedList?.put(item , id)
    }

    override fun remove(item: String, id: String, position: Int) {
        // remove(key, value) drops the entry only while item still maps to this id.
        accessibilitySelectedList?.remove(item, id)
    }
}
