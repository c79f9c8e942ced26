/*
 * Shows the filter screen for a provider search and turns a finished set of filters into a results
 * list or a dialog. newInstance resets the shared criteria in SearchCriteriaManager, sets the
 * search type that onResume uses for the title, and stores the plan arguments. onActivityCreated
 * reads those arguments back, clears old child fragments and restores the last criteria if there
 * are any. It then builds a SearchFiltersComponent whose callback runs getSearchResults. That
 * request ends in showSearchResults, which either stores the providers and their count in
 * SearchCriteriaManager and opens the list fragment, or shows a no-results or too-many-results
 * dialog.
 */
package com.quavavia.enrollment.fragments.search

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.appbar.AppBarLayout
import com.quavavia.enrollment.AnalyticsManager
import com.quavavia.enrollment.BaseActivity
import com.quavavia.enrollment.BaseFragment
import com.quavavia.enrollment.HeaderEnrollmentStepsComponent
import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.SearchCriteriaManager
import com.quavavia.enrollment.api.SearchType
import com.quavavia.enrollment.api.model.ProviderSearchResponse
import com.quavavia.enrollment.api.model.SearchCriteria
import com.quavavia.enrollment.api.strings.MessagesSingleton
import com.quavavia.enrollment.dialog.NoSearchResultsDialog
import com.quavavia.enrollment.dialog.TooManyNoSearchResultsDialog
import com.quavavia.enrollment.widget.SearchFiltersComponent
import com.trello.rxlifecycle2.android.FragmentEvent
import java.util.ArrayList

class SearchProviderSpecsFragment : BaseFragment() {

    private var availablePlans: ArrayList<String>? = null
    private var mSelectedPlan: String? = null
    private lateinit var searchComponent: SearchFiltersComponent
    var progressHeader: HeaderEnrollmentStepsComponent? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_specs, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The keys match the ones written in newInstance, and both fields stay null when the
        // fragment has no arguments.
        availablePlans = arguments?.getStringArrayList("available_plans")
        mSelectedPlan = arguments?.getString("selected_plan_key")
        supportActionBar.show()
        baseActivity.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // progressHeader is only created here, so every !! use in setProgressTopBar, including the
        // call from onResume, depends on onActivityCreated having run first.
        progressHeader = HeaderEnrollmentStepsComponent(baseActivity, requireView().findViewById(R.id.appbar), requireView().findViewById(R.id.btnExpandHeader))
        setProgressTopBar()
        // Every child fragment is removed synchronously before the filter component takes
        // childFragmentManager, so fragments restored from an earlier instance don't stay next to
        // the new ones.
        childFragmentManager.fragments.forEach {
            childFragmentManager.beginTransaction().remove(it).commitNow()
        }

