/*
 * Shows the full details of one provider office picked from a search and lets the user either
 * select it for enrollment or go on to enroll or log in. A caller builds the fragment through
 * newInstance with the provider and an optional plan id. onResume then sets the title and progress
 * header and, when a provider is present, has initProviderInfo fill every section from the
 * ProviderOffice and its networks. Most sections hide their label and value when the source data
 * is null or empty, and lists longer than ten entries collapse into a link that opens a dialog.
 * The select button records an enrollment path in the preferences and moves to one of two
 * confirmation fragments.
 */
package com.quavavia.enrollment.fragments.search

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quavavia.enrollment.AnalyticsManager
import com.quavavia.enrollment.BaseFragment
import com.quavavia.enrollment.HeaderEnrollmentStepsComponent
import com.quavavia.enrollment.LoginActivity
import com.quavavia.enrollment.R
import com.quavavia.enrollment.adapters.AccessibilityIndicatorsAdapter
import com.quavavia.enrollment.adapters.SearchResultsDetailsPlansAcceptedAdapter
import com.quavavia.enrollment.api.SearchCriteriaManager
import com.quavavia.enrollment.api.SearchType
import com.quavavia.enrollment.api.data.PlanDetail
import com.quavavia.enrollment.api.model.AccessibilityModel
import com.quavavia.enrollment.api.model.Network
import com.quavavia.enrollment.api.model.OfficeSchedule
import com.quavavia.enrollment.api.model.ProviderOffice
import com.quavavia.enrollment.api.strings.MaxResources
import com.quavavia.enrollment.api.strings.MessagesSingleton
import com.quavavia.enrollment.dialog.ChooseViewAllPlansAcceptedDetailsDailog
import com.quavavia.enrollment.fragments.ConfirmEnrollmentFragment
import com.quavavia.enrollment.fragments.EnrollmentConfirmProvider
import com.quavavia.enrollment.util.MaximusPrefs
import com.quavavia.enrollment.util.StringUtils
import com.quavavia.enrollment.util.Utils
import timber.log.Timber

