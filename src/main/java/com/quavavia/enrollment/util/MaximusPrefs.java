package com.quavavia.enrollment.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.accessibility.AccessibilityManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavavia.enrollment.api.data.PlanDetail;
import com.quavavia.enrollment.api.model.CaseInfo;
import com.quavavia.enrollment.api.model.ProviderOffice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Utility class to hold the current session data.
 */
public class MaximusPrefs {

    static final String NUMBER_OF_LOGINS_FOR_RATING_PROMPT = "login_number";
    static final String LEFT_RATING = "left_rating";
    static final String SESSION = "session";
    static final String SEEN_TUTORIAL = "seen_tutorial";
    static private final String INACTIVITY_LOGOUT = "inactivity_logout";
    static final String USER_PERMISSIONS = "user_permissions";
    static final String CURRENT_LOC_ENAB = "mCurrentLocEnabled";
    static final String BENEFICIARIES_IDS = "beneficiaries_ids";
    // Stored prefs
    private final SharedPreferences mPrefs;
    public boolean mOutage;
    /**
     * There is one instance per process. Fields without a SharedPreferences key live in memory
     * only and are lost when the process ends.
     */
    private static MaximusPrefs sInstance;
    private String mAuthId, mCaseId; // Data that is currently logged in.
    // ^^ This data is used for future requests
    private CaseInfo mCaseInfo;
    private ArrayList<String> mCookie;
    public String awsalb, awselb;
    public String jsessionId;
    private boolean mIsProviderSearch;
    private PlanDetail mCurrentSelectedPlan;
    private ProviderOffice mCurrentSelectedProvider;
    private ArrayList<String> mCurrentSelectedBeneficiaries; // data to select during enrollment
    private ArrayList<String> mFragmentStack = new ArrayList<>(); // List of fragments keep track of
    private ArrayList<Throwable> mNetworkErrorQueue; // List of network errors
    private String mPreviousCountySelected; // selected county
    private String mPreviousCountySearched; // searched for county
    private int mPreviousCountySearchedPosition; // position of last searched for county
    private List<PlanDetail> mPreviousComparedPlans; // last selected plans
    private boolean mStringsPulled;
    private ArrayList<String> mCurrentAvailablePlans; // list of plans from search
    private int mCurrentNetworkPosition;
    public boolean unknowHost = false;
    private String enrolledBeneficiary = null;
    public List<String> cookieMap = new ArrayList<>();
    private boolean mUserTimedOut;
    private AppModes mCurrentMode = AppModes.StartMode;
    private String mCurrentEnrollmentPath = "None"; // Keep track of what path we are using
    private PlanDetail[] mPlanDetails;
    private static final String CURRENT_LANGUAGE = "current_language";
    private boolean firstTimeInfoBanner = true;

    public CaseInfo getCaseInfo() {
        return mCaseInfo;
    }

    public void setCaseInfo(CaseInfo caseInfo) {
        mCaseInfo = caseInfo;
    }

    /**
     * Constructor that do a couple of things when crated.
     * @param context from the application.
     */
    private MaximusPrefs(Context context) {
        // All prefs go into one single preference file.  Use different keys for different values
        mPrefs = context.getSharedPreferences("NC_Resources", Context.MODE_PRIVATE);
        mIsProviderSearch = false;
        // This list and mFragmentStack are never null, so callers can add and clear without
        // checks.
        mNetworkErrorQueue = new ArrayList<>(); // create an array list
    }

    /**
     * This is not synchronized, so first creation must happen on one thread. Only the first
     * caller's context is used; later contexts are ignored.
     */
    public static MaximusPrefs instance(Context context) {
        if (sInstance == null) {
            sInstance = new MaximusPrefs(context);
        }
        return sInstance;
    }

    public enum AppModes {
        StartMode, // Initial Mode that the app is in
        GuestMode, // Mode used when the app is in Guest
        LoggedInMode, // Mode used when the user is in registered
    }

