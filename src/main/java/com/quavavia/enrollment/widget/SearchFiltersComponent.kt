/*
 * Builds the search-filter form for plan, provider and organization searches inside a
 * ConstraintLayout. It restores the form from the criteria held in SearchCriteriaManager, and on
 * Search it writes a fresh SearchCriteria back there before calling onSearchClicked. The
 * constructor inflates the layout, wires every control in initViews and applies popup or
 * full-screen styling; only then does fillPreviousCriteria run, so restored values land on
 * controls whose listeners already exist. Nearly every listener ends in handleNextButton, which
 * recomputes the remaining-fields message, enables Search only when that message is empty and
 * picks which Clear button to show. Choices made through dialogs, hand-toggled radio buttons and
 * the current-location button are mirrored in private fields, and the completeness checks and
 * onSearch read those fields.
 */
package com.quavavia.enrollment.widget

import android.app.Dialog
import android.content.Context
import android.location.Location
import android.location.Geocoder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quavavia.enrollment.AnalyticsManager
import com.quavavia.enrollment.BaseActivity
import com.quavavia.enrollment.R
import com.quavavia.enrollment.adapters.HealthPlanAdapter
import com.quavavia.enrollment.adapters.ValueListSpinnerAdapter
import com.quavavia.enrollment.api.SearchCriteriaManager
import com.quavavia.enrollment.api.SearchType
import com.quavavia.enrollment.api.data.PlanDetail
import com.quavavia.enrollment.api.model.AltAddress
import com.quavavia.enrollment.api.model.SearchCriteria
import com.quavavia.enrollment.api.model.Specialty
import com.quavavia.enrollment.api.strings.MaxResources
import com.quavavia.enrollment.api.strings.MessagesSingleton
import com.quavavia.enrollment.dialog.ChooseAccessibilityDialog
import com.quavavia.enrollment.dialog.ChooseBenefitProgramDialog
import com.quavavia.enrollment.dialog.ChooseHealthPlanDialog
import com.quavavia.enrollment.dialog.ChooseSpecialtyDialog
import com.quavavia.enrollment.dialog.PCPProcessRequestDialog
import com.quavavia.enrollment.fragments.search.SearchTabCityHandler
import com.quavavia.enrollment.fragments.search.SearchTabCountyHandler
import com.quavavia.enrollment.fragments.search.SearchTabZipCodeHandler
import com.quavavia.enrollment.util.MaximusPrefs
import com.quavavia.enrollment.util.RecyclerItemClickListenr
import com.quavavia.enrollment.util.Utils
import com.quavavia.enrollment.util.accessibilityFocus

import java.time.DateTimeException
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * When selectedPlanId is set, it fixes the plan: the plan field shows that plan's name and is
 * disabled, and onSearch sends that id. availablePlans is consulted only when no plan id is given.
 * It limits the plan picker to the listed ids and is sent whole as planId when the user picks no
 * plan. isPopup switches to the compact filter styling with plan and location locked. scrollView
 * is scrolled only when it is a ScrollView or a NestedScrollView.
 */
