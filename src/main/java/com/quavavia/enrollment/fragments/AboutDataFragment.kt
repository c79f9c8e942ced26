/*
 * Shows a static about-data page. Once the host activity exists, it shows the action bar, sets the
 * title and renders an HTML string resource into tvBody, with links coloured, detected and made
 * tappable. Screen tracking happens in onResume, so it is logged each time the page comes back to
 * the foreground.
 */
package com.quavavia.enrollment.fragments

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavavia.enrollment.AnalyticsManager
import com.quavavia.enrollment.BaseFragment
import com.quavavia.enrollment.R

class AboutDataFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_about_data, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        supportActionBar.show()
        baseActivity.setActionBarTitle(resources.getString(R.string.mb_about_data))
        initHTMLBody()
    }

    override fun onResume() {
        super.onResume()
        // This sits in onResume rather than onActivityCreated, so returning from another screen
        // logs the screen again.
        AnalyticsManager.trackScreen("aboutData")
    }

    // Inserts &nbsp; after each <li> tag before rendering the HTML body.
    private fun initHTMLBody() {
        // This colour applies to every link span in tvBody, both those from the HTML and those
        // added by Linkify.
        requireView().findViewById<TextView>(R.id.tvBody).setLinkTextColor(resources.getColor(R.color.colorPrimaryLight))
        val htmlData = resources.getString(R.string.mb_about_data_body)
        // For example, "<li>Item" becomes "<li>&nbsp;Item", which puts a non-breaking space
        // between the bullet and the text.
        val paddedHtml = htmlData.replace("<li>", "<li>&nbsp;")
        requireView().findViewById<TextView>(R.id.tvBody).text = Html.fromHtml(
            paddedHtml,
            Html.FROM_HTML_MODE_COMPACT
        )
        // Scans the rendered text for web addresses, email addresses and phone numbers and adds
        // link spans for them.
        Linkify.addLinks(requireView().findViewById<TextView>(R.id.tvBody), Linkify.ALL)
        // Link spans respond to taps only when LinkMovementMethod is set on the view.
        requireView().findViewById<TextView>(R.id.tvBody).movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        val TAG = "AboutDataFragment"
    }
}
