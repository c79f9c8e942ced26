/*
 * Landing screen for provider search, with four buttons that each start
 * SearchProviderSpecsFragment for a different SearchType. The available plans and selected plan
 * come from the arguments written by newInstance and are passed unchanged to the next fragment.
 * onActivityCreated builds the progress header, and onResume then clears the last search criteria
 * and lays that header out. The layout depends on SearchCriteriaManager.beneficiary and on whether
 * a plan is already selected. Because setHeaderProgress dereferences progressHeader with !!, it
 * depends on onActivityCreated having run before onResume, which the fragment lifecycle provides.
 */
package com.quavavia.enrollment.fragments.search

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView

import com.quavavia.enrollment.AnalyticsManager
import com.quavavia.enrollment.BaseFragment
import com.quavavia.enrollment.HeaderEnrollmentStepsComponent
import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.SearchCriteriaManager
import com.quavavia.enrollment.api.SearchType
import com.quavavia.enrollment.api.data.BeneficiaryInfo
import com.quavavia.enrollment.util.MaximusPrefs
import com.quavavia.enrollment.widget.SearchOptionView

import java.util.regex.Pattern

class SearchLandingFragment : BaseFragment() {
    /**
     * Null until onActivityCreated builds it.
     */
    var progressHeader: HeaderEnrollmentStepsComponent? = null
    /**
     * This field and mSelectedPlan stay null when the fragment comes from the no-argument
     * newInstance, because no arguments bundle is set.
     */
    private var availablePlans: ArrayList<String>? = null
    private var mSelectedPlan: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_landing, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The keys must match the ones written in the two-argument newInstance.
        availablePlans = arguments?.getStringArrayList("available_plans")
        mSelectedPlan = arguments?.getString("selected_plan_key")
        baseActivity.showUnreadLettersBadge(false)

