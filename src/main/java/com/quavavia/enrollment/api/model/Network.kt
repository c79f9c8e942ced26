/*
 * Models one provider network entry for Gson, mapping generic server field names to readable
 * properties through @SerializedName and exposing some fields to Java as plain fields. Display
 * helpers turn coded values into user-facing text: benefit program and age-group codes are looked
 * up in message resources, and the after-hours phone is formatted. getAgeRange returns an HTML
 * fragment and also writes contentDescription, so that field holds text only after getAgeRange has
 * run.
 */
package com.quavavia.enrollment.api.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.strings.MaxResources
import com.quavavia.enrollment.api.strings.MessagesSingleton
import io.realm.annotations.Ignore

class Network {

    @JvmField
    var networkId: String? = null
    @JvmField
    var planId: String? = null
    var specialty: List<String>? = null
    var siteName: String? = null
    var hospitalName: List<String>? = null
    var pcpInd: Boolean = false
    var providerId: String? = null
    var acceptingNewPatients: Boolean? = null// includes null value

    @SerializedName("networkGenericRef12Id")
    var acceptSiblings: String? = null

    @SerializedName("providesWheelChairInd")
    var wheelchairAccessible: Boolean? = null// includes null value

    @SerializedName("networkGenericField6Text")
    var dbaName: String? = null

    @SerializedName("networkGenericField8Text")
    var ageRangeMale: String? = null

    @SerializedName("networkGenericField9Text")
    var ageRangeFemale: String? = null

    @SerializedName("networkGenericField5Text")
    var afterHourPhone: String? = null

    @SerializedName("networkGenericField10Text")
    var benefitProgram: String? = null

    @SerializedName("networkGenericField7Text")
    var networkGenericField7Text: String? = null

    @JvmField
    var groupId: String? = null

    /**
     * Realm ignores this field; getAgeRange fills it with plain spoken text that mirrors the HTML
     * age ranges.
     */
    @Ignore
    var contentDescription : String = ""

    val benefits: String?
        get() {
            // Only code "01" maps to a label; any other code, including null, yields null.
            if (benefitProgram == "01")
                return MaxResources.getTextFromStringKey("ENUM.EnumBenefitProgram.01").toString()

            return null
        }


    /**
     * Returns HTML with bold labels, the female range first and the male range second, separated
     * by <br>. It returns null when neither range is set or when a lookup fails.
     */
    fun getAgeRange(context: Context): String? {
        var ageRange = ""

        try {
            // built separately so a failed lookup yields no partial result
            var ageRangeBuilder = ""
            if (ageRangeFemale != null) {
                val prefix = "<b>${context.getString(R.string.mb_age_range_female)}</b>&nbsp;&nbsp;&nbsp;"
                // Map.getValue throws on a missing key, and the catch below turns that into a null
                // result.
                val valueForKey = MessagesSingleton.getInstance().mMessages.getValue("ENUM.EnumFemaleAgeGroup.${ageRangeFemale!!}")
                ageRangeBuilder = prefix + valueForKey
                contentDescription = "${context.getString(R.string.mb_gender_female)} $valueForKey"

            }

            if (ageRangeMale != null) {
                if (ageRangeBuilder.isNotBlank()) {
                    ageRangeBuilder += "<br>"
                }
                val prefix = "$ageRangeBuilder<b>${context.getString(R.string.mb_age_range_male)}</b> "
                val maleValueForKey = MessagesSingleton.getInstance().mMessages.getValue("ENUM.EnumMaleAgeGroup.${ageRangeMale!!}")
                ageRangeBuilder = prefix + maleValueForKey
                // Adds a comma separator only when a female description was written just above.
                contentDescription = (if (ageRangeFemale != null) "${contentDescription}, " else "") + "${context.getString(R.string.mb_gender_male)} $maleValueForKey"
            }
            ageRange = ageRangeBuilder
        } catch (e: Exception) {
            e.printStackTrace()

        }

        return if (ageRange.isEmpty()) null else ageRange

    }

    fun getFormattedAfterHoursPhoneNumber(): String {
        // Only values of exactly ten characters are formatted, e.g. 5551234567 becomes (555)
        // 123-4567; anything else gives an empty string.
        if (afterHourPhone != null && afterHourPhone!!.length == 10) {
            return String.format("(%s) %s-%s", afterHourPhone!!.substring(0, 3), afterHourPhone!!.substring(3, 6), afterHourPhone!!.substring(6, 10))
        }
        return ""
    }

    override fun toString(): String {
        return "Network(" +
                "networkId=$networkId, " +
                "planId=$planId, " +
                "specialty=$specialty, " +
                "siteName=$siteName, " +
                "hospitalName=$hospitalName, " +
                "pcpInd=$pcpInd, " +
                "providerId=$providerId, " +
                "acceptingNewPatients=$acceptingNewPatients, " +
                "acceptSiblings=$acceptSiblings, " +
                "wheelchairAccessible=$wheelchairAccessible, " +
                " dbaName=$dbaName, " +
                "ageRangeMale=$ageRangeMale, " +
                "ageRangeFemale=$ageRangeFemale, " +
                "afterHourPhone=$afterHourPhone" +
                ')'
    }
}
