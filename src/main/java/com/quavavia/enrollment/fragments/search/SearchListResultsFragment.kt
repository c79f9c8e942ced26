/*
 * Shows the provider or organization results of the current search as a list, with a result count,
 * a filter summary and several banners, and sends the user on to details, the map, the filter
 * dialog or enrollment. onActivityCreated builds the header and banners and fills the list from
 * the results already held in SearchCriteriaManager, and onResume sets the title and the progress
 * header. When the filter dialog calls onFilterApplied, requestProviders fetches new results and
 * handleProviders writes providers and recordCount back into SearchCriteriaManager before it
 * refreshes the adapter. SearchCriteriaManager and mPrefs hold the state shared with other
 * screens: search criteria, beneficiary, results, app mode and enrollment path.
 */
package com.quavavia.enrollment.fragments.search

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.android.material.appbar.AppBarLayout
import com.quavavia.enrollment.AnalyticsManager
import com.quavavia.enrollment.BaseFragment
import com.quavavia.enrollment.HeaderEnrollmentStepsComponent
import com.quavavia.enrollment.LoginActivity
import com.quavavia.enrollment.MaximusApplication
import com.quavavia.enrollment.OnFilterApplied
import com.quavavia.enrollment.R
import com.quavavia.enrollment.adapters.ProviderResultsListAdapter
import com.quavavia.enrollment.api.SearchCriteriaManager
import com.quavavia.enrollment.api.SearchType
import com.quavavia.enrollment.api.data.PlanDetail
import com.quavavia.enrollment.api.model.ProviderOffice
import com.quavavia.enrollment.api.model.ProviderSearchResponse
import com.quavavia.enrollment.api.strings.MessagesSingleton
import com.quavavia.enrollment.dialog.NoSearchResultsDialog
import com.quavavia.enrollment.dialog.SearchFilterDialog
import com.quavavia.enrollment.dialog.TooManyNoSearchResultsDialog
import com.quavavia.enrollment.fragments.ConfirmEnrollmentFragment
import com.quavavia.enrollment.fragments.EnrollmentConfirmProvider
import com.quavavia.enrollment.util.LinkManager
import com.quavavia.enrollment.util.MaximusPrefs
import com.quavavia.enrollment.util.StringUtils
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.DecimalFormat

/**
 * Implements OnFilterApplied because showFilterPopup passes this fragment to SearchFilterDialog,
 * which reports applied filters back through onFilterApplied.
 */
class SearchListResultsFragment : BaseFragment(), OnFilterApplied {