    /**
     * Reset Data that gets generated with the session
     */
    public void clearPrefs() {
        // Only these four session values are reset. Selections, the fragment stack, the error
        // queue and the values stored in SharedPreferences all remain.
        mCookie = null;
        mCaseId = null;
        mAuthId = null;
        mCaseInfo = null;
    }

    public boolean isFirstTimeInfoBanner() {
        return firstTimeInfoBanner;
    }

    public void setSeenInfoBanner() {
        firstTimeInfoBanner = false;
    }

    /**
     * See if there is any cookies saved.
     * @return status of if there are cookies or no.
     */
    public boolean hasCookie() {
        // Only null counts as having no cookie. An empty list set through setCookie still returns
        // true.
        return mCookie != null;
    }

    /**
     * Set selected plan (Plan detail)
     * @param p
     */
    public void setPlan(PlanDetail p) {
        mCurrentSelectedPlan = p;
    }

    /**
     * set the provider selected
     * @param p
     */
    public void setProvider(ProviderOffice p) {
        mCurrentSelectedProvider = p;
    }

    /**
     * Selects beneficiaries
     * @param list
     */
    public void setSelectedBeneficiaries(ArrayList<String> list) {
        mCurrentSelectedBeneficiaries = list;
    }

    /**
     * which network is selected
     * @param position
     */
    public void setCurrentNetworkPosition(int position){ mCurrentNetworkPosition = position; }

    /**
     * Get the selected plan.
     * @return The plan
     */
    public PlanDetail getPlan() {
        return mCurrentSelectedPlan;
    }

    /**
     * Get the selected provider.
     * @return the provider
     */
    public ProviderOffice getProvider() {
        return mCurrentSelectedProvider;
    }

    /**
     * Get the selected beneficiaries.
     * @return The id's of the beneficiaries.
     */
    public ArrayList<String> getCurrentSelectedBeneficiaries() {
        return mCurrentSelectedBeneficiaries;
    }

    /**
     * Pull off the cookies.
     * @return String List of cookies that are currently saved.
     */
    public List<String> getCookie() {
        // Returns the stored list itself, so changes made by the caller affect the saved cookies.
        return mCookie;
    }

    /**
     * Set cookies.
     * @param cookies
     */
    public void setCookie(List<String> cookies) {
        // Copies the list so later changes by the caller are not seen here. A null list throws.
        mCookie =  new ArrayList<>(cookies);
    }

    /**
     * Get the caseid of the person logged in.
     * @return The case id.
     */
    public String getCaseId() {
        return mCaseId;
    }

    /**
     * Set the caseid.
     * @param caseId
     */
    public void setCaseId(String caseId) {
        mCaseId = caseId;
    }

    /**
     * Get authentication ID.
     * @return Current authentication id
     */
    public String getAuthId() {
        return mAuthId;
    }

    /**
     * Set authentication.
     * @param authId
     */
    public void setAuthId(String authId) {
        mAuthId = authId;
    }

    /**
     * Get the current enrollment path
     * @return the selected path
     */
    public String getCurrentEnrollmentPath() {
        return mCurrentEnrollmentPath;
    }

    /**
     * Set the selected path
     * @param currentEnrollmentPath path to save.
     */
    public void setCurrentEnrollmentPath(String currentEnrollmentPath) {
        mCurrentEnrollmentPath = currentEnrollmentPath;
    }

    /**
     * See if user have seen the tutorial.
     * @return
     */
    public boolean hasSeenTutorial() {
        return mPrefs.getBoolean(SEEN_TUTORIAL, false);
    }
    /**
     * Has the user left a rating before
     */
    public boolean hasLeftRating() {
        return mPrefs.getBoolean(LEFT_RATING, false);
    }

    /**
     * Sets all available plans from the search
     * @param list
     */
    public void setAvailablePlans(ArrayList<String> list) {
        mCurrentAvailablePlans = list;
    }
    /**
     * Return a list of the available plans
     * @return List containing the avaialble plans data
     */
    public ArrayList<String> getAvailablePlans() {
        return mCurrentAvailablePlans;
    }

