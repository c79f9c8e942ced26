/*
 * Shows provider search results on a Google map and lets the user pick offices from a bottom
 * sheet, filter the search, switch to the list view or go on to enrollment. A filter change calls
 * requestProviders; handleProviders stores the response in SearchCriteriaManager;
 * updateMarkersInMap then groups offices by coordinates into marks and draws one marker per group.
 * A marker click uses the marker's tag to find its group in marks, loads that group into the
 * adapter and opens the sheet. The map arrives asynchronously in onMapReady, which also calls
 * updateMarkersInMap, so providers are drawn whether the map or the results come first. Until then
 * mMap is null and every map call is skipped.
 */
package com.quavavia.enrollment.fragments.search

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.text.HtmlCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.quavavia.enrollment.AnalyticsManager
import com.quavavia.enrollment.LoginActivity
import com.quavavia.enrollment.OnFilterApplied
import com.quavavia.enrollment.BaseFragment
import com.quavavia.enrollment.R
import com.quavavia.enrollment.adapters.ProviderResultsListAdapter
import com.quavavia.enrollment.api.SearchCriteriaManager
import com.quavavia.enrollment.api.SearchType
import com.quavavia.enrollment.api.model.ProviderOffice
import com.quavavia.enrollment.api.model.ProviderSearchResponse
import com.quavavia.enrollment.api.strings.MessagesSingleton
import com.quavavia.enrollment.dialog.NoSearchResultsDialog
import com.quavavia.enrollment.dialog.SearchFilterDialog
import com.quavavia.enrollment.dialog.TooManyNoSearchResultsDialog
import com.quavavia.enrollment.fragments.ConfirmEnrollmentFragment
import com.quavavia.enrollment.fragments.EnrollmentConfirmProvider
import com.quavavia.enrollment.util.MaximusPrefs
import com.quavavia.enrollment.util.Utils
import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.DecimalFormat

/**
 * Registers itself as the filter callback and as the map's marker, info window and map click
 * listener; onMapReady wires the map listeners.
 */
