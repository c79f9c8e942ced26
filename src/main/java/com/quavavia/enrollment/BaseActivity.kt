/*
 * Shared activity base that sets up the toolbar, the navigation drawer, a language-wrapped
 * context, Realm and mPrefs when created, then routes drawer taps either to fragments in
 * R.id.container or to browser links. Fragment screens go through updateFragment, which replaces
 * the container fragment, pushes its tag onto the back stack and records the tag in mPrefs;
 * onBackPressed unwinds both of these. Case and auth ids come first from mPrefs and then from
 * MaxString rows in the Realm that is opened in onCreate and closed in onDestroy. onResume checks
 * for inactivity and a missing case id and can force a logout dialog. A location request stores
 * its callback in locationCallback, so the later permission result can resume or fail that same
 * request.
 */
package com.quavavia.enrollment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.gms.location.LocationServices
import com.quavavia.enrollment.api.ApiClient
import com.quavavia.enrollment.api.MaximusApi
import com.quavavia.enrollment.api.data.PlanDetail
import com.quavavia.enrollment.api.model.Letter
import com.quavavia.enrollment.api.model.PlanDetailResponse
import com.quavavia.enrollment.api.strings.MaxResources
import com.quavavia.enrollment.api.strings.MaxString
import com.quavavia.enrollment.api.strings.MaxViewFactory
import com.quavavia.enrollment.api.strings.MessagesSingleton
import com.quavavia.enrollment.dialog.CancelEnrollment
import com.quavavia.enrollment.fragments.AboutDataFragment
import com.quavavia.enrollment.fragments.ContactFragment
import com.quavavia.enrollment.fragments.FaqFragment
import com.quavavia.enrollment.fragments.LettersFragment
import com.quavavia.enrollment.fragments.LoginFragment
import com.quavavia.enrollment.fragments.WelcomeFragment
import com.quavavia.enrollment.fragments.WelcomeGuestFragment
import com.quavavia.enrollment.fragments.search.SearchLandingFragment
import com.quavavia.enrollment.util.Constants
import com.quavavia.enrollment.util.LanguageContextWrapper
import com.quavavia.enrollment.util.LinkManager
import com.quavavia.enrollment.util.MaximusPrefs
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

/*
 * BaseActivity
 * Shared base providing common functionality such as:
 *     Toolbar
 *     Location
 *     Back Button
 *     Menu Button
 */
abstract class BaseActivity : RxAppCompatActivity() {

    /**
     * Opened in onCreate and closed in onDestroy; queryForValueWithKey dereferences it with !!, so
     * it throws if called before onCreate.
     */
    var realm: Realm? = null
        protected set
    /**
     * Stays null if ApiClient.getAPI throws during onCreate; updateLetters calls ApiClient.getAPI
     * itself instead of reading this field.
     */
    var api: MaximusApi? = null
        protected set
    /**
     * Created in onCreate; onPostCreate and onConfigurationChanged forward to it with !!, so both
     * depend on onCreate having run first.
     */
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    @JvmField var mBaseFragment: BaseFragment? = null
    /**
     * attachBaseContext runs before onCreate and creates this when it is still null, so the
     * lifecycle methods can use !! on it.
     */
    @JvmField var mPrefs: MaximusPrefs? = null

    /**
     * Holds the letters request so that onDestroy can dispose it, which stops a late response from
     * writing to letters.
     */
    protected var mDisposable = CompositeDisposable()
    /**
     * Written by getLastLocation and read in onRequestPermissionsResult; as a lateinit it must be
     * assigned before a location permission result arrives, or reading it throws.
     */
    private lateinit var locationCallback: (Location?) -> Unit

    /**
     * Tag of the last screen shown through updateFragment or the dashboard item, kept in step with
     * the tag stored in mPrefs.
     */
    @JvmField var mCurrentFragment: String? = null

    /**
     * When true and the back stack is not empty, back clears the whole stack and shows
     * WelcomeFragment instead of popping a single entry; that path also resets the flag.
     */
    @JvmField var isWelcome: Boolean = false

