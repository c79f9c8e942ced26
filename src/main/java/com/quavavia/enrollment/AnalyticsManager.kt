/*
 * Sends screen views and user actions to Adobe Mobile Core analytics through a singleton that
 * keeps no state between calls, so its methods can be called in any order from any screen. The
 * string constants are the exact names that get reported. The three methods differ only in which
 * Mobile Core call they make and whether a checkbox state is added to the context map.
 */
package com.quavavia.enrollment

import com.adobe.marketing.mobile.MobileCore

import java.util.HashMap

/**
 * Screens go through MobileCore.trackState and actions through MobileCore.trackAction, each with a
 * fresh map in which "os" is always "android"; callers pass one of the names below.
 */
object AnalyticsManager {
    // screen names
    const val SCREEN_LAUNCHER = "launcher"
    /**
     * Constant names and values can differ, as here where SCREEN_REGISTER_NCID reports "linkNCID".
     * Reports show only the value, so renaming a constant changes nothing reported, but changing a
     * value reports that screen under a new name.
     */
    const val SCREEN_REGISTER_NCID = "linkNCID"
    const val SCREEN_SEARCH_LANDING = "providerSearchLanding"
    const val SCREEN_SEARCH_PROVIDER_DETAIL = "providerSearchDetails"
    const val SCREEN_SEARCH_LIST = "providerSearchList"
    const val SCREEN_SEARCH_FILTERS = "providerSearchFilters"
    const val SCREEN_SEARCH_SPEC = "providerSearchSpecs"
    const val SCREEN_SEARCH_MAP = "providerSearchMap"
    const val SCREEN_LETTERS = "letters"
    const val SCREEN_LETTER_DETAIL = "letterDetail"
    const val SCREEN_MENU = "menu"
    const val SCREEN_ABOUT_DATA = "aboutData"
    const val SCREEN_CONTACTUS = "contact"
    const val SCREEN_HELP = "help"
    const val SCREEN_PROFILE = "profile"
    const val SCREEN_EDIT_PROFILE = "editProfile"
    const val SCREEN_USER_DASHBOARD = "userDashboard"
    const val SCREEN_GUEST_DASHBOARD = "guestDashboard"
    const val SCREEN_LOGIN = "login"
    const val SCREEN_LOGIN_NCID  = "loginNCID"
    const val SCREEN_ENROLL_SELECTION = "enrollmentFlowSelection"
    const val SCREEN_ENROLL_SELECT_PLAN = "planSelection"
    const val SCREEN_ENROLL_CONFIRM_PLAN = "planConfirmation"
    const val SCREEN_ENROLL_CONFIRM_PROVIDER = "providerConfirmation"
    const val SCREEN_ENROLL_ACCEPT_TERMS = "enrollmentConfirmation"
    const val SCREEN_ENROLL_FINISHED = "enrollmentFinished"

    const val RATING_POPUP = "ratingPopup"

    fun trackScreen(screenName:String) {
        // A new map on each call keeps keys from one event out of the next.
        val contextData: MutableMap<String, String> = HashMap()
        contextData["os"] = "android"
        MobileCore.trackState(screenName, contextData)
    }

    fun trackAction(actionName:String) {
        val contextData: MutableMap<String, String> = HashMap()
        contextData["os"] = "android"
        MobileCore.trackAction(actionName, contextData)
    }

    fun trackAction(actionName:String, checked:Boolean) {
        val contextData: MutableMap<String, String> = HashMap()
        contextData["os"] = "android"
        // Boolean.toString gives "true" or "false", so checked = true sends isChecked = "true"
        // alongside os.
        contextData["isChecked"] = checked.toString()
        MobileCore.trackAction(actionName, contextData)
    }
}
