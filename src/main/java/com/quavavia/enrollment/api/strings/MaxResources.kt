/*
 * Supplies localized text from a server-fetched key/value map that takes precedence over the app's
 * own string resources. init first loads the strings cached in Realm into stringMap, then requests
 * messages for "en" or "es"; on success it replaces the map and the Realm cache, then requests
 * value lists, rebuilds the grouped specialty tree and stores those lists. Once both calls
 * succeed, it either restarts the given activity without animation or, with no activity, sends a
 * local broadcast; if either call fails, the activity restarts and its successor shows an error
 * dialog. The instance overrides getText so resource lookups prefer stringMap by entry name, and
 * setTextOrHint applies resource text to inflated views.
 */
package com.quavavia.enrollment.api.strings

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.quavavia.enrollment.DataManager
import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.ApiClient
import com.quavavia.enrollment.api.data.ValueList
import com.quavavia.enrollment.api.data.ValueListResponse
import com.quavavia.enrollment.api.model.Specialty
import com.quavavia.enrollment.dialog.MaximusInformationDialog
import com.quavavia.enrollment.util.MaximusPrefs
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import java.io.IOException
import java.util.TreeMap
import java.util.UnknownFormatConversionException

import timber.log.Timber

/**
 * Builds a new Resources over the same assets, display metrics and configuration as r, so only
 * getText and getString behave differently.
 */
