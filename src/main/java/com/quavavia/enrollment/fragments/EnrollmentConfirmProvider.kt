/*
 * Shows the confirmation step after a provider is picked and, when the next button is pressed,
 * opens SelectPlanFragment. newInstance stores the provider as JSON in the arguments.
 * onActivityCreated reads it back, saves it in mPrefs, picks a plan id from the provider's
 * network, the stored plan and the arguments, and looks up that plan's name in Realm. It then
 * fills the description and next-step texts with the uppercased provider and beneficiary names and
 * sets up the step header. The PCP preference is set to "0" in every onActivityCreated and to "1"
 * when the user continues.
 */
package com.quavavia.enrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.quavavia.enrollment.AnalyticsManager
import com.quavavia.enrollment.BaseFragment
import com.quavavia.enrollment.HeaderEnrollmentStepsComponent
import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.SearchCriteriaManager
import com.quavavia.enrollment.api.data.PlanDetail
import com.quavavia.enrollment.api.model.Network
import com.quavavia.enrollment.api.model.ProviderOffice
import com.quavavia.enrollment.api.strings.MessagesSingleton
import com.quavavia.enrollment.util.MaximusPrefs
import com.quavavia.enrollment.util.StringUtils

class EnrollmentConfirmProvider : BaseFragment() {