class SearchFiltersComponent(
    private val parentActivity: BaseActivity,
    private val childFragmentManager: FragmentManager,
    private val selectedPlanId: String?,
    private val availablePlans:ArrayList<String>?,
    private val isPopup: Boolean = false,
    private val scrollView: View? = null,
    private val onSearchClicked: () -> Unit
) : ConstraintLayout(parentActivity) {
    /**
     * These address parts of the device location are filled by getZipCodeFromLocation or restored
     * from a saved current-location search. onSearch copies them into altAddress, and
     * currentZipcode also gates isLocationCompleted.
     */
    private var currentCity: String? = null
    private var currentState: String? = null
    private var currentZipcode: String? = null
    private var street1: String? = null
    private var street2: String? = null
    private var thoroughfare: String? = null
    private var countryCode: String? = null
    private var featureName: String? = null
    private var countryName: String? = null
    /**
     * These two flags record whether a gender is chosen, because the radio listeners toggle the
     * buttons by hand so that a second tap clears a choice. isOtherFieldCompleted reads the flags,
     * not the buttons.
     */
    private var isProviderGenderSelected = false
    private var isPatientGenderSelected = false
    private var spinnerSelectedLanguage: String? = null
    /**
     * 0 means no age range, and 1, 2 and 3 stand for rbRange1 to rbRange3. saveAgeRangeGender
     * sends these as U21, 21O and BOTH.
     */
    private var ageRangeSelected = 0

    private var planKeys = listOf<String>()
    /**
     * Holds the language message keys in alphabetical key order. Spinner position p maps to
     * languageKeys[p - 1], because row 0 is the choose-one entry.
     */
    private var languageKeys = listOf<String>()
    /**
     * Set by either plan dialog or restored from criteria. Its id is sent only when selectedPlanId
     * is null.
     */
    var selectedHealthPlan: PlanDetail? = null
    var selectedSpecialty: Specialty? = null
    /**
     * Holds the benefit program key from ChooseBenefitProgramDialog or from restored criteria. Any
     * non-null value counts as a filled criterion.
     */
    var selectedBenefits: String? = null
    /**
     * Holds the comma-joined display texts of the restored accessibility options. Only
     * fillPreviousCriteria writes it, for the accessibility field's label.
     */
    private var selectedAccessibilityIds: String? = null
    /**
     * Holds the JSON text built in initAccessibilityAdapter or restored from criteria, and is sent
     * unchanged as accessibilityIndicators. It is null when nothing is chosen.
     */
    var selectedAccessibilityKey: String? = null

    private lateinit var cityTab: SearchTabCityHandler
    private lateinit var zipcodeTab: SearchTabZipCodeHandler
    private lateinit var countyTab: SearchTabCountyHandler

    /**
     * Only selecting a tab has an effect: it shows that tab's input panel through showTab.
     * Reselecting a tab or leaving one does nothing.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            showTab(tab.position)
        }
    }

    /**
     * After fillPreviousCriteria this points at the stored criteria. Every onSearch replaces it
     * with a new object, fills that object and hands it to SearchCriteriaManager.
     */
    private var searchCriteria: SearchCriteria = SearchCriteria()
    /**
     * A single AltAddress is kept for the component's lifetime. Each current-location search
     * overwrites the fields it uses before attaching it to the criteria.
     */
    private var altAddress = AltAddress()

    private var zipfour: String? = "  "
    private var county: String? = "  "
    /**
     * Sent as the distance with every current-location search.
     */
    private var byDefualtDistance: Int? = 5
    var separatedValue: String? = null
    lateinit var filterPlanList: List<PlanDetail>
    lateinit var healthPlansList: List<PlanDetail>
    /**
     * Maps each chosen accessibility option's display text to its code. It is passed to
     * ChooseAccessibilityDialog as the preselection and replaced by the map the dialog returns.
     */
    var accessibilitySelectedList = HashMap<String, String>()

    /**
     * The order matters: the tab handlers created in initViews must exist before setPopupView and
     * fillPreviousCriteria call enableLocationTabs. fillPreviousCriteria runs last so its restored
     * values overwrite the setup state, and its closing handleNextButton sees every listener in
     * place.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.component_search_filters, this, true)

        healthPlansList = MessagesSingleton.getInstance().allHealthPlans
        initViews()

        // Clears isSelected on every plan in the list before restoring, so that only the plan
        // fillPreviousCriteria matches ends up flagged.
        for (i in 0 until healthPlansList.size) {
            healthPlansList[i].isSelected = false
        }

        if (isPopup) {
            setPopupView()
        } else {
            showSimpleButton()
        }

        fillPreviousCriteria()
    }

    /**
     * Applies compact styling for use inside a popup. It hides the banner and instructions,
     * flattens the cards and relabels Search. It also locks the plan field, the location tabs and
     * the current-location button, so popup filtering keeps the plan and location that
     * fillPreviousCriteria restores.
     */
    private fun setPopupView() {

        findViewById<LinearLayout>(R.id.PreSearchBannerContainer).visibility = GONE

        findViewById<TextView>(R.id.tvInstructions).visibility = GONE

        findViewById<LinearLayout>(R.id.bgSpecialtyCard).setBackgroundResource(R.drawable.rounded_square_gray)
        findViewById<ConstraintLayout>(R.id.bgLocation).setBackgroundResource(R.drawable.rounded_square_gray)
        findViewById<LinearLayout>(R.id.bgFilters).setBackgroundResource(R.drawable.rounded_square_gray)
        findViewById<LinearLayout>(R.id.containerProvider).setBackgroundResource(R.drawable.rounded_square_gray)

        findViewById<LinearLayout>(R.id.bgSpecialtyCard).elevation = 0f
        findViewById<ConstraintLayout>(R.id.bgLocation).elevation = 0f
        findViewById<LinearLayout>(R.id.bgFilters).elevation = 0f
        findViewById<LinearLayout>(R.id.containerProvider).elevation = 0f

        val padding = resources.getDimension(R.dimen.margin_16).toInt()

        findViewById<LinearLayout>(R.id.rootFilter).setPadding(padding, padding, padding, padding)


        findViewById<RadioButton>(R.id.rbRange2).textSize = 12f

        findViewById<Button>(R.id.btnSearch).text = context.getString(R.string.mb_filter)

        // Disabled views do not deliver clicks, so any picker listener set up earlier by
        // initHealthPlanSpinnerAdapter stays inert in popup mode.
        findViewById<TextView>(R.id.spPlan).isEnabled = false
        findViewById<TextView>(R.id.spPlan).alpha = 0.4f


        // Nothing on the popup path enables these again: clearFields leaves location alone in
        // popup mode, and fillPreviousCriteria can only disable the tabs.
        enableLocationTabs(false)
        findViewById<TextView>(R.id.btnCurrentLocation).isEnabled = false
        findViewById<TextView>(R.id.btnCurrentLocation).alpha = 0.4f

    }

    /**
     * In full-screen mode, Search gets the primary style and, with weight 2 and no start margin, a
     * wider share of its LinearLayout row.
     */
    private fun showSimpleButton() {
        findViewById<Button>(R.id.btnSearch).background =
            ContextCompat.getDrawable(context, R.drawable.btn_primary)

        val lP = findViewById<Button>(R.id.btnSearch).layoutParams as LinearLayout.LayoutParams
        lP.weight = 2f
        lP.marginStart = 0
    }

    /**
     * Wires every control of the form. The three lateinit tab handlers are built first, and each
     * receives handleNextButton as its change callback.
     */
    private fun initViews() {

        cityTab = SearchTabCityHandler(
            context,
            editText = findViewById<EditText>(R.id.etCity),
            label = findViewById<TextView>(R.id.tvCity),
            handleNextButton = { handleNextButton() }
        )

        zipcodeTab = SearchTabZipCodeHandler(
            context,
            editText = findViewById<EditText>(R.id.etZipCode),
            label = findViewById<TextView>(R.id.tvZipCode)
        ) { handleNextButton() }


        countyTab = SearchTabCountyHandler(
            context,
            spinner = findViewById<Spinner>(R.id.spCounty),
            label = findViewById<TextView>(R.id.tvCounty)
        ) { handleNextButton() }


        // The visible labels end in an asterisk. Screen readers instead hear the label followed by
        // the required text, supplied through setContentDescription.
        val searchByHealthPlan = context.getString(R.string.mb_health_plan)+"*"
        val searchByLocation = context.getString(R.string.mb_search_by_location)+"*"
        findViewById<TextView>(R.id.tvPlanLabel).text = searchByHealthPlan
        findViewById<TextView>(R.id.tvLocationTitle).text = searchByLocation
        setContentDescription(findViewById<TextView>(R.id.tvPlanLabel),context.getString(R.string.mb_health_plan)+" "+context.getString(R.string.mb_required))
        setContentDescription(findViewById<TextView>(R.id.tvLocationTitle),context.getString(R.string.mb_search_by_location)+" "+context.getString(R.string.mb_required))


        // This when covers the four search types with no else branch, so it is exhaustive: adding
        // a SearchType value stops it compiling until that value gets its own instruction text.
        findViewById<TextView>(R.id.tvInstructions).text = when(SearchCriteriaManager.searchCriteria.searchType) {
            SearchType.PLAN_FOR_PROVIDER -> {
                context.getString(R.string.mb_provider_banner_instructional_text_hpfp)
            }
            SearchType.PLAN_FOR_ORGANIZATION -> {
                context.getString(R.string.mb_provider_banner_instructional_text_hpfo)
            }
            SearchType.PROVIDER_FOR_PLAN -> {
                context.getString(R.string.mb_provider_banner_instructional_text_pfhp)
            }
            SearchType.ORGANIZATION_FOR_PLAN -> {
                context.getString(R.string.mb_provider_banner_instructional_text_ofhp)
            }
        }

        initHealthPlanSpinnerAdapter()
        initSpecialtySpinnerAdapter()
        initBenefitSpinnerAdapter()
        displayPreBannerSearch()
        // When a beneficiary is present, PCP only is forced on and locked. clearFields skips
        // disabled boxes, so the box stays checked.
        if(SearchCriteriaManager.beneficiary != null){
            findViewById<CheckBox>(R.id.cbPCPOnly).isChecked = true
            findViewById<CheckBox>(R.id.cbPCPOnly).isEnabled = false
        }







        initHelpPopups()

        initLocationTabs()

        initCurrentLocation()

        initNPIField()
        initLanguageSpinner()
        initProviderGender()
        initPatientGender()
        initAgeRange()
        initAccessibilityAdapter()

        // Checked-change listeners also fire on programmatic changes. Restoring or clearing these
        // boxes therefore reruns handleNextButton as well.
        findViewById<CheckBox>(R.id.cbPCPOnly).setOnCheckedChangeListener { _, _ -> handleNextButton() }
        findViewById<CheckBox>(R.id.cbIHCPOnly).setOnCheckedChangeListener { _, _ -> handleNextButton() }
        findViewById<CheckBox>(R.id.cbNewPatients).setOnCheckedChangeListener { _, _ -> handleNextButton() }
        findViewById<CheckBox>(R.id.cbAcceptSiblings).setOnCheckedChangeListener { _, _ -> handleNextButton() }


        // buttons
        findViewById<TextView>(R.id.btnClearLeft).setOnClickListener {
            // Both clear buttons run the same clearFields and differ only in the tracked action
            // name. handleNextButton shows btnClearLeft in popup mode and btnClearAll otherwise.
            AnalyticsManager.trackAction("providerSearchFilters.clearAll")
            clearFields()
        }
        findViewById<TextView>(R.id.btnClearAll).setOnClickListener {
            AnalyticsManager.trackAction("providerSearchSpecs.clearAll")
            clearFields()
        }


        // buttons
        findViewById<Button>(R.id.btnSearch).setOnClickListener { onSearch() }

        // collapse keyboard
        findViewById<LinearLayout>(R.id.rootFilter).setOnTouchListener { view: View, _: MotionEvent ->
            hasTouchedAreaOutsideOfEditText(findViewById<LinearLayout>(R.id.rootFilter))
            // Any touch on the form background hides the keyboard, because rootFilter is not an
            // EditText. The listener returns the result of performClick.
            view.performClick()
        }

        // SearchType
        when (SearchCriteriaManager.searchCriteria.searchType) {
            // Provider and organization searches replace the plan picker with a name field.
            // Plan-for-organization searches only hide the provider gender controls.
            SearchType.PROVIDER_FOR_PLAN -> {
                setProviderForPlanFlow()
            }
            SearchType.ORGANIZATION_FOR_PLAN -> {
                setOrganizationForPlanFlow()
            }
            SearchType.PLAN_FOR_ORGANIZATION -> {
                findViewById<LinearLayout>(R.id.providerGenderContainer).visibility = GONE
                findViewById<TextView>(R.id.tvProviderGenderLabel).visibility = GONE
            }
            else -> {
            }
        }


        // In logged-in mode, the PCP request dialog opens when the available plans include id
        // "601" and the stored PCP flag is "1". onSearch sets the flag to "0". If availablePlans
        // is null, the !! throws inside the try and no dialog opens.
        try {
            if (MaximusPrefs.instance(context).currentMode == MaximusPrefs.AppModes.LoggedInMode &&
                (SearchCriteriaManager.searchCriteria.searchType == SearchType.PROVIDER_FOR_PLAN ||
                        SearchCriteriaManager.searchCriteria.searchType == SearchType.PLAN_FOR_PROVIDER ||
                        SearchCriteriaManager.searchCriteria.searchType == SearchType.ORGANIZATION_FOR_PLAN ||
                        SearchCriteriaManager.searchCriteria.searchType == SearchType.PLAN_FOR_ORGANIZATION
                        )
            ) {
                if (availablePlans!!.size > 0) {
                    if (availablePlans.contains("601") && MaximusPrefs.getPCP(parentActivity) == "1") {
                        showPCPProcessRequestDialog()
                    }
                }
            }
        }catch (e:Exception){}
    }
    /**
     * The dialog is posted to the main looper, so it opens only after the work now running on the
     * main thread, such as this constructor, has finished.
     */
    private fun showPCPProcessRequestDialog() {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            val alertDialog = PCPProcessRequestDialog(parentActivity)
            alertDialog.showDialog { }
            alertDialog.setDescription(parentActivity.getString(R.string.mb_pcp_alert))
        }
    }

    /**
     * All four search types lead to the same banner setup. Because initViews runs first,
     * setPopupView hides the banner again in popup mode.
     */
    private fun displayPreBannerSearch() {
        when (SearchCriteriaManager.searchCriteria.searchType) {
            SearchType.PLAN_FOR_PROVIDER -> {
                setPerBannerSearch()
            }
            SearchType.PLAN_FOR_ORGANIZATION -> {
                setPerBannerSearch()
            }
            SearchType.PROVIDER_FOR_PLAN -> {
                setPerBannerSearch()
            }
            SearchType.ORGANIZATION_FOR_PLAN -> {
                setPerBannerSearch()
            }
            else ->{

            }
        }
    }

    /**
     * LinkMovementMethod makes the links in the HTML banner text tappable. API 24 and above use
     * the overload that takes a mode flag, and older versions use the one-argument form. Once the
     * close icon is tapped, it hides itself and the banner, and nothing here shows them again.
     */
    private fun setPerBannerSearch() {
        try {
            findViewById<LinearLayout>(R.id.PreSearchBannerContainer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvInfoDescription).isClickable = true
            findViewById<TextView>(R.id.tvInfoDescription).setLinkTextColor(resources.getColor(R.color.White))
            findViewById<TextView>(R.id.tvInfoDescription).movementMethod = LinkMovementMethod.getInstance()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(R.id.tvInfoDescription).text = Html.fromHtml(context.getString(R.string.mb_pre_search_banner), Html.FROM_HTML_MODE_COMPACT)
            } else {
                findViewById<TextView>(R.id.tvInfoDescription).text = Html.fromHtml(context.getString(R.string.mb_pre_search_banner))
            }
            findViewById<ImageView>(R.id.btnCloseInfoBanner).setOnClickListener {
                findViewById<ImageView>(R.id.btnCloseInfoBanner).visibility = View.GONE
                findViewById<LinearLayout>(R.id.PreSearchBannerContainer).visibility = View.GONE
            }
        }catch (e:Exception){}
    }

    /**
     * The delegate replaces only the spoken description, so the visible text keeps its asterisk
     * while accessibility services read the supplied words.
     */
    private fun setContentDescription(
        view: TextView,
        strContentDescription: String
    ) {
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.contentDescription = strContentDescription
            }
        })
    }

    /**
     * The organization name travels in the lastName field of the criteria. For this type,
     * fillPreviousCriteria restores lastName into etOrgName, and onSearch sends etOrgName as
     * lastName.
     */
    private fun setOrganizationForPlanFlow() {
        val organizationLabel = context.getString(R.string.mb_organization_name)
        findViewById<TextView>(R.id.tvOrgNameLabel).text = organizationLabel
        setContentDescription(findViewById<TextView>(R.id.tvOrgNameLabel),context.getString(R.string.mb_organization_name)+" "+context.getString(R.string.mb_required))
        findViewById<TextView>(R.id.tvOrgNameLabel).visibility = View.VISIBLE
        findViewById<EditText>(R.id.etOrgName).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvPlanLabel).visibility = View.GONE
        findViewById<TextView>(R.id.spPlan).visibility = View.GONE

        findViewById<LinearLayout>(R.id.providerGenderContainer).visibility = View.GONE
        findViewById<TextView>(R.id.tvProviderGenderLabel).visibility = View.GONE
    }

    /**
     * This search type has no plan picker, so handleNextButton treats the plan as complete once
     * any other criterion is filled.
     */
    private fun setProviderForPlanFlow() {
        val lastNameLabel = context.getString(R.string.mb_provider_last_name)
        findViewById<TextView>(R.id.tvLastNameLabel).text = lastNameLabel
        setContentDescription(findViewById<TextView>(R.id.tvLastNameLabel),context.getString(R.string.mb_provider_last_name)+" "+context.getString(R.string.mb_required))
        findViewById<LinearLayout>(R.id.containerProvider).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvPlanLabel).visibility = View.GONE
        findViewById<TextView>(R.id.spPlan).visibility = View.GONE
    }


    /**
     * One PopupWindow and one help text view serve all four help icons. Each click rewrites the
     * text and the arrow position, then shows the popup below the tapped icon.
     */
    private fun initHelpPopups() {
        val popupView =
            LayoutInflater.from(context).inflate(R.layout.dialog_help, null, false)
        val pcpPopup = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val helpTextView = popupView.findViewById<TextView>(R.id.tvHelp)
        val helpArrowView = popupView.findViewById<View>(R.id.bubblePeak)

        // The screen x positions are read in post callbacks, after the icons are laid out. Each
        // click reuses the value captured then, shifted by a fixed offset, to place the bubble
        // arrow.
        val pcpLoc = IntArray(2)
        findViewById<ImageView>(R.id.ivPCPhelp).post { findViewById<ImageView>(R.id.ivPCPhelp).getLocationOnScreen(pcpLoc) }


        val accessibilityLoc = IntArray(2)
        findViewById<ImageView>(R.id.ivAccessibilityHelp).post { findViewById<ImageView>(R.id.ivAccessibilityHelp).getLocationOnScreen(accessibilityLoc) }

        val languageLoc = IntArray(2)
        findViewById<ImageView>(R.id.ivLanguageHelp).post { findViewById<ImageView>(R.id.ivLanguageHelp).getLocationOnScreen(languageLoc) }

        val ihcpLoc = IntArray(2)
        findViewById<ImageView>(R.id.ivIHCPhelp).post { findViewById<ImageView>(R.id.ivIHCPhelp).getLocationOnScreen(ihcpLoc) }

        val pcpInfo = findViewById<ImageView>(R.id.ivPCPhelp)
        pcpInfo.setOnClickListener { view ->
            helpTextView.setText(Html.fromHtml(context.getString(R.string.mb_pcp_only_info_text),0))
            helpArrowView.x = pcpLoc[0].toFloat() - 10
            pcpPopup.showAsDropDown(view)
        }


        val wheelchairInfo = findViewById<ImageView>(R.id.ivAccessibilityHelp)
        wheelchairInfo.setOnClickListener { view ->
            helpTextView.text = context.getString(R.string.mb_wheelchair_info_text)
            helpArrowView.x = accessibilityLoc[0].toFloat() + 20
            pcpPopup.showAsDropDown(view)
        }

        val languageInfo = findViewById<ImageView>(R.id.ivLanguageHelp)
        languageInfo.setOnClickListener { view ->
            helpTextView.text = context.getString(R.string.mb_language_info_text)
            helpArrowView.x = languageLoc[0].toFloat() + 20
            pcpPopup.showAsDropDown(view)
        }

        val infoIHCP = findViewById<ImageView>(R.id.ivIHCPhelp)
        infoIHCP.setOnClickListener { view ->
            helpTextView.setText(Html.fromHtml(context.getString(R.string.mb_ihcp_info_text),0))
            helpArrowView.x = ihcpLoc[0].toFloat() - 10
            pcpPopup.showAsDropDown(view)
        }

    }

    /**
     * Each listener manages all three range buttons by hand: it unchecks the other two and toggles
     * its own, so tapping the selected range clears it. For example, with ageRangeSelected at 2,
     * tapping rbRange2 sets its checked state to !(2 == 2), which is false, and ageRangeSelected
     * drops back to 0.
     */
    private fun initAgeRange() {
        findViewById<RadioButton>(R.id.rbRange1).setOnClickListener {
            findViewById<RadioButton>(R.id.rbRange2).isChecked = false
            findViewById<RadioButton>(R.id.rbRange3).isChecked = false
            findViewById<RadioButton>(R.id.rbRange1).isChecked = !(ageRangeSelected == 1)
            ageRangeSelected = if (findViewById<RadioButton>(R.id.rbRange1).isChecked) 1 else 0
            handleNextButton()
        }

        findViewById<RadioButton>(R.id.rbRange2).setOnClickListener {
            findViewById<RadioButton>(R.id.rbRange1).isChecked = false
            findViewById<RadioButton>(R.id.rbRange3).isChecked = false
            findViewById<RadioButton>(R.id.rbRange2).isChecked = !(ageRangeSelected == 2)
            ageRangeSelected = if (findViewById<RadioButton>(R.id.rbRange2).isChecked) 2 else 0
            handleNextButton()
        }

        findViewById<RadioButton>(R.id.rbRange3).setOnClickListener {
            findViewById<RadioButton>(R.id.rbRange1).isChecked = false
            findViewById<RadioButton>(R.id.rbRange2).isChecked = false
            findViewById<RadioButton>(R.id.rbRange3).isChecked = !(ageRangeSelected == 3)
            ageRangeSelected = if (findViewById<RadioButton>(R.id.rbRange3).isChecked) 3 else 0
            handleNextButton()
        }
    }

    /**
     * Copies the criteria stored in SearchCriteriaManager into the controls and into the fields
     * that mirror them, so the form reopens as those criteria describe. A control whose value is
     * missing keeps the state that initViews and the mode styling gave it.
     */
    private fun fillPreviousCriteria() {
        searchCriteria = SearchCriteriaManager.searchCriteria

        // pcpOnly 1 and ihcpOnly "Y" are the values onSearch writes for checked boxes. Any other
        // value leaves the box as it is.
        if (searchCriteria.pcpOnly != null) {
            if (searchCriteria.pcpOnly == 1) {
                findViewById<CheckBox>(R.id.cbPCPOnly).isChecked = true
            }
        }

        if (searchCriteria.ihcpOnly != null) {
            if (searchCriteria.ihcpOnly!!.contentEquals("Y")) {
                findViewById<CheckBox>(R.id.cbIHCPOnly).isChecked = true
            }
        }

        // The key is kept as the selection even when Utils cannot name it; in that case the label
        // shows the choose text.
        searchCriteria.benefitProgram?.let { benefitProgram ->
            findViewById<TextView>(R.id.tvBenefit).text = Utils.getBenefitString(benefitProgram) ?: resources.getString(
                                    R.string.mb_choose_one_two)
            selectedBenefits = searchCriteria.benefitProgram
        }

        searchCriteria.lastName?.let { lastName ->
            if(searchCriteria.searchType == SearchType.ORGANIZATION_FOR_PLAN){
                findViewById<EditText>(R.id.etOrgName).setText(lastName)
            }else if(searchCriteria.searchType == SearchType.PROVIDER_FOR_PLAN){
                findViewById<EditText>(R.id.etLastName).setText(lastName)
            }
        }

        searchCriteria.firstName?.let { findViewById<EditText>(R.id.etFirstName).setText(it) }

        // Only the first stored specialty id is looked up, first among the top-level specialties
        // and then in each one's sub-list. The outer loop does not stop at a match, so when the id
        // occurs more than once, the last entry visited wins. The inner break only ends the scan
        // of that sub-list.
        if (searchCriteria.specialties != null) {
            MaxResources.specialities.entries.forEach {
                if (it.key.id.contentEquals(searchCriteria.specialties!![0])) {
                    selectedSpecialty = it.key
                } else {
                    for (subSpecialty in it.value) {
                        if (subSpecialty.id.contentEquals(searchCriteria.specialties!![0])) {
                            selectedSpecialty = subSpecialty
                            break
                        }
                    }
                }
            }
            // If no specialty matches, selectedSpecialty keeps its previous value, which is null
            // on construction, and the label becomes empty.
            findViewById<TextView>(R.id.tvSpecialty).text = selectedSpecialty?.name ?: ""
        }

        // Only a plan chosen for the search is restored, not the available plans sent without
        // one. The last plan with that id wins. isSelected is then set on the matching object, so
        // the plan picker shows it checked.
        if (searchCriteria.planId != null && searchCriteria.getSelectedPlanIdApplied().isNotEmpty()) {
            filterPlanList = healthPlansList.sortedWith(compareBy { it.id })
            val planDetailMap = filterPlanList.associateBy ({ it }, { it })
            planDetailMap.entries.forEach { entry ->
                if (entry.key.id.contentEquals(searchCriteria.planId!![0])) {
                    selectedHealthPlan = entry.key
                }
            }
            for (i in 0 until healthPlansList.size) {
                if (selectedHealthPlan == healthPlansList[i]) {
                    healthPlansList[i].isSelected = true
                }
            }
            findViewById<TextView>(R.id.spPlan).text = selectedHealthPlan?.name
                ?: resources.getString(R.string.mb_choose_one)
        }

        // The saved address is restored so isLocationCompleted passes and onSearch sends it again
        // without geocoding. changeViewPagerStatus then disables and clears the tabs.
        if (searchCriteria.isCurrentLocation) {
            findViewById<TextView>(R.id.btnCurrentLocation).isActivated = true
            currentZipcode = searchCriteria.altAddress?.zip
            currentCity = searchCriteria.altAddress?.city
            currentState = searchCriteria.altAddress?.state
            street1 = searchCriteria.altAddress?.street1
            street2 = searchCriteria.altAddress?.street2
            countryCode = searchCriteria.altAddress?.country
            changeViewPagerStatus()
        }

        // Each restored value selects its own tab, so when more than one is present the later
        // check wins: county over zip over city. With none of them, the tab that was selected when
        // the tabs were added stays selected.
        if (!searchCriteria.isCurrentLocation) {
            if (searchCriteria.city != null) {
                showTab(0)
            }

            if (searchCriteria.zip != null) {
                showTab(1)
            }
            if (searchCriteria.county != null) {
                showTab(2)
            }
        }

        // For a missing key, indexOf returns -1, and adding one gives 0, which skips the
        // selection. A found index i becomes spinner position i + 1, because row 0 is the
        // choose-one entry. onItemSelected then sets spinnerSelectedLanguage from that position.
        searchCriteria.languages?.let { languages ->
            languageKeys.indexOf("ENUM.EnumLanguage." + languages[0]).plus(1).let { foundIndex ->
                if (foundIndex > 0) {
                    findViewById<Spinner>(R.id.spLanguage).setSelection(foundIndex)
                }
            }
        }

        searchCriteria.npiAtypicalNumber?.let { if (it.isNotEmpty()) findViewById<EditText>(R.id.etNpi).setText(searchCriteria.npiAtypicalNumber) }

        // Only the first provider gender is read. "M" checks male, and any other non-empty value
        // checks female.
        searchCriteria.providerGender?.let { providerGender ->
            if (providerGender.isNotEmpty()) {
                isProviderGenderSelected = true
                if (providerGender[0].contentEquals("M")) {
                    findViewById<RadioButton>(R.id.rbProviderMale).isChecked = true
                } else {
                    findViewById<RadioButton>(R.id.rbProviderFemale).isChecked = true
                }
            }
        }

        // The flag is set for any stored value, but only "M" or "F" checks a button.
        searchCriteria.patientGender?.let { patientGender ->
            isPatientGenderSelected = true
            if (patientGender.contentEquals("M")) {
                findViewById<RadioButton>(R.id.rbPatientMale).isChecked = true
            } else if (patientGender.contentEquals("F")) {
                findViewById<RadioButton>(R.id.rbPatientFemale).isChecked = true
            }
        }

        // The when checks the matching button, and the if chain then derives ageRangeSelected from
        // that button. For example, "21O" checks rbRange2 and gives 2. A value outside the three
        // codes leaves both unchanged.
        searchCriteria.patientAgeRange?.let { patientAgeRange ->
            when (patientAgeRange) {
                "U21" -> findViewById<RadioButton>(R.id.rbRange1).isChecked = true
                "21O" -> findViewById<RadioButton>(R.id.rbRange2).isChecked = true
                "BOTH" -> findViewById<RadioButton>(R.id.rbRange3).isChecked = true
            }
        }

        if(searchCriteria.patientAgeRange.equals("U21")){
            ageRangeSelected = if (findViewById<RadioButton>(R.id.rbRange1).isChecked) 1 else 0
        }else if(searchCriteria.patientAgeRange.equals("21O")){
            ageRangeSelected = if (findViewById<RadioButton>(R.id.rbRange2).isChecked) 2 else 0
        }else if(searchCriteria.patientAgeRange.equals("BOTH")){
            ageRangeSelected = if (findViewById<RadioButton>(R.id.rbRange3).isChecked) 3 else 0
        }

        if (searchCriteria.acceptingNewPatients == true) {
            findViewById<CheckBox>(R.id.cbNewPatients).isChecked = true
        }


        // Rebuilds the accessibility selection from the stored JSON. Each stored code is compared
        // with the message keys that carry the accessibility prefix, after drop(32) removes that
        // prefix, which is 32 characters long. A match adds the message text to the display list
        // and maps text to code in accessibilitySelectedList, the same shape
        // ChooseAccessibilityDialog returns.
        searchCriteria.accessibilityIndicators?.let { acessibilityFeautures ->
            selectedAccessibilityKey = acessibilityFeautures
            var mMessages = MessagesSingleton.getInstance().mMessages
            val accessibilityMessages = mMessages.filter {
                it.key.contains("ENUM.EnumAccessibilityIndicator.")
            }

            val map = LinkedHashMap<String, String>()
            accessibilityMessages.entries.forEach {
                map[it.key] = it.value
            }


            val selectedIds = ArrayList<String>()
            // Only the keys of the parsed object are compared. For example, {"A1":"A1"} matches
            // the message key ENUM.EnumAccessibilityIndicator.A1.
            val selectedKeys: Map<String, String> = Gson().fromJson(
                selectedAccessibilityKey.toString(),
                object : TypeToken<Map<String?, String?>?>() {}.type
            )
            selectedKeys.forEach { keyValue ->
                map.forEach { savedKeyValue ->
                    if(keyValue.key == savedKeyValue.key.drop(32)){
                        selectedIds.add(savedKeyValue.value)
                        accessibilitySelectedList[savedKeyValue.value] = savedKeyValue.key.drop(32)
                    }
                }
            }
            // The names are joined with a comma and a space, so two matches X and Y give "X, Y".
            // No matches give empty text.
            selectedAccessibilityIds = selectedIds.joinToString(
                transform = { it }
            )
            findViewById<TextView>(R.id.ivWheelchairHelp).text = selectedAccessibilityIds
                ?: resources.getString(R.string.mb_choose_multiple)
        }

        searchCriteria.acceptSiblings?.let { if (it == 1) findViewById<CheckBox>(R.id.cbAcceptSiblings).isChecked = true }

        // Restoring checkboxes and text already triggers this through their listeners. Fields set
        // directly here, such as selectedSpecialty, selectedBenefits and the gender flags, take
        // effect on screen only with this call.
        handleNextButton()
    }

    /**
     * Every change in the NPI, first-name, last-name or organization field reruns
     * handleNextButton, so the message and the Search button follow the text as it is typed.
     * setText during restore triggers these listeners too.
     */
    private fun initNPIField() {
        findViewById<EditText>(R.id.etNpi).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(aText: Editable?) {
            }

            override fun beforeTextChanged(aText: CharSequence?, aStart: Int, aCount: Int, aAfter: Int) {
            }

            override fun onTextChanged(aText: CharSequence?, aStart: Int, aBefore: Int, aCount: Int) {
                handleNextButton()
            }
        })
        findViewById<EditText>(R.id.etFirstName).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(aText: Editable?) {
            }

            override fun beforeTextChanged(aText: CharSequence?, aStart: Int, aCount: Int, aAfter: Int) {
            }

            override fun onTextChanged(aText: CharSequence?, aStart: Int, aBefore: Int, aCount: Int) {
                handleNextButton()
            }
        })
        findViewById<EditText>(R.id.etLastName).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(aText: Editable?) {
            }

            override fun beforeTextChanged(aText: CharSequence?, aStart: Int, aCount: Int, aAfter: Int) {
            }

            override fun onTextChanged(aText: CharSequence?, aStart: Int, aBefore: Int, aCount: Int) {
                handleNextButton()
            }
        })
        findViewById<EditText>(R.id.etOrgName).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(aText: Editable?) {
            }

            override fun beforeTextChanged(aText: CharSequence?, aStart: Int, aCount: Int, aAfter: Int) {
            }

            override fun onTextChanged(aText: CharSequence?, aStart: Int, aBefore: Int, aCount: Int) {
                handleNextButton()
            }
        })
    }

    /**
     * The tabs are added in the order city, zip, county, and those positions, 0 to 2, are the
     * numbering used by showTab, saveLocationData, validateFields and isLocationCompleted. The
     * empty click listener makes viewPagerDisabled consume taps while enableLocationTabs shows it.
     */
    private fun initLocationTabs() {
        // prevent tab scrolling
        findViewById<View>(R.id.viewPagerDisabled).setOnClickListener { }

        // add tabs
        findViewById<TabLayout>(R.id.tabLayout).addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setText(context.getString(R.string.mb_city_label))
        )
        findViewById<TabLayout>(R.id.tabLayout).addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setText(context.getString(R.string.mb_search_zip_label))
        )
        findViewById<TabLayout>(R.id.tabLayout).addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setText(context.getString(R.string.mb_county_label))
        )

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(tabSelectedListener)
    }

    /**
     * Calling select() on a different tab fires tabSelectedListener, which calls showTab again
     * with the same position before this call continues. That nested select finds the tab already
     * selected and only reaches onTabReselected. Both paths end with just the chosen panel
     * visible.
     */
    private fun showTab(position: Int) {
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
        when (position) {
            0 -> {
                AnalyticsManager.trackAction("providerSearchSpecs.city")
                findViewById<LinearLayout>(R.id.tabCity).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.tabZipcode).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tabCounty).visibility = View.GONE
            }
            1 -> {
                AnalyticsManager.trackAction("providerSearchSpecs.zipcode")
                findViewById<LinearLayout>(R.id.tabCity).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tabZipcode).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.tabCounty).visibility = View.GONE
            }
            2 -> {
                AnalyticsManager.trackAction("providerSearchSpecs.county")
                findViewById<LinearLayout>(R.id.tabCity).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tabZipcode).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tabCounty).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each tap flips the button's activated state. Turning it on requests the device location.
     * Turning it off goes straight to changeViewPagerStatus, which enables the tabs and clears
     * currentZipcode.
     */
    private fun initCurrentLocation() {
        findViewById<TextView>(R.id.btnCurrentLocation).setOnClickListener {
            AnalyticsManager.trackAction("providerSearchSpecs.currentLocation")
            hasTouchedAreaOutsideOfEditText(findViewById<LinearLayout>(R.id.rootFilter))
            findViewById<TextView>(R.id.btnCurrentLocation).isActivated =
                !findViewById<TextView>(R.id.btnCurrentLocation).isActivated
            if (findViewById<TextView>(R.id.btnCurrentLocation).isActivated) {
                getLocation()
            } else {
                changeViewPagerStatus()
            }
        }
    }

    /**
     * getLastLocation reports through a callback. A null location switches the button off.
     * Otherwise the address is looked up only if the button is still on, which skips the lookup if
     * the user turned it off while waiting. changeViewPagerStatus runs in every case to bring the
     * tabs and Search into line.
     */
    private fun getLocation() {
        parentActivity.getLastLocation { location ->
            if (location == null) {
                findViewById<TextView>(R.id.btnCurrentLocation).isActivated = false
            } else if (findViewById<TextView>(R.id.btnCurrentLocation).isActivated) {
                getZipCodeFromLocation(location)
            }
            changeViewPagerStatus()
        }
    }
    /**
     * Copies the parts of the first Geocoder result into the location fields; getAddressLine(1) is
     * the second address line. An empty result leaves the fields unchanged, so currentZipcode can
     * stay null, and isLocationCompleted then falls back to the tabs that changeViewPagerStatus
     * has just cleared. Any exception shows an alert and switches current location off.
     */
    private fun getZipCodeFromLocation(aLocation: Location) {
        try {
            val gcd = Geocoder(parentActivity, Locale.getDefault())
            val address = gcd.getFromLocation(aLocation.latitude, aLocation.longitude, 1)
            if (!address.isNullOrEmpty()) {

                currentZipcode = address[0].postalCode
                findViewById<TextView>(R.id.btnCurrentLocation).isActivated = true
                currentCity = address[0].locality
                countryCode = address[0].countryCode
                countryName = address[0].countryName
                street2 = address[0].getAddressLine(1)
                currentState = address[0].adminArea
                featureName = address[0].featureName
                thoroughfare = address[0].thoroughfare
                street1 = "$featureName $thoroughfare"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AlertDialog.Builder(context, R.style.NativeDialogTheme)
                .setMessage(context.getString(R.string.mb_location_failure))
                .setPositiveButton(R.string.mb_ok, null)
                .show()
            findViewById<TextView>(R.id.btnCurrentLocation).isActivated = false
            changeViewPagerStatus()
        }
    }

    /**
     * For any view other than an EditText, hides the keyboard and returns true; for null or an
     * EditText it does nothing and returns false. Both callers pass rootFilter, so the keyboard is
     * hidden each time.
     */
    private fun hasTouchedAreaOutsideOfEditText(aView: View?): Boolean {
        return if (aView != null && aView !is EditText) {
            parentActivity.hideKeyboard(aView)
            true
        } else {
            false
        }
    }

    /**
     * Keeps the tabs opposite to the current-location button. When the button is on, the tabs are
     * disabled and emptied, so only the device address counts. When it is off, the tabs are
     * enabled and currentZipcode is cleared, so isLocationCompleted can no longer pass on an old
     * location.
     */
    private fun changeViewPagerStatus() {
        // on OFF, status of search base in location is changed
        if (findViewById<TextView>(R.id.btnCurrentLocation).isActivated) {
            enableLocationTabs(false)
            clearLocationFields()
        } else {
            currentZipcode = null
            enableLocationTabs(true)
        }

        handleNextButton()
    }

    /**
     * When disabled, the tab strip is dimmed to 0.4 alpha and the tap-consuming overlay is shown.
     * Each tab handler enables or disables its own input.
     */
    private fun enableLocationTabs(enable: Boolean) {
        findViewById<TabLayout>(R.id.tabLayout).alpha = if (enable) 1f else 0.4f
        findViewById<View>(R.id.viewPagerDisabled).visibility = if (enable) GONE else VISIBLE
        cityTab.enableTab(enable)
        zipcodeTab.enableTab(enable)
        countyTab.enableTab(enable)
    }

    /**
     * Clicking male while female is checked always switches to male. Otherwise the click toggles
     * according to the flag rather than the button, because the click has already checked the
     * button by the time the listener runs. For example, with the flag false a tap checks male and
     * sets the flag true, and a second tap unchecks male and sets it false. rbPatientFemale
     * mirrors this.
     */
    private fun initPatientGender() {
        findViewById<RadioButton>(R.id.rbPatientMale).setOnClickListener {
            if (findViewById<RadioButton>(R.id.rbPatientFemale).isChecked) {
                findViewById<RadioButton>(R.id.rbPatientFemale).isChecked = false
                isPatientGenderSelected = true
                findViewById<RadioButton>(R.id.rbPatientMale).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.rbPatientMale).isChecked = !isPatientGenderSelected
                isPatientGenderSelected = !isPatientGenderSelected
            }
            handleNextButton()
        }

        findViewById<RadioButton>(R.id.rbPatientFemale).setOnClickListener {
            if (findViewById<RadioButton>(R.id.rbPatientMale).isChecked) {
                findViewById<RadioButton>(R.id.rbPatientMale).isChecked = false
                isPatientGenderSelected = true
                findViewById<RadioButton>(R.id.rbPatientFemale).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.rbPatientFemale).isChecked = !isPatientGenderSelected
                isPatientGenderSelected = !isPatientGenderSelected
            }
            handleNextButton()
        }
    }

    /**
     * Uses the same toggle rules as initPatientGender, applied to the provider buttons and
     * isProviderGenderSelected.
     */
    private fun initProviderGender() {
        findViewById<RadioButton>(R.id.rbProviderMale).setOnClickListener {
            if (findViewById<RadioButton>(R.id.rbProviderFemale).isChecked) {
                findViewById<RadioButton>(R.id.rbProviderFemale).isChecked = false
                isProviderGenderSelected = true
                findViewById<RadioButton>(R.id.rbProviderMale).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.rbProviderMale).isChecked = !isProviderGenderSelected
                isProviderGenderSelected = !isProviderGenderSelected
            }
            handleNextButton()
        }

        findViewById<RadioButton>(R.id.rbProviderFemale).setOnClickListener {
            if (findViewById<RadioButton>(R.id.rbProviderMale).isChecked) {
                findViewById<RadioButton>(R.id.rbProviderMale).isChecked = false
                isProviderGenderSelected = true
                findViewById<RadioButton>(R.id.rbProviderFemale).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.rbProviderFemale).isChecked = !isProviderGenderSelected
                isProviderGenderSelected = !isProviderGenderSelected
            }
            handleNextButton()
        }
    }

    /**
     * Lists the message entries whose key contains the language prefix, leaving out keys that
     * contain the EN form. toSortedMap orders by key, not by display text, and languageKeys keeps
     * that order so positions line up. Each value is inserted at its index, then the choose-one
     * text at 0, which shifts every language by one. For example, keys [A, B, C] give rows
     * choose-one, A, B, C, and position 2 maps to languageKeys[1], which is B.
     */
    private fun initLanguageSpinner() {
        val messages = MessagesSingleton.getInstance().mMessages
        val otherLanguagesList = messages.filter {
            it.key.contains("ENUM.EnumLanguage.") && !it.key.contains("ENUM.EnumLanguage.EN")
        }
        val otherLanguagesMap = LinkedHashMap<String, String>()
        otherLanguagesList.entries.forEach {
            otherLanguagesMap[it.key] = it.value
        }
        val messagesSortedMap = otherLanguagesMap.toSortedMap(compareBy<String> { it })
        val arrayAdapter = ValueListSpinnerAdapter(parentActivity, null)
        this.languageKeys = messagesSortedMap.keys.toList()
        messagesSortedMap.values.forEachIndexed { index, s ->
            arrayAdapter.insert(s, index)
        }

        arrayAdapter.insert(parentActivity.getString(R.string.mb_choose_one), 0)

        findViewById<Spinner>(R.id.spLanguage).adapter = arrayAdapter
        findViewById<Spinner>(R.id.spLanguage).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapter: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Any position outside 1 to languageKeys.size, including the choose-one row at 0,
                // counts as no language.
                spinnerSelectedLanguage = if (position > 0 && position <= languageKeys.size) languageKeys[position - 1] else null
                handleNextButton()
                findViewById<Spinner>(R.id.spLanguage).accessibilityFocus()
            }

            override fun onNothingSelected(adapter: AdapterView<*>?) {
                spinnerSelectedLanguage = null
            }
        }
    }

    /**
     * The dialog opens with the current key preselected, and the key it returns, null included,
     * replaces selectedBenefits. A null name resets the label to the choose text.
     */
    private fun initBenefitSpinnerAdapter() {
        findViewById<TextView>(R.id.tvBenefit).setOnClickListener {
            ChooseBenefitProgramDialog(
                context,
                selectedBenefits
            ) { benefitKey, benefitName ->
                selectedBenefits = benefitKey
                findViewById<TextView>(R.id.tvBenefit).text = benefitName ?: context.getString(R.string.mb_choose_one_two)
                handleNextButton()
            }.showDialog()
        }
    }

    /**
     * A null specialty from the dialog clears the choice and puts the choose-one label back.
     */
    private fun initSpecialtySpinnerAdapter() {
        findViewById<TextView>(R.id.tvSpecialty).setOnClickListener {
            ChooseSpecialtyDialog(
                context,
                selectedSpecialty
            ) { specialty ->
                selectedSpecialty = specialty
                findViewById<TextView>(R.id.tvSpecialty).text = specialty?.name
                    ?: context.getString(R.string.mb_choose_one)
                handleNextButton()
            }.showDialog()
        }
    }

    /**
     * Serves as the shared callback for both plan dialogs. A null plan clears the choice.
     */
    private fun onHealthPlanSelected(plan: PlanDetail?) {
        selectedHealthPlan = plan
        findViewById<TextView>(R.id.spPlan).text = plan?.name
            ?: context.getString(R.string.mb_choose_one)
        handleNextButton()
    }

    /**
     * Works in three modes. A fixed selectedPlanId shows that plan's name and disables the field.
     * Otherwise, availablePlans limits the picker to plans whose id is listed, in id order. With
     * neither, the full ChooseHealthPlanDialog is used. If no plan matches selectedPlanId, the
     * field shows the choose-one text and is still disabled.
     */
    private fun initHealthPlanSpinnerAdapter() {
        try{
            val planList = MessagesSingleton.getInstance().allHealthPlans

            if (selectedPlanId != null) {
                // The forEach keeps the last plan, in id order, whose id equals selectedPlanId.
                val planDetailMap = planList.sortedBy { it.id }.associateBy ({ it }, { it })
                var destinationPlan: PlanDetail? = null
                planDetailMap.entries.forEach { entry ->
                    if (entry.key.id.contentEquals(selectedPlanId)) {
                        destinationPlan = entry.key
                    }
                }
                findViewById<TextView>(R.id.spPlan).text = destinationPlan?.name
                    ?: context.getString(R.string.mb_choose_one)
                findViewById<TextView>(R.id.spPlan).isEnabled = false
                findViewById<TextView>(R.id.spPlan).alpha = 0.4f

            } else if(availablePlans != null){
                val sortedPlans = planList.sortedBy { it.id }
                val availablePlanListDetails = mutableListOf<PlanDetail>()
                sortedPlans.forEach {
                    if(availablePlans.contains(it.id)){
                        availablePlanListDetails.add(it)
                    }
                }

                findViewById<TextView>(R.id.spPlan).setOnClickListener {

                    ChooseHealthPlanAvailableDialog(
                        parentActivity,
                        selectedHealthPlan,
                        availablePlanListDetails
                    ) { plan -> onHealthPlanSelected(plan) }.showDialog()
                }
            }else {
                findViewById<TextView>(R.id.spPlan).setOnClickListener {
                    ChooseHealthPlanDialog(
                        parentActivity,
                        selectedHealthPlan
                    ) { plan -> onHealthPlanSelected(plan) }.showDialog()
                }
            }


        }catch (e:Exception){
        }
    }



    /**
     * The dialog receives the current text-to-code map and returns a new one. An empty result
     * clears the key and resets the label. Otherwise, codes A1 and B2 become
     * {"A1":"A1","B2":"B2"}, and the label lists the display texts. fillPreviousCriteria later
     * parses that text back.
     */
    private fun initAccessibilityAdapter() {
        findViewById<TextView>(R.id.ivWheelchairHelp).setOnClickListener {
            ChooseAccessibilityDialog(
                context,
                accessibilitySelectedList
            ) { selectedList ->
                accessibilitySelectedList = selectedList
                if (selectedList.isEmpty()) {
                    selectedAccessibilityKey = null
                    findViewById<TextView>(R.id.ivWheelchairHelp).text = resources.getString(R.string.mb_choose_multiple)
                } else {
                    // selected codes are stored as a JSON map keyed by accessibility code
                    selectedAccessibilityKey = Gson().toJson(selectedList.values.associateWith { it })
                    findViewById<TextView>(R.id.ivWheelchairHelp).text = selectedList.keys.joinToString()
                }
                handleNextButton()
            }.showDialog()
        }
    }

    /**
     * Builds a new SearchCriteria from the current controls rather than editing the stored one, so
     * only the search type carries over and every field not set here keeps a new object's value.
     * Each value that is included is also passed to addFilter as a label and a displayed text. The
     * result replaces SearchCriteriaManager.searchCriteria, the PCP flag becomes "0", and
     * onSearchClicked runs.
     */
    private fun onSearch() {
        if (isPopup) {
            AnalyticsManager.trackAction("providerSearchFilters.submit")
        } else {
            AnalyticsManager.trackAction("providerSearchSpecs.search")
        }
        if (!validateFields()) return

        val type = SearchCriteriaManager.searchCriteria.searchType
        searchCriteria = SearchCriteria()
        searchCriteria.searchType = type
        searchCriteria.setType(type.apiValue)

        if(type == SearchType.PROVIDER_FOR_PLAN && SearchCriteriaManager.beneficiary != null){
            searchCriteria.associatedOrganization = 1
        }

        // The plan is chosen in this order: the fixed selectedPlanId, then the picked plan, then
        // the whole availablePlans list, which may be null. Provider and organization searches
        // hide the plan field, so they record no plan filter for a fixed plan.
        if (selectedPlanId != null) {
            searchCriteria.planId = provideListWithString(selectedPlanId)
            if(type != SearchType.PROVIDER_FOR_PLAN && type != SearchType.ORGANIZATION_FOR_PLAN){
                searchCriteria.addFilter(findViewById<TextView>(R.id.tvPlanLabel).text.toString().removeSuffix("*"),findViewById<TextView>(R.id.spPlan).text.toString())
            }
            searchCriteria.addSelectedPlanId(selectedPlanId)
        } else if (selectedHealthPlan?.id != null) {
            searchCriteria.planId = provideListWithString(selectedHealthPlan!!.id)
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvPlanLabel).text.toString().removeSuffix("*"),findViewById<TextView>(R.id.spPlan).text.toString())
            searchCriteria.addSelectedPlanId(selectedHealthPlan!!.id)
        } else {
            searchCriteria.planId = availablePlans
        }


        if (findViewById<EditText>(R.id.etLastName).text.isNotBlank()) {
            searchCriteria.lastName = findViewById<EditText>(R.id.etLastName).text.toString()
            searchCriteria.addFilter(context.getString(R.string.mb_provider_last_name),findViewById<EditText>(R.id.etLastName).text.toString())
        }
        // Both name fields write lastName, so when both hold text, the organization name is sent
        // because it is written second.
        if (findViewById<EditText>(R.id.etOrgName).text.isNotBlank()) {
            searchCriteria.lastName = findViewById<EditText>(R.id.etOrgName).text.toString()
            searchCriteria.addFilter(context.getString(R.string.mb_organization_name),findViewById<EditText>(R.id.etOrgName).text.toString())
        }
        if (findViewById<EditText>(R.id.etFirstName).text.isNotBlank()) {
            searchCriteria.firstName = findViewById<EditText>(R.id.etFirstName).text.toString()
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvFirstNameLabel).text.toString(),findViewById<EditText>(R.id.etFirstName).text.toString())
        }
        if (selectedBenefits != null) {
            searchCriteria.benefitProgram = selectedBenefits
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvBenefitLabel).text.toString(),findViewById<TextView>(R.id.tvBenefit).text.toString())
        }
        // network is a single entry made of "MMS-" plus today's date in yyyy-MM-dd form. If
        // formatting throws DateTimeException, network is left unset.
        try {
            val todayDate = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            searchCriteria.network = listOf("MMS-$todayDate")
        } catch (e: DateTimeException) { }

        if (selectedSpecialty != null) {
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvSpecialtyLabel).text.toString(),findViewById<TextView>(R.id.tvSpecialty).text.toString())
            searchCriteria.specialties = listOf(selectedSpecialty!!.id)
        }

        if (findViewById<CheckBox>(R.id.cbPCPOnly).isChecked) {
            searchCriteria.addFilter(findViewById<CheckBox>(R.id.cbPCPOnly).text.toString(),parentActivity.getString(R.string.mb_y))
            searchCriteria.pcpOnly = 1
        }
        if (findViewById<CheckBox>(R.id.cbIHCPOnly).isChecked) {
            searchCriteria.addFilter(findViewById<CheckBox>(R.id.cbIHCPOnly).text.toString(),parentActivity.getString(R.string.mb_y))
            searchCriteria.ihcpOnly = "Y"
        }



        // A current-location search sets isCurrentLocation and the default distance, and the
        // location tabs are not read. It attaches one of three address shapes, depending on what
        // geocoding found: city, state and zip; city and state with a space-filled zip; or zip
        // alone with space-filled city and state. With none of these, no altAddress is attached.
        if (findViewById<TextView>(R.id.btnCurrentLocation).isActivated) {

            searchCriteria.addFilter(parentActivity.getString(R.string.mb_location),parentActivity.getString(R.string.mb_current))

            searchCriteria.isCurrentLocation = true
            searchCriteria.distance = byDefualtDistance

            if (currentCity != null && currentState != null && currentZipcode != null) {
                altAddress.street1 = street1 ?: "   "
                altAddress.street2 = street2 ?: "   "
                altAddress.country = countryCode ?: "   "
                altAddress.state = currentState ?: "   "
                altAddress.city = currentCity ?: "   "
                altAddress.zipfour = "    "
                altAddress.county = "    "
                altAddress.zip = currentZipcode
                altAddress.state = currentState
                searchCriteria.altAddress = altAddress
            }else if(currentCity != null && currentState != null ){
                searchCriteria.distance = byDefualtDistance
                altAddress.street1 = street1 ?: "   "
                altAddress.street2 = street2 ?: "   "
                altAddress.country = countryCode ?: "   "
                altAddress.state = currentState ?: "   "
                altAddress.city = currentCity ?: "   "
                altAddress.zipfour = "    "
                altAddress.county = "    "
                altAddress.zip = "     "
                altAddress.state = currentState
                searchCriteria.altAddress = altAddress
            }else if(currentZipcode != null ) {
                searchCriteria.distance = byDefualtDistance
                altAddress.street1 = street1 ?: "   "
                altAddress.street2 = street2 ?: "   "
                altAddress.country = countryCode ?: "   "
                altAddress.zip = currentZipcode ?: "   "
                altAddress.zipfour = "    "
                altAddress.county = "    "
                altAddress.state = "  "
                altAddress.city = " "
                searchCriteria.altAddress = altAddress
            }
        } else {
            saveLocationData()
        }

        // The stored key loses its prefix, so ENUM.EnumLanguage.X is sent as X.
        // fillPreviousCriteria adds the prefix back when it restores the language.
        spinnerSelectedLanguage?.let {
            searchCriteria.languages = provideListWithString(it.removePrefix("ENUM.EnumLanguage."))
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvLanguageLabel).text.toString(),findViewById<Spinner>(R.id.spLanguage).selectedItem.toString())
        }

        if (findViewById<EditText>(R.id.etNpi).text.isNotBlank()) {
            searchCriteria.npiAtypicalNumber = findViewById<EditText>(R.id.etNpi).text.toString()
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvNPI).text.toString(),findViewById<EditText>(R.id.etNpi).text.toString())
        }

        // Each save helper reads its radio buttons, writes the matching criteria field and records
        // a filter for the checked choice.
        saveProviderGender()
        savePatientGender()
        saveAgeRangeGender()

        if (findViewById<CheckBox>(R.id.cbNewPatients).isChecked) {
            searchCriteria.acceptingNewPatients = true
            searchCriteria.addFilter(findViewById<CheckBox>(R.id.cbNewPatients).text.toString(),parentActivity.getString(R.string.mb_y))
        }

        if (selectedAccessibilityKey != null) {
            searchCriteria.accessibilityIndicators = selectedAccessibilityKey.toString()
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvWheelchairLabel).text.toString(),findViewById<TextView>(R.id.ivWheelchairHelp).text.toString())
        }

        if (findViewById<CheckBox>(R.id.cbAcceptSiblings).isChecked) {
            searchCriteria.acceptSiblings = 1
            searchCriteria.addFilter(findViewById<CheckBox>(R.id.cbAcceptSiblings).text.toString(),parentActivity.getString(R.string.mb_y))
        }

        if(SearchCriteriaManager.beneficiary != null){
            searchCriteria.beneficiary = listOf(SearchCriteriaManager.beneficiary!!.id)
        }
        Log.i("SEARCHNewObject", Gson().toJson(searchCriteria))

        // Later instances restore this object through fillPreviousCriteria. Setting the PCP flag
        // to "0" stops the PCP request dialog from opening on the next construction.
        SearchCriteriaManager.searchCriteria = searchCriteria
        MaximusPrefs.setPCP(parentActivity,"0")
        onSearchClicked()
    }

    /**
     * Only the zip-code tab is checked here, and only while current location is off. The other
     * location modes are held back instead by handleNextButton, which keeps Search disabled until
     * location is complete.
     */
    private fun validateFields(): Boolean {
        var isValidated = true

        if (!findViewById<TextView>(R.id.btnCurrentLocation).isActivated && findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition == 1) {
            if (!zipcodeTab.validateZipCode()) isValidated = false
        }


        if (!isValidated) showValidationPopup()
        return isValidated
    }

    /**
     * After the alert is confirmed, the outer scroll view scrolls to the bottom of the zip field.
     * Any other scrollView type, or null, only shows the alert.
     */
    private fun showValidationPopup() {
        Utils.showSimpleAlert(
            context,
            R.string.mb_zipcode_error,
            positiveCallback = {
                when (scrollView) {
                    is NestedScrollView -> scrollView.smoothScrollTo(0, findViewById<EditText>(R.id.etZipCode).bottom)
                    is ScrollView -> scrollView.smoothScrollTo(0, findViewById<EditText>(R.id.etZipCode).bottom)
                }
            },
            icon = R.drawable.ic_warning
        )
    }

    /**
     * Wraps one string in a new single-element list.
     */
    private fun provideListWithString(aString: String): List<String> = ArrayList<String>(1).apply { add(aString) }

    /**
     * Writes "M" or "F" for whichever button is checked. With neither checked, patientGender stays
     * as the new criteria object left it.
     */
    private fun savePatientGender() {
        if (findViewById<RadioButton>(R.id.rbPatientMale).isChecked) {
            searchCriteria.patientGender = "M"
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvPatientsGenderLabel).text.toString(),findViewById<RadioButton>(R.id.rbPatientMale).text.toString())
        }
        if (findViewById<RadioButton>(R.id.rbPatientFemale).isChecked) {
            searchCriteria.patientGender = "F"
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvPatientsGenderLabel).text.toString(),findViewById<RadioButton>(R.id.rbPatientFemale).text.toString())
        }
    }

    /**
     * Resets the range to null first, then writes the code of the checked button: U21 for
     * rbRange1, 21O for rbRange2 and BOTH for rbRange3. These are the codes fillPreviousCriteria
     * reads back.
     */
    private fun saveAgeRangeGender() {
        searchCriteria.patientAgeRange = null
        if (findViewById<RadioButton>(R.id.rbRange1).isChecked) {
            searchCriteria.patientAgeRange = "U21"
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvPatientsAgeLabel).text.toString(),findViewById<RadioButton>(R.id.rbRange1).text.toString())
        }
        if (findViewById<RadioButton>(R.id.rbRange2).isChecked) {
            searchCriteria.patientAgeRange = "21O"
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvPatientsAgeLabel).text.toString(),findViewById<RadioButton>(R.id.rbRange2).text.toString())
        }
        if (findViewById<RadioButton>(R.id.rbRange3).isChecked) {
            searchCriteria.patientAgeRange = "BOTH"
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvPatientsAgeLabel).text.toString(),findViewById<RadioButton>(R.id.rbRange3).text.toString())
        }
    }

    /**
     * Reads only the selected tab, so anything left in the other tabs is ignored. A non-null value
     * is also recorded as a filter; for a county, the filter shows the county's name rather than
     * the stored value.
     */
    private fun saveLocationData() {
        searchCriteria.isCurrentLocation = false

        when (findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition) {
            0 -> {
                searchCriteria.city = cityTab.getCity()
                if (searchCriteria.city != null) {
                    searchCriteria.addFilter(parentActivity.getString(R.string.mb_city_label),searchCriteria.city.toString())
                }
            }
            1 -> {
                searchCriteria.zip = zipcodeTab.zipCode
                if (searchCriteria.zip != null) {
                    searchCriteria.addFilter(parentActivity.getString(R.string.mb_search_zip_label),searchCriteria.zip.toString())
                }
            }
            2 -> {
                searchCriteria.county = countyTab.getSelectedCounty()
                if (searchCriteria.county != null) {
                    searchCriteria.addFilter(parentActivity.getString(R.string.mb_county_label),countyTab.selectedCountyName)
                }
            }
        }
    }

    /**
     * Starting from an empty list lets the final isEmpty check run. The result is either a
     * one-element list or null, so an empty list is never sent.
     */
    private fun saveProviderGender() {
        searchCriteria.providerGender = listOf()
        if (findViewById<RadioButton>(R.id.rbProviderMale).isChecked) {
            searchCriteria.providerGender = listOf("M")
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvProviderGenderLabel).text.toString(),findViewById<RadioButton>(R.id.rbProviderMale).text.toString())
        }
        if (findViewById<RadioButton>(R.id.rbProviderFemale).isChecked) {
            searchCriteria.providerGender = listOf("F")
            searchCriteria.addFilter(findViewById<TextView>(R.id.tvProviderGenderLabel).text.toString(),findViewById<RadioButton>(R.id.rbProviderFemale).text.toString())
        }
        if (searchCriteria.providerGender!!.isEmpty()) {
            searchCriteria.providerGender = null
        }
    }

    /**
     * Runs after every change. It computes three checks: location, any other criterion, and plan,
     * where provider and organization searches count the plan as done once any other criterion is
     * filled. The validation helper for the search type turns these into the remaining-fields
     * text, and Search is enabled exactly when that text is empty. The rest only decides which
     * Clear button is shown.
     */
    fun handleNextButton() {
        var isLocationCompleted = isLocationCompleted()
        var isOtherFieldCompleted = isOtherFieldCompleted()
        // The ExpectPCP variants ignore the PCP-only box. They decide the Clear buttons in
        // logged-in mode, where a checked PCP box alone does not bring up Clear.
        var isOtherFieldCompletedExpectPCP = isOtherFieldCompletedExpectPCP()
        var isPlanCompleted = when(SearchCriteriaManager.searchCriteria.searchType){
            SearchType.PROVIDER_FOR_PLAN -> {
                isOtherFieldCompleted
            }
            SearchType.ORGANIZATION_FOR_PLAN -> {
                isOtherFieldCompleted
            }
            else -> {
                   selectedPlanId != null || selectedHealthPlan?.id != null
            }
        }
        var isPlanCompletedExpectPCP = when(SearchCriteriaManager.searchCriteria.searchType){
            SearchType.PROVIDER_FOR_PLAN -> {
                isOtherFieldCompletedExpectPCP
            }
            SearchType.ORGANIZATION_FOR_PLAN -> {
                isOtherFieldCompletedExpectPCP
            }
            else -> {
                selectedPlanId != null || selectedHealthPlan?.id != null
            }
        }

        val remainingFields = when (SearchCriteriaManager.searchCriteria.searchType) {
            SearchType.PROVIDER_FOR_PLAN -> {
                getProviderNameValidation(isLocationCompleted,isOtherFieldCompleted)
            }
            SearchType.ORGANIZATION_FOR_PLAN -> {
                getOrganizationNameValidation(isLocationCompleted,isOtherFieldCompleted)
            }
            else -> {
                getHealthPlanValidation(isLocationCompleted,isOtherFieldCompleted,isPlanCompleted)
            }
        }

        findViewById<TextView>(R.id.tvRemainingFields).text = remainingFields
        findViewById<Button>(R.id.btnSearch).isEnabled =
            findViewById<TextView>(R.id.tvRemainingFields).text.toString().isEmpty()
        // In popup mode, only btnClearLeft can appear, and plan and location are left out of the
        // test because setPopupView locks both. In full mode, only btnClearAll can appear. Either
        // one shows once anything tested is filled; for example, in full mode a chosen plan alone
        // shows btnClearAll.
        if (MaximusPrefs.instance(context).currentMode == MaximusPrefs.AppModes.LoggedInMode &&
            (SearchCriteriaManager.searchCriteria.searchType == SearchType.PROVIDER_FOR_PLAN ||
                    SearchCriteriaManager.searchCriteria.searchType == SearchType.PLAN_FOR_PROVIDER ||
                    SearchCriteriaManager.searchCriteria.searchType == SearchType.ORGANIZATION_FOR_PLAN ||
                    SearchCriteriaManager.searchCriteria.searchType == SearchType.PLAN_FOR_ORGANIZATION
                    )
        ) {
            if(isPopup){
                if (!isOtherFieldCompletedExpectPCP && selectedSpecialty == null && !findViewById<CheckBox>(R.id.cbIHCPOnly).isChecked ) {
                    findViewById<TextView>(R.id.btnClearAll).visibility = GONE
                    findViewById<TextView>(R.id.btnClearLeft).visibility = GONE
                }else{
                    findViewById<TextView>(R.id.btnClearAll).visibility = GONE
                    findViewById<TextView>(R.id.btnClearLeft).visibility = VISIBLE
                }
            }else{
                if (!isPlanCompletedExpectPCP && !isLocationCompleted && !isOtherFieldCompletedExpectPCP && selectedSpecialty == null && !findViewById<CheckBox>(R.id.cbIHCPOnly).isChecked ) {
                    findViewById<TextView>(R.id.btnClearAll).visibility = GONE
                    findViewById<TextView>(R.id.btnClearLeft).visibility = GONE
                }else{
                    findViewById<TextView>(R.id.btnClearAll).visibility = VISIBLE
                    findViewById<TextView>(R.id.btnClearLeft).visibility = GONE
                }
            }

        } else {
            if (isPopup) {
                if (!isOtherFieldCompleted && selectedSpecialty == null && !findViewById<CheckBox>(R.id.cbPCPOnly).isChecked && !findViewById<CheckBox>(R.id.cbIHCPOnly).isChecked ) {
                    findViewById<TextView>(R.id.btnClearAll).visibility = GONE
                    findViewById<TextView>(R.id.btnClearLeft).visibility = GONE
                }else{
                    findViewById<TextView>(R.id.btnClearAll).visibility = GONE
                    findViewById<TextView>(R.id.btnClearLeft).visibility = VISIBLE
                }
            } else {
                if (!isPlanCompleted && !isLocationCompleted && !isOtherFieldCompleted && selectedSpecialty == null && !findViewById<CheckBox>(R.id.cbPCPOnly).isChecked && !findViewById<CheckBox>(R.id.cbIHCPOnly).isChecked ) {
                    findViewById<TextView>(R.id.btnClearAll).visibility = GONE
                    findViewById<TextView>(R.id.btnClearLeft).visibility = GONE
                }else{
                    findViewById<TextView>(R.id.btnClearAll).visibility = VISIBLE
                    findViewById<TextView>(R.id.btnClearLeft).visibility = GONE
                }
            }
        }
    }



    /**
     * Maps the triple (plan, location, other criteria) to the message naming what is still
     * missing. The all-true triple falls to else and returns an empty string, which enables
     * Search. For example, a chosen plan and filled criteria with no location, (true, false,
     * true), give mb_select_location_remaining.
     */
    private fun getHealthPlanValidation(
        isLocationCompleted: Boolean,
        isOtherFieldCompleted: Boolean,
        isPlanCompleted: Boolean
    ) =
        when (listOf(isPlanCompleted, isLocationCompleted, isOtherFieldCompleted)) {
            listOf(true, false, true) -> context.getString(R.string.mb_select_location_remaining)
            listOf(false, false, true) -> context.getString(R.string.mb_select_plan_location)
            listOf(true, true, false) -> context.getString(R.string.mb_select_criteria)
            listOf(false, true, true) -> context.getString(R.string.mb_select_plan)
            listOf(false, true, false) -> context.getString(R.string.mb_select_plan_criteria)
            listOf(true, false, false) -> context.getString(R.string.mb_select_location_criteria)
            listOf(false, false, false) -> context.getString(R.string.mb_select_plan_location_criteria)
            else -> ""
        }
    /**
     * Applies the same idea to the pair (other criteria, location), with the plan left out. (true,
     * true) returns an empty string.
     */
    private fun getProviderNameValidation(
        isLocationCompleted: Boolean,
        isOtherFieldCompleted: Boolean
    ) =  when (listOf(isOtherFieldCompleted, isLocationCompleted)) {
            listOf(true, false) -> context.getString(R.string.mb_select_location_remaining)
            listOf(false, false) -> context.getString(R.string.mb_select_location_criteria)
            listOf(false, true) -> context.getString(R.string.mb_select_criteria)
            else -> ""
        }



    /**
     * For the same pair, returns the same strings as getProviderNameValidation.
     */
    private fun getOrganizationNameValidation(
        isLocationCompleted: Boolean,
        isOtherFieldCompleted: Boolean

    ) = when (listOf(isOtherFieldCompleted, isLocationCompleted)) {
        listOf(true, false) -> context.getString(R.string.mb_select_location_remaining)
        listOf(false, false) -> context.getString(R.string.mb_select_location_criteria)
        listOf(false, true) -> context.getString(R.string.mb_select_criteria)
        else -> ""
    }

    /**
     * Returns false only when every optional criterion is empty or off, and any single filled item
     * makes it true. The text checks use isEmpty, so a field holding only spaces counts as filled
     * here.
     */
    private fun isOtherFieldCompleted(): Boolean {
        var isOtherFieldCompleted = true

        if (findViewById<EditText>(R.id.etLastName).text.isEmpty() &&
            findViewById<EditText>(R.id.etOrgName).text.isEmpty() &&
            !findViewById<CheckBox>(R.id.cbPCPOnly).isChecked
            && !findViewById<CheckBox>(R.id.cbIHCPOnly).isChecked
            && selectedSpecialty == null &&
            findViewById<EditText>(R.id.etNpi).text.isEmpty() &&
            findViewById<EditText>(R.id.etFirstName).text.isEmpty() &&
            selectedBenefits == null &&
            spinnerSelectedLanguage == null &&
            !isProviderGenderSelected &&
            !isPatientGenderSelected &&
            ageRangeSelected == 0 &&
            selectedAccessibilityKey == null &&
            !findViewById<CheckBox>(R.id.cbNewPatients).isChecked &&
            !findViewById<CheckBox>(R.id.cbAcceptSiblings).isChecked
        ) {
            isOtherFieldCompleted = false
        }

        return isOtherFieldCompleted
    }


    /**
     * Matches isOtherFieldCompleted except that the PCP-only box is not checked, so a checked PCP
     * box alone leaves this false.
     */
    private fun isOtherFieldCompletedExpectPCP(): Boolean {
        var isOtherFieldCompleted = true

        if (findViewById<EditText>(R.id.etLastName).text.isEmpty() &&
            findViewById<EditText>(R.id.etOrgName).text.isEmpty()
             && !findViewById<CheckBox>(R.id.cbIHCPOnly).isChecked
            && selectedSpecialty == null &&
            findViewById<EditText>(R.id.etNpi).text.isEmpty() &&
            findViewById<EditText>(R.id.etFirstName).text.isEmpty() &&
            selectedBenefits == null &&
            spinnerSelectedLanguage == null &&
            !isProviderGenderSelected &&
            !isPatientGenderSelected &&
            ageRangeSelected == 0 &&
            selectedAccessibilityKey == null &&
            !findViewById<CheckBox>(R.id.cbNewPatients).isChecked &&
            !findViewById<CheckBox>(R.id.cbAcceptSiblings).isChecked
        ) {
            isOtherFieldCompleted = false
        }

        return isOtherFieldCompleted
    }

    /**
     * In popup mode, plan and location are left as they are. Otherwise, the plan is cleared only
     * while its field is enabled, so a fixed selectedPlanId survives, and current location is
     * switched off with the tabs emptied. Disabled PCP and IHCP boxes keep their state. isSelected
     * is reset on every plan in healthPlansList, and the scroll view returns to the top.
     */
    private fun clearFields() {
        if (!isPopup) {
            if (findViewById<TextView>(R.id.spPlan).isEnabled) {
                selectedHealthPlan = null
                findViewById<TextView>(R.id.spPlan).text = context.getString(R.string.mb_choose_one)
            }
            findViewById<TextView>(R.id.btnCurrentLocation).isActivated = false
            clearLocationFields()
            changeViewPagerStatus()
        }
        findViewById<EditText>(R.id.etLastName).setText("")
        findViewById<EditText>(R.id.etLastName).clearFocus()
        findViewById<EditText>(R.id.etOrgName).setText("")
        findViewById<EditText>(R.id.etOrgName).clearFocus()
        findViewById<TextView>(R.id.tvSpecialty).text = context.getString(R.string.mb_choose_one)
        selectedSpecialty = null
        for (i in 0 until healthPlansList.size) {
            healthPlansList[i].isSelected = false
        }
        if (findViewById<CheckBox>(R.id.cbPCPOnly).isEnabled) {
            findViewById<CheckBox>(R.id.cbPCPOnly).isChecked = false
        }

        if (findViewById<CheckBox>(R.id.cbIHCPOnly).isEnabled) {
            findViewById<CheckBox>(R.id.cbIHCPOnly).isChecked = false
        }

        findViewById<EditText>(R.id.etNpi).setText("")
        findViewById<EditText>(R.id.etNpi).clearFocus()
        findViewById<EditText>(R.id.etFirstName).setText("")
        findViewById<EditText>(R.id.etFirstName).clearFocus()
        findViewById<Spinner>(R.id.spLanguage).setSelection(0)
        spinnerSelectedLanguage = null
        findViewById<TextView>(R.id.tvBenefit).text = resources.getString(
                            R.string.mb_choose_one_two)
        selectedBenefits = null
        findViewById<RadioButton>(R.id.rbProviderMale).isChecked = false
        findViewById<RadioButton>(R.id.rbProviderFemale).isChecked = false
        isProviderGenderSelected = false
        findViewById<RadioButton>(R.id.rbPatientFemale).isChecked = false
        findViewById<RadioButton>(R.id.rbPatientMale).isChecked = false
        isPatientGenderSelected = false
        findViewById<RadioButton>(R.id.rbRange1).isChecked = false
        findViewById<RadioButton>(R.id.rbRange2).isChecked = false
        findViewById<RadioButton>(R.id.rbRange3).isChecked = false
        ageRangeSelected = 0
        findViewById<CheckBox>(R.id.cbNewPatients).isChecked = false
        findViewById<CheckBox>(R.id.cbAcceptSiblings).isChecked = false

        findViewById<TextView>(R.id.ivWheelchairHelp).text = resources.getString(
                            R.string.mb_choose_multiple)
        selectedAccessibilityKey = null
        separatedValue = null
        accessibilitySelectedList.clear()
        handleNextButton()
        when (scrollView) {
            is NestedScrollView -> scrollView.smoothScrollTo(0, 0)
            is ScrollView -> scrollView.smoothScrollTo(0, 0)
        }
    }

    /**
     * Empties each tab's input through its handler.
     */
    private fun clearLocationFields() {
        cityTab.clear()
        zipcodeTab.clear()
        countyTab.clear()
    }

    /**
     * With the current-location button on, location counts as complete only once currentZipcode is
     * known. Otherwise, and whenever the button is off, the selected tab's handler decides, and a
     * position with no tab counts as incomplete.
     */
    private fun isLocationCompleted(): Boolean {
        var isLocationCompleted = true

        // current position
        if (findViewById<TextView>(R.id.btnCurrentLocation).isActivated && currentZipcode != null) {
            return isLocationCompleted
        }

        isLocationCompleted = when (findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition) {
            0 -> cityTab.isComplete
            1 -> zipcodeTab.isComplete
            2 -> countyTab.isComplete
            else -> false
        }

        return isLocationCompleted
    }

    /**
     * Public so that the host can rerun handleNextButton when it resumes.
     */
    fun onResume() {
        handleNextButton()
    }

    /**
     * Shows a plan picker limited to a given list. Tapping a row records that plan. On Select,
     * though, the last plan in the given list with isSelected set replaces it, and only when none
     * is flagged is the tapped plan, or null, reported. Clear unsets every flag and redraws the
     * list without closing the dialog.
     */
    class ChooseHealthPlanAvailableDialog(
        val context: Context,
        private val selectedHealthPlan: PlanDetail?,
        private var availablePlanListDetails: List<PlanDetail>,
        private val onItemSelectedListener: (PlanDetail?) -> Unit
    ) {
        private var selectedPlanDetails: PlanDetail? = null
        private var dialog: Dialog = Dialog(context, R.style.CustomDialogTheme).apply {
            setContentView(R.layout.dialog_health_plan)
        }
        private var healthPlanRecycerView: RecyclerView = dialog.findViewById(R.id.healthPlanRecycerView)
        private lateinit var healthPlanAdapter: HealthPlanAdapter

        init {
            try {
                // The adapter gets an id-sorted list holding the same PlanDetail objects, so flags
                // changed through either list are seen by the other. Row positions index this
                // sorted list.
                val filterPlanListAvailable = availablePlanListDetails.sortedBy { it.id }
                healthPlanAdapter = HealthPlanAdapter(filterPlanListAvailable)
                healthPlanRecycerView.layoutManager = LinearLayoutManager(context)
                healthPlanRecycerView.itemAnimator = DefaultItemAnimator()
                healthPlanRecycerView.adapter = healthPlanAdapter
                healthPlanRecycerView.addOnItemTouchListener(
                    RecyclerItemClickListenr(
                        context,
                        healthPlanRecycerView,
                        object : RecyclerItemClickListenr.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                selectedPlanDetails = filterPlanListAvailable[position]
                            }
                        })
                )
            } catch (e: Exception) {
            }
            initButtons()
        }

        private fun initButtons() {
            // Close dismisses without calling the listener, so the component's plan stays as it
            // was.
            dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).setOnClickListener {
                dialog.dismiss()
            }
            dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).contentDescription =
                context.getString(R.string.mb_close)
            // Scans the list in the order it was given, not the sorted order. The dialog is
            // dismissed even when the callback throws.
            dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnSelect).setOnClickListener {
                try {
                    for (i in 0 until availablePlanListDetails.size) {
                        if (availablePlanListDetails[i].isSelected) {
                            selectedPlanDetails = availablePlanListDetails[i]
                        }
                    }
                    onItemSelectedListener(selectedPlanDetails)
                } catch (e: Exception) {
                }
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.btnClear).setOnClickListener {
                try {
                    selectedPlanDetails = null
                    for (i in 0 until availablePlanListDetails.size) {
                        availablePlanListDetails[i].isSelected = false
                    }
                    healthPlanAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                }
            }
        }

        fun showDialog() {
            dialog.show()
        }
    }

}
