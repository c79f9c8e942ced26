/*
 * Sets up process-wide services when the app starts and tears down a signed-in session on request.
 * attachBaseContext installs MultiDex first, then onCreate stores the instance in mApp and opens
 * Realm, starts the Adobe Mobile SDK, loads MaxResources and initialises ThreeTen, in that order.
 * logout clears the in-memory beneficiary, the Realm rows, both preference files and the WebView
 * cookies. It then sends a server logout on a background thread and restarts the app at
 * LoginActivity.
 */
package com.quavavia.enrollment

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import androidx.multidex.MultiDex
import com.adobe.marketing.mobile.AdobeCallbackWithError
import com.adobe.marketing.mobile.AdobeError
import com.adobe.marketing.mobile.Analytics
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.Lifecycle
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.Signal
import com.adobe.marketing.mobile.UserProfile
import com.jakewharton.threetenabp.AndroidThreeTen
import com.quavavia.enrollment.api.ApiClient
import com.quavavia.enrollment.api.SearchCriteriaManager
import com.quavavia.enrollment.api.data.BeneficiaryInfo
import com.quavavia.enrollment.api.model.LogoutInfo
import com.quavavia.enrollment.api.strings.MaxResources
import com.quavavia.enrollment.api.strings.MaxString
import com.quavavia.enrollment.util.MaximusPrefs
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmConfiguration
import okhttp3.ResponseBody
import timber.log.Timber

class MaximusApplication : Application(),
    Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Set in onCreate, so reading it before the Application is created throws
         * UninitializedPropertyAccessException; once set, it gives other classes the app without
         * needing a Context.
         */
        lateinit var mApp: MaximusApplication
    }

    override fun onCreate() {
        super.onCreate()

        mApp = this

        // Realm is set up first so the default configuration exists before anything below, or any
        // activity, calls Realm.getDefaultInstance().
        initRealm()
        initAnalytics()
        // The null second argument is the no-activity case; resetLang makes the same call with a
        // BaseActivity.
        MaxResources.init(this, null)

        AndroidThreeTen.init(this)
    }

    /**
     * Analytics tags initalization call
     */
    private fun initAnalytics() {
        // The app registers itself for activity callbacks, though every callback below is empty.
        registerActivityLifecycleCallbacks(this)
        MobileCore.setApplication(this)
        MobileCore.setLogLevel(LoggingMode.VERBOSE)
        val extensions: MutableList<Class<*>> = ArrayList()
        extensions.add(Lifecycle.EXTENSION)
        extensions.add(Identity.EXTENSION)
        extensions.add(Analytics.EXTENSION)
        extensions.add(Signal.EXTENSION)
        extensions.add(UserProfile.EXTENSION)

        MobileCore.configureWithAppID("YOUR_ADOBE_LAUNCH_APP_ID")
        // Extensions are registered after the app ID is configured; lifecycle tracking starts only
        // in the success callback, while a failure is just logged and no lifecycle session starts.
        MobileCore.registerExtensions(extensions, object : AdobeCallbackWithError<Any?> {
            override fun fail(adobeError: AdobeError) {
                Log.e("AEPSDKInitError", adobeError.getErrorName())
            }

            override fun call(o: Any?) {
                Log.d("call", "call: $o")
                MobileCore.lifecycleStart(null)
            }
        })
    }

    /**
     * Initialize Realm database
     */
    private fun initRealm() {
        Realm.init(this)

        // With deleteRealmIfMigrationNeeded, a schema change deletes the stored NC_Resources data
        // instead of requiring a migration, so stored rows are lost on such a change.
        val config = RealmConfiguration.Builder()
            .name("NC_Resources")
            .deleteRealmIfMigrationNeeded()
            .build() // no encryption

        Realm.getInstance(config)
        Realm.setDefaultConfiguration(config)
    }

    /**
     * Logout of the application and session
     */
    fun logout() {

        SearchCriteriaManager.beneficiary = null
        // use closes the Realm after the block; both deletes share one transaction, so an
        // exception leaves both tables as they were.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {

                val dbResults = realm.where(BeneficiaryInfo::class.java).findAll()
                val dbResultsLangKey =  realm.where(MaxString::class.java).findAll()

                dbResultsLangKey.deleteAllFromRealm()
                dbResults.deleteAllFromRealm()

            }
        }

        // The server logout runs on an io thread and is not awaited: local data is already gone
        // and the login screen opens whatever the result, with an error only logged.
        ApiClient.getAPI(this).logout(LogoutInfo())
            .subscribeOn(Schedulers.io())
            .subscribe({ t: ResponseBody? -> Timber.d("User session logged out.") },
                { e: Throwable? -> Timber.e(e, "ERROR: logging out user session") })

        // The login count is read before clearPrefs and written back after both preference files
        // are wiped, so it survives logout; 7 logins before logout leaves 7 stored for the rating
        // prompt afterwards.
        val numOfLogins = MaximusPrefs.instance(this).getNumberOfLogins()
        MaximusPrefs.instance(this).clearPrefs()
        this.getSharedPreferences(
            "NC_Resources",
            MODE_PRIVATE
        ).edit().clear().apply()
        MaximusPrefs.instance(this).setNumberOfLoginsForRatingPrompt(numOfLogins)

        // Written after the clear, so the StartMode value is not wiped by it.
        MaximusPrefs.instance(this).setCurrentMode(MaximusPrefs.AppModes.StartMode)
        clearCookies()

        // NEW_TASK is required to start an activity from the Application context; CLEAR_TASK
        // removes the existing activities so Back cannot return to signed-in screens.
        val intent = Intent(this, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    private fun clearCookies() {
        // removeAllCookies runs asynchronously with no callback; flush then writes the cookie
        // store's current state to disk.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().removeSessionCookie()
        CookieManager.getInstance().flush()
    }

    fun resetLang(activity: BaseActivity) {
        MaxResources.init(this, activity)
    }

    /**
     * Overrides
     */

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        // attachBaseContext runs before onCreate, so secondary dex classes are loadable before any
        // initialisation there.
        MultiDex.install(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }
    override fun onActivityStarted(activity: Activity) { }
    override fun onActivityResumed(activity: Activity) { }
    override fun onActivityPaused(activity: Activity) { }
    override fun onActivityStopped(activity: Activity) { }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }
    override fun onActivityDestroyed(activity: Activity) { }
}