class SearchMapResultsFragment : BaseFragment(), OnFilterApplied, OnMapReadyCallback,
    GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {

    /**
     * Groups offices that share a position: the key is the latitude and longitude concatenated as
     * text, for example 35.7 and -78.6 give "35.7-78.6". Each list keeps its offices in response
     * order, and the same key is stored as the marker's tag.
     */
    private val marks = HashMap<String, MutableList<ProviderOffice>>()
    private var mMap: GoogleMap? = null
    private var lastMarkerClicked: Marker? = null
    /**
     * The marker currently drawn with the highlighted icon; hideBottomList and clearMapMarkers
     * reset it to null.
     */
    private var selectedMarker: Marker? = null
    var behavior: AnchorBottomSheetBehavior<*>? = null
    /**
     * Holds the offices of the last clicked marker and passes select, enroll and details actions
     * back into this fragment.
     */
    var adapter: ProviderResultsListAdapter? = null
    private var searchDialog: SearchFilterDialog? = null
    private var availablePlans: ArrayList<String>? = null
    /**
     * When null, selectProvider takes the provider-to-plan path instead of confirming a provider
     * for this plan.
     */
    private var mSelectedPlan: String? = null
    private var currentLocation: Location? = null
    /**
     * True when SearchCriteriaManager has a beneficiary; the adapter and the action bar cancel
     * button depend on it.
     */
    private var isEnrollment: Boolean = false

    /**
     * Camera target used when no office has a marker.
     */
    private val DEFAULT_LOCATION = LatLng(35.787743, -78.644257)
    /**
     * Used as the minimum zoom preference in onMapReady.
     */
    private val DEFAULT_ZOOM = 7.0f
    /**
     * Used as the maximum zoom preference and as the zoom centerMarker animates to.
     */
    private val MAP_MAX_ZOOM = 14.0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.provider_map_result_fragment, container, false)
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?

        mapFragment?.getMapAsync(this)
        // The callback may arrive after the view exists; the location button is made visible only
        // when a last location was found, since showMyLocation does nothing without one.
        getBaseActivity().getLastLocation {
            currentLocation = it
            if (currentLocation != null) {
                requireView().findViewById<ImageView>(R.id.btnLocation).visibility = View.VISIBLE
            }
        }
        return view
    }

    /**
     * Reads the plan arguments that newInstance stored before building the views. initViews
     * already calls setRecordCount, which shows the count left in SearchCriteriaManager by the
     * previous search.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        availablePlans = arguments?.getStringArrayList("available_plans")
        mSelectedPlan = arguments?.getString("selected_plan_key")
        isEnrollment = SearchCriteriaManager.beneficiary != null
        getBaseActivity().apply {
            showActionBarCancel(isEnrollment)
            setActionBarTitle(resources.getString(R.string.mb_select_a_provider))
        }
        initBottomSheet()
        initViews()
        initRecyclerView()
    }


    override fun onResume() {
        super.onResume()

        AnalyticsManager.trackScreen("providerSearchMap")

        // Runs on every resume and replaces the title set in onActivityCreated with one that
        // depends on the search type; any type not listed gets the plan-for-provider title.
        when (SearchCriteriaManager.searchCriteria.searchType) {
            SearchType.PROVIDER_FOR_PLAN -> getBaseActivity().setActionBarTitle(
                resources.getString(R.string.mb_search_by_provider_for_health_plan_title).trim()
            )

            SearchType.PLAN_FOR_ORGANIZATION -> getBaseActivity().setActionBarTitle(
                resources.getString(R.string.mb_search_by_health_plan_for_organization_title).trim()
            )

            SearchType.ORGANIZATION_FOR_PLAN -> getBaseActivity().setActionBarTitle(
                resources.getString(R.string.mb_search_by_organization_for_health_plan_title).trim()
            )

            else -> getBaseActivity().setActionBarTitle(
                resources.getString(R.string.mb_search_by_health_plan_for_provider_title).trim()
            )
        }
    }

    private fun initRecyclerView() {
        // The three lambdas route the adapter's select, enroll and details actions to
        // selectProvider, goToEnroll and showProviderDetails.
        adapter = ProviderResultsListAdapter(
            requireActivity() as AppCompatActivity, mSelectedPlan, isEnrollment,
            SearchCriteriaManager.searchCriteria.searchType, { provider: ProviderOffice ->
                selectProvider(provider)
            }, { goToEnroll() }, { provider: ProviderOffice ->
                showProviderDetails(provider)
            })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun goToEnroll() {
        // Resets the app mode before going back to the login screen. FLAG_ACTIVITY_CLEAR_TOP drops
        // any activities above an existing LoginActivity, and this activity is finished as well.
        mPrefs.setCurrentMode(MaximusPrefs.AppModes.StartMode)
        val intent = Intent(getBaseActivity(), LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        getBaseActivity().finish()
    }

    private fun initViews() {
        requireView().findViewById<ImageView>(R.id.btnLocation).setOnClickListener { showMyLocation() }
        requireView().findViewById<ImageView>(R.id.btnFilter).setOnClickListener { showFilterPopup() }
        requireView().findViewById<ImageView>(R.id.btnList).setOnClickListener { showProvidersList() }
        this.setRecordCount()
    }


    private fun initBottomSheet() {
        // The sheet callback pairs with centerMarker: the bottom padding added when a marker is
        // centred is removed once the sheet collapses.
        behavior = AnchorBottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.bottomView))
        behavior!!.addBottomSheetCallback(object : AnchorBottomSheetBehavior.SimpleBottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, oldState: Int, newState: Int) {
                super.onStateChanged(bottomSheet, oldState, newState)
                // Removes the padding set by centerMarker once the sheet is collapsed.
                if (newState == AnchorBottomSheetBehavior.STATE_COLLAPSED && mMap != null) {
                    mMap?.setPadding(0, 0, 0, 0)
                }
            }
        })
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // These zoom limits clamp both user gestures and camera animations, including the zoom
        // that centerMarker requests.
        mMap?.setMinZoomPreference(DEFAULT_ZOOM)
        mMap?.setMaxZoomPreference(MAP_MAX_ZOOM)
        mMap?.setOnMarkerClickListener(this)
        mMap?.setOnInfoWindowClickListener(this)
        mMap?.setOnMapClickListener(this)
        // Draws any providers that were already loaded before the map became ready.
        updateMarkersInMap()
    }

    private fun requestProviders() {
        // The loading view is hidden on both success and error through doOnTerminate. The
        // subscription is bound to DESTROY_VIEW, so results are no longer delivered once the
        // fragment's view is gone.
        mDisposable.add(
            getProvidersObservable(SearchCriteriaManager.searchCriteria)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { hideLoading(requireView().findViewById(R.id.loading)) }
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe({ aResponse: ProviderSearchResponse -> handleProviders(aResponse) }) { error: Throwable? ->
                    handleNetworkErrors(
                        error
                    )
                })
    }


    private fun handleProviders(aResponse: ProviderSearchResponse) {
        // The provider list is emptied before the checks, so a search with zero results or too
        // many leaves no stale offices behind.
        SearchCriteriaManager.recordCount = aResponse.recordCount.toInt()
        SearchCriteriaManager.providers = arrayListOf()
        if (SearchCriteriaManager.recordCount == 0) {
            setRecordCount()
            showNoResultsDialog()
            clearMapMarkers()
            return
        }
        // The limit is exclusive: 500 results are drawn, but 501 clear the map and open the
        // too-many dialog.
        if (SearchCriteriaManager.recordCount > 500) {
            setRecordCount()
            showTooManyResultsDialog()
            clearMapMarkers()
            return
        }
        SearchCriteriaManager.providers = aResponse.providerOffices
        val plans = MessagesSingleton.getInstance().allPlans
        for (office in aResponse.providerOffices) {
            // Each office formats its plan data against the full plan list from MessagesSingleton
            // before any marker or list shows it.
            office.formatPlans(plans)
        }
        updateMarkersInMap()
        // Runs after updateMarkersInMap, so this text replaces the count text that
        // updateMarkersInMap wrote.
        setRecordCount()
    }

    private fun setRecordCount() {
        if (SearchCriteriaManager.recordCount > 500) {
            requireView().findViewById<TextView>(R.id.tvResultCount).text =
                getString(R.string.mb_too_many_results_short)
        } else {
            val resultsLabel = when (SearchCriteriaManager.searchCriteria.searchType) {
                SearchType.PLAN_FOR_ORGANIZATION -> getString(R.string.mb_organization_returned)
                SearchType.ORGANIZATION_FOR_PLAN -> getString(R.string.mb_organization_returned)
                else -> getString(R.string.mb_providers_returned)
            }
            requireView().findViewById<TextView>(R.id.tvResultCount).text =
                HtmlCompat.fromHtml(DecimalFormat("#,###").format(SearchCriteriaManager.recordCount) + " " + resultsLabel, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    override fun onMapClick(point: LatLng) {
        hideBottomList()
    }

    private fun hideBottomList() {
        // Restores the unselected icon before the reference is dropped; otherwise the marker would
        // stay highlighted.
        selectedMarker?.setIcon(Utils.getBitmapDescriptor(requireContext(), false))
        selectedMarker = null
        requireView().findViewById<LinearLayout>(R.id.bottomView).visibility = View.GONE
    }


    private fun updateMarkersInMap() {
        // number of offices without coordinates, which get no marker
        var counter = 0
        // Offices are drawn and counted only when the map exists, because the whole loop runs
        // inside this safe call.
        mMap?.run {
            clearMapMarkers()
            // One MarkerOptions is repositioned and reused for each new marker.
            val markerBuilder = MarkerOptions().icon(Utils.getBitmapDescriptor(requireContext()))
            SearchCriteriaManager.providers.forEach {
                if (it.addressLongitude != null && it.addressLatitude != null) {
                    markerBuilder.position(LatLng(it.addressLatitude!!, it.addressLongitude!!))

                    val identifier = "" + it.addressLatitude + it.addressLongitude

                    // Only the first office at a position creates a marker; later offices at the
                    // same position are only added to that group.
                    if (!marks.containsKey(identifier)) {
                        val marker = addMarker(markerBuilder)
                        marker?.apply {
                            tag = identifier
                        }
                        marks.put(identifier, arrayListOf())
                    }

                    marks[identifier]?.add(it)
                } else {
                    counter++
                }
            }
        }

        // Wording depends on how many offices lack coordinates. With 1 result that has no
        // position, the one-result-no-map text is shown. With 10 results and 1 missing, the text
        // is "10 " plus the single-missing string. With 10 results and 3 missing, it gives both
        // counts. When recordCount is 0, no branch runs and the text stays as it was.
        if (counter > 0) {
            if (SearchCriteriaManager.recordCount == 1 && counter == 1) {
                val amount = (getString(R.string.mb_oneresult_nomap_returned))
                requireView().findViewById<TextView>(R.id.tvResultCount).text = HtmlCompat.fromHtml(amount, HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else if (SearchCriteriaManager.recordCount > 1 && counter == 1) {
                val amount = (DecimalFormat("#,###").format(SearchCriteriaManager.recordCount) + " "
                        + getString(R.string.mb_no_one_map_returned))
                requireView().findViewById<TextView>(R.id.tvResultCount).text = HtmlCompat.fromHtml(amount, HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else if (SearchCriteriaManager.recordCount > 1 && counter > 1) {
                val amount = (DecimalFormat("#,###").format(SearchCriteriaManager.recordCount) + " "
                        + getString(R.string.mb_results_returned) + "  "
                        + counter + "  "
                        + getString(R.string.mb_nomap_returned))
                requireView().findViewById<TextView>(R.id.tvResultCount).text = HtmlCompat.fromHtml(amount, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
        } else {
            if (SearchCriteriaManager.recordCount == 1) {
                requireView().findViewById<TextView>(R.id.tvResultCount).text = HtmlCompat.fromHtml(getString(R.string.mb_one_result_returned), HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                val amount = (DecimalFormat("#,###").format(SearchCriteriaManager.recordCount) + " "
                        + getString(R.string.mb_results_returned))
                requireView().findViewById<TextView>(R.id.tvResultCount).text = HtmlCompat.fromHtml(amount, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
        }
        updateLocationUI()
    }

    private fun clearMapMarkers() {
        // Clears the selection, the groups and every overlay on the map, so marks and the drawn
        // markers stay in step.
        selectedMarker = null
        marks.clear()
        mMap?.run {
            clear()
        }
    }

    private fun showMyLocation() {
        // Moves the camera to the last known location without changing zoom; does nothing if no
        // location was found.
        currentLocation?.run {
            mMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(latitude, longitude)))
        }
    }

    /**
     * Called by SearchFilterDialog; the loading view shown here is hidden again by doOnTerminate
     * in requestProviders.
     */
    override fun onFilterApplied() {
        showLoading(requireView().findViewById(R.id.loading))
        requestProviders()
    }

    fun showFilterPopup() {
        hideBottomList()
        // The dialog is created once and reused, so its selections persist between openings; the
        // isVisible check keeps it from being shown twice.
        if (searchDialog == null) {
            searchDialog = SearchFilterDialog(getBaseActivity(), mSelectedPlan, availablePlans, this);
        }
        if (!searchDialog!!.isVisible) {
            searchDialog!!.show(fragmentManager!!, "popup_filter")
        }
    }


    private fun showProvidersList() {
        val fm = activity?.supportFragmentManager
        // Pops any existing list fragment entry and everything above it, so the back stack holds
        // at most one list screen at a time.
        fm?.popBackStack(SearchListResultsFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        updateFragment(SearchListResultsFragment.newInstance(mSelectedPlan), SearchListResultsFragment.TAG, false)
    }

    private fun loadMoreProviders() {
        showLoading((requireView().findViewById<View>(R.id.loading)))
        requestProviders()
    }

    override fun onMarkerClick(marker: Marker): Boolean {

        // Removes the highlight from the previous marker before a new one is selected.
        if (selectedMarker != null) {
            selectedMarker?.setIcon(Utils.getBitmapDescriptor(requireContext(), false))
        }

        // The tag is the coordinate key set in updateMarkersInMap, so it finds every office at
        // this position.
        updateList(marker.tag as String)
        centerMarker(marker.position)
        updateSelectedMarker(marker)

        // Returning true consumes the click, so the map's default camera move and info window are
        // skipped in favour of centerMarker and the sheet.
        return true
    }

    private fun centerMarker(position: LatLng) {
        // Bottom padding equal to the sheet's anchor height moves the visible centre up, so the
        // marker stays above the opened sheet.
        mMap?.setPadding(0, 0, 0, resources.getDimension(R.dimen.anchor_size).toInt())
        mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(position, MAP_MAX_ZOOM))
    }

    private fun updateSelectedMarker(marker: Marker?) {
        selectedMarker = marker
        selectedMarker?.setIcon(Utils.getBitmapDescriptor(requireContext(), true))
    }

    private fun updateList(markId: String) {
        // Keys missing from marks are ignored. A non-empty group opens the sheet expanded at the
        // anchor height; an empty one hides it.
        marks[markId]?.run {
            adapter?.setData(this)
            adapter?.notifyDataSetChanged()
            if (this.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.bottomView).visibility = View.VISIBLE
                behavior?.state = AnchorBottomSheetBehavior.STATE_EXPANDED
                requireView().findViewById<LinearLayout>(R.id.bottomView).layoutParams.height = resources.getDimension(R.dimen.anchor_size).toInt()
                requireView().findViewById<LinearLayout>(R.id.bottomView).requestLayout()
            } else {
                requireView().findViewById<LinearLayout>(R.id.bottomView).visibility = View.GONE
            }
        }
    }

    override fun onInfoWindowClick(marker: Marker) {
        // Opens details for the first office at the marker's position, even when several offices
        // share it.
        marks[marker.tag as String]?.let {
            updateFragment(SearchProviderDetailsFragment.newInstance(it[0], mSelectedPlan), SearchProviderDetailsFragment.TAG, false)
        }
    }

    private fun updateLocationUI() {
        // Fits all markers in view when any exist; otherwise animates to the default location.
        if (marks.isNotEmpty()) {
            fitMapMarks()
        } else {
            mMap?.animateCamera(CameraUpdateFactory.newLatLng(DEFAULT_LOCATION))
        }
    }


    private fun showNoResultsDialog() {

        // Posted to the main looper so the dialog opens after the current callback finishes. The
        // dialog's action reopens the filter popup so the user can widen the search.
        Handler(Looper.getMainLooper()).post {
            val noSearchResultsDialog = NoSearchResultsDialog(requireContext())
            noSearchResultsDialog.showDialog(
                {
                    showFilterPopup()
                }
            )
            hideLoading(requireView().findViewById(R.id.loading))
        }

    }

    private fun showTooManyResultsDialog() {
        Handler(Looper.getMainLooper()).post {
            val tooManyNoSearchResultsDialog = TooManyNoSearchResultsDialog(requireContext())

            tooManyNoSearchResultsDialog.showDialog(
                {
                    showFilterPopup()
                }
            )
            // The description is set after showDialog, on the dialog instance that was just shown.
            tooManyNoSearchResultsDialog.setDescription(getString(R.string.mb_too_many_results_message))
            hideLoading(requireView().findViewById(R.id.loading))
        }

    }

    private fun fitMapMarks() {
        // LatLngBounds.Builder.build throws when no point is included, which is why
        // updateLocationUI calls this only when marks is non-empty.
        val builder = LatLngBounds.Builder()
        for (mark in marks) {
            // All offices in a group share coordinates, so the first office stands for the whole
            // group.
            builder.include(LatLng(mark.value.get(0).addressLatitude ?: 0.0, mark.value.get(0).addressLongitude
                    ?: 0.0))
        }
        // Keeps a 150 pixel margin between the markers and the map edges.
        mMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150))
    }


    companion object {
        /**
         * Used as the back stack tag for this fragment.
         */
        val TAG: String = SearchMapResultsFragment::class.java.simpleName
        /**
         * Plans are held in the arguments bundle, which onActivityCreated reads into the fields.
         */
        fun newInstance(selectedPlan: String?, availablePlans: ArrayList<String>?): SearchMapResultsFragment {
            val args = Bundle()
            val fragment = SearchMapResultsFragment()
            args.putStringArrayList("available_plans", availablePlans)
            args.putString("selected_plan_key", selectedPlan)
            fragment.arguments = args
            return fragment
        }
    }


    private fun showProviderDetails(aProvider: ProviderOffice) {
        try {
            // Resets lastMarkerClicked to the plain place icon when it is visible; any exception
            // is printed and navigation to the details screen goes on anyway.
            if ((lastMarkerClicked != null)) {
                if (lastMarkerClicked?.isVisible!!) {
                    lastMarkerClicked!!.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_place))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        updateFragment(SearchProviderDetailsFragment.newInstance(aProvider, mSelectedPlan), SearchProviderDetailsFragment.TAG, false)
    }

    private fun selectProvider(provider: ProviderOffice) {
        // With a selected plan, the network index passed on is the first network whose planId
        // matches that plan. For example, networks [A, B] and plan B give 1; no match gives -1,
        // and null networks leave it at 0.
        if (mSelectedPlan != null) {
            val networks = provider.network
            var networkPosition = 0
            if (networks != null) {
                networkPosition = networks.indexOfFirst { network -> mSelectedPlan == network.planId }
            }
            mPrefs.setCurrentEnrollmentPath("plan_and_provider_to_finish")
            updateFragment(ConfirmEnrollmentFragment.newInstance(provider, networkPosition), ConfirmEnrollmentFragment.TAG, false)
        } else {
            // Without a selected plan, the plans available in common for the beneficiary are
            // worked out and the enrollment path is set to provider_to_plan before confirming the
            // provider.
            val planIds = getCommonAvailablePlans(SearchCriteriaManager.beneficiary)
            mPrefs.setCurrentEnrollmentPath("provider_to_plan")
            updateFragment(EnrollmentConfirmProvider.newInstance(planIds, provider), EnrollmentConfirmProvider.TAG, false)
        }
    }
}