    /**
     * Save a preference that the user has seen the tutorial, but does so in the background thread, since we don't care about the success or return value
     * @param hasSeenTutorial if the user has seen it
     */
    public void setSeenTutorial(final boolean hasSeenTutorial) {
            // apply() updates memory at once and writes to disk later, so a read right after this
            // returns the new value.
            mPrefs.edit().putBoolean(SEEN_TUTORIAL, hasSeenTutorial).apply();
    }

    public void setLastInteraction() {
        // Stored as local time to the second, formatted with the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        mPrefs.edit().putString(INACTIVITY_LOGOUT, simpleDateFormat.format(new Date())).apply();
    }

    public boolean isInactive() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // A missing or unreadable timestamp fails to parse, and the method returns false.
            Date logoutTime = simpleDateFormat.parse(mPrefs.getString(INACTIVITY_LOGOUT, ""));
            Date now = new Date();

            long millis = now.getTime() - logoutTime.getTime();
            long second = (millis/1000) % 60;
            // Counts whole minutes, truncated. 29 min 0 s elapsed gives 29 and counts as inactive;
            // 28 min 59 s gives 28 and does not. A clock moved backwards gives a negative value,
            // which never counts as inactive.
            long minute = millis/(1000 * 60);
            return minute >= 29;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setPCP(Context context, String pcpKey) {
        // Kept in its own preference file under the key "SCR", separate from NC_Resources.
        SharedPreferences.Editor editor = context.getSharedPreferences("PCP", Context.MODE_PRIVATE).edit();
        editor.putString("SCR", pcpKey);
        editor.apply();
    }

    public static String getPCP(Context context) {
        SharedPreferences pcpPreferences = context.getSharedPreferences("PCP", Context.MODE_PRIVATE);
        // Returns "1" until setPCP has been called.
        return pcpPreferences.getString("SCR", "1");
    }

    public void setHasLeftRating(final boolean hasLeftRating) {
        mPrefs.edit().putBoolean(LEFT_RATING, hasLeftRating).apply();
    }

    public void setUserPermissions(List<String> permissions) {
        // Stored as a JSON array so the checks below can rebuild the list.
        mPrefs.edit().putString(USER_PERMISSIONS, new Gson().toJson(permissions)).apply();
    }

    public Boolean isUserHoH() {
        String userPermissions = mPrefs.getString(USER_PERMISSIONS, null);
        if (userPermissions == null) {
            return false;
        }
        List<String> permissionList = new Gson().fromJson(userPermissions, new TypeToken<List<String>>(){}.getType());
        // All four permissions must be present. Any missing one gives false, as does never having
        // stored a list.
        return permissionList.contains("CASE_LEVEL") &&
                permissionList.contains("CASE_SUMMARY_READ") &&
                permissionList.contains("ENROLLMENT_UPDATE") &&
                permissionList.contains("DEMOGRAPHIC_UPDATE");
    }

    public Boolean haveUserDemographicUpdatePermission() {
        String userPermissions = mPrefs.getString(USER_PERMISSIONS, null);
        if (userPermissions == null) {
            return false;
        }
        List<String> permissionList = new Gson().fromJson(userPermissions, new TypeToken<List<String>>(){}.getType());
        return permissionList.contains("DEMOGRAPHIC_UPDATE");
    }

    public Boolean isUserCaseLevel() {
        String userPermissions = mPrefs.getString(USER_PERMISSIONS, null);
        if (userPermissions == null) {
            return false;
        }
        List<String> permissionList = new Gson().fromJson(userPermissions, new TypeToken<List<String>>(){}.getType());
        return permissionList.contains("CASE_LEVEL");
    }

    /**
     * Update number that user have logged in since the last time.
     */
    public void userLoggingIn() {
        // Update SharedPreferences
        int num = mPrefs.getInt(NUMBER_OF_LOGINS_FOR_RATING_PROMPT, 0);
        // Starts from 0 when no count has been stored yet.
        mPrefs.edit().putInt(NUMBER_OF_LOGINS_FOR_RATING_PROMPT, num + 1).apply();
    }
    /**
     * Sets the number of logins for the rating prompt
     * @param num
     */
    public void setNumberOfLoginsForRatingPrompt(int num) {
        mPrefs.edit().putInt(NUMBER_OF_LOGINS_FOR_RATING_PROMPT, num).apply();
    }
    /**
     * Resets the number of logins for the rating prompt to 0
     */
    public void resetNumberOfLogins() {
        mPrefs.edit().putInt(NUMBER_OF_LOGINS_FOR_RATING_PROMPT, 0).apply();
    }
    /**
     * Gets the number of logins for the rating prompt
     * @return number of logins
     */
    public int getNumberOfLogins() {
        return mPrefs.getInt(NUMBER_OF_LOGINS_FOR_RATING_PROMPT, 0);
    }

