/*
 * Holds one provider office record as nullable fields, mostly exposed as plain Java fields, and
 * derives display text from them. The name, address, phone and language getters rebuild their
 * strings on every read. formattedPlans stays empty until formatPlans or formatPlansNetwork runs
 * with a planId-to-name map. Both of those methods replace the network list with a reordered copy,
 * and formatPlansNetwork may also filter it, so later reads of network and accessibilityIndicators
 * see the changed list.
 */
package com.quavavia.enrollment.api.model

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.SearchCriteriaManager
import com.quavavia.enrollment.api.strings.MessagesSingleton

class ProviderOffice {
    var specialty: List<String>? = null
    @JvmField var network: List<Network>? = null
    @JvmField var firstName: String? = null
    @JvmField var gender: String? = null
    @JvmField var phoneNumber: String? = null
    @JvmField var addressLine1: String? = null
    @JvmField var addressLine2: String? = null
    @JvmField var addressCity: String? = null
    @JvmField var addressState: String? = null
    @JvmField var addressZip: String? = null
    @JvmField var distance : Double? = null
    @JvmField var lastName : String? = null
    @JvmField var title : String? = null
    @JvmField var npiNumber: String? = null
    @JvmField var addressPoBox : String? = null
    @JvmField var addressCounty : String? = null
    @JvmField var addressLatitude : Double? = null
    @JvmField var addressLongitude : Double? = null
    @JvmField var classification: String? = null
    @JvmField var pcpInd: Boolean = false
    @JvmField var middleName: String? = null
    @JvmField var language: List<String>? = null
    @JvmField var type : String? = null
    @JvmField var officeHours: List<OfficeSchedule>? = null
    /**
     * Set only by the two plan methods; toString includes it but does not fill it.
     */
    var formattedPlans: String = ""

    val fullName: String
        get() = listOfNotNull(firstName, middleName, lastName).joinToString(" ")

    val formattedAddress: String
        get(){
            val sBuilder : StringBuilder = StringBuilder()
            // Each optional line is followed by a newline, but the city line is always appended,
            // so a null city, state or zip shows up as the text "null".
            if(addressLine1 != null){
                sBuilder.append(addressLine1).append("\n")
            }
            if(addressLine2 != null){
                sBuilder.append(addressLine2).append("\n")
            }
            if(addressPoBox != null){
                sBuilder.append(addressPoBox).append("\n")
            }
            sBuilder.append(addressCity).append(", ").append(addressState).append(" ").append(addressZip)
            return sBuilder.toString()
        }

    val formattedPhoneNumber: String
        get(){
           if(phoneNumber != null) {
               val phoneNumber = phoneNumber
               // Only an exactly ten-character value is formatted, e.g. "0123456789" becomes
               // "(012) 345-6789"; any other length, including an already formatted number,
               // returns an empty string.
               if (phoneNumber!!.length == 10) {

                   return String.format("(%s) %s-%s", phoneNumber.substring(0, 3), phoneNumber.substring(3, 6), phoneNumber.substring(6, 10))
               }
           }
            return ""
        }

    /**
     * Names come from allPlans by planId; networks whose planId has no entry are dropped rather
     * than shown as null, and the rest are joined with a comma and a newline.
     */
    fun formatPlans(allPlans: Map<String, String>) {
        val plans = ArrayList<String?>()
        val order = MessagesSingleton.getInstance().requiredPlansOrder
        // The sort key is the planId's index in requiredPlansOrder, so ids missing from that list
        // get -1 and come before all listed ones; sortedBy is stable, so ties keep their incoming
        // order.
        network = network?.sortedBy {order.indexOf(it.planId)}
        if(network != null)
            for(currentNetwork : Network in network!!){
                plans.add(allPlans.get(currentNetwork.planId))
        }

        formattedPlans = plans.filterNotNull().joinToString(",\n")
    }

    fun formatPlansNetwork(allPlans: Map<String, String>) {
        val pcpInd = SearchCriteriaManager.searchCriteria.pcpOnly
        // A null criteria value is treated as 0, meaning no PCP filtering.
        val pcpOnly: Int = if (pcpInd != null) pcpInd else 0
        val plans = ArrayList<String?>()
        val order = MessagesSingleton.getInstance().requiredPlansOrder
        // With 0 every network is kept and with 1 only those flagged pcpInd; any other value
        // removes every network, which leaves formattedPlans empty.
        network = network?.filter {
            pcpOnly==0 || (pcpOnly==1 && it.pcpInd==true)
        }
        network = network?.sortedBy {order.indexOf(it.planId)}
        if(network != null)
            for(currentNetwork : Network in network!!){
                plans.add(allPlans.get(currentNetwork.planId))
            }

        formattedPlans = plans.filterNotNull().joinToString(",\n")
    }

    val formattedLanguages: String?
        get() {
            // Null is kept separate from an empty list, which yields an empty string instead.
            if (language == null) return null

            val languages = java.util.ArrayList<String>()
            // Each language code is looked up under the key "ENUM.EnumLanguage." plus the code.
            language!!.forEach { code: String -> languages.add(MessagesSingleton.getInstance().mMessages.getValue("ENUM.EnumLanguage.$code")) }
            return languages.joinToString(", ")
        }

    /**
     * The indicators (networkGenericField7Text JSON) of all this provider's networks, where a "Y"
     * in any network is kept. Null text adds nothing; malformed JSON throws.
     */
    fun accessibilityIndicators(): HashMap<String, String> {
        val indicators = HashMap<String, String>()
        // A later network overwrites an earlier value unless that value is already "Y"; for
        // example {a: N}, then {a: Y}, then {a: N} ends with a = Y.
        network?.forEach { network ->
            Gson().fromJson<HashMap<String, String>>(network.networkGenericField7Text, object : TypeToken<HashMap<String, String>>() {}.type)?.forEach { (key, value) ->
                if (indicators[key] != "Y") indicators[key] = value
            }
        }
        return indicators
    }

    /**
     * Only an exact "M" maps to the male string; every other non-null value maps to female.
     */
    fun getGenderFromKey(context: Context) : String? {
        return if(gender == null)
            null
        else
            if(gender!!.contentEquals("M")) context.getString(R.string.mb_gender_male)
            else context.getString(R.string.mb_gender_female)
    }

    /**
     * officeHours is not included in this text.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("ProviderOffice(specialty=").append(specialty).append(", network=").append(network).append(", firstName=").append(firstName).append(", gender=").append(gender).append(", phoneNumber=").append(phoneNumber).append(", addressLine1=").append(addressLine1).append(", addressLine2=").append(addressLine2).append(", addressCity=").append(addressCity).append(", addressState=").append(addressState).append(", addressZip=").append(addressZip).append(", distance=").append(distance).append(", lastName=")
        sb.append(lastName).append(", title=").append(title).append(", npiNumber=").append(npiNumber).append(", addressPoBox=").append(addressPoBox).append(", addressCounty=").append(addressCounty).append(", addressLatitude=").append(addressLatitude).append(", addressLongitude=").append(addressLongitude).append(", classification=").append(classification).append(", pcpInd=").append(pcpInd).append(", middleName=").append(middleName).append(", language=").append(language).append(", type=").append(type)
        sb.append(", formattedPlans='").append(formattedPlans).append("')")
        return sb.toString()
    }

}
