/*
 * Describes a provider search request that Gson serializes, with many fields sent under generic
 * networkGeneric wire names through @SerializedName. Fields marked @Transient stay out of that
 * JSON, and Realm's @Ignore keeps them out of storage; they hold text built up for display. Each
 * add method appends to its private string, and the matching getter returns the result, in most
 * cases with one leading ", " removed. Nothing in this class resets those strings, so repeated
 * calls on the same instance keep accumulating.
 */
package com.quavavia.enrollment.api.model

import com.google.gson.annotations.SerializedName
import com.quavavia.enrollment.api.SearchType
import io.realm.annotations.Ignore

class SearchCriteria {
    @JvmField var specialties: List<String>? = null
    @JvmField var network: List<String>? = null
    @JvmField var zip: String? = null
    @JvmField var planId: List<String>? = null
    /**
     * Private, so it is written only through setType, but Gson still serializes it by field
     * reflection.
     */
    private var type: List<String> = emptyList()
    @JvmField var city: String? = null
    @SerializedName("networkGenericField3Num")
    @JvmField var pcpOnly: Int? = null
    @JvmField var beneficiary: List<String>? = null
    @JvmField var lastName: String? = null
    /**
     * A read-only field whose fixed value goes out with every request.
     */
    val providerLastNameSearchType : String = "contains"
    @JvmField var firstName: String? = null
    @JvmField var languages: List<String>? = null

    @SerializedName("gender")
    @JvmField var providerGender: List<String>? = null

    @SerializedName("networkGenericField4Num")
    @JvmField var associatedOrganization: Int? = null

    @SerializedName("networkGenericField5Text")
    @JvmField var patientGender: String? = null

    @SerializedName("networkGenericField6Text")
    @JvmField var patientAgeRange: String? = null

    @SerializedName("networkGenericField7Text")
    @JvmField var accessibilityIndicators: String? = null

    @SerializedName("networkGenericRef11Id")
    @JvmField var isWheelchairAccessible: Int? = null

    @SerializedName("networkGenericField8Text")
    @JvmField var npiAtypicalNumber: String? = null

    @SerializedName("networkGenericField9Text")
    @JvmField var ihcpOnly: String? = null

    @SerializedName("networkGenericField10Text")
    @JvmField var benefitProgram: String? = null

    @SerializedName("networkGenericRef12Id")
    @JvmField var acceptSiblings: Int? = null

    @SerializedName("distance")
    @JvmField var distance: Int? = null

    @JvmField var county: String? = null
    @JvmField var acceptingNewPatients: Boolean? = null

    @SerializedName("altAddress")
    @JvmField var altAddress: AltAddress? = null

    @Ignore
    @Transient
    var isCurrentLocation = false

    @Ignore
    @Transient
    var searchType : SearchType = SearchType.PROVIDER_FOR_PLAN
    @Ignore
    @Transient
    private var filtersAppliedText : String = ""

    @Ignore
    @Transient
    private var selectedPlanId : String = ""

    @Ignore
    @Transient
    private var accessibilityJsonAppliedText : String = ""

    @Ignore
    @Transient
    private var accessibilityAppliedText : String = ""

    fun setType(type: List<String>) {
        this.type = type
    }

    fun addFilter(label: String, value: String) {
        // Every call adds a ", " separator and wraps the value in <b> markup, and the getter
        // removes only the first separator; adding Gender/Male then Distance/5 gives "Gender:
        // <b>Male</b>, Distance: <b>5</b>".
        filtersAppliedText += ", $label: <b>$value</b>"
    }
    fun getFiltersApplied(): String {
        return filtersAppliedText.removePrefix(", ")
    }

    fun addSelectedPlanId(value: String) {
        // Values are concatenated with no separator, and the getter strips nothing, so callers
        // must supply any delimiter.
        selectedPlanId += value
    }
    fun getSelectedPlanIdApplied(): String {
        return selectedPlanId
    }

    fun addJsonAccessibility(value: String) {
        // Unlike addFilter, no separator is inserted here; the getter strips a leading ", " only
        // when the caller started with one.
        accessibilityJsonAppliedText += value
    }
    fun getAccessibilityJsonApplied(): String {
        return accessibilityJsonAppliedText.removePrefix(", ")
    }

    fun addAccessibility(value: String) {
        // Same rule as the JSON accessibility text: the caller supplies the separators.
        accessibilityAppliedText += value
    }
    fun getAccessibilityApplied(): String {
        return accessibilityAppliedText.removePrefix(", ")
    }

}