    /**
     * Stops remembering the user is logged in
     */
    public void userFinishedSession() {
        // Only sets the stored flag. In-memory session data is cleared by clearPrefs instead.
        mPrefs.edit().putBoolean(SESSION, false).apply();
    }

    /**
     * Set plans that are compared.
     * @param plans
     */
    public void setPreviousComparedPlans(List<PlanDetail> plans) {
        mPreviousComparedPlans = plans;
    }

    public void setPreviousCountySelected(String countySelected) {
        mPreviousCountySelected = countySelected;
    }

    public String getPreviousCountySelected() {
        return mPreviousCountySelected;
    }

    public void setPreviousCountySearched(String countySearched, int position) {
        mPreviousCountySearched = countySearched;
        mPreviousCountySearchedPosition = position;
    }

    public String getPreviousCountySearched() {
        return mPreviousCountySearched;
    }

    public int getPreviousCountySearchedPosition() {
        return mPreviousCountySearchedPosition;
    }

    public static boolean checkAccessibility(Context context) {
        AccessibilityManager am = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean accessibilityEnabled = am.isEnabled();
        // True only when touch exploration is also on, not for every enabled accessibility
        // service.
        return accessibilityEnabled && am.isTouchExplorationEnabled();
    }

    public void setConnectionIssue(boolean isBroken) {
        mOutage = false;
    }

    public void setOutage(boolean outage) {
        mOutage = outage;
    }

    public void setCurrentFragmentTag(String fragmentTag) {
        // Tags act as a stack: the last tag added is the current one.
        mFragmentStack.add(fragmentTag);
    }

    public String getCurrentFragmentTag() {
        // An empty stack returns "" rather than null.
        if (mFragmentStack.isEmpty()) {
            return "";
        }
        return mFragmentStack.get(mFragmentStack.size() - 1);
    }

    public void clearCurrentFragmentTag() {
        mFragmentStack.clear();
    }

    public void popCurrentFragmentTag() {
        // Popping an empty stack does nothing.
        if (mFragmentStack.isEmpty()) {
            return;
        }
        mFragmentStack.remove(mFragmentStack.size() - 1);
    }

    public ArrayList<Throwable> getNetworkErrorQueue() {
        // Returns the live list, so callers see later additions and can change it.
        return mNetworkErrorQueue;
    }

    public void enqueueNetworkError(Throwable t) {
        mNetworkErrorQueue.add(t);
    }

    public void clearNetworkErrorQueue() {
        mNetworkErrorQueue.clear();
    }

    public void setCurrentLanguage(String currentLanguage) {
        mPrefs.edit().putString(CURRENT_LANGUAGE, currentLanguage).apply();
    }

    public String getCurrentLanguage() {
        // Without a stored choice, the default locale's language is used. It is read at call time,
        // so it follows any change LanguageContextWrapper.wrap makes to the default.
        return mPrefs.getString(CURRENT_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public AppModes getCurrentMode() {
        return mCurrentMode;
    }

    public void setCurrentMode(AppModes currentMode) {
        mCurrentMode = currentMode;
    }

    public void setStringsPulled(boolean stringsPulled) {
        mStringsPulled = stringsPulled;
    }

    public boolean isStringsPulled() {
        return mStringsPulled;
    }

    public void setEnrolledBeneficiary(String enrolledBeneficiary) {
        this.enrolledBeneficiary = enrolledBeneficiary;

    }

    public String getEnrolledBeneficiary() {
        return enrolledBeneficiary;
    }
}
