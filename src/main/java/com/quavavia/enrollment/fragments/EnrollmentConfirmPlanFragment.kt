/*
 * Shows the enrollment step where the user confirms a chosen plan for the current beneficiary,
 * then continues to provider search or skips ahead to final confirmation. The arguments built by
 * newInstance carry the plan id, and the plan's name is looked up from Realm. That name and the
 * beneficiary name from SearchCriteriaManager are uppercased, inserted into string templates and
 * bolded in the text views. The views must be bound in onCreateView before onActivityCreated fills
 * them. Both click handlers look the plan up again by the same id, store it in mPrefs and replace
 * this fragment.
 */
package com.quavavia.enrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.material.appbar.AppBarLayout
import com.quavavia.enrollment.AnalyticsManager
import com.quavavia.enrollment.BaseFragment
import com.quavavia.enrollment.HeaderEnrollmentStepsComponent
import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.SearchCriteriaManager
import com.quavavia.enrollment.api.data.PlanDetail
import com.quavavia.enrollment.fragments.search.SearchLandingFragment
import com.quavavia.enrollment.util.MaximusPrefs
import com.quavavia.enrollment.util.StringUtils

import java.util.Locale

class EnrollmentConfirmPlanFragment : BaseFragment() {
    /**
     * Enrollment path read from the arguments and written to mPrefs; newInstance always sets it to
     * "plan_to_provider".
     */
    private var mEnrollmentState: String? = null
    /**
     * Realm id of the chosen plan; the three Realm lookups and the "601" check depend on it.
     */
    private var mSelectedPlan: String? = null
    /**
     * Display name of the plan, taken from its PlanDetail record; every text template and bold
     * span uses it.
     */
    private var mEnrollingPlan: String? = null