class SearchProviderDetailsFragment : BaseFragment() {
    /**
     * Accessibility indicator JSON text, written by planAccepted from each network's
     * networkGenericField7Text and parsed by initAccessibilityAdapter; it stays null until
     * planAccepted assigns it.
     */
    private var accessibilityList: String? = null
    /**
     * Assigned only by newInstance, so an instance created any other way, such as by the system
     * restoring the fragment, leaves it uninitialized; onResume checks for that before using it.
     */
    private lateinit var selectedProvider: ProviderOffice
    /**
     * Plan id given to newInstance; when null or empty, setProgressTopBar uses the default header
     * and onSelectClicked takes the provider_to_plan path.
     */
    private var selectedPlan: String? = null
    private lateinit var progressHeader: HeaderEnrollmentStepsComponent
    private lateinit var searchDetailsPlansAcceptedAdapter: SearchResultsDetailsPlansAcceptedAdapter
    private lateinit var accessibilityIndicatorAdapter: AccessibilityIndicatorsAdapter
    /**
     * Read once when the fragment object is constructed, so plans loaded into MessagesSingleton
     * afterwards are not seen by this instance.
     */
    private val healthPlansList = MessagesSingleton.getInstance().allHealthPlans
    /**
     * Built once at construction: every message whose key contains the accessibility indicator
     * prefix, mapped to its text. initAccessibilityAdapter matches the key suffixes against the
     * JSON keys.
     */
    private val accessibilityListNameList = kotlin.run {
        val mMessages = MessagesSingleton.getInstance().mMessages
        val accessibilityList = mutableMapOf<String,String>()
        mMessages.forEach {
            if(it.key.contains("ENUM.EnumAccessibilityIndicator.")){
                accessibilityList[it.key] = it.value
            }
        }
        accessibilityList
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached here; the fragment manager adds the returned view to the container itself.
        return inflater.inflate(R.layout.fragment_provider_search_details, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        supportActionBar!!.show()
        // The header wraps the app bar and its expand button; it is created here and configured
        // later by setProgressTopBar, which relies on this having run first.
        progressHeader = HeaderEnrollmentStepsComponent(baseActivity, view!!.findViewById(R.id.appbar), view!!.findViewById(R.id.btnExpandHeader))
        // Temporary label for the help icon; initPhoneHelpBubble replaces it when the first
        // network has an after-hours phone.
        view!!.findViewById<ImageView>(R.id.ivHoursHelp).contentDescription = "${getString(R.string.mb_after_hours_phone)} help"
        baseActivity.setActionBarTitle(getString(R.string.mb_select_a_provider))
        baseActivity.setMenuIcon(true)

    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.trackScreen("providerSearchDetails")
        val searchType = SearchCriteriaManager.searchCriteria.searchType
        // The else branch gives the provider-for-plan title to every search type not listed,
        // including a null searchType.
        when (searchType) {
            SearchType.PLAN_FOR_ORGANIZATION -> baseActivity.setActionBarTitle(resources.getString(R.string.mb_search_by_health_plan_for_organization_title).trim())
            SearchType.PROVIDER_FOR_PLAN -> baseActivity.setActionBarTitle(resources.getString(R.string.mb_search_by_provider_for_health_plan_title).trim())
            SearchType.ORGANIZATION_FOR_PLAN -> baseActivity.setActionBarTitle(resources.getString(R.string.mb_search_by_organization_for_health_plan_title).trim())
            else -> baseActivity.setActionBarTitle(resources.getString(R.string.mb_search_by_health_plan_for_provider_title).trim())
        }
        setProgressTopBar()
        // Skips filling the views when the fragment was not created through newInstance, which
        // would otherwise throw on the lateinit field.
        if (this::selectedProvider.isInitialized) {
            initProviderInfo()
        }
    }

    /**
     * The app bar and expand button are hidden, yet the step names and progress are still set on
     * the header for the current enrollment path.
     */
    private fun setProgressTopBar() {
        view!!.findViewById<AppBarLayout>(R.id.appbar).visibility = View.GONE
        view!!.findViewById<AppCompatImageView>(R.id.btnExpandHeader).visibility = View.GONE
        val scrollParams = view!!.findViewById<NestedScrollView>(R.id.scroll).layoutParams as CoordinatorLayout.LayoutParams
        // Keeps the left, top and right margins and sets only the bottom one to 0; the params are
        // assigned back so the new margin takes effect.
        scrollParams.setMargins(scrollParams.leftMargin, scrollParams.topMargin, scrollParams.rightMargin, 0)
        view!!.findViewById<NestedScrollView>(R.id.scroll).layoutParams = scrollParams
        baseActivity.showActionBarCancel(false)
        if (selectedPlan != null && selectedPlan!!.isNotEmpty()) {
            // A path that matches none of the four strings leaves the header as it was.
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
            // Without a plan, the default order lists provider before plan, at progress 0.
            progressHeader.setStepNames(R.string.mb_header_beneficiary, R.string.mb_header_provider, R.string.mb_header_plan)
            progressHeader.setProgress(0)
        }
    }

    /**
     * The order matters: planAccepted assigns accessibilityList, which initAccessibilityAdapter
     * reads right after it.
     */
    private fun initProviderInfo() {
        view!!.findViewById<TextView>(R.id.tvProviderName).text = selectedProvider.fullName
        view!!.findViewById<TextView>(R.id.tvNpi).text = selectedProvider.npiNumber
        view!!.findViewById<TextView>(R.id.tvAddress).text = selectedProvider.formattedAddress
        setPhone()
        setGender()
        setSelectButton()
        setNetworkInfo()
        setSpecialties()
        setSchedule()
        setProvidersWorkingHere()
        setDirections()
        setLanguages()
        planAccepted()
        initAccessibilityAdapter()
    }

    private fun setPhone() {
        // Without a number, both the value and its label are hidden, so there is nothing to click.
        if (selectedProvider.phoneNumber != null) {
            view!!.findViewById<TextView>(R.id.tvPhone).text = selectedProvider.formattedPhoneNumber

            view!!.findViewById<TextView>(R.id.tvPhone).setOnClickListener {
                callPhone(selectedProvider.phoneNumber!!)
            }

            view!!.findViewById<TextView>(R.id.tvPhone).paint?.isUnderlineText = true
        } else {
            view!!.findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvPhoneLabel).visibility = View.GONE
        }
    }

    private fun callPhone(phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phone")
        startActivity(intent)
    }

    private fun setDirections() {
        // Directions need both coordinates; if either one is missing, the link is hidden.
        if (selectedProvider.addressLatitude == null || selectedProvider.addressLongitude == null) {
            view!!.findViewById<TextView>(R.id.tvDirections).visibility = View.GONE
            return
        }
        view!!.findViewById<TextView>(R.id.tvDirections).paint?.isUnderlineText = true
        view!!.findViewById<TextView>(R.id.tvDirections).setOnClickListener {
            // The coordinates were checked above, but the listener reads them again at the moment
            // of the click.
            AnalyticsManager.trackAction("providerSearchDetails.drivingDirections")
                Utils.showDirections(selectedProvider.addressLatitude!!, selectedProvider.addressLongitude!!, requireActivity() as AppCompatActivity)
        }
    }