        // Replaces the fresh SearchCriteria set in newInstance with the previous search's
        // criteria, including its searchType, so filters from the last search come back when the
        // screen is rebuilt.
        val lastSearchCriteria = SearchCriteriaManager.lastSearchCriteria
        if (lastSearchCriteria != null) {
            SearchCriteriaManager.searchCriteria = lastSearchCriteria
        }
        // The trailing lambda is the callback the component uses to start the search.
        searchComponent = SearchFiltersComponent(requireActivity() as BaseActivity, childFragmentManager, mSelectedPlan, availablePlans, false, requireView().findViewById(R.id.scroll)) { getSearchResults() }
        requireView().findViewById<NestedScrollView>(R.id.scroll).addView(searchComponent)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.trackScreen("providerSearchSpecs")
        // Any search type other than the three listed gets the health-plan-for-provider title.
        when (SearchCriteriaManager.searchCriteria.searchType) {
            SearchType.PLAN_FOR_ORGANIZATION -> baseActivity.setActionBarTitle(resources.getString(R.string.mb_search_by_health_plan_for_organization_title).trim())
            SearchType.PROVIDER_FOR_PLAN -> baseActivity.setActionBarTitle(resources.getString(R.string.mb_search_by_provider_for_health_plan_title).trim())
            SearchType.ORGANIZATION_FOR_PLAN -> baseActivity.setActionBarTitle(resources.getString(R.string.mb_search_by_organization_for_health_plan_title).trim())
            else -> baseActivity.setActionBarTitle(resources.getString(R.string.mb_search_by_health_plan_for_provider_title).trim())
        }
        searchComponent.onResume()
        setProgressTopBar()
    }

    /**
     * Without a beneficiary, the app bar and expand button are hidden and the scroll view's
     * margins are zeroed. The step order depends on the selected plan: with one, the steps are
     * beneficiary, plan, provider at progress 2; otherwise they are beneficiary, provider, plan at
     * progress 0. An empty string counts as no plan, because isNotEmpty is false.
     */
    private fun setProgressTopBar() {
        val beneficiary = SearchCriteriaManager.beneficiary
        if (beneficiary != null) {
            baseActivity.showActionBarCancel(true)
            progressHeader!!.setBeneficiary(beneficiary.fullName())
        } else {
            requireView().findViewById<AppBarLayout>(R.id.appbar)!!.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.btnExpandHeader)!!.visibility = View.GONE
            val params = requireView().findViewById<NestedScrollView>(R.id.scroll)!!.layoutParams as CoordinatorLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            baseActivity.showActionBarCancel(false)
        }

        if (mSelectedPlan?.isNotEmpty() == true) {
            progressHeader!!.setStepNames(R.string.mb_header_beneficiary, R.string.mb_header_plan, R.string.mb_header_provider)
            progressHeader!!.setProgress(2)
        } else {
            progressHeader!!.setStepNames(R.string.mb_header_beneficiary, R.string.mb_header_provider, R.string.mb_header_plan)
            progressHeader!!.setProgress(0)
        }
    }

    private fun getSearchResults() {
        val searchCritera = SearchCriteriaManager.searchCriteria
        // The criteria are saved before the request, so onActivityCreated can restore them even if
        // this search fails.
        SearchCriteriaManager.lastSearchCriteria = searchCritera

        showLoading(requireView().findViewById(R.id.loading))
        // bindUntilEvent ends the subscription when the fragment reaches STOP, so results that
        // arrive after the screen stops are not delivered.
        mDisposable.add(
                getProvidersObservable(searchCritera)
                        .compose((bindUntilEvent(FragmentEvent.STOP)))
                        .subscribe(
                                { this.showSearchResults(it) },
                                {
                                    // The error path runs on the main looper: a message containing
                                    // "405" is shown as no results, and any other error, including
                                    // one with a null message, goes to handleNetworkErrors.
                                    Handler(Looper.getMainLooper()).post {
                                        hideLoading(requireView().findViewById(R.id.loading))
                                        when {
                                            it.message?.contains("405") == true -> {
                                                showNoResultsDialog()
                                            }
                                            else -> {
                                                handleNetworkErrors(it)
                                            }
                                        }
                                    }
                                })
        )
    }

    /**
     * Each office's plans are formatted against the full plan list first. A null or zero count
     * shows the no-results dialog, 1 to 500 is stored and opens the list, and for example 501
     * shows the too-many-results dialog.
     */
    private fun showSearchResults(searchResults: ProviderSearchResponse) {
        val allPlans = MessagesSingleton.getInstance().allPlans
        searchResults.providerOffices.forEach {
            it.formatPlans(allPlans)
        }
        if (searchResults.recordCount != null && searchResults.recordCount.toInt() >= 1) {
            if (searchResults.recordCount.toInt() > 500) {
                showTooManyResultsDialog()
            }
            else {
                SearchCriteriaManager.providers = searchResults.providerOffices
                SearchCriteriaManager.recordCount = searchResults.recordCount.toInt()
                updateFragment(SearchListResultsFragment.newInstance(mSelectedPlan), SearchListResultsFragment.TAG, false)
            }
        } else {
            showNoResultsDialog();
        }
    }

    /**
     * Posting to the main looper lets this be called from the subscriber callbacks, and the
     * loading indicator is hidden after the dialog is shown.
     */
    private fun showNoResultsDialog() {
        Handler(Looper.getMainLooper()).post {
            NoSearchResultsDialog(requireContext()).showDialog()
            hideLoading(requireView().findViewById(R.id.loading))
        }
    }

    private fun showTooManyResultsDialog() {
        Handler(Looper.getMainLooper()).post {
            TooManyNoSearchResultsDialog(requireContext()).also {
                it.showDialog()
                // The description is set after showDialog, on the dialog that is already showing.
                it.setDescription(getString(R.string.mb_too_many_results_message));
                hideLoading(requireView().findViewById(R.id.loading))
            }
        }
    }

    companion object {
        val TAG = "SearchProviderSpecsFragment"

        /**
         * Always discards the current filters by installing a new SearchCriteria, but leaves
         * lastSearchCriteria untouched, so onActivityCreated can still bring back the previous
         * search.
         */
        fun newInstance(availablePlans: ArrayList<String>?, selectedPlan: String?, searchType: SearchType): SearchProviderSpecsFragment {
            SearchCriteriaManager.searchCriteria = SearchCriteria()
            SearchCriteriaManager.searchCriteria.searchType = searchType
            val fragment = SearchProviderSpecsFragment()
            val args = Bundle()
            args.putStringArrayList("available_plans", availablePlans)
            args.putString("selected_plan_key", selectedPlan)
            fragment.arguments = args
            return fragment

        }
    }
}