    @JvmField var appIsInBackground = false

    var previousView: View? = null

    /**
     * Filled on the main thread by updateLetters; observers get each new list.
     */
    var letters = MutableLiveData<List<Letter>>()

    /**
     * MaxViewFactory.setup gets the AppCompat delegate before super.onCreate, so whatever it
     * installs is in place before setContentView inflates the layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        MaxViewFactory.setup(this, delegate)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_main_nav)
        ButterKnife.bind(this)
        // A failure to build the API client is swallowed and leaves api null, so the activity
        // still starts.
        try {
            api = ApiClient.getAPI(this)
        } catch (e: Exception) {
        }

        // Setup Preference manager
        mPrefs = MaximusPrefs.instance(this)

        // Setup Realm
        realm = Realm.getDefaultInstance()

        // Initialize Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        // The built-in home and up buttons are turned off because the layout's own open_drawer and
        // back_button views, switched by setMenuIcon, take their place.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.setHomeButtonEnabled(false)

            // Disable displaying label
            actionBar.setDisplayShowTitleEnabled(false)
        }

        // Initialize and apply drawer
        mDrawerToggle = object : ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawerLayout),
            toolbar,
            R.string.app_name,
            R.string.app_name
        ) {
            // Every drawer state change (dragging, settling, idle) hides the soft keyboard through
            // the drawer's window token, so the keyboard never covers the menu.
            override fun onDrawerStateChanged(newState: Int) {
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(findViewById<DrawerLayout>(R.id.drawerLayout).windowToken, 0)
            }


        }

        // With the indicator off the toggle draws no hamburger icon, but it stays registered as a
        // drawer listener for the keyboard hiding above.
        mDrawerToggle!!.isDrawerIndicatorEnabled = false
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        drawerLayout!!.addDrawerListener(mDrawerToggle!!)

        // Keep the soft keyboard hidden initially
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    private fun updateBadge() {
        findViewById<TextView>(R.id.tvLettersUnreadBadge).visibility = View.GONE
    }

    val drawerLayout: DrawerLayout?
        get() = findViewById(R.id.drawerLayout)

    /**
     * Closes Realm and disposes subscriptions before super; realm must not be null at this point.
     */
    override fun onDestroy() {
        realm!!.close()
        mDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Syncing after the state is restored makes the toggle match the drawer's restored open or
     * closed state.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mDrawerToggle!!.syncState()
    }

    /**
     * Order of checks: look up the case id, reload strings if the map is empty, then the logout
     * checks, and the screen refresh last. For example, when logged in with an empty caseId the
     * method returns early, so the refresh is skipped even if strings were just reloaded.
     */
    protected override fun onResume() {
        super.onResume()
        // Check to see if case id was lost
        getCaseIdFromRealm()
        // Set only when the string map was empty and had to be reloaded from the database.
        var refreshScreen = false
        if (MaxResources.stringMap.isEmpty()) {
            refreshScreen = true
            MaxResources.loadStringsFromDatabase()
        }
        // Inactivity forces a logout only in LoggedInMode; guests and start mode go on.
        if (mPrefs!!.isInactive) {
            // Make sure that we are logged in
            if (mPrefs!!.currentMode == MaximusPrefs.AppModes.LoggedInMode) {
                showInactivityLogoutDialog()
                return
            }
        }

        // This check reads only mPrefs.caseId, not the Realm fallback in getCaseIdFromRealm, so
        // being logged in without a prefs case id counts as a timeout.
        if (mPrefs!!.currentMode == MaximusPrefs.AppModes.LoggedInMode) {
            if (TextUtils.isEmpty(mPrefs!!.caseId)) {
                showInactivityLogoutDialog()
                return
            }
        }
        // Redrawing with the reloaded strings is skipped while mPrefs.unknowHost is set.
        if (refreshScreen) {
            if (!mPrefs!!.unknowHost) {
                MaxResources.refreshScreen(this)
            }
        }
    }