    private fun setProvidersWorkingHere() {
        // Only the first network's hospitals are listed; an empty network list lists none. Commas
        // get a following space: "Smith,John" -> "Smith, John".
        val hospitals =
            selectedProvider.network?.firstOrNull()?.hospitalName?.sorted()?.map{ it.replace(",", ", ")}

        if (hospitals != null && hospitals.isNotEmpty()) {
            // More than ten hospitals are replaced by a link that opens them in a dialog; ten or
            // fewer are listed one per line.
            if (hospitals.size > 10) {
                showProvidersAtThisLocationPopup(hospitals)
            } else {
                view!!.findViewById<TextView>(R.id.tvProvidersWorkingHere).text = hospitals.joinToString("\n")
            }
        } else {
            view!!.findViewById<TextView>(R.id.tvProvidersWorkingHereLabel).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvProvidersWorkingHere).visibility = View.GONE
        }
    }

    /**
     * Sets up the after-hours help icon: a popup holding the help text is built once, and each tap
     * on the icon shows it below the icon. Any exception is swallowed, which leaves the icon
     * without a listener.
     */
    private fun initPhoneHelpBubble() {
        try {
            view!!.findViewById<ImageView>(R.id.ivHoursHelp).contentDescription = "${getString(R.string.mb_after_hours_phone)} ${getString(R.string.mb_help_text)}"
            val layoutInflater = LayoutInflater.from(context)
            val bubbleView = layoutInflater.inflate(R.layout.dialog_help, null, false)
            val window =
                PopupWindow(
                    bubbleView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
                )

            bubbleView.findViewById<TextView>(R.id.tvHelp).text = context!!.getString(
                R.string.mb_after_hours_phone_help
            )

            // The plain text set just above is replaced by the parsed HTML; from API 24 the
            // two-argument fromHtml with compact mode is used, and older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bubbleView.findViewById<TextView>(R.id.tvHelp).setText(Html.fromHtml(context!!.getString(R.string.mb_after_hours_phone_help),
                    Html.FROM_HTML_MODE_COMPACT))
            } else {
                bubbleView.findViewById<TextView>(R.id.tvHelp).setText(Html.fromHtml(context!!.getString(R.string.mb_after_hours_phone_help)))
            }

            val ivLocation = IntArray(2)
            // Posted so the icon has been laid out before its screen position is read; the
            // bubble's peak view is then moved to the icon's screen x, e.g. an icon at x=640 puts
            // the peak at 640.
            view!!.findViewById<ImageView>(R.id.ivHoursHelp).post {
                view!!.findViewById<ImageView>(R.id.ivHoursHelp).getLocationOnScreen(ivLocation)
                bubbleView.findViewById<View>(R.id.bubblePeak).x = ivLocation[0].toFloat()
            }

            view!!.findViewById<ImageView>(R.id.ivHoursHelp).setOnClickListener { v ->
                window.showAsDropDown(v)
            }
        } catch (ex: Exception) {
            //do nothing
        }
    }

    /**
     * A null officeHours list hides the whole table. Otherwise each weekday row gets the entries
     * whose dayOfWeek contains that day's name in capitals, and an empty match hides that row.
     */
    private fun setSchedule() {
        if (selectedProvider.officeHours == null) {
            view!!.findViewById<TextView>(R.id.tvHoursOpen).visibility = View.GONE
            view!!.findViewById<TableLayout>(R.id.providerSchedule).visibility = View.GONE
            return
        }

        // Monday
        val monHours = selectedProvider.officeHours?.filter {
            it.dayOfWeek.contains("MONDAY")
        }
        setDaySchedule(monHours, view!!.findViewById(R.id.tvMon), getString(R.string.mb_day_monday))

        // Tuesday
        val tueHours = selectedProvider.officeHours?.filter {
            it.dayOfWeek.contains("TUESDAY")
        }
        setDaySchedule(tueHours, view!!.findViewById(R.id.tvTue), getString(R.string.mb_day_tuesday))

        // Wednesday
        val wedHours = selectedProvider.officeHours?.filter {
            it.dayOfWeek.contains("WEDNESDAY")
        }
        setDaySchedule(wedHours, view!!.findViewById(R.id.tvWed), getString(R.string.mb_day_wednesday))

        // Thursday
        val thuHours = selectedProvider.officeHours?.filter {
            it.dayOfWeek.contains("THURSDAY")
        }
        setDaySchedule(thuHours, view!!.findViewById(R.id.tvThu), getString(R.string.mb_day_thursday))

        // Friday
        val friHours = selectedProvider.officeHours?.filter {
            it.dayOfWeek.contains("FRIDAY")
        }
        setDaySchedule(friHours, view!!.findViewById(R.id.tvFri), getString(R.string.mb_day_friday))

        // Saturday
        val satHours = selectedProvider.officeHours?.filter {
            it.dayOfWeek.contains("SATURDAY")
        }
        setDaySchedule(satHours, view!!.findViewById(R.id.tvSat), getString(R.string.mb_day_saturday))

        // Sunday
        val sunHours = selectedProvider.officeHours?.filter {
            it.dayOfWeek.contains("SUNDAY")
        }
        setDaySchedule(sunHours, view!!.findViewById(R.id.tvSun), getString(R.string.mb_day_sunday))
    }

    /**
     * From one day's entries it takes the last one whose dayOfWeek contains AM and the last one
     * containing PM. For example, AM 0800–1200 and PM 1300–1700 give "Monday\n\n8:00 am -\n12:00
     * pm\n\n1:00 pm -\n5:00 pm".
     */
    private fun setDaySchedule(schedule: List<OfficeSchedule>?, tvLabel: TextView, day: String) {
        if (schedule == null || schedule.isEmpty()) {
            tvLabel.visibility = View.GONE
            return
        }

        val daySchedule = ArrayList<String?>()
        val schedAm = schedule.lastOrNull {it.dayOfWeek.contains("AM")}
        daySchedule.add(formatHourRange(schedAm))
        val schedPm = schedule.lastOrNull {it.dayOfWeek.contains("PM")}
        daySchedule.add(formatHourRange(schedPm))

        // Missing or closed halves are dropped as nulls; if both are null, the row shows only the
        // day name.
        val stringSchedule = daySchedule.filterNotNull().joinToString(separator = "\n\n")
        tvLabel.text = "$day\n\n$stringSchedule"
        // Bolds only the day name, from index 0 to day.length.
        StringUtils.makeSpannableBold(context, tvLabel, 0, day.length)
    }

    /**
     * Returns null when either end is missing or both are "0000", which removes that half-day.
     * Otherwise, for example, "0900" and "1730" become "9:00 am -\n5:30 pm".
     */
    private fun formatHourRange(schedule: OfficeSchedule?): String? {
        if (schedule?.openFrom == null || schedule.closeAt == null
            || (schedule.openFrom?.contentEquals("0000") == true && schedule.closeAt?.contentEquals("0000") == true)) {
                return null
        }
        return "${formatHour(schedule.openFrom)} -\n${formatHour(schedule.closeAt)}"
    }

    /**
     * Collects display names for every specialty code in every network, not only the first. The
     * codes are looked up first as EnumProviderSpecialty resources and then among the
     * ProviderSpecialtyGrouping messages gathered here on each call.
     */
    private fun setSpecialties() {
        val specs = kotlin.run {
            val mMessages = MessagesSingleton.getInstance().mMessages
            val specs = mutableMapOf<String,String>()
            mMessages.forEach {
                if(it.key.contains("ENUM.ProviderSpecialtyGrouping") || it.key.contains("ENUM.EnumProviderSpecialty")){
                    specs[it.key] = it.value
                }
            }
            specs
        }
        val specialties = ArrayList<String>()
        selectedProvider.network?.forEach {network ->
            network.specialty?.forEach {spec ->
                var result: String = MaxResources.getTextFromStringKey("ENUM.EnumProviderSpecialty.$spec")
                if (result.contains("ENUM")) {
                    result  = specs["ENUM.ProviderSpecialtyGrouping.$spec"] ?: result
                }

                if (result.contains("ENUM")) {
                    // The key has no translation; log it and skip this specialty
                    Timber.e("ERROR ON SPECIALTY $result")
                    return@forEach
                }

                // Several networks can list the same specialty; each name is kept only once.
                if (!specialties.contains(result)) {
                    specialties.add(result)
                }
            }
        }

        // Sorted alphabetically before the threshold check, so both the inline list and the dialog
        // are in order; more than ten names become a link.
        specialties.sort()
        if (specialties.isNotEmpty()) {
            if (specialties.size > 10) {
                showSpecialtiesPopup(specialties)
            } else {
                view!!.findViewById<TextView>(R.id.tvSpecialties).text = specialties.joinToString(",\n")
            }
        } else {
            view!!.findViewById<TextView>(R.id.tvSpecialtiesLabel).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvSpecialties).visibility = View.GONE
        }
    }

    /**
     * Turns the specialties field into a bold, underlined, blue link. Each tap builds a new dialog
     * titled with the provider name and listing all the names.
     */
    private fun showSpecialtiesPopup(specialties: List<String>) {
        view!!.findViewById<TextView>(R.id.tvSpecialties).setText(R.string.mb_show_all_specialties)
        view!!.findViewById<TextView>(R.id.tvSpecialties).setTextColor(requireContext().getColor(R.color.flatBlue))
        StringUtils.makeSpannableBold(requireContext(), view!!.findViewById(R.id.tvSpecialties), 0, view!!.findViewById<TextView>(R.id.tvSpecialties).text.toString().length)
        view!!.findViewById<TextView>(R.id.tvSpecialties).paint?.isUnderlineText = true
        view!!.findViewById<TextView>(R.id.tvSpecialties).setOnClickListener {
            val dialog = Dialog(requireContext(), R.style.CustomDialogTheme)
            dialog.setContentView(R.layout.dialog_expanded_results)
            dialog.findViewById<TextView>(com.quavavia.enrollment.nc.R.id.tvTitle).text = selectedProvider.fullName
            dialog.findViewById<TextView>(R.id.tvList).text = specialties.joinToString(",\n")
            dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Same link-and-dialog pattern as showSpecialtiesPopup, with an added subtitle and entries
     * separated only by newlines.
     */
    private fun showProvidersAtThisLocationPopup(providers: List<String>) {
        view!!.findViewById<TextView>(R.id.tvProvidersWorkingHere).setText(R.string.mb_show_all_providers)
        view!!.findViewById<TextView>(R.id.tvProvidersWorkingHere).setTextColor(requireContext().getColor(R.color.flatBlue))
        StringUtils.makeSpannableBold(requireContext(), view!!.findViewById(R.id.tvProvidersWorkingHere), 0, view!!.findViewById<TextView>(R.id.tvProvidersWorkingHere).text.toString().length)
        view!!.findViewById<TextView>(R.id.tvProvidersWorkingHere).paint?.isUnderlineText = true
        view!!.findViewById<TextView>(R.id.tvProvidersWorkingHere).setOnClickListener {
            val dialog = Dialog(requireContext(), R.style.CustomDialogTheme)
            dialog.setContentView(R.layout.dialog_expanded_results)
            dialog.findViewById<TextView>(com.quavavia.enrollment.nc.R.id.tvTitle).text = selectedProvider.fullName
            dialog.findViewById<TextView>(R.id.tvSubtitle).text = getString(R.string.mb_providers_working_at_this_location)
            dialog.findViewById<TextView>(R.id.tvList).text = providers.joinToString("\n")
            dialog.findViewById<View>(com.quavavia.enrollment.nc.R.id.btnClose).setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * The label and value are made visible again explicitly, so a provider with a gender shows
     * them whatever state the layout left.
     */
    private fun setGender() {
        if (selectedProvider.gender != null) {
            view!!.findViewById<TextView>(R.id.tvGender).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvGenderLabel).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvGender).text = selectedProvider.getGenderFromKey(requireContext())
        } else {
            view!!.findViewById<TextView>(R.id.tvGender).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvGenderLabel).visibility = View.GONE
        }
    }

    /**
     * Whether a beneficiary is set in SearchCriteriaManager decides the button: with one it
     * selects this provider and goes to confirmation; without one it becomes an Enroll button that
     * goes back or to login.
     */
    private fun setSelectButton() {
        if (SearchCriteriaManager.beneficiary != null) {
            view!!.findViewById<Button>(R.id.btnSelect).text = requireContext().getString(R.string.mb_select_provider_card)
            view!!.findViewById<Button>(R.id.btnSelect).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_done, 0, 0, 0)
            view!!.findViewById<Button>(R.id.btnSelect).setOnClickListener { onSelectClicked() }
        } else {
            view!!.findViewById<Button>(R.id.btnSelect).text = requireContext().getString(R.string.mb_enroll)
            view!!.findViewById<Button>(R.id.btnSelect).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_enroll, 0, 0, 0)
            view!!.findViewById<Button>(R.id.btnSelect).setOnClickListener { onEnrollmentClick() }
        }
    }

    /**
     * When the provider has no network, none of these views are changed, so they keep their layout
     * state and setAfterHourPhone is not called.
     */
    private fun setNetworkInfo() {
        // Only the first network's details are shown; an empty list shows none.
        val network = selectedProvider.network?.firstOrNull()
        if (network != null) {
            if (network.siteName != null) {
                view!!.findViewById<TextView>(R.id.tvGroupName).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvGroupName).text = network.siteName
            } else {
                view!!.findViewById<TextView>(R.id.tvGroupName).visibility = View.GONE
            }

            if (network.dbaName != null) {
                view!!.findViewById<TextView>(R.id.tvDBA).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvDBA).text = network.dbaName
            } else {
                view!!.findViewById<TextView>(R.id.tvDBA).visibility = View.GONE
            }

            if (network.acceptingNewPatients != null) {
                // acceptingNewPatients is shown through Utils.getStringFromBoolean, while
                // acceptSiblings below is a string passed to getStringFromBooleanString.
                view!!.findViewById<TextView>(R.id.tvNewPatients).text = Utils.getStringFromBoolean(requireContext(), network.acceptingNewPatients!!)
            } else {
                view!!.findViewById<TextView>(R.id.tvNewPatients).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvNewPatientsLabel).visibility = View.GONE
            }

            if (network.benefitProgram != null) {
                view!!.findViewById<TextView>(R.id.tvBenefits).text = network.benefits
            } else {
                view!!.findViewById<TextView>(R.id.tvBenefits).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvBenefitLabel).visibility = View.GONE
            }

            if (network.acceptSiblings != null) {
                view!!.findViewById<TextView>(R.id.tvAcceptingSiblings).text = Utils.getStringFromBooleanString(requireContext(), network.acceptSiblings!!)
            } else {
                view!!.findViewById<TextView>(R.id.tvAcceptingSiblings).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvAcceptingSiblingsLabel).visibility = View.GONE
            }
            val ageRange = network.getAgeRange(requireContext())
            if (ageRange != null) {
                // The age range comes back as HTML and is parsed here; the network's
                // contentDescription gives screen readers a separate text for it.
                view!!.findViewById<TextView>(R.id.tvAgesAccepted).text = HtmlCompat.fromHtml(ageRange, HtmlCompat.FROM_HTML_MODE_LEGACY)
                view!!.findViewById<TextView>(R.id.tvAgesAccepted).contentDescription = network.contentDescription
            } else {
                view!!.findViewById<TextView>(R.id.tvAgesAccepted).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvAgesAcceptedLabel).visibility = View.GONE
            }

            // The after-hours phone and its help bubble are set up only from the first network.
            setAfterHourPhone(network)
        }
    }

    /**
     * Builds the accepted-plans list, the TCM bubble and the view-all link. Any exception, such as
     * a null network list hitting the !!, is swallowed and stops the rest of the method, so the
     * list has no adapter.
     */
    private fun planAccepted() {
        try {
            val acceptedPlans = ArrayList<PlanDetail>()
            // Plans are visited in accreditation order and checked against every network. A plan
            // is added once for each network whose planId matches, so the list keeps that order.
            healthPlansList.sortedBy { it.accreditation }.forEach { plan->
                selectedProvider.network!!.forEach { network ->
                    accessibilityList = network.networkGenericField7Text
                    if (network.planId == plan.id) {
                        acceptedPlans.add(plan)
                    }
                }
            }
            searchDetailsPlansAcceptedAdapter = SearchResultsDetailsPlansAcceptedAdapter(acceptedPlans, selectedProvider)
            val layoutManager = LinearLayoutManager(context)
            view!!.findViewById<RecyclerView>(R.id.planAcceptedDetailsRv).layoutManager = layoutManager
            view!!.findViewById<RecyclerView>(R.id.planAcceptedDetailsRv).itemAnimator = DefaultItemAnimator()
            view!!.findViewById<RecyclerView>(R.id.planAcceptedDetailsRv).adapter = searchDetailsPlansAcceptedAdapter

            // The indicators of all the provider's networks, where a "Y" in any network is kept.
            // Malformed JSON makes this throw, which the catch swallows, leaving the TCM bubble
            // and the view-all link in their layout state.
            val map = selectedProvider.accessibilityIndicators()
            // Stops at the first tailorCareManagerInd entry equal to "Y" and shows the bubble;
            // every other entry visited before that hides it, and an empty map leaves it
            // untouched.
            if (map.values != null && map.keys != null) {
                for (entry in map.entries) {
                    if (entry.key == "tailorCareManagerInd" && entry.value == "Y") {
                        view!!.findViewById<TextView>(R.id.tvTCMBubble).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tvTCMBubble).text = getString(R.string.mb_header_tailored_care_management)
                        break
                    } else {
                        view!!.findViewById<TextView>(R.id.tvTCMBubble).visibility = View.GONE
                    }
                }

            }

            // With more than eleven... with more than ten plans, the inline list is hidden and a
            // label plus a bold underlined link are shown; ten or fewer show the list and hide
            // both.
            if (acceptedPlans.size > 10) {
                view!!.findViewById<TextView>(R.id.tvViewAllPlanDetailsAccepted).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvViewAllPlanDetailsAccepted).text = getString(R.string.mb_header_view_all_plans_accepted)
                view!!.findViewById<RecyclerView>(R.id.planAcceptedDetailsRv).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvPlanAcceptedDetailsLable).visibility = View.VISIBLE
                StringUtils.makeSpannableBold(context, view!!.findViewById(R.id.tvViewAllPlanDetailsAccepted), 0, view!!.findViewById<TextView>(R.id.tvViewAllPlanDetailsAccepted).text.toString().length)
                view!!.findViewById<TextView>(R.id.tvViewAllPlanDetailsAccepted).paint?.isUnderlineText = true
                view!!.findViewById<TextView>(R.id.tvViewAllPlanDetailsAccepted).setOnClickListener {
                    // The dialog is built on each tap from the same acceptedPlans list; its
                    // callback does nothing.
                    context?.let { ctx ->
                        ChooseViewAllPlansAcceptedDetailsDailog(ctx, acceptedPlans, selectedProvider) {
                        }.showDialog()
                    }
                }
            } else {
                view!!.findViewById<TextView>(R.id.tvViewAllPlanDetailsAccepted).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.planAcceptedDetailsRv).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvPlanAcceptedDetailsLable).visibility = View.GONE
            }
        } catch (ex: Exception) {
            //do nothing
        }
    }

    /**
     * Turns the accessibility JSON into rows shown in the accessibility list. A null
     * accessibilityList hides the section, and malformed JSON throws into the catch, leaving the
     * section in its layout state.
     */
    private fun initAccessibilityAdapter() {
        val indicators = ArrayList<AccessibilityModel>()
        try {
            if (accessibilityList != null) {
                // The TypeToken subclass keeps the generic HashMap<String, String> type, which
                // Gson needs to build a map of strings.
                val map: Map<String, String> = Gson().fromJson(accessibilityList, object : TypeToken<HashMap<String, String>>() {}.type)
                accessibilityListNameList.forEach { serverKey, serverValue ->
                    val toBind = serverKey.drop(32)
                    // Each JSON key equal to the code makes one row holding both the JSON pair and
                    // the message pair; JSON keys without a message produce no row.
                    map.forEach { key, value ->
                        if (key == toBind) {
                            val accessibilityModel = AccessibilityModel()
                            accessibilityModel.key1 = key
                            accessibilityModel.value1 = value
                            accessibilityModel.serverKey1 = serverKey
                            accessibilityModel.serverValue1 = serverValue
                            indicators.add(accessibilityModel)
                        }
                    }
                }

                // Rows are ordered by servervalue before being handed to the adapter.
                val sortedIndicators = indicators.sortedWith(compareBy({ it.servervalue }))
                // The section is made visible whenever the JSON parses, even if no row matched.
                view!!.findViewById<TextView>(R.id.tvAccessibilityLabel).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.tvAccessibilityRecycerView).visibility = View.VISIBLE
                accessibilityIndicatorAdapter = AccessibilityIndicatorsAdapter(sortedIndicators)
                val layoutManager2 = LinearLayoutManager(context)
                view!!.findViewById<RecyclerView>(R.id.tvAccessibilityRecycerView).layoutManager = layoutManager2
                view!!.findViewById<RecyclerView>(R.id.tvAccessibilityRecycerView).itemAnimator = DefaultItemAnimator()
                view!!.findViewById<RecyclerView>(R.id.tvAccessibilityRecycerView).adapter = accessibilityIndicatorAdapter

            } else {
                view!!.findViewById<TextView>(R.id.tvAccessibilityLabel).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.tvAccessibilityRecycerView).visibility = View.GONE
            }
        } catch (ex: Exception) {
            //do nothing
        }
    }

    /**
     * A present after-hours number is shown as an underlined link that opens the dialer; when it
     * is absent, the label, value and help icon are all hidden.
     */
    private fun setAfterHourPhone(network: Network) {
        if (network.afterHourPhone != null) {
            view!!.findViewById<TextView>(R.id.tvAfterHoursPhone).text = network.getFormattedAfterHoursPhoneNumber()

            view!!.findViewById<TextView>(R.id.tvAfterHoursPhone).setOnClickListener {
                callPhone(network.afterHourPhone!!)
            }

            view!!.findViewById<TextView>(R.id.tvAfterHoursPhone).paint?.isUnderlineText = true
            // The help bubble is wired only when there is a number to explain.
            initPhoneHelpBubble()
        } else {
            view!!.findViewById<TextView>(R.id.tvAfterHoursPhoneLabel).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvAfterHoursPhone).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.ivHoursHelp).visibility = View.GONE
        }
    }

    private fun setLanguages() {
        try {
            // Empty and null language lists are treated alike and hide both views; an exception
            // from formatting is swallowed.
            if (selectedProvider.language != null && selectedProvider.language!!.isNotEmpty()) {
                view!!.findViewById<TextView>(R.id.tvLanguages).text = selectedProvider.formattedLanguages
            } else {
                view!!.findViewById<TextView>(R.id.tvLanguagesLabel).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvLanguages).visibility = View.GONE
            }
        } catch (ex: Exception) {
            //do nothing

        }
    }

    /**
     * Logged-in users are sent back to the start of this activity. Everyone else is switched to
     * StartMode and sent to LoginActivity, and this activity is finished.
     */
    private fun onEnrollmentClick() {
        AnalyticsManager.trackAction("providerSearchDetails.enroll")
        if (mPrefs.currentMode == MaximusPrefs.AppModes.LoggedInMode) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
            baseActivity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            mPrefs.currentMode = MaximusPrefs.AppModes.StartMode
            val intent = Intent(baseActivity, LoginActivity::class.java)
            // CLEAR_TOP removes activities above an existing LoginActivity instead of stacking a
            // new one on top of them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            this.baseActivity.finish()
        }
    }

    /**
     * The branch follows selectedPlan: with a plan the user goes straight to
     * ConfirmEnrollmentFragment; without one, the plans shared with the beneficiary are passed to
     * EnrollmentConfirmProvider. The enrollment path is saved first so the next screens' headers
     * match.
     */
    private fun onSelectClicked() {
        AnalyticsManager.trackAction("providerSearchDetails.select")
        if (selectedPlan != null) {
            // This is the index of the first network whose planId equals the chosen plan.
            // indexOfFirst gives -1 when none matches, and a null network list gives 0.
            val networkPosition = selectedProvider.network?.indexOfFirst { it.planId == selectedPlan } ?: 0
            mPrefs.currentEnrollmentPath = "plan_and_provider_to_finish"
            updateFragment(ConfirmEnrollmentFragment.newInstance(selectedProvider, networkPosition), ConfirmEnrollmentFragment.TAG, false)
        } else {
            // getCommonAvailablePlans receives the beneficiary currently set in
            // SearchCriteriaManager.
            val selectedPlanIds = getCommonAvailablePlans(SearchCriteriaManager.beneficiary)
            mPrefs.currentEnrollmentPath = "provider_to_plan"
            updateFragment(EnrollmentConfirmProvider.newInstance(selectedPlanIds, selectedProvider), EnrollmentConfirmProvider.TAG, false)
        }
    }

    /**
     * Expects time as HHMM with at least two leading digits; fewer characters or a non-numeric
     * hour throws. Traces: "1330" becomes "1:30 pm", "1200" becomes "12:00 pm", "0000" becomes
     * "12:00 am", and "0905" becomes "9:05 am". A null time gives a single space.
     */
    private fun formatHour(time: String?): String {
        if (time == null) {
            return " "
        }
        var before = time.substring(0, 2)
        val after = time.substring(2)
        var am = " am"
        if (before.toInt() > 12) {
            before = (before.toInt() - 12).toString() + ""
            am = " pm"
        } else if (before.equals("12", true)) {
            am = " pm"
        }
        if (before.contentEquals("00")) {
            before = "12"
        }
        // toInt drops a leading zero, so "09" prints as 9.
        return "${before.toInt()}:$after$am"
    }

    companion object {
        /**
         * The values are stored in fields rather than in the arguments Bundle, so they do not
         * survive the fragment being recreated by the system.
         */
        fun newInstance(selectedProvider: ProviderOffice, selectedPlan: String?): SearchProviderDetailsFragment {
            val fragment = SearchProviderDetailsFragment()
            fragment.selectedProvider = selectedProvider
            fragment.selectedPlan = selectedPlan
            return fragment
        }

        /**
         * Tag used by callers when adding this fragment, taken from the class's simple name.
         */
        val TAG = SearchProviderDetailsFragment::class.java.simpleName
    }
}