        progressHeader = HeaderEnrollmentStepsComponent(
            baseActivity,
            requireView().findViewById(R.id.appbar),
            requireView().findViewById(R.id.btn_progress_show_detail)
        )
        initFlowButtons()
    }

    override fun onResume() {
        super.onResume()
        // clear the last saved search criteria
        SearchCriteriaManager.lastSearchCriteria = null
        AnalyticsManager.trackScreen("providerSearchLanding")
        supportActionBar.show()
        baseActivity.setActionBarTitle(resources.getString(R.string.mb_search_landing_title))
        baseActivity.setMenuIcon(true)
        baseActivity.showUnreadLettersBadge(false)
        // Runs on every resume, so the header reflects the current beneficiary each time the
        // screen returns.
        setHeaderProgress()
    }

    private fun initFlowButtons() {
        requireView().findViewById<SearchOptionView>(R.id.btnFlow1).setText(getString(R.string.mb_plan_for_provider))
        requireView().findViewById<SearchOptionView>(R.id.btnFlow2).setText(getString(R.string.mb_plan_for_organization))
        requireView().findViewById<SearchOptionView>(R.id.btnFlow3).setText(getString(R.string.mb_provider_for_plan))
        requireView().findViewById<SearchOptionView>(R.id.btnFlow4).setText(getString(R.string.mb_organization_for_plan))

        // Any exception while setting up the video and ad texts is swallowed, so the flow-button
        // listeners below are still attached.
        try {
            requireView().findViewById<ImageView>(R.id.ivVideo).setOnClickListener {
                playVideoTutorial()
            }
            var videoInstructions = getString(R.string.mb_search_video_instructions)
            // The lazy pattern removes each tag on its own, and the following replace drops any
            // stray ">". For example "<b>Watch</b> now" becomes "Watch now", and the content
            // description reads "Watch now button".
            val p = Pattern.compile("<.+?>")
            val m = p.matcher(videoInstructions)
            videoInstructions = m.replaceAll("")
            videoInstructions = videoInstructions.replace(">", "")
            requireView().findViewById<ImageView>(R.id.ivVideo).contentDescription = "$videoInstructions button"


            requireView().findViewById<TextView>(R.id.tvVideo).isClickable = true
            requireView().findViewById<TextView>(R.id.tvVideo).movementMethod = LinkMovementMethod.getInstance()
            requireView().findViewById<TextView>(R.id.tvVideo).setLinkTextColor(resources.getColor(R.color.colorPrimaryLight))
            // The flag-taking fromHtml overload requires API 24 (N); the else branch uses the
            // older form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<TextView>(R.id.tvVideo).text = Html.fromHtml(requireActivity().getString(R.string.mb_tutorial_video_title), Html.FROM_HTML_MODE_COMPACT)
            } else {
                requireView().findViewById<TextView>(R.id.tvVideo).text = Html.fromHtml(requireActivity().getString(R.string.mb_tutorial_video_title))
            }


            requireView().findViewById<TextView>(R.id.tv_ad_title).isClickable = true
            requireView().findViewById<TextView>(R.id.tv_ad_title).setLinkTextColor(resources.getColor(R.color.colorPrimaryLight))
            requireView().findViewById<TextView>(R.id.tv_ad_title).movementMethod = LinkMovementMethod.getInstance()
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<TextView>(R.id.tv_ad_title).text = Html.fromHtml(requireActivity().getString(R.string.mb_tutorial_ad_title), Html.FROM_HTML_MODE_COMPACT)
            } else {
                requireView().findViewById<TextView>(R.id.tv_ad_title).text = Html.fromHtml(requireActivity().getString(R.string.mb_tutorial_ad_title))
            }
        } catch (ex: Exception) {
        }

        // All four buttons follow the same order: log the action, open the specs fragment for
        // their SearchType, and then, only in logged-in mode, store "1" through
        // MaximusPrefs.setPCP.
        requireView().findViewById<SearchOptionView>(R.id.btnFlow1).setOnClickListener {
            AnalyticsManager.trackAction("providerSearchLanding.HPfP")
            startSearchSpecsFrag(SearchType.PLAN_FOR_PROVIDER)
            if (mPrefs.getCurrentMode() === MaximusPrefs.AppModes.LoggedInMode) {
                MaximusPrefs.setPCP(activity, "1")
            }
        }
        requireView().findViewById<SearchOptionView>(R.id.btnFlow2).setOnClickListener {
            AnalyticsManager.trackAction("providerSearchLanding.HPfO")
            startSearchSpecsFrag(SearchType.PLAN_FOR_ORGANIZATION)
            if (mPrefs.getCurrentMode() === MaximusPrefs.AppModes.LoggedInMode) {
                MaximusPrefs.setPCP(activity, "1")
            }
        }
        requireView().findViewById<SearchOptionView>(R.id.btnFlow3).setOnClickListener {
            AnalyticsManager.trackAction("providerSearchLanding.PfHP")
            startSearchSpecsFrag(SearchType.PROVIDER_FOR_PLAN)
            if (mPrefs.getCurrentMode() === MaximusPrefs.AppModes.LoggedInMode) {
                MaximusPrefs.setPCP(activity, "1")
            }
        }
        requireView().findViewById<SearchOptionView>(R.id.btnFlow4).setOnClickListener {
            AnalyticsManager.trackAction("providerSearchLanding.OfHP")
            startSearchSpecsFrag(SearchType.ORGANIZATION_FOR_PLAN)
            if (mPrefs.getCurrentMode() === MaximusPrefs.AppModes.LoggedInMode) {
                MaximusPrefs.setPCP(activity, "1")
            }
        }
    }

    /**
     * Forwards the plans and selected plan exactly as received, together with the chosen flow.
     */
    private fun startSearchSpecsFrag(flow: SearchType) {
        updateFragment(
            SearchProviderSpecsFragment.newInstance(availablePlans, mSelectedPlan, flow),
            SearchProviderSpecsFragment.TAG,
            false
        )
    }

    private fun setHeaderProgress() {
        //set up beneficiary header
        val beneficiary = SearchCriteriaManager.beneficiary
        // With a beneficiary, the cancel action is shown and the header displays the full name.
        // Without one, the app bar and detail button are hidden and the scroll view's margins are
        // set to zero.
        if (beneficiary != null) {
            baseActivity.showActionBarCancel(true)
            progressHeader!!.setBeneficiary(beneficiary.fullName())
        } else {
            requireView().findViewById<View>(R.id.appbar).visibility = View.GONE
            requireView().findViewById<View>(R.id.btn_progress_show_detail).visibility = View.GONE
            val params = requireView().findViewById<NestedScrollView>(R.id.scroll).layoutParams as CoordinatorLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            baseActivity.showActionBarCancel(false)
        }

        //set up plan header
        if (mSelectedPlan != null && mSelectedPlan!!.isNotEmpty()) {
            progressHeader!!.setStepNames(
                R.string.mb_header_beneficiary, R.string.mb_header_plan
                , R.string.mb_header_provider
            )
            progressHeader!!.setProgress(2)
        } else {
            progressHeader!!.setStepNames(
                R.string.mb_header_beneficiary,
                R.string.mb_header_provider, R.string.mb_header_plan
            )
            progressHeader!!.setProgress(0)
        }
    }

    /**
     * Opens the tutorial link from resources with a generic VIEW intent.
     */
    private fun playVideoTutorial() {
        AnalyticsManager.trackAction("providerSearchLanding.watchVideo")
        val videoUrl = getString(R.string.mb_tutorial_link)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)))
    }

    /**
     * Strips the watch-page prefix to leave the video id, then tries the app's vnd.youtube scheme.
     * If no activity handles that, the ActivityNotFoundException is caught and the web watch URL
     * built from the same id is opened instead.
     */
    private fun playVideoOnYoutube(url: String) {
        val id = url.replace("https://www.youtube.com/watch?v=", "")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$id"))
        val backIntent = Intent(
            Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id)
        )
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            startActivity(backIntent)
        }

    }

    companion object {
        @JvmField
        var TAG: String = SearchLandingFragment::class.java.simpleName

        /**
         * Writes the plans list and selected plan under the keys that onActivityCreated reads
         * back.
         */
        fun newInstance(
            availablePlans: ArrayList<String>?,
            selectedPlan: String?
        ): SearchLandingFragment {
            val fragment = SearchLandingFragment()
            val args = Bundle()
            args.putStringArrayList("available_plans", availablePlans)
            args.putString("selected_plan_key", selectedPlan)
            fragment.arguments = args
            return fragment
        }

        /**
         * No arguments are set, so both plan fields stay null and the header uses the no-plan step
         * order.
         */
        fun newInstance(): SearchLandingFragment {
            return SearchLandingFragment()
        }

        /**
         * listOfNotNull drops missing parts before joining with single spaces, so first "A",
         * middle null and last "C" give "A C".
         */
        fun getFullName(aBeneficiary: BeneficiaryInfo): String {
            return listOfNotNull(
                aBeneficiary.firstName,
                aBeneficiary.middleName,
                aBeneficiary.lastName
            ).joinToString(" ")
        }
    }
}