class MaxResources(r: Resources) : Resources(r.assets, r.displayMetrics, r.configuration) {
    companion object {
        /**
         * When true, getText returns each resource's entry name instead of its text.
         */
        private const val SHOW_KEYS: Boolean = false
        /**
         * Server key to text, shared by every instance; filled from Realm and the messages call,
         * and read by getText and getTextFromStringKey.
         */
        val stringMap: MutableMap<String, String> = mutableMapOf()
        private var messagesError: Boolean = false
        private var valueListError: Boolean = false
        /**
         * Evaluated once when the companion initializes, from the two flags' starting values;
         * later changes to those flags do not update it.
         */
        private var stringsError: Boolean = (messagesError || valueListError)
        /**
         * Each top-level grouping maps to its child specialties, with groupings kept in name order
         * by SpecialtyComparator.
         */
        val specialities: TreeMap<Specialty, MutableList<Specialty>> = TreeMap(SpecialtyComparator())
        private val disposable = CompositeDisposable()

        class SpecialtyComparator : Comparator<Specialty> {
            override fun compare(o1: Specialty, o2: Specialty): Int {
                // Orders by name alone, so the TreeMap treats two groupings with equal names as a
                // single key.
                return o1.name.compareTo(o2.name)
            }
        }

        /**
         * Any language other than "es" falls back to "en", e.g. "fr" requests "en". Cached strings
         * load before the network call so text is available while it runs.
         */
        fun init(context: Context, parentActivity: RxAppCompatActivity?) {
            val currentLang = MaximusPrefs.instance(context).currentLanguage
            var languageStr = "en"
            if (currentLang == "es") languageStr = "es"
            loadStringsFromDatabase()
            getMessagesFromAPI(context, languageStr, parentActivity)
        }

        @Throws(IOException::class)
        private fun loadLocalResources(context: Context, parentActivity: RxAppCompatActivity?) {
            messagesError = false
            valueListError = false
            processMessages(DataManager.getLocalMessages())
            processValueLists(DataManager.getLocalValueList())

            if (parentActivity == null) {
                sendMessage(context)
            } else {
                refreshScreen(parentActivity) // Will Refresh Active Activity only.
            }
        }

        /**
         * Reads synchronously on the calling thread and merges the rows into stringMap rather than
         * replacing it.
         */
        fun loadStringsFromDatabase() {
            val realm = Realm.getDefaultInstance()
            var maxStrings = listOf<MaxString>()

            realm.executeTransaction { bgRealm ->
                val results = bgRealm.where(MaxString::class.java).findAll()
                // copyFromRealm detaches the rows, so they stay readable after the realm is closed
                // below.
                maxStrings = bgRealm.copyFromRealm(results)
            }

            realm.close()
            val map: MutableMap<String, String> = mutableMapOf()
            for (element in maxStrings) {
                map[element.key] = element.value
            }
            // putAll keeps any existing keys that are absent from the database.
            stringMap.putAll(map)
            Timber.i("LOADED STRINGS TO MEMORY")
        }

        /**
         * Runs only after messages succeed; the request goes out on the io scheduler and its
         * result is delivered on the main thread.
         */
        private fun getValueListFromAPI(context: Context, parentActivity: RxAppCompatActivity?) {
            disposable.add(ApiClient.getAPI(context).valueLists
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    valueListError = false
                    processValueLists(result)

                    // With no activity to restart, listeners learn of the new strings through the
                    // broadcast instead.
                    if (parentActivity == null) {
                        sendMessage(context)
                    } else {
                        refreshScreen(parentActivity) // Will Refresh Active Activity only.
                    }
                }, { error ->
                    valueListError = true
                    Timber.e(error, "Failed to get ValueLists!")

                    // Update UI [Network Error Popup]
                    if (parentActivity != null) handleToggleFailure(parentActivity)
                })
            )
        }

        private fun getMessagesFromAPI(context: Context, searchLanguage: String, parentActivity: RxAppCompatActivity?) {
            disposable.add(ApiClient.getAPI(context).getAllMessages(searchLanguage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    // Response is a Map<String, String>
                    messagesError = false // Reset Error Boolean For Toggling Network Screen
                    // Cleared on any success but set only for an HTTP 503 failure; other failures
                    // leave it as it was.
                    MaximusPrefs.instance(context).unknowHost = false
                    processMessages(result)

                    // Value lists are requested only after messages are processed, so the single
                    // refresh or broadcast happens with both in place.
                    getValueListFromAPI(context, parentActivity) // Async (One Call)
                }, { error ->
                    messagesError = true
                    if(error is HttpException && error.code() == 503){
                        MaximusPrefs.instance(context).unknowHost =  true

                    }
                    Timber.e(error, "Failed to get messages!")

                    // Update UI [Network Error Popup]
                    if (parentActivity != null) handleToggleFailure(parentActivity)
                })
            )
        }

        /**
         * A null result changes nothing. Otherwise the map is cleared and refilled, and keys whose
         * value is null are left out of both the map and the Realm copy.
         */
        private fun processMessages(result: Map<String, String>?) {
            if (result == null) return

            stringMap.clear()
            val newList = ArrayList<MaxString>(result.size)
            for (element in result.keys){
                var value = result[element]
                value?.let {
                    stringMap[element] = it
                    newList.add(MaxString(element, it))
                }
            }
            // The singleton receives the full response, including any keys with null values.
            MessagesSingleton.getInstance().put(result as MutableMap<String, String>)

            saveStringsInDB(newList)
        }

        /**
         * Deletion and insert share one transaction, so the cached table matches only the latest
         * response.
         */
        private fun saveStringsInDB(maxStrings: ArrayList<MaxString>) {
            val realm = Realm.getDefaultInstance()

            realm.executeTransaction { bgRealm ->
                bgRealm.delete(MaxString::class.java)
                bgRealm.insertOrUpdate(maxStrings)
            }

            realm.close()
        }

        /**
         * Restarts the activity by finishing it and starting its own intent again; each
         * overridePendingTransition(0, 0) suppresses the exit and enter animations.
         */
        fun refreshScreen(parentActivity: RxAppCompatActivity) {
            if (!stringsError) {
                parentActivity.runOnUiThread {
                    try {
                        val refresh = parentActivity.intent
                        refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

                        /* Don't let anything animate */
                        parentActivity.finish()
                        parentActivity.overridePendingTransition(0, 0)
                        ContextCompat.startActivity(parentActivity, refresh, null)
                        parentActivity.overridePendingTransition(0, 0)
                    } catch (error: Exception) {
                        error.printStackTrace()
                    }
                }
            }
        }

        /**
         * The dialog texts are read from the activity before it is finished.
         */
        private fun handleToggleFailure(parentActivity: RxAppCompatActivity) {
            val mInformationDialog = MaximusInformationDialog()

            val mGenericError = parentActivity.getString(R.string.mb_error_popup)
            val mNetworkError = parentActivity.getString(R.string.mb_network_error)

            parentActivity.runOnUiThread {
                try {
                    val refresh = parentActivity.intent
                    refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

                    /* Don't let anything animate */
                    parentActivity.finish()
                    parentActivity.overridePendingTransition(0, 0)
                    ContextCompat.startActivity(parentActivity, refresh, null)
                    parentActivity.overridePendingTransition(0, 0)

                    // The finished activity can't hold the popup, so it shows on the one that
                    // replaces it, once that one resumes.
                    parentActivity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                        override fun onActivityResumed(activity: Activity) {
                            // Unregistering first makes the popup appear once, on the first
                            // activity to resume, instead of on every later resume.
                            activity.application.unregisterActivityLifecycleCallbacks(this)
                            mInformationDialog.showDialog(activity, mGenericError, mNetworkError)
                        }
                        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }
                        override fun onActivityStarted(activity: Activity) { }
                        override fun onActivityPaused(activity: Activity) { }
                        override fun onActivityStopped(activity: Activity) { }
                        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }
                        override fun onActivityDestroyed(activity: Activity) { }
                    })
                } catch (error: Exception) {
                    error.printStackTrace()
                }
            }
        }

        /**
         * EditText is checked first because it is a TextView subclass, so edit fields get only
         * their hint set; a null view is ignored.
         */
        fun setTextOrHint(view: View?, name: String?, attrs: AttributeSet) {
            if (view is EditText) {
                setHint(view, attrs)
            } else if (view is TextView) {
                setText(view, attrs)
            }
        }

        /**
         * Rebuilds specialities from the "EnumDigitalSpecialty" list; first throws if no list has
         * that name, leaving specialities empty after the clear.
         */
        private fun processValueLists(result: ValueListResponse) {
            specialities.clear()
            val tempSpecialities: HashMap<Specialty, MutableList<Specialty>> = hashMapOf()
            result.valueLists.first { it.valueListName.contentEquals("EnumDigitalSpecialty") }
                .also {
                    // Loop through value list and get grouping
                    val valueListItems = it.valueListItems
                    if (valueListItems != null) {
                        for (valueListItem in valueListItems) {
                            // A value such as "S12_abc" is a child: grouping id "S12", child id
                            // "abc", named by the key "ENUM.EnumProviderSpecialty.abc".
                            if (valueListItem.value.contains("_")) {
                                // Pick specialty item with same id (Grouping id) and then add to that list
                                val mGroupingId = valueListItem.value.substringBefore("_")
                                // The parent grouping must appear earlier in the list, otherwise
                                // first throws.
                                val grouping = tempSpecialities.keys.first { specialty ->
                                    specialty.id.contentEquals(mGroupingId)
                                }
                                tempSpecialities[grouping]?.add(
                                    Specialty(
                                        valueListItem.value.substringAfter("_"),
                                        getTextFromStringKey("ENUM.EnumProviderSpecialty.${valueListItem.value.substringAfter("_")}"),
                                        mGroupingId
                                    )
                                )
                            } else {
                                // A value such as "S12" is a grouping named by
                                // "ENUM.ProviderSpecialtyGrouping.12"; a value that is not "S"
                                // followed by digits makes toInt throw.
                                tempSpecialities[Specialty(valueListItem.value, getTextFromStringKey("ENUM.ProviderSpecialtyGrouping.${valueListItem.value.removePrefix("S").toInt()}"))] =
                                    ArrayList()
                            }
                        }
                    }
                    // Copying into the TreeMap orders groupings by name.
                    specialities.putAll(tempSpecialities)
                    // Sort grouping lists
                    for (grouping in specialities) {
                        // Children are sorted by name; lists of zero or one entries are skipped.
                        if (grouping.value.size > 1)
                            grouping.value.sortWith { a, b -> compareValues(a.name, b.name) }
                    }

                    var realm: Realm? = null

                    try {
                        realm = Realm.getDefaultInstance()
                        // Every list in the response is stored, not only the specialty list,
                        // replacing all ValueList rows in one transaction.
                        realm?.executeTransaction { r ->
                            r.where(ValueList::class.java).findAll().deleteAllFromRealm()
                            r.insertOrUpdate(result.valueLists)
                        }
                    } finally {
                        realm?.close()
                    }
                }
        }

        private fun setText(aTextView: TextView, aAttr: AttributeSet) {
            // Get TextView resource id
            val context: Context  = aTextView.context
            // Only attributes that reference a resource yield a positive id; literal text or a
            // missing attribute leaves the view untouched.
            val resourceId: Int = getResId(aAttr, "text")


            // Get localized string from strings.xml based on resource id
            if (resourceId > 0 ) {
                val value: String = context.getString(resourceId)
                // Newlines become line breaks before HTML parsing, and toString then drops any
                // styling, leaving plain text.
                aTextView.text = toHtmlString(value).toString()
            }
        }

        private fun setHint(aTextView: TextView, aAttr: AttributeSet) {
            // Get TextView resource id
            val context: Context = aTextView.context
            val resourceId: Int = getResId(aAttr, "hint")


            // Get localized string from strings.xml based on resource id
            if (resourceId > 0)
                // Unlike setText, the hint is applied without HTML conversion.
                aTextView.hint = context.getString(resourceId)
        }

        private fun getResId(aAttr: AttributeSet, aName: String): Int {
            for (i in 0 until aAttr.attributeCount) {
                if (aName == aAttr.getAttributeName(i)) {
                    val value: String = aAttr.getAttributeValue(i)
                    // Only the first attribute with the given name is considered
                    return if (value.startsWith("@")) {
                        value.substring(1).toInt()
                    } else {
                        0
                    }
                }
            }
            return -1
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun getTextFromStringKey(stringKey: String): String {
            return stringMap[stringKey] ?: stringKey
        }

        private fun toHtmlString(aString: String): CharSequence {
            @Suppress("DEPRECATION")
            return Html.fromHtml(aString.replace("\n", "<br>"))
        }
        private fun sendMessage(ctx: Context) {
            Timber.d("Sender Broadcasting message")
            // Receivers must listen on LocalBroadcastManager for action "strings-pulled". It is
            // used only when no activity was given to refresh. The flag stays set for a receiver
            // registered after the broadcast.
            MaximusPrefs.instance(ctx).setStringsPulled(true)
            val intent = Intent("strings-pulled")
            // You can also include some extra data.
            intent.putExtra("message", "Strings have been pulled!")
            LocalBroadcastManager.getInstance(ctx)
                .sendBroadcast(intent)
        }
    }

    override fun getText(id: Int): CharSequence {
        // Server keys match resource entry names; an id with no entry makes this call throw before
        // the fallback is tried.
        val stringName = getResourceEntryName(id)
        // Stays empty if the bundled resource cannot be read.
        var fallbackValue: CharSequence = ""

        try {
            // A styled resource keeps its styling in the fallback.
            fallbackValue = super.getText(id)
        } catch (e : Exception) {
            // Do nothing
        }

        return if (SHOW_KEYS) {
            stringName
        } else {
            if (stringMap.containsKey(stringName)) {
                val value: String? = stringMap[stringName]
                if (value != null) {
                    // Values containing both '<' and '>', or a newline, are returned unchanged;
                    // others pass through Html.fromHtml so entities decode, e.g. "A &amp; B"
                    // becomes "A & B".
                    return if ((value.contains("<") && value.contains(">")) || value.contains("\n")) {
                        value
                    } else {
                        Html.fromHtml(value).toString()
                    }
                }
            }
            // Used when the key is absent or its value is null.
            fallbackValue
        }
    }

    override fun getString(id: Int, vararg formatArgs: Any?): String {
        return try {
            // Formatting runs on the text that getText resolves, which may come from the server.
            super.getString(id, *formatArgs)
        } catch (uncFormatEx: UnknownFormatConversionException) {
            Timber.w("Formatting ERROR: %s", getResourceName(id))
            // Only an unknown conversion falls back, returning the text with its placeholders as
            // written; other formatting errors still propagate.
            super.getString(id)
        }
    }
}