    /**
     * Runs for each touch, key or trackball event sent to the activity, so the stored interaction
     * time follows the user's activity.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        mPrefs!!.setLastInteraction()
    }

    /**
     * Triggers letters update from the API
     */
    fun updateLetters() {
        // The request runs on the io scheduler and the result is handled on the main thread, where
        // LiveData.value may be set. When no id is found, the ids sent are empty strings.
        mDisposable.add(
          ApiClient.getAPI(this).getLetters(
              getCaseIdFromRealm(),
              getAuthIdFromRealm()
          )
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe({ response ->
                  letters.value = response.letters
              }, { })
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mDrawerToggle!!.onConfigurationChanged(newConfig)
    }

    /**
     * With an empty back stack, a non-null mPrefs always ends up in StartMode with an empty tag,
     * whether or not the tag was the login tag, and then super leaves the activity. With entries,
     * it pops one, or on the welcome flow it resets to WelcomeFragment.
     */
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        val entryCount = fragmentManager.backStackEntryCount
        if (entryCount == 0) {
            try {
                val prefs = mPrefs
                if (prefs != null && prefs.currentFragmentTag != null &&
                    prefs.currentFragmentTag == LoginFragment.TAG
                ) {
                    mPrefs!!.currentMode = MaximusPrefs.AppModes.StartMode
                    mPrefs!!.setCurrentFragmentTag("")
                } else if (mPrefs != null) {
                    mPrefs!!.currentMode = MaximusPrefs.AppModes.StartMode
                    mPrefs!!.setCurrentFragmentTag("")
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }
            super.onBackPressed()
        } else {
            if (isWelcome) {
                isWelcome = false
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                // No addToBackStack here, so WelcomeFragment becomes the root screen and a later
                // back with an empty stack leaves the activity.
                fragmentManager.beginTransaction().replace(R.id.container, WelcomeFragment()).commit()
            } else {
                fragmentManager.popBackStack()
            }
        }
        // Leaving the guest welcome screen also resets the mode to StartMode and clears the tag.
        if (mPrefs!!.currentFragmentTag != null) {
            if (!TextUtils.isEmpty(mPrefs!!.currentFragmentTag)) {
                if (mPrefs!!.currentFragmentTag == WelcomeGuestFragment.TAG) {
                    mPrefs!!.currentMode = MaximusPrefs.AppModes.StartMode
                    mPrefs!!.setCurrentFragmentTag("")
                }
            }
        }
        // Drop the last tracked fragment tag
        mPrefs!!.popCurrentFragmentTag()
    }

    /**
     * Toolbar back arrow: logs the action and then follows the same path as system back.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.back_button)
    fun goBack() {
        AnalyticsManager.trackAction("navigation.back")
        onBackPressed()
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.open_drawer)
    fun openDrawer() {
        // Login and logout buttons and the letters entry switch on whether any case id is found,
        // in prefs or in Realm; the letters entry is then forced to GONE anyway.
        updateBadge()
        if (TextUtils.isEmpty(getCaseIdFromRealm())) {
            findViewById<Button>(R.id.btnLogout).visibility = View.GONE
            findViewById<Button>(R.id.btnLogin).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.nav_letters_container).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.btnLogout).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnLogin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.nav_letters_container).visibility = View.VISIBLE
        }
        // Always put letters button to hidden
        findViewById<LinearLayout>(R.id.nav_letters_container).visibility = View.GONE
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        // Opens only when closed, so repeated taps log the "menu" screen only once for each
        // opening.
        if (!drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.openDrawer(findViewById<View>(R.id.nav_drawer))
            AnalyticsManager.trackScreen("menu")
        }
    }

    /**
     * One handler for every drawer item and for the login and logout buttons. Each item either
     * opens a browser link, leaves for another activity, or picks a fragment and tag that the code
     * after the when block shows.
     */
    @SuppressWarnings("unused")
    @OnClick(
        R.id.btnLogin,
        R.id.btnLogout,
        R.id.nav_contact,
        R.id.nav_dashboard,
        R.id.nav_letters,
        R.id.nav_letters_container,
        R.id.nav_compare_plan,
        R.id.nav_learn_more,
        R.id.nav_documents,
        R.id.nav_faqs,
        R.id.nav_provider_search,
        R.id.nav_privacy,
        R.id.nav_about_data
    )
    fun navigate(v: View) {
        val eventValue = HashMap<String, String>()
        eventValue["state"] = "none"

        val fragmentManager = supportFragmentManager
        var fragment: Fragment? = null
        var tag: String? = null

        when (v.id) {

            // The dashboard clears the back stack at once and records its tag itself.
            // WelcomeFragment's tag is never sent to updateFragment below, so clearing the stack
            // is how the logged-in dashboard comes back.
            R.id.nav_dashboard ->
                try {
                    AnalyticsManager.trackAction("menu.dashboard")
                    if (!TextUtils.isEmpty(getCaseIdFromRealm())) {
                        fragment = WelcomeFragment()
                        tag = WelcomeFragment.TAG
                        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        mCurrentFragment = tag
                        mPrefs!!.setCurrentFragmentTag(tag)
                    } else {
                        fragment = WelcomeGuestFragment()
                        tag = WelcomeGuestFragment.TAG
                        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        mCurrentFragment = tag
                        mPrefs!!.setCurrentFragmentTag(tag)
                    }
                } catch (e: Exception) {
                    // If the case id lookup or prefs throws, it falls back to the guest welcome
                    // screen without recording a tag.
                    fragment = WelcomeGuestFragment()
                    tag = WelcomeGuestFragment.TAG
                    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

                }


            // Browser items leave fragment null, so this method neither changes the screen nor
            // closes the drawer.
            R.id.nav_compare_plan -> {
                LinkManager.openBrowser(this, getString(R.string.mb_compare_plans_url))
                AnalyticsManager.trackAction("menu.viewPlans")
            }

            R.id.nav_learn_more -> {
                LinkManager.openBrowser(this, getString(R.string.mb_learn_more_url))
                AnalyticsManager.trackAction("menu.learnMore")
            }

            R.id.nav_documents -> {
                LinkManager.openBrowser(this, getString(R.string.mb_documents_link))
                AnalyticsManager.trackAction("menu.documentsAndForms")
            }

            R.id.nav_faqs -> {
                AnalyticsManager.trackAction("menu.help")
                fragment = FaqFragment()
                tag = FaqFragment.TAG
            }

            R.id.nav_contact -> {
                AnalyticsManager.trackAction("menu.contact")
                fragment = ContactFragment()
                tag = ContactFragment.TAG
            }

            R.id.nav_letters, R.id.nav_letters_container -> {
                AnalyticsManager.trackAction("menu.letters")
                fragment = LettersFragment.newInstance()
                tag = LettersFragment.TAG
            }
            R.id.nav_privacy -> {
                LinkManager.openBrowser(this, getString(R.string.mb_privacy_policy_url))
                AnalyticsManager.trackAction("menu.privacyPolicy")
            }
            R.id.nav_about_data -> {
                fragment = AboutDataFragment()
                tag = AboutDataFragment.TAG
                AnalyticsManager.trackAction("menu.aboutData")
            }

            R.id.nav_provider_search -> {
                AnalyticsManager.trackAction("menu.providerSearch")
                fragment = SearchLandingFragment.newInstance()
                tag = SearchLandingFragment.TAG
            }

            // Closes the drawer itself, because fragment stays null, then asks for confirmation
            // before logging out.
            R.id.btnLogout -> {
                AnalyticsManager.trackAction("menu.logout")
                // close the drawer
                val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
                drawer.closeDrawer(findViewById<View>(R.id.nav_drawer))
                requestLogoutConfirmation()
            }

            // Returns to LoginActivity in StartMode; CLEAR_TOP together with finish() keeps this
            // activity from staying beneath it.
            R.id.btnLogin -> {
                AnalyticsManager.trackAction("menu.login")
                mPrefs!!.currentMode = MaximusPrefs.AppModes.StartMode
                val login = Intent(this, LoginActivity::class.java)
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(login)
                finish()
            }
            else -> {
            }
        }

        // The unread-letters banner is hidden for every item except the dashboard.
        if (v.id != R.id.nav_dashboard) {
            findViewById<LinearLayout>(R.id.unreadLettersContainer).visibility = View.GONE
        }

        if (fragment != null) {

            // Tags for WelcomeFragment and LoginFragment never go through updateFragment here; any
            // other tag is shown only if it differs from the tag in mPrefs. Tapping FAQ while on
            // FAQ only closes the drawer, and on the guest dashboard the tag was just stored
            // above, so only the drawer closes.
            if (WelcomeFragment.TAG != tag && LoginFragment.TAG != tag) {
                if (!TextUtils.equals(mPrefs!!.currentFragmentTag, tag))
                    updateFragment(fragment, tag, true)
            }

            val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
            drawer.closeDrawer(findViewById<View>(R.id.nav_drawer))
        }
    }

    /**
     * If the cancel dialog is confirmed, the tag is set to WelcomeFragment and the whole back
     * stack is popped, which returns to the root screen.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.actionbar_cancel)
    fun cancelEnrollmentSelections() {
        val cancelDialog = CancelEnrollment(this) {
            mPrefs?.currentFragmentTag = WelcomeFragment.TAG
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        cancelDialog.show()
    }

    /**
     * Cannot be cancelled, so OK, which logs the user out through the application object, is the
     * only way to dismiss it.
     */
    fun showInactivityLogoutDialog() {
        val alert = AlertDialog.Builder(this, R.style.NativeDialogTheme)
        alert.setTitle(R.string.mb_error_popup)
        alert.setMessage(R.string.mb_timeout)
        alert.setCancelable(false)
        alert.setPositiveButton(R.string.mb_ok) { _, _ ->
            (application as MaximusApplication).logout()
        }
        alert.show()
    }

    /**
     * Runs before onCreate. On the first call mPrefs is null, so !! throws NullPointerException
     * and the catch creates the prefs and defaults the language to "en"; every resource then comes
     * through the wrapped context in that language.
     */
    override fun attachBaseContext(newBase: Context) {
        try {
            mPrefs!!.currentLanguage
        } catch (e: NullPointerException) {
            mPrefs = MaximusPrefs.instance(this)
            if (mPrefs?.currentLanguage == null) {
                mPrefs?.currentLanguage = "en"
            }
        }

        super.attachBaseContext(LanguageContextWrapper.wrap(newBase, mPrefs!!.currentLanguage))
    }

    /**
     * Copies the wrapped base configuration, including its locale, into the override but keeps the
     * incoming uiMode, so the language from attachBaseContext stays in effect along with the
     * requested night mode.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        val uiMode = overrideConfiguration.uiMode

        overrideConfiguration.setTo(baseContext.resources.configuration)

        overrideConfiguration.uiMode = uiMode
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * With aClearBackStack the stack is popped synchronously and the tag is cleared first, so the
     * new screen becomes the only entry. A null aTag replaces the fragment without a back stack
     * entry and without updating the tracked tag; aFragment must not be null.
     */
    fun updateFragment(aFragment: Fragment?, aTag: String?, aClearBackStack: Boolean) {
        val fragmentManager = supportFragmentManager
        // Move to root fragment
        if (aClearBackStack) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // Reset current fragment tag
            mPrefs!!.clearCurrentFragmentTag()
        }

        val transaction = fragmentManager.beginTransaction()
        // In order: enter, exit, pop enter, pop exit, so pressing back plays the reverse slide.
        transaction.setCustomAnimations(
            R.anim.pull_fragment_from_right,
            R.anim.push_fragment_to_left,
            R.anim.pull_fragment_from_left,
            R.anim.push_fragment_to_right
        )
        transaction.replace(R.id.container, aFragment!!, aTag)
        if (aTag != null) {
            transaction.addToBackStack(aTag)
            mCurrentFragment = aTag
            mPrefs!!.setCurrentFragmentTag(aTag)
        }
        transaction.commit()
    }

