package com.quavavia.enrollment.api.strings

import com.quavavia.enrollment.adapters.ValueListSpinnerAdapter
import com.quavavia.enrollment.api.data.PlanDetail

/**
 * Holds the message map, the plan map and the health plan list, with one shared instance reached
 * through the companion object.
 */
class MessagesSingleton private constructor() {
    var mMessages = mutableMapOf<String, String>()
    private var mPlans = mutableMapOf<String, String>()
    var mHealthPlan = ArrayList<PlanDetail>()
    var requiredPlansOrder =  listOf("601","407","1002","202","141","162","142")
    var requiredLanguageOrder = listOf( "ENUM.EnumLanguage.SP","ENUM.EnumLanguage.CH","ENUM.EnumLanguage.AR","ENUM.EnumLanguage.HY","ENUM.EnumLanguage.MY",
                                  "ENUM.EnumLanguage.CA","ENUM.EnumLanguage.HR","ENUM.EnumLanguage.FA","ENUM.EnumLanguage.FR","ENUM.EnumLanguage.FC","ENUM.EnumLanguage.GE",
                                  "ENUM.EnumLanguage.GR","ENUM.EnumLanguage.GU","ENUM.EnumLanguage.HI","ENUM.EnumLanguage.HM","ENUM.EnumLanguage.HU","ENUM.EnumLanguage.IT",
                                  "ENUM.EnumLanguage.JA","ENUM.EnumLanguage.KO","ENUM.EnumLanguage.LA","ENUM.EnumLanguage.MI","ENUM.EnumLanguage.MK","ENUM.EnumLanguage.PE",
                                  "ENUM.EnumLanguage.PO","ENUM.EnumLanguage.PG","ENUM.EnumLanguage.PC","ENUM.EnumLanguage.RU","ENUM.EnumLanguage.SC","ENUM.EnumLanguage.SO",
                                  "ENUM.EnumLanguage.SW","ENUM.EnumLanguage.TA","ENUM.EnumLanguage.TH","ENUM.EnumLanguage.TR","ENUM.EnumLanguage.UK","ENUM.EnumLanguage.UR",
                                  "ENUM.EnumLanguage.VI","ENUM.EnumLanguage.YI","ENUM.EnumLanguage.OT")
    init {
        // The constructor is private and only the companion builds one instance, so this count
        // reads 1 once the class is loaded.
        myInstancesCount++
    }

    fun put(messages: MutableMap<String, String>?) {
        if (messages != null) {
            // A null map is ignored and the previous messages stay. A non-null map is stored as
            // given, so later changes to it by the caller show here.
            this.mMessages = messages
        }
    }

    val allPlans: MutableMap<String, String>
        get() {
            sortPlans()
            return mPlans
        }

    val allHealthPlans: ArrayList<PlanDetail>
        get() {
            return mHealthPlan
        }

    fun  saveHealthPlan(healthPlanList: ArrayList<PlanDetail>){
        this.mHealthPlan = healthPlanList
    }

    private fun sortPlans(){

        // Orders keys by their position in requiredPlansOrder. For example, "407" and "601" come
        // out as "601", "407". A key not in that list gets index -1 and sorts before the listed
        // ones, by key.
        this.mPlans  = mPlans.toSortedMap(compareBy<String>({requiredPlansOrder.indexOf(it)}, {it}))

    }
    fun savePlans(plans: MutableMap<String, String>) {
        this.mPlans = plans
    }

    fun get(key: String): String {

        val value = mInstance.mMessages[key].orEmpty()

        return if (value.isEmpty()) {
            ""
        } else {
            value
        }
    }

    /**
     * Returns the entries whose key contains "ENUM.<argKey>." inverted: the message text becomes
     * the key and the enum suffix the value. For example, "ENUM.EnumGender.M" = "Male" gives
     * "Male" -> "M".
     */
    fun grabValuesForEnumKey(argKey: String): Map<String, String> {
        val map = mutableMapOf<String, String>()

        val key = "ENUM.%s.".format(argKey)

        // Filter values that exist in `mMessages` whose key contains the current `key`
        // And then later map them into `map` with the enum suffix as value
        var filteredMap: Map<String, String> =
                mMessages.filter { (k, _) ->
                    k.contains(key)
                }

        // If the key contains `EnumEnrollmentTerm` then filter out keys starting with `mb`
        if (key.contains("EnumEnrollmentTerm")) {
            // Matching uses contains rather than startsWith, so keys with an "mb" prefix that
            // embed the enum key would also match. For enrollment terms those are dropped here.
            filteredMap =
                    filteredMap.filterKeys { k ->
                        k.startsWith("mb").not()
                    }
        }

        filteredMap
                .forEach { (k, v) ->
                    val mappedKey = k.replace(key, "")

                    // If two entries share the same text, the later one overwrites the earlier.
                    map[v] = mappedKey
                }

        return map
    }


    /**
     * Refills the adapter with the trimmed texts of the matching keys, in the map's iteration
     * order. When select is given it sits at position 0 and the values start at 1. Returns the
     * same adapter.
     */
    fun setValuesForValueListSpinnerIndices(argKey: String, adapter: ValueListSpinnerAdapter, select: String?): ValueListSpinnerAdapter {


        val key = "ENUM.%s.".format(argKey)

        // Filter values that exist in `mMessages` whose key contains the current `key`
        // And then insert them into the adapter after the optional `select` entry
        val filteredMap: Map<String, String> =
                mMessages.filter { (k, _) ->
                    k.contains(key)
                }




        adapter.clear()
        var index = 0
        if (select != null) {
            adapter.insert(select, 0)
            index = 1
        }
        filteredMap
                .forEach { (k, v) ->

                    adapter.insert(v.trim(), index)
                    index+=1
                }

        return adapter
    }

    companion object {
        var myInstancesCount: Int = 0
        /**
         * Built eagerly when the companion initializes; the getter only hands back this one
         * object.
         */
        private val mInstance = MessagesSingleton()
        val instance: MessagesSingleton
            @Synchronized get() = mInstance

        @JvmName("instanceForKotlin")
        fun getInstance() = instance
    }
}