    companion object {
        val TAG = "SearchListResultsFragment"

        /**
         * selectedPlan may be null. It is then read back as null, and the fragment takes its
         * no-plan branches in selectProvider and setProgressTopBar.
         */
        fun newInstance(selectedPlan: String?): SearchListResultsFragment {

            val args = Bundle()
            args.putString("selected_plan_key", selectedPlan)

            val fragment = SearchListResultsFragment()
            fragment.arguments = args
            // The plan goes into the arguments bundle, from which onActivityCreated reads it back,
            // also when the system recreates the fragment.
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_provider_search_results, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    /**
     * Plan passed in through newInstance. setProgressTopBar treats null and empty the same, while
     * selectProvider checks only for null.
     */
    private var mSelectedPlan: String? = null

    /**
     * Assigned only in setBannerCreationSearch, so any read before that call throws because the
     * property is lateinit.
     */
    private lateinit var healthPlansList: MutableList<PlanDetail>
    /**
     * Created in onActivityCreated and used by setProgressTopBar from onResume, which the
     * lifecycle runs later.
     */
    private lateinit var progressHeader: HeaderEnrollmentStepsComponent
    /**
     * Created in initRecyclerView; handleProviders depends on it, so results cannot be handled
     * before onActivityCreated has run.
     */
    private lateinit var adapter: ProviderResultsListAdapter
    /**
     * Built on the first showFilterPopup call and reused for every later opening.
     */
    private var searchDialog: SearchFilterDialog? = null
    /**
     * Filled only when a beneficiary exists, otherwise null. It is passed as is to the filter
     * dialog and to the map fragment.
     */
    private var availablePlans: ArrayList<String>? = null
    /**
     * Set by setBannerCreationSearch only for the two PLAN_FOR_* search types, and read by
     * pcpHideNCMedicdeBanner for those same types.
     */
    private var selectedPlanId: String? = null
    /**
     * Service type of the health plan whose id equals selectedPlanId; it stays null when no plan
     * matches.
     */
    private var planServiceType: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSelectedPlan = arguments?.getString("selected_plan_key")
        // The !! throws if the hosting activity has no support action bar.
        supportActionBar!!.show()

        progressHeader = HeaderEnrollmentStepsComponent(baseActivity, requireView().findViewById(R.id.appbar), requireView().findViewById(R.id.btnExpandHeader))

        // The banner appears while the preference reports a first-time view; its close button
        // calls mPrefs.setSeenInfoBanner.
        if (mPrefs.isFirstTimeInfoBanner)
            setInfoBanner()
        // The count shown here comes from the recordCount of the search that produced the results,
        // before this screen runs any request.
        setResultCount()

        requireView().findViewById<Button>(R.id.btnReportError).setOnClickListener { showReportErrorPopup() }

        // Without a beneficiary, availablePlans stays null.
        if (SearchCriteriaManager.beneficiary != null)
            availablePlans = getCommonAvailablePlans(SearchCriteriaManager.beneficiary)

        // The list is filled at once from SearchCriteriaManager.providers, so no network call is
        // needed to show the first results.
        initRecyclerView()
        setFilterLabels()

        requireView().findViewById<ImageView>(R.id.btnCloseInfoBanner).contentDescription = getString(R.string.mb_close)

        // The health-plan banner is set up only for searches that start from a plan; other types
        // leave its layout as inflated.
        when (SearchCriteriaManager.searchCriteria.searchType) {
            SearchType.PLAN_FOR_ORGANIZATION -> setBannerCreationSearch()
            SearchType.PLAN_FOR_PROVIDER -> setBannerCreationSearch()
            else -> {}
        }

        // Must run after setBannerCreationSearch, because it reads selectedPlanId set there and
        // may hide the banner that call just showed.
        pcpHideNCMedicdeBanner()

    }

    /**
     * The text is the title, a blank line, then the body. The bold span covers characters 0 up to
     * the title's length, so only the title is bold: a 20-character title bolds indices 0 to 19.
     */
    private fun setInfoBanner() {
        requireView().findViewById<LinearLayout>(R.id.infoBannerContainer).visibility = View.VISIBLE
        val body = getString(R.string.mb_providers_updating_title) + "\n\n" + getString(R.string.mb_providers_updating_banner_body)
        requireView().findViewById<TextView>(R.id.tvInfoDescription).text = body
        StringUtils.makeSpannableBold(context, requireView().findViewById(R.id.tvInfoDescription), 0, getString(R.string.mb_providers_updating_title).length)
        requireView().findViewById<ImageView>(R.id.btnCloseInfoBanner).setOnClickListener {
            mPrefs.setSeenInfoBanner()
            requireView().findViewById<LinearLayout>(R.id.infoBannerContainer).visibility = View.GONE
        }
    }

    /**
     * Finds the selected plan's service type and shows the banner text for it. If several plans
     * share the id, the last one in planServiceType sort order wins. A null planServiceType
     * matches none of the three strings, so the banner is hidden.
     */
    private fun setBannerCreationSearch() {
        try {
            selectedPlanId = SearchCriteriaManager.searchCriteria.getSelectedPlanIdApplied()
            healthPlansList = MessagesSingleton.getInstance().allHealthPlans
            for (planDetail in healthPlansList.sortedBy { plan -> plan.planServiceType }) {
                if (planDetail.id == selectedPlanId) {
                    planServiceType = planDetail.planServiceType
                }
            }

            // The three branches differ only in the string resource. Each makes the TextView
            // clickable and gives it LinkMovementMethod so links in the HTML text respond to taps,
            // and sets white link color.
            if (planServiceType.equals("STDPLN")) {
                requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).isClickable = true
                requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).setLinkTextColor(resources.getColor(R.color.White))
                requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).movementMethod = LinkMovementMethod.getInstance()
                // The two-argument Html.fromHtml exists from API 24 (N) on; older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).text = Html.fromHtml(context?.getString(R.string.mb_standard_plan_banner),
                            Html.FROM_HTML_MODE_COMPACT)
                } else {
                    requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).text = Html.fromHtml(context?.getString(R.string.mb_standard_plan_banner))
                }
                requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.infoHealthBannerContainer).visibility = View.VISIBLE

            } else if (planServiceType.equals("TLRPLN")) {
                requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).isClickable = true
                requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).setLinkTextColor(resources.getColor(R.color.White))
                requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).movementMethod = LinkMovementMethod.getInstance()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).text = Html.fromHtml(context?.getString(R.string.mb_tailored_plan_banner),
                            Html.FROM_HTML_MODE_COMPACT)
                } else {
                    requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).text = Html.fromHtml(context?.getString(R.string.mb_tailored_plan_banner))
                }
                requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.infoHealthBannerContainer).visibility = View.VISIBLE

            } else if (planServiceType.equals("NCMD")) {
                requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).isClickable = true
                requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).setLinkTextColor(resources.getColor(R.color.White))
                requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).movementMethod = LinkMovementMethod.getInstance()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).text = Html.fromHtml(context?.getString(R.string.mb_medicaid_direct_plan_banner),
                            Html.FROM_HTML_MODE_COMPACT)
                } else {
                    requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).text = Html.fromHtml(context?.getString(R.string.mb_medicaid_direct_plan_banner))
                }
                requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.infoHealthBannerContainer).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.infoHealthBannerContainer).visibility = View.GONE
            }

            // Closing hides the close button as well as the container.
            requireView().findViewById<ImageView>(R.id.btnCloseInfoHealthBanner).setOnClickListener {
                requireView().findViewById<ImageView>(R.id.btnCloseInfoHealthBanner).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.infoHealthBannerContainer).visibility = View.GONE
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * For plan-first searches, hides the health-plan banner only when selectedPlanId equals "601"
     * and the app is in LoggedInMode. For the two searches that end on a plan it is always hidden.
     * Any other search type leaves it unchanged.
     */
    private fun pcpHideNCMedicdeBanner() {
        try {
            when (SearchCriteriaManager.searchCriteria.searchType) {
                SearchType.PLAN_FOR_ORGANIZATION -> {
                    if (selectedPlanId.equals("601") && MaximusPrefs.instance(context).currentMode == MaximusPrefs.AppModes.LoggedInMode) {
                        requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.infoHealthBannerContainer).visibility = View.GONE
                    }
                }
                SearchType.PLAN_FOR_PROVIDER -> {
                    if (selectedPlanId.equals("601") && MaximusPrefs.instance(context).currentMode == MaximusPrefs.AppModes.LoggedInMode) {
                        requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.infoHealthBannerContainer).visibility = View.GONE
                    }
                }
                SearchType.PROVIDER_FOR_PLAN -> {
                    requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.infoHealthBannerContainer).visibility = View.GONE
                }
                SearchType.ORGANIZATION_FOR_PLAN -> {
                    requireView().findViewById<TextView>(R.id.tvInfoHealthDescription).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.infoHealthBannerContainer).visibility = View.GONE
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * With a beneficiary, the member error link opens straight away. Otherwise a dialog asks: Yes
     * opens the provider link, No opens the member link, and each choice records its own analytics
     * action before the dialog is dismissed.
     */
    private fun showReportErrorPopup() {
        AnalyticsManager.trackAction("providerSearch.reportError")
        if (SearchCriteriaManager.beneficiary != null) {
            LinkManager.openBrowser(requireActivity(), getString(R.string.mb_report_error_link_member))
        } else {
            var dialog: Dialog = Dialog(requireContext(), R.style.CustomDialogTheme)
            dialog.setContentView(R.layout.dialog_report_error)
            dialog.findViewById<Button>(R.id.btnYes).setOnClickListener {
                AnalyticsManager.trackAction("reportError.organization")
                LinkManager.openBrowser(requireActivity(), getString(R.string.mb_report_error_link_provider))
                dialog.dismiss()
            }
            dialog.findViewById<Button>(R.id.btnNo).setOnClickListener {
                AnalyticsManager.trackAction("reportError.member")
                LinkManager.openBrowser(requireActivity(), getString(R.string.mb_report_error_link_member))
                dialog.dismiss()
            }
            dialog.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * The else branch gives PLAN_FOR_PROVIDER's title and covers any other search type.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsManager.trackScreen("providerSearchList")
        when (SearchCriteriaManager.searchCriteria.searchType) {
            SearchType.PLAN_FOR_ORGANIZATION ->
                baseActivity.setActionBarTitle(this.resources.getString(R.string.mb_search_by_health_plan_for_organization_title).trim())
            SearchType.PROVIDER_FOR_PLAN ->
                baseActivity.setActionBarTitle(this.resources.getString(R.string.mb_search_by_provider_for_health_plan_title).trim())
            SearchType.ORGANIZATION_FOR_PLAN ->
                baseActivity.setActionBarTitle(this.resources.getString(R.string.mb_search_by_organization_for_health_plan_title).trim())
            else ->
                baseActivity.setActionBarTitle(this.resources.getString(R.string.mb_search_by_health_plan_for_provider_title).trim())
        }
        // Runs on every resume, so the header and action bar are set again when the user comes
        // back from the details, map or enrollment screens.
        setProgressTopBar()
    }

    /**
     * The summary is HTML: a bold heading, two line breaks, then the HTML returned by
     * getFiltersApplied. It is rebuilt after each applied filter.
     */
    private fun setFilterLabels() {
        requireView().findViewById<ImageView>(R.id.btnFilter).contentDescription = getString(R.string.mb_filter)
        var filter = "<b>" + context?.getString(R.string.mb_showing_results_for) + "</b><br><br>"
        filter += SearchCriteriaManager.searchCriteria.getFiltersApplied()
        requireView().findViewById<TextView>(R.id.tvFilters).text = HtmlCompat.fromHtml(filter, HtmlCompat.FROM_HTML_MODE_LEGACY)
        //show Tribal-Banner
        if (SearchCriteriaManager.searchCriteria.planId != null) {
            if (SearchCriteriaManager.searchCriteria.planId!!.contains("407")) {
                if (SearchCriteriaManager.searchCriteria.searchType == SearchType.PLAN_FOR_PROVIDER || SearchCriteriaManager.searchCriteria.searchType == SearchType.PLAN_FOR_ORGANIZATION) {
                    requireView().findViewById<LinearLayout>(R.id.tribalBanner).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.btnCloseBanner).setOnClickListener {
                        requireView().findViewById<LinearLayout>(R.id.tribalBanner).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * The adapter gets the selected plan, whether a beneficiary exists and the search type, plus
     * three callbacks: a selected row goes to selectProvider, the enroll action to goToEnroll and
     * a details tap to showProviderDetails.
     */
    private fun initRecyclerView() {
        adapter = ProviderResultsListAdapter(requireActivity() as AppCompatActivity, mSelectedPlan,
                (SearchCriteriaManager.beneficiary != null), SearchCriteriaManager.searchCriteria.searchType,
                this::selectProvider,
                { goToEnroll() },
                this::showProviderDetails)
        val itemDecoration = DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.recyclerView).context,
                DividerItemDecoration.VERTICAL)
        // The divider drawable comes from the application context. The !! throws if the resource
        // cannot be loaded.
        itemDecoration.setDrawable(ContextCompat.getDrawable(MaximusApplication.mApp, R.drawable.list_divider)!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Seeds the list with results already held in SearchCriteriaManager, not with a new
        // request.
        adapter.setData(SearchCriteriaManager.providers)
    }

    /**
     * Logged in, it pops every back-stack entry, because a null name with POP_BACK_STACK_INCLUSIVE
     * clears the whole stack. Otherwise it resets the mode to StartMode, opens LoginActivity with
     * CLEAR_TOP and finishes this activity.
     */
    private fun goToEnroll() {
        AnalyticsManager.trackAction("providerSearchResults.enroll")
        if (mPrefs.currentMode == MaximusPrefs.AppModes.LoggedInMode) {
            baseActivity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            mPrefs.currentMode = MaximusPrefs.AppModes.StartMode
            val intent = Intent(baseActivity, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            baseActivity.finish()
        }
    }

    /**
     * Carries mSelectedPlan along so the details screen has the same plan context.
     */
    private fun showProviderDetails(provider: ProviderOffice) {
        updateFragment(SearchProviderDetailsFragment.newInstance(provider, mSelectedPlan), SearchProviderDetailsFragment.TAG, false)
    }

    @OnClick(R.id.btnFilter)
    fun showFilters() {
        showFilterPopup()
    }

    /**
     * The dialog is shown only while it is not already visible, which stops a second show() call
     * on the same instance.
     */
    internal fun showFilterPopup() {
        if (searchDialog == null) {
            searchDialog = SearchFilterDialog(baseActivity, mSelectedPlan, availablePlans, this)
        }

        if (!searchDialog!!.isVisible && searchDialog != null) {
            searchDialog!!.show(fragmentManager!!, "filter_popup")
        }
    }

    /**
     * The map fragment receives the same plan and availablePlans, so both result views share one
     * filter context.
     */
    @OnClick(R.id.btnMap)
    fun onMapButtonClicked() {
        updateFragment(SearchMapResultsFragment.newInstance(mSelectedPlan, availablePlans), SearchMapResultsFragment.TAG, false)
    }


    /**
     * With no beneficiary, the app bar and expand button are hidden and the list's bottom margin
     * is set to 0, with the other margins kept. The cancel action appears only when a beneficiary
     * exists.
     */
    private fun setProgressTopBar() {
        if (SearchCriteriaManager.beneficiary != null) {
            baseActivity.showActionBarCancel(true)
            progressHeader.setBeneficiary(SearchCriteriaManager.beneficiary!!.fullName())
        } else {
            requireView().findViewById<AppBarLayout>(R.id.appbar).visibility = View.GONE
            val recyclerViewParams = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutParams as LinearLayout.LayoutParams
            recyclerViewParams.setMargins(recyclerViewParams.leftMargin, recyclerViewParams.topMargin, recyclerViewParams.rightMargin, 0)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutParams(recyclerViewParams)
            requireView().findViewById<AppCompatImageView>(R.id.btnExpandHeader).visibility = View.GONE
            baseActivity.showActionBarCancel(false)
        }

        // With a plan chosen, mPrefs.currentEnrollmentPath picks step order and progress:
        // "plan_to_provider" gives beneficiary, plan, provider at step 2, and both finish paths
        // give step 3. A path not listed leaves the header unchanged.
        if (mSelectedPlan != null && mSelectedPlan!!.isNotEmpty()) {
            when (mPrefs.currentEnrollmentPath) {
                "provider_to_plan" -> {
                    progressHeader.setStepNames(R.string.mb_header_beneficiary, R.string.mb_header_provider, R.string.mb_header_plan)
                    progressHeader.setProgress(0)
                }
                "plan_to_provider" -> {
                    progressHeader.setStepNames(R.string.mb_header_beneficiary, R.string.mb_header_plan, R.string.mb_header_provider)
                    progressHeader.setProgress(2)
                }
                "provider_and_plan_to_finish" -> {
                    progressHeader.setStepNames(R.string.mb_header_beneficiary, R.string.mb_header_provider, R.string.mb_header_plan)
                    progressHeader.setProgress(3)
                }
                "plan_and_provider_to_finish" -> {
                    progressHeader.setStepNames(R.string.mb_header_beneficiary, R.string.mb_header_plan, R.string.mb_header_provider)
                    progressHeader.setProgress(3)
                }
            }
        } else {
            progressHeader.setStepNames(R.string.mb_header_beneficiary, R.string.mb_header_provider, R.string.mb_header_plan)
            progressHeader.setProgress(0)
        }
    }

    /**
     * doOnTerminate hides the main loading view on success or on error. The error branch also
     * hides loadingProviders and hands the error to handleNetworkErrors.
     */
    private fun requestProviders() {
        // bindUntilEvent(DESTROY_VIEW) keeps the request while the fragment is stopped, so a
        // response arriving after onStop still hides the loading view and fills the list.
        mDisposable.add(getProvidersObservable(SearchCriteriaManager.searchCriteria)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { hideLoading(requireView().findViewById(R.id.loading)) }
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(
                        { response -> handleProviders(response) },
                        { error ->
                            requireView().findViewById<ProgressBar>(R.id.loadingProviders).visibility = View.GONE
                            hideLoading(requireView().findViewById(R.id.loading))
                            handleNetworkErrors(error)
                        }))
    }

    /**
     * Empties the list before each response, then sorts recordCount into three cases. 0 shows the
     * no-results dialog. Above 500 shows the too-many dialog and leaves both the list and
     * SearchCriteriaManager.providers empty. Anything from 1 to 500 fills them: 500 is listed, 501
     * is not.
     */
    private fun handleProviders(response: ProviderSearchResponse) {
        requireView().findViewById<ProgressBar>(R.id.loadingProviders).visibility = View.GONE
        hideLoading(requireView().findViewById(R.id.loading))
        adapter.setData(ArrayList<ProviderOffice>())
        adapter.notifyDataSetChanged()

        // Earlier results are cleared from the shared store even when the new response is not
        // stored, so other screens reading providers see the empty list.
        SearchCriteriaManager.providers.clear()
        SearchCriteriaManager.recordCount = response.recordCount.toInt()

        if (SearchCriteriaManager.recordCount == 0) {
            adapter.notifyDataSetChanged()
            showNoResultsDialog()
            setResultCount()
        } else if (SearchCriteriaManager.recordCount > 500) {
            adapter.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tvResultCount).text = getString(R.string.mb_too_many_results_short)
            showTooManyResultsDialog()
        } else {
            val planList = MessagesSingleton.getInstance().allPlans
            // Each office gets formatPlans with the full plan list before it is stored or shown.
            response.providerOffices?.forEach { office -> office.formatPlans(planList) }
            // A null office list is stored as an empty list.
            SearchCriteriaManager.providers = response.providerOffices ?: ArrayList()
            adapter.setData(response.providerOffices)
            adapter.notifyDataSetChanged()
            setResultCount()
        }
    }

    /**
     * Above 500 shows the short too-many text. Otherwise the count is formatted with "#,###" and
     * followed by an organization or provider label chosen by search type, e.g. 37 gives "37 "
     * plus the label. The result passes through HTML parsing, so markup in the label resource is
     * rendered.
     */
    private fun setResultCount() {
        if (SearchCriteriaManager.recordCount > 500) {
            requireView().findViewById<TextView>(R.id.tvResultCount).text = getString(R.string.mb_too_many_results_short)
        } else {
            val resultsLabel = when (SearchCriteriaManager.searchCriteria.searchType) {
                SearchType.PLAN_FOR_ORGANIZATION,
                SearchType.ORGANIZATION_FOR_PLAN ->
                    getString(R.string.mb_organization_returned)
                else ->
                    getString(R.string.mb_providers_returned)
            }
            val count = DecimalFormat("#,###").format(SearchCriteriaManager.recordCount) + " " + resultsLabel
            requireView().findViewById<TextView>(R.id.tvResultCount).text = HtmlCompat.fromHtml(count, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    private fun showNoResultsDialog() {
        // Posting to the main looper shows the dialog after the current work finishes. Its action
        // reopens the filter popup so the user can change criteria.
        Handler(Looper.getMainLooper()).post {
            NoSearchResultsDialog(requireContext()).showDialog { showFilterPopup() }
            hideLoading(requireView().findViewById(R.id.loading))
        }
    }

    private fun showTooManyResultsDialog() {
        // Same posting as the no-results dialog; the description is set after showDialog.
        Handler(Looper.getMainLooper()).post {
            val tooManyNoSearchResultsDialog = TooManyNoSearchResultsDialog(requireContext())
            tooManyNoSearchResultsDialog.showDialog { showFilterPopup() }
            tooManyNoSearchResultsDialog.setDescription(getString(R.string.mb_too_many_results_message))
            hideLoading(requireView().findViewById(R.id.loading))
        }
    }

    /**
     * The filter labels are updated and the loading view shown before the request starts, so the
     * summary matches the pending search.
     */
    override fun onFilterApplied() {
        setFilterLabels()
        showLoading(requireView().findViewById(R.id.loading))
        requestProviders()
    }

    /**
     * With a plan, idx is the position in provider.network of the entry whose planId equals
     * mSelectedPlan: for networks A, B, C and plan B, idx is 1. The last match wins, and idx stays
     * 0 if none match or network is null. Without a plan, the beneficiary's plans go to the
     * confirm screen, and each branch records its enrollment path for setProgressTopBar.
     */
    private fun selectProvider(provider: ProviderOffice) {
        AnalyticsManager.trackAction("providerSearchResults.select")
        if (mSelectedPlan != null) {
            var idx = 0
            provider.network?.forEachIndexed { i, network ->
                if (mSelectedPlan == network.planId) {
                    idx = i
                }
            }
            mPrefs.currentEnrollmentPath = "plan_and_provider_to_finish"
            updateFragment(ConfirmEnrollmentFragment.newInstance(provider, idx), ConfirmEnrollmentFragment.TAG, false)
        } else {
            val planList = getCommonAvailablePlans(SearchCriteriaManager.beneficiary)
            mPrefs.currentEnrollmentPath = "provider_to_plan"
            updateFragment(EnrollmentConfirmProvider.newInstance(planList, provider), EnrollmentConfirmProvider.TAG, false)
        }
    }
}
