/*
 * Reads JSON files bundled in the app's assets and parses them with Gson into API response models
 * or plain string maps. These give local copies of plans, letters, text resources, value lists,
 * version rules, properties, provider search results, login data and case data. Each loader
 * reaches the assets through MaximusApplication.mApp, so that instance must be set before any
 * loader runs. Every call reads the whole file into memory and parses it again, caching nothing. A
 * missing asset throws IOException, and JSON that doesn't fit the model makes Gson throw.
 */
package com.quavavia.enrollment

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.quavavia.enrollment.api.StringConverter
import com.quavavia.enrollment.api.data.ValueListResponse
import com.quavavia.enrollment.api.model.AuthenticationResponse
import com.quavavia.enrollment.api.model.CaseInfo
import com.quavavia.enrollment.api.model.CaseSummaryResponse
import com.quavavia.enrollment.api.model.LettersResponse
import com.quavavia.enrollment.api.model.PlanDetailResponse
import com.quavavia.enrollment.api.model.ProviderSearchResponse
import com.quavavia.enrollment.api.model.RequiredVersionResponse
import com.quavavia.enrollment.realm.RealmString
import com.quavavia.enrollment.realm.RealmStringAdapter
import java.io.IOException

object DataManager {

    /**
     * All of these switches are const false as shown; because they are compile-time constants,
     * flipping one needs a rebuild rather than a runtime change.
     */
    const val forceConnection = false
    const val forceLogin = false
    const val useLocalPlans = false
    const val useLocalConfig = false
    const val useLocalTextResources = false
    const val useLocalLetters = false
    const val showLetters = false
    const val useLocalSearch = false

    @Throws(IOException::class)
    fun getLocalPlans(): PlanDetailResponse {
        // use closes the reader even when readText throws, so a failed read leaves no asset stream
        // open.
        var json = MaximusApplication.mApp.assets.open("plans.json").bufferedReader().use{ it.readText() }
        val gson = Gson()
        return gson.fromJson(json, PlanDetailResponse::class.java)
    }

    fun getLocalStaticPlans(): PlanDetailResponse {
        var json = MaximusApplication.mApp.assets.open("plansstatic.json").bufferedReader().use{ it.readText() }
        val gson = Gson()
        return gson.fromJson(json, PlanDetailResponse::class.java)
    }

    @Throws(IOException::class)
    fun getLocalLetters(): LettersResponse {
        var json = MaximusApplication.mApp.assets.open("letters.json").bufferedReader().use { it.readText() }
        val gson = Gson()
        return gson.fromJson(json, LettersResponse::class.java)
    }

    @Throws(IOException::class)
    fun getLocalMessages(): Map<String, String> {
        var json = MaximusApplication.mApp.assets.open("textresources.json").bufferedReader().use { it.readText() }
        val gson = Gson()
        // A TypeToken subclass keeps the Map<String, String> type arguments that a plain class
        // literal loses to erasure, so the values come back typed as strings.
        var mapType = object : TypeToken<Map<String, String>>(){}.type
        return gson.fromJson(json, mapType)
    }

    @Throws(IOException::class)
    fun getLocalValueList(): ValueListResponse {
        var json = MaximusApplication.mApp.assets.open("valuelist.json").bufferedReader().use { it.readText() }
        val gson = Gson()
        return gson.fromJson(json, ValueListResponse::class.java)
    }

    @Throws(IOException::class)
    fun getRequiredVersion(): RequiredVersionResponse {
        var json = MaximusApplication.mApp.assets.open("requiredversion.json").bufferedReader().use{ it.readText() }
        val gson = Gson()
        return gson.fromJson(json, RequiredVersionResponse::class.java)
    }

    @Throws(IOException::class)
    fun getLocalProperties(): Map<String,String> {
        var json = MaximusApplication.mApp.assets.open("properties.json").bufferedReader().use { it.readText() }
        val gson = Gson()
        return gson.fromJson(json, object : TypeToken<Map<String, String>>() {}.type)
    }

    @Throws(IOException::class)
    fun getLocalSearch(): ProviderSearchResponse {
        var json = MaximusApplication.mApp.assets.open("publicsearch.json").bufferedReader().use { it.readText() }
        // String fields go through the registered custom adapters instead of Gson's built-in
        // string handling, unlike every other loader here.
        val gson = GsonBuilder()
            .registerTypeAdapter(String::class.java, RealmStringAdapter())
            .registerTypeAdapter(String::class.java, StringConverter())
            .create()
        return gson.fromJson(json, ProviderSearchResponse::class.java)
    }

    fun getAuthenticationResponse():AuthenticationResponse {
        var json = MaximusApplication.mApp.assets.open("login.json").bufferedReader().use { it.readText() }
        val gson = Gson()
        return gson.fromJson(json, AuthenticationResponse::class.java)
    }

    @Throws(IOException::class)
    fun getCaseInfo():CaseInfo {
        var json = MaximusApplication.mApp.assets.open("caseInfo.json").bufferedReader().use{ it.readText() }
        val gson = Gson()
        // Only the caseInfo part of the parsed summary is kept; the rest of the response is
        // dropped.
        val caseInfo = gson.fromJson(json, CaseSummaryResponse::class.java).caseInfo
        // Appends five plan ids after any the file already lists for the first recipient, with no
        // duplicate check, so a file that lists "141" ends up with "141" twice. An empty
        // recipientData list makes this index throw.
        caseInfo.recipientData[0].availablePlans.add(RealmString("162"))
        caseInfo.recipientData[0].availablePlans.add(RealmString("142"))
        caseInfo.recipientData[0].availablePlans.add(RealmString("141"))
        caseInfo.recipientData[0].availablePlans.add(RealmString("202"))
        caseInfo.recipientData[0].availablePlans.add(RealmString("1002"))
        return caseInfo
    }
}
