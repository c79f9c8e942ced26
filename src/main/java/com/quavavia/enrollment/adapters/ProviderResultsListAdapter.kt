/*
 * Binds provider office search results into RecyclerView cards, one card per office. Rows arrive
 * through setData, addProviders or addItems. addProviders can filter incoming offices by the
 * selected plan, using plan records read from the default Realm, and both it and addItems notify
 * the RecyclerView. Each bind fills in name, NPI, gender, address, phone, network details and a
 * directions link. It then matches the app-wide health plan list against the office's networks to
 * build a nested plans-accepted list, or a link to a dialog when there are more than ten plans.
 * The isEnrollment flag decides whether the main button calls onSelectClicked with the office or
 * calls onEnrollmentClick.
 */
package com.quavavia.enrollment.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavavia.enrollment.AnalyticsManager
import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.SearchType
import com.quavavia.enrollment.api.data.PlanDetail
import com.quavavia.enrollment.api.model.ProviderOffice
import com.quavavia.enrollment.api.strings.MessagesSingleton
import com.quavavia.enrollment.dialog.ChooseViewAllPlansAcceptedDailog
import com.quavavia.enrollment.util.StringUtils
import com.quavavia.enrollment.util.Utils

import io.realm.Realm

import timber.log.Timber

/**
 * The two optional callbacks pair with isEnrollment: onSelectClicked is used only when it is true,
 * and onEnrollmentClick only when it is false. A null callback leaves that button doing nothing.
 * onItemClick is required and fires from the view details button.
 */