    /**
     * Cancel only dismisses; confirm dismisses and then logs out through the application object.
     */
    private fun requestLogoutConfirmation() {
        val dialog = Dialog(this, R.style.CustomDialogTheme)
        dialog.setContentView(R.layout.dialog_logout)

        val text = dialog.findViewById<TextView>(R.id.heading)
        text.text = getString(R.string.mb_are_you_sure_logout)

        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            dialog.dismiss()
            (application as MaximusApplication).logout()
        }
        dialog.show()
    }

    /**
     * Plan details come from DataManager's local static plans rather than from a network call.
     */
    fun getPlanDetails() {
        handlePlanDetails(DataManager.getLocalStaticPlans())
    }

    /**
     * Stores the plan list and an id-to-name map in the messages singleton, then writes the plans
     * to Realm. For example, plans [{id "1", name "A"}, {id "1", name "B"}] give the map
     * {"1":"B"}, because a later duplicate id overwrites the earlier one.
     */
    private fun handlePlanDetails(planDetailResponse: PlanDetailResponse) {
        val messagesSingleton = MessagesSingleton.getInstance()

        val plans = HashMap<String, String>()
        messagesSingleton.saveHealthPlan(planDetailResponse.plans)
        for (planDetail in planDetailResponse.plans) {
            plans[planDetail.id] = planDetail.name
        }
        messagesSingleton.savePlans(plans)

        // Set the health plan details in the realm.
        try {
            realm = Realm.getDefaultInstance()
            realm?.executeTransaction { realm ->
                realm.where(PlanDetail::class.java).findAll()

                // Insert health plan details into the Realm.
                realm.insertOrUpdate(planDetailResponse.plans)
            }
        } finally {
            if (realm != null) {
                realm!!.close()
            }
        }
    }

    /**
     * Matches rows whose key contains aSearchKey rather than equals it, and findFirst returns the
     * first such row; the result is null when nothing matches.
     */
    fun queryForValueWithKey(aSearchKey: String?): String? {
        val query = realm!!.where(MaxString::class.java)
        query.contains(MAXSTRING_KEY, aSearchKey)

        val result = query.findFirst()
        return result?.value
    }

    /**
     * Tries mPrefs.authId, then the Realm string with key "authId", and returns "" rather than
     * null when both are empty.
     */
    fun getAuthIdFromRealm(): String? {
        if (!TextUtils.isEmpty(mPrefs!!.authId)) {
            return mPrefs!!.authId
        }

        val prefValue = queryForValueWithKey("authId")
        if (!TextUtils.isEmpty(prefValue)) {
            return prefValue
        }

        return ""
    }

    /**
     * HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED, and any exception
     * is ignored.
     */
    fun hideKeyboard(aView: View) {
        try {
            val hideMe = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (hideMe.isActive) {
                hideMe.hideSoftInputFromWindow(aView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Same lookup order as getAuthIdFromRealm, using the key "caseId"; onResume, updateLetters,
     * openDrawer and navigate all decide logged-in behaviour from this result.
     */
    fun getCaseIdFromRealm(): String? {
        if (!TextUtils.isEmpty(mPrefs!!.caseId)) {
            return mPrefs!!.caseId
        }

        val prefValue = queryForValueWithKey("caseId")
        if (!TextUtils.isEmpty(prefValue)) {
            return prefValue
        }

        return ""
    }

    /**
     * The content description is set as well, so accessibility services read the same title.
     */
    fun setActionBarTitle(title: String?) {
        findViewById<TextView>(R.id.actionbar_title).text = title
        findViewById<TextView>(R.id.actionbar_title).contentDescription = title
    }

    fun showActionBarCancel(shouldShowCancel: Boolean) {
        findViewById<TextView>(R.id.actionbar_cancel).visibility = if (shouldShowCancel) View.VISIBLE else View.GONE
    }

    /**
     * Exactly one of the drawer and back icons is visible.
     */
    fun setMenuIcon(isBackButton: Boolean) {
        findViewById<ImageView>(R.id.open_drawer).visibility = if (isBackButton) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.back_button).visibility = if (isBackButton) View.VISIBLE else View.GONE
    }

    fun hideToolbarButtons() {
        findViewById<ImageView>(R.id.open_drawer).visibility = View.GONE
        findViewById<ImageView>(R.id.back_button).visibility = View.GONE
        findViewById<TextView>(R.id.actionbar_cancel).visibility = View.GONE
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    fun hideSoftKeyboard() {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    // Location permission request code is 123
    private fun checkPermissions(): Boolean {
        // Asks only when neither location permission is granted: with coarse alone it returns
        // true. When it returns false, the answer arrives in onRequestPermissionsResult under
        // Constants.LOCATION_PERMISSION.
        return if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                Constants.LOCATION_PERMISSION
            )
            false
        } else {
            true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant of either fine or coarse location re-runs getLastLocation with the stored
        // callback, and anything else reports null.
        if (requestCode == Constants.LOCATION_PERMISSION) {
            // Any granted entry is enough, since checkPermissions accepts either fine or coarse
            // location.
            if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                // Runs getLastLocation again; checkPermissions now passes, so the same callback
                // gets a location.
                getLastLocation(locationCallback)
            } else {
                locationCallback(null)
                showLocationDeniedPopup()
            }
        }
    }

    /**
     * The callback runs once: right away if permission is already held, or after the permission
     * dialog, with null on denial. A null last location also shows a failure dialog after the
     * callback has run.
     */
    fun getLastLocation(callback: (Location?) -> Unit) {
        locationCallback = callback

        if (checkPermissions()) {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

            fusedLocationClient.requestLocationUpdates(null, null)

            fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                locationCallback(location)
                if (location == null) {
                    showDialog(this, "", getString(R.string.mb_location_failure))
                }
            }
        }
    }

    /**
     * context must not be null; the OK button only dismisses.
     */
    open fun showDialog(context: Context?, title: String?, message: String?) {
        val dialog = AlertDialog.Builder(context!!, R.style.NativeDialogTheme)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.mb_ok, null)
        dialog.show()
    }

    /**
     * The settings button opens this app's details page, built from a "package" URI with
     * packageName, where the user can grant location; cancel just closes the dialog.
     */
    open fun showLocationDeniedPopup() {
        val alert = AlertDialog.Builder(this, R.style.NativeDialogTheme)
        alert.setTitle(R.string.mb_location_denied_title)
        alert.setMessage(R.string.mb_location_error)
        alert.setCancelable(false)
        alert.setPositiveButton(R.string.mb_settings) { _, _ ->
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivity(intent)
        }
        alert.setNegativeButton(R.string.mb_cancel, null)
        alert.show()
    }

    open fun showShareButton(share: Boolean) {
        findViewById<ImageView>(R.id.btnShare).visibility = if(share) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * The MaxString field name that queryForValueWithKey matches against.
         */
        const val MAXSTRING_KEY = "key"

        private const val LOGOUT_TIME = 600000L
    }

    // Letters badge is kept hidden
    private fun onLettersChanged(activity: BaseActivity, letters: List<Letter>) {
        letters.stream()
            .filter { letter -> isUnread(letter) }
            .count()
        activity.findViewById<LinearLayout>(R.id.unreadLettersContainer).visibility =
                View.GONE
    }

    /**
     * A letter counts as unread when it has not been viewed.
     */
    private fun isUnread(letter: Letter): Boolean {
        return !letter.isViewed
    }

    /**
     * Opens letters without clearing the back stack, so back returns to the screen that showed the
     * banner.
     */
    private fun onUnreadLettersBadgeClick(activity: BaseActivity, view: View) {
        AnalyticsManager.trackAction("dashboard.letters")
        activity.updateFragment(LettersFragment.newInstance(), LettersFragment.TAG, false)
        activity.findViewById<LinearLayout>(R.id.unreadLettersContainer).visibility =
                View.GONE
    }

    fun showUnreadLettersBadge(show: Boolean) {
        findViewById<LinearLayout>(R.id.unreadLettersContainer).visibility =
                View.GONE
    }

    fun setUnreadLettersBadgeObserver(viewLifecycleOwner: LifecycleOwner) {
    }

}