    /**
     * Read from the "selected_provider_key" JSON argument, and null when that JSON is null or
     * absent.
     */
    private var mSelectedProvider: ProviderOffice? = null
    private var mEnrollmentState: String? = null
    var progressHeader: HeaderEnrollmentStepsComponent? = null
    private var mSelectedNetwork: Network? = null
    /**
     * Holds a plan id. mEnrollingPlan holds the matching PlanDetail name once it is found in
     * Realm.
     */
    private var mSelectedPlan: String? = null
    private var mEnrollingPlan: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        activity?.assets
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_enrollment_confirm_provider, container, false)

        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        supportActionBar.show()
        baseActivity.showActionBarCancel(true)
        // setProgressTopBar and the beneficiary line below use progressHeader with !!, so this
        // assignment must come first.
        progressHeader = HeaderEnrollmentStepsComponent(baseActivity,
                requireView().findViewById<AppBarLayout>(R.id.appbar),
                requireView().findViewById<ImageView>(R.id.btn_progress_show_detail))

        val args = arguments

        if (args != null) {

            mEnrollmentState = args.getString("current_enrollment_state")
            mPrefs.setCurrentEnrollmentPath(mEnrollmentState)
            val gson = Gson()
            mSelectedProvider = gson.fromJson(args.getString("selected_provider_key"), ProviderOffice::class.java)

            val beneficiary = SearchCriteriaManager.beneficiary

            if (beneficiary != null) {
                progressHeader!!.setBeneficiary(beneficiary.fullName())
            }

            // Bundle.getInt returns 0 when the key is absent, as with arguments built by
            // newInstance, so the provider's first network is used.
            val networkPosition = args.getInt("network_position_key")

            if (mSelectedProvider != null) {

                val networkList = mSelectedProvider!!.network

                if (networkList != null && networkList.isNotEmpty()) {
                    mSelectedNetwork = networkList[networkPosition]
                    mSelectedPlan = mSelectedNetwork!!.planId
                }

                mPrefs.setProvider(mSelectedProvider)

                // A plan already saved in mPrefs wins over the network's plan. For example,
                // network plan "A" and stored plan "B" leave mSelectedPlan as "B".
                val previousPlan = mPrefs.getPlan()
                if (previousPlan != null && mSelectedPlan != previousPlan!!.id) {
                    mSelectedPlan = previousPlan!!.id
                }

                // Any Realm failure here is swallowed and leaves mEnrollingPlan unchanged.
                try {
                    if (mSelectedPlan != null && mRealm != null) {
                        val planDetail = mRealm!!.where(PlanDetail::class.java).equalTo("id", mSelectedPlan).findFirst()
                        if (planDetail != null) {
                            mEnrollingPlan = planDetail.name
                        }
                    }
                } catch (e: Exception) {
                }

            }

            try {
                // This replaces the plan id chosen above with the argument value. getString gives
                // null when the key is absent, so the lookup is skipped and mEnrollingPlan keeps
                // any name found earlier.
                mSelectedPlan = args.getString("selected_plan_key")
                if (mSelectedPlan != null && mRealm != null) {
                    val planDetail = mRealm!!.where(PlanDetail::class.java).equalTo("id", mSelectedPlan).findFirst()
                    if (planDetail != null ) {
                        mEnrollingPlan = planDetail.name
                    }
                }

            } catch (e: Exception) {

            }

            // If the provider or beneficiary is null, the !! throws before any text is set. The
            // catch prints the error and the views keep their layout text.
            try {
                val sProvider = mSelectedProvider!!.fullName.toUpperCase()
                val beneficiaryInfo = SearchCriteriaManager.beneficiary

                val sBeneficiary = beneficiaryInfo!!.fullName().toUpperCase()
                val res = getString(R.string.mb_chose_provider_status_description)!!
                val msg = res.replace("<PROVIDER_NAME>", sProvider).replace("<BENEFICIARY_NAME>", sBeneficiary)
                requireView().findViewById<TextView>(R.id.tvDescription).text = msg

                // Each name is found in the text already set on the view, and its start and length
                // go to makeSpannableBold. For example, "PICK JO LEE FOR AL KIM" gives start 5 and
                // length 6 for provider "JO LEE". The search is case-sensitive, which works
                // because both names were uppercased.
                StringUtils.makeSpannableBold(requireContext(), requireView().findViewById(R.id.tvDescription), getIndex(requireView().findViewById<TextView>(R.id.tvDescription).text.toString(), sProvider), sProvider.length)
                StringUtils.makeSpannableBold(requireContext(), requireView().findViewById(R.id.tvDescription), getIndex(requireView().findViewById<TextView>(R.id.tvDescription).text.toString(), sBeneficiary), sBeneficiary.length)

                requireView().findViewById<TextView>(R.id.tvConfirm).setText(R.string.mb_chose_provider_direction)

                val nextStep = getString(R.string.mb_chose_provider_next_step)
                val msgNextStep = nextStep!!.replace("<PROVIDER_NAME>", sProvider)
                requireView().findViewById<TextView>(R.id.tvNext).text = msgNextStep

                StringUtils.makeSpannableBold(requireContext(), requireView().findViewById(R.id.tvNext), getIndex(requireView().findViewById<TextView>(R.id.tvNext).text.toString(), sProvider), sProvider.length)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            setProgressTopBar()
        }
        // This runs even when there are no arguments.
        MaximusPrefs.setPCP(activity, "0")
    }


    override fun onResume() {
        super.onResume()
        baseActivity.setActionBarTitle(resources.getString(R.string.mb_chose_provider_title))

        AnalyticsManager.trackScreen("providerConfirmation")
    }

    /**
     * Runs formatPlansNetwork with MessagesSingleton's plans before the provider is saved to
     * mPrefs and passed on. Common plans are only computed when a beneficiary is set, and null is
     * passed otherwise.
     */
    @OnClick(R.id.btnNext)
    fun continueEnrollment() {
        val allPlans = MessagesSingleton.getInstance().allPlans
        mSelectedProvider?.formatPlansNetwork(allPlans)

        val beneficiary = SearchCriteriaManager.beneficiary
        val commonAvailablePlans = if (beneficiary != null) getCommonAvailablePlans(beneficiary) else null

        mPrefs.setProvider(mSelectedProvider)

        updateFragment(SelectPlanFragment.newInstance(mSelectedProvider, commonAvailablePlans), SelectPlanFragment.TAG, false)
        MaximusPrefs.setPCP(activity, "1")
    }

    /**
     * Sets the beneficiary name again, then gives the header three step names and progress 2.
     */
    private fun setProgressTopBar() {
        val beneficiary = SearchCriteriaManager.beneficiary

        if (beneficiary != null) {
            progressHeader!!.setBeneficiary(beneficiary.fullName())
        }

        progressHeader!!.setStepNames(R.string.mb_header_beneficiary,
                R.string.mb_header_provider,
                R.string.mb_header_plan)


        progressHeader!!.setProgress(2)
    }

    /**
     * Returns the first case-sensitive position of substring in str, or -1 when it is not found. A
     * null substring throws through the !!.
     */
    fun getIndex(str: String, substring: String?): Int {
        return str.indexOf(substring!!, ignoreCase = false)
    }

    companion object {

        val TAG = "EnrollmentConfirmProvider"

        /**
         * Stores the plan list, the provider as JSON and the fixed state "provider_to_plan", which
         * onActivityCreated writes to mPrefs as the current enrollment path. A null provider is
         * written as JSON null and read back as null.
         */
        fun newInstance(aAvailablePlans: ArrayList<String>?, aProvider: ProviderOffice?): EnrollmentConfirmProvider {

            val args = Bundle()

            args.putStringArrayList("available_plans_list_key", aAvailablePlans)

            val gson = Gson()
            args.putString("selected_provider_key", gson.toJson(aProvider))
            args.putString("current_enrollment_state", "provider_to_plan")

            val fragment = EnrollmentConfirmProvider()
            fragment.arguments = args
            return fragment
        }
    }
}