    /**
     * Created in onActivityCreated; setProgressTopBar dereferences it with !!, so it must run
     * after that assignment.
     */
    var progressHeader: HeaderEnrollmentStepsComponent? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null) {
            activity!!.assets
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_confirm_plan, container, false)
        // Binding connects the @OnClick handlers below to their buttons in this layout; without it
        // neither button does anything.
        ButterKnife.bind(this, root!!)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        supportActionBar!!.show()
        baseActivity!!.showActionBarCancel(true)
        // Resets the stored PCP value to "0" whenever the screen is set up; both click handlers
        // write "0" again after navigating.
        MaximusPrefs.setPCP(activity, "0")
        progressHeader = HeaderEnrollmentStepsComponent(baseActivity, view!!.findViewById<AppBarLayout>(R.id.appbar), view!!.findViewById<ImageView>(R.id.btnExpandHeader))
        if (arguments != null) {
            mEnrollmentState = arguments!!.getString("current_enrollment_state")
            mPrefs!!.setCurrentEnrollmentPath(mEnrollmentState)
            mSelectedPlan = arguments!!.getString("selected_plan_key")
            if (mSelectedPlan != null) {
                // findFirst returns null when no PlanDetail has this id, and plan!! then throws.
                val plan = mRealm!!.where(PlanDetail::class.java).equalTo("id", mSelectedPlan).findFirst()
                // If the arguments hold no plan id, mEnrollingPlan stays null and the first
                // mEnrollingPlan!! below throws.
                mEnrollingPlan = plan!!.name
            }
            baseActivity!!.setActionBarTitle(resources.getString(R.string.mb_chose_plan_title))
            val beneficiary = SearchCriteriaManager.beneficiary
            var beneficiaryName = ""
            if (beneficiary != null) {
                // A missing beneficiary or a null fullName leaves an empty name, so the
                // placeholder is replaced by nothing.
                beneficiaryName = beneficiary.fullName() ?: ""
            }
            var text = getString(R.string.mb_chose_plan_status_description)
            // Names are uppercased with the default locale before insertion, e.g. "Gold Care"
            // becomes "GOLD CARE".
            text = text.replace("<PLAN_NAME>", mEnrollingPlan!!.uppercase(Locale.getDefault()))
            text = text.replace("<BENEFICIARY_NAME>", beneficiaryName.uppercase(Locale.getDefault()))
            view!!.findViewById<TextView>(R.id.tvDescription).text = String.format("%s", text)
            // The bold span starts at the first match of the uppercased name in the shown text and
            // runs for the original name's length. For "You chose GOLD CARE" the index is 10 and
            // the length is 9. An empty beneficiary name gives index 0 and length 0.
            StringUtils.makeSpannableBold(requireContext(), view!!.findViewById<TextView>(R.id.tvDescription), getIndex(view!!.findViewById<TextView>(R.id.tvDescription).text.toString(), mEnrollingPlan!!.uppercase(Locale.getDefault())), mEnrollingPlan!!.length)
            StringUtils.makeSpannableBold(requireContext(), view!!.findViewById<TextView>(R.id.tvDescription), getIndex(view!!.findViewById<TextView>(R.id.tvDescription).text.toString(), beneficiaryName.uppercase(Locale.getDefault())), beneficiaryName.length)
            view!!.findViewById<TextView>(R.id.tvConfirm).text = getString(R.string.mb_chose_plan_direction)
            var message = getString(R.string.mb_chose_plan_next_step)
            message = message.replace("<PLAN_NAME>", mEnrollingPlan!!.uppercase(Locale.getDefault()))
            view!!.findViewById<TextView>(R.id.tvNext).text = message
            StringUtils.makeSpannableBold(requireContext(), view!!.findViewById<TextView>(R.id.tvNext), getIndex(view!!.findViewById<TextView>(R.id.tvNext).text.toString(), mEnrollingPlan!!.uppercase(Locale.getDefault())), mEnrollingPlan!!.length)
            setProgressTopBar()
            view!!.findViewById<TextView>(R.id.tvNext).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.layout_enrollment_transition).visibility = View.VISIBLE
            // Any exception in the visibility and PCP-text logic is only printed, so the screen
            // keeps whatever was set before it.
            try {
                // Only plan id "601" in logged-in mode hides the Next button; every other
                // combination shows it.
                if (mSelectedPlan == "601" && mPrefs!!.currentMode === MaximusPrefs.AppModes.LoggedInMode) {
                    view!!.findViewById<Button>(R.id.btnNext).visibility = View.GONE
                } else {
                    view!!.findViewById<Button>(R.id.btnNext).visibility = View.VISIBLE
                }
                // The same condition swaps the description for the PCP template and hides the
                // confirm, next and divider views, which leaves only the description and the skip
                // path.
                if (mSelectedPlan == "601" && mPrefs!!.currentMode == MaximusPrefs.AppModes.LoggedInMode) {
                    view!!.findViewById<TextView>(R.id.tvDescription).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.tvView).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.tvNext).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.tvConfirm).visibility = View.GONE
                    val beneficiaryPCP = SearchCriteriaManager.beneficiary
                    var beneficiaryNamePCP = ""
                    if (beneficiaryPCP != null) {
                        beneficiaryNamePCP = beneficiaryPCP.fullName() ?: ""
                    }
                    var textPCP = getString(R.string.mb_chose_plan_pcp_description)
                    textPCP = textPCP.replace("<PLAN_NAME>", mEnrollingPlan!!.uppercase(Locale.getDefault()))
                    textPCP = textPCP.replace("<BENEFICIARY_NAME>", beneficiaryNamePCP.uppercase(Locale.getDefault()))
                    view!!.findViewById<TextView>(R.id.tvDescription).text = String.format("%s", textPCP)
                    StringUtils.makeSpannableBold(requireContext(), view!!.findViewById<TextView>(R.id.tvDescription), getIndex(view!!.findViewById<TextView>(R.id.tvDescription).text.toString(), mEnrollingPlan!!.uppercase(Locale.getDefault())), mEnrollingPlan!!.length)
                    StringUtils.makeSpannableBold(requireContext(), view!!.findViewById<TextView>(R.id.tvDescription), getIndex(view!!.findViewById<TextView>(R.id.tvDescription).text.toString(), beneficiaryNamePCP.uppercase(Locale.getDefault())), beneficiaryNamePCP.length)
                } else {
                    // Repeats the visibility already set above, so the default case ends with
                    // these views shown.
                    view!!.findViewById<TextView>(R.id.tvNext).visibility = View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.layout_enrollment_transition).visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen view each time the fragment resumes, not only when it is first
        // created.
        AnalyticsManager.trackScreen("planConfirmation")
    }

    /*
     * Skip provider selection and go straight to enrollment confirmation
     */
    @OnClick(R.id.btnSkipProvider)
    fun skipToCompletion() {
        // Re-reads the plan by mSelectedPlan so that mPrefs holds the PlanDetail record; a missing
        // id stores null.
        val plan = mRealm!!.where(PlanDetail::class.java).equalTo("id", mSelectedPlan).findFirst()
        mPrefs!!.plan = plan
        // Overrides the "plan_to_provider" path set in onActivityCreated, because provider
        // selection is skipped.
        mPrefs!!.setCurrentEnrollmentPath("plan_and_provider_to_finish")
        updateFragment(ConfirmEnrollmentFragment.newInstance(null, -1), ConfirmEnrollmentFragment.TAG, false)
        MaximusPrefs.setPCP(activity, "0")
    }

    @OnClick(R.id.btnNext)
    fun continueEnrollment() {
        // Stays null when no beneficiary is set, and SearchLandingFragment then receives a null
        // plan list.
        var availablePlans: ArrayList<String>? = null
        if (SearchCriteriaManager.beneficiary != null) {
            availablePlans = getCommonAvailablePlans(SearchCriteriaManager.beneficiary)
        }
        val plan = mRealm!!.where(PlanDetail::class.java).equalTo("id", mSelectedPlan).findFirst()
        mPrefs!!.plan = plan
        updateFragment(SearchLandingFragment.newInstance(availablePlans, mSelectedPlan), "SearchLandingFragment", false)
        MaximusPrefs.setPCP(activity, "0")
    }

    private fun setProgressTopBar() {
        if (SearchCriteriaManager.beneficiary != null) {
            // The header only gets a name when a beneficiary exists; fullName itself may still be
            // null.
            progressHeader!!.setBeneficiary(SearchCriteriaManager.beneficiary!!.fullName())
        }
        progressHeader!!.setStepNames(R.string.mb_header_beneficiary, R.string.mb_header_plan, R.string.mb_header_provider)
        // Sets progress value 2 against the three step names set just above.
        progressHeader!!.setProgress(2)
    }

    fun getIndex(str: String, substring: String?): Int {
        // Returns -1 when the substring is absent and throws when it is null.
        return str.indexOf(substring!!)
    }

    companion object {
        val TAG = "EnrollmentConfirmPlanFragment"
        /**
         * Builds the argument bundle that onActivityCreated reads, always marking the state as
         * "plan_to_provider" regardless of the inputs.
         */
        fun newInstance(aAvailablePlans: ArrayList<String>?, aSelectedPlan: String?): EnrollmentConfirmPlanFragment {
            val fragment = EnrollmentConfirmPlanFragment()
            val args = Bundle()
            args.putStringArrayList("available_plans_list_key", aAvailablePlans)
            args.putString("selected_plan_key", aSelectedPlan)
            args.putString("current_enrollment_state", "plan_to_provider")
            fragment.arguments = args
            return fragment
        }
    }
}