class ProviderResultsListAdapter(private val context: AppCompatActivity, private val selectedPlan: String?,
                                 private val isEnrollment: Boolean,
                                 private val searchType: SearchType,
                                 private val onSelectClicked: ((providerOffice: ProviderOffice) -> Unit)? = null,
                                 private val onEnrollmentClick: (() -> Unit)? = null,
                                 private val onItemClick: (providerOffice: ProviderOffice) -> Unit) : RecyclerView.Adapter<ProviderResultsListAdapter.ViewHolder>() {
    /**
     * Holds the rows for every position. setData can swap in a different list object, while
     * addProviders and addItems change it in place.
     */
    private var data: MutableList<ProviderOffice> = arrayListOf()
    /**
     * Read once when the adapter is built, it prefixes the accessibility label of each view
     * details button.
     */
    private val viewDetailsText = context.getString(R.string.mb_provider_view_details)
    /**
     * Overwritten at the start of the plan section on every bind, so it holds only the list seen
     * by the latest bind.
     */
    private lateinit var healthPlansList: List<PlanDetail>

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.provider_item, viewGroup, false)

        // The holder stores nothing extra, so onBindViewHolder looks up every child view with
        // findViewById on each bind.
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = data[position]

        viewHolder.itemView.findViewById<Button>(R.id.tvViewDetails).setOnClickListener {
            onItemClick(item)
        }

        viewHolder.itemView.findViewById<TextView>(R.id.tvProviderName).text = item.fullName
        // Screen readers hear the label followed by the provider name, which tells each row's
        // button apart.
        viewHolder.itemView.findViewById<Button>(R.id.tvViewDetails).contentDescription = viewDetailsText + " " + item.fullName

        // Clearing the transformation method shows the label exactly as written, without any
        // transformation from the button style.
        viewHolder.itemView.findViewById<Button>(R.id.tvViewDetails).transformationMethod = null
        viewHolder.itemView.findViewById<TextView>(R.id.tvNpi).text = item.npiNumber

        // The value and its label are shown or hidden together, so a missing gender leaves no
        // label standing alone.
        if (item.gender != null) {
            viewHolder.itemView.findViewById<TextView>(R.id.tvGender).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<TextView>(R.id.tvGenderLabel).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<TextView>(R.id.tvGender).text = item.getGenderFromKey(context)
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.tvGender).visibility = View.GONE
            viewHolder.itemView.findViewById<TextView>(R.id.tvGenderLabel).visibility = View.GONE
        }

        viewHolder.itemView.findViewById<TextView>(R.id.tvAddress).text = item.formattedAddress
        viewHolder.itemView.findViewById<TextView>(R.id.tvPhone).text = item.formattedPhoneNumber


        // Text, leading icon and click handler are all set in both branches, so a recycled holder
        // always takes on this row's mode.
        if (isEnrollment) {
            viewHolder.itemView.findViewById<Button>(R.id.btnSelect).text = context.getString(R.string.mb_select_provider_card)
            viewHolder.itemView.findViewById<Button>(R.id.btnSelect).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_done, 0, 0, 0)
            viewHolder.itemView.findViewById<Button>(R.id.btnSelect).setOnClickListener {
                onSelectClicked?.invoke(item)
            }
        } else {
            viewHolder.itemView.findViewById<Button>(R.id.btnSelect).text = context.getString(R.string.mb_enroll)
            viewHolder.itemView.findViewById<Button>(R.id.btnSelect).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_enroll, 0, 0, 0)
            viewHolder.itemView.findViewById<Button>(R.id.btnSelect).setOnClickListener {
                onEnrollmentClick?.invoke()
            }
        }

        // Only the first network supplies the group name, DBA and benefits. With a null or empty
        // network list this block is skipped, and those views keep whatever visibility and text
        // they already had.
        item.network?.let { listNetwork ->
            val networkObj = listNetwork.firstOrNull()

            networkObj?.let {
                if (it.siteName != null) {
                    viewHolder.itemView.findViewById<TextView>(R.id.tvGroupName).visibility = View.VISIBLE
                    viewHolder.itemView.findViewById<TextView>(R.id.tvGroupName).text = it.siteName
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.tvGroupName).visibility = View.GONE
                }

                if (it.dbaName != null) {
                    viewHolder.itemView.findViewById<TextView>(R.id.tvDBA).visibility = View.VISIBLE
                    viewHolder.itemView.findViewById<TextView>(R.id.tvDBA).text = it.dbaName
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.tvDBA).visibility = View.GONE
                }

                if (it.benefitProgram != null) {
                    viewHolder.itemView.findViewById<TextView>(R.id.tvBenefits).visibility = View.VISIBLE
                    viewHolder.itemView.findViewById<TextView>(R.id.tvBenefitLabel).visibility = View.VISIBLE
                    viewHolder.itemView.findViewById<TextView>(R.id.tvBenefits).text = it.benefits
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.tvBenefits).visibility = View.GONE
                    viewHolder.itemView.findViewById<TextView>(R.id.tvBenefitLabel).visibility = View.GONE
                }
            }
        }

        // The directions link needs both coordinates; if either is null the link is hidden.
        if (item.addressLatitude != null && item.addressLongitude != null) {
            viewHolder.itemView.findViewById<TextView>(R.id.tvDirections).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<TextView>(R.id.tvDirections).paint?.isUnderlineText = true
            viewHolder.itemView.findViewById<TextView>(R.id.tvDirections).contentDescription = context.getString(R.string.mb_provider_driving_directions) + " " + item.fullName
            viewHolder.itemView.findViewById<TextView>(R.id.tvDirections).setOnClickListener {
                AnalyticsManager.trackAction("providerSearch.drivingDirections")
                Utils.showDirections(item.addressLatitude!!, item.addressLongitude!!, context)
            }
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.tvDirections).visibility = View.GONE
        }


        try {
            // When no plans are loaded, the elvis returns from the whole bind, so the plans list,
            // tailored care bubble and view-all link are not touched for this row.
            healthPlansList = MessagesSingleton.getInstance().allHealthPlans
                    ?: return
            // Sorting first keeps the accepted plans in accreditation order. A plan is added once
            // for each network carrying its id, so two networks on the same plan list it twice.
            val sortedPlans = healthPlansList.sortedBy { it.accreditation }
            val plansAccepted = arrayListOf<PlanDetail>()
            for (plan in sortedPlans) {
                // A null network list accepts no plan. Every plan is checked against every network.
                item.network?.forEach { network ->
                    if (network.planId == plan.id)
                        plansAccepted.add(plan)
                }
            }


            viewHolder.itemView.findViewById<RecyclerView>(R.id.planAcceptedRecycerView).apply {
                layoutManager = LinearLayoutManager(this@ProviderResultsListAdapter.context)
                itemAnimator = DefaultItemAnimator()
                // The nested list gets a fresh layout manager and adapter on every bind, and the
                // office itself is passed along with its plans.
                adapter = SearchResultsPlansAcceptedAdapter(plansAccepted, listOf(item))
            }

            // The indicators of all this provider's networks, where a "Y" in any network is kept.
            val accessibility = item.accessibilityIndicators()
            // Only the key tailorCareManagerInd matters here, and every other indicator is
            // ignored. If the map holds that key with "Y" the bubble is shown; otherwise it is
            // hidden.
            if (accessibility.values != null && accessibility.keys != null) {
                var hasTailoredCare = false
                for ((key, value) in accessibility) {
                    if (key == "tailorCareManagerInd" && value == "Y") {
                        hasTailoredCare = true
                    }
                }
                if (hasTailoredCare) {
                    viewHolder.itemView.findViewById<TextView>(R.id.tvTCMBubble).visibility = View.VISIBLE
                    viewHolder.itemView.findViewById<TextView>(R.id.tvTCMBubble).text = context.getString(R.string.mb_header_tailored_care_management)
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.tvTCMBubble).visibility = View.GONE
                }
            }



            // Up to ten plans are listed inline under the card. At eleven or more, for example 11,
            // the inline list is hidden and a bold, underlined view-all link opens a dialog with
            // all of them. The plans-accepted label is shown only in this case.
            if (plansAccepted.size > 10) {
                viewHolder.itemView.findViewById<TextView>(R.id.tvViewAllPlanAccepted).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.tvViewAllPlanAccepted).text = context.getString(R.string.mb_header_view_all_plans_accepted)

                viewHolder.itemView.findViewById<TextView>(R.id.tvPlanAcceptedLable).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<RecyclerView>(R.id.planAcceptedRecycerView).visibility = View.GONE

                // Bolds the whole link text, from index 0 to its full length.
                StringUtils.makeSpannableBold(context, viewHolder.itemView.findViewById(R.id.tvViewAllPlanAccepted), 0, viewHolder.itemView.findViewById<TextView>(R.id.tvViewAllPlanAccepted).text.toString().length)
                viewHolder.itemView.findViewById<TextView>(R.id.tvViewAllPlanAccepted).paint?.isUnderlineText = true

                viewHolder.itemView.findViewById<TextView>(R.id.tvViewAllPlanAccepted).setOnClickListener {
                    // The dialog receives the same sorted list built for this row, and its
                    // callback does nothing.
                    ChooseViewAllPlansAcceptedDailog(context, plansAccepted, item) {}.showDialog()
                }
            } else {
                viewHolder.itemView.findViewById<TextView>(R.id.tvViewAllPlanAccepted).visibility = View.GONE
                viewHolder.itemView.findViewById<RecyclerView>(R.id.planAcceptedRecycerView).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.tvPlanAcceptedLable).visibility = View.GONE
            }

        } catch (e: Exception) {

        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    //Replaces the backing list
    fun setData(providers: List<ProviderOffice>?) {
        // A null list becomes an empty list. A non-null list is kept as the same object rather
        // than a copy, so later adds write into it. No change notification is sent here.
        if (providers == null) {
            this.data = ArrayList()
        } else {
            this.data = providers as MutableList
        }
    }

    fun addProviders(providers: List<ProviderOffice>) {
        // For example, with 5 rows and 3 incoming offices of which 2 pass the filter, itemCount
        // becomes 7 and rows 5 and 6 are reported as inserted.
        val positionStart = itemCount

        // Without a selected plan, every incoming office is appended unfiltered.
        if (selectedPlan == null) {
            data.addAll(providers)
        } else {
            // A provider is kept only if its first network's plan exists in Realm and one of its
            // networks carries the selected plan id. It is added once.
            val realm = Realm.getDefaultInstance()
            for (item in providers) {
                // Only the first network's planId is looked up, and the record found serves only
                // as a presence check.
                val plan = realm.where(PlanDetail::class.java)
                        .equalTo("id", item.network?.firstOrNull()?.planId).findFirst()
                if (plan != null && item.network != null) {
                    for (network in item.network!!) {
                        if (network.planId == selectedPlan) {
                            data.add(item)
                            break
                        }
                    }
                } else {
                    // Offices with a null network list, or whose first-network plan is missing
                    // from Realm, are dropped and logged by name.
                    Timber.i("PROVIDER HAS NO PLANS: %s", item.fullName)
                }
            }
            // Closes the instance opened before the loop once filtering finishes.
            realm.close()
        }

        // The range size counts the rows actually added.
        notifyItemRangeInserted(positionStart, itemCount - positionStart)
    }

    fun addItems(providers: ArrayList<ProviderOffice>?) {
        // A null list leaves the current rows as they are. Otherwise the contents are replaced in
        // place and the whole list is redrawn, unlike addProviders, which reports only the
        // inserted range.
        if (providers != null) {
            data.clear()
            data.addAll(providers)
            notifyDataSetChanged()
        }
    }

    /**
     * Inner but holds no state of its own, so all binding work happens in the adapter.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
