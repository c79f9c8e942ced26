/*
 * Base class for the app's fragments. onAttach sets up the API client, preferences and a Realm
 * instance and registers the fragment with its host BaseActivity. onDetach closes that Realm and
 * disposes the collected subscriptions, so any helper that uses mRealm or mDisposable must run
 * between those two callbacks. The network helpers share one chain: the API observable is bound
 * until the PAUSE event, subscribed on the io scheduler and observed on the main thread, and its
 * errors go to handleNetworkErrors, which passes them to ErrorHandler. onResume and
 * onCreateAnimation work with the activity on loaded strings, forced logout and which view draws
 * on top during transitions.
 */
package com.quavavia.enrollment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.quavavia.enrollment.api.ApiClient;
import com.quavavia.enrollment.api.ApiErrorHelper;
import com.quavavia.enrollment.api.MaximusApi;
import com.quavavia.enrollment.api.data.BeneficiaryInfo;
import com.quavavia.enrollment.api.data.ValueList;
import com.quavavia.enrollment.api.model.OutageDatesResponse;
import com.quavavia.enrollment.api.model.ProviderSearchResponse;
import com.quavavia.enrollment.api.model.RequiredVersionResponse;
import com.quavavia.enrollment.api.model.SearchCriteria;
import com.quavavia.enrollment.api.strings.MaxResources;
import com.quavavia.enrollment.api.strings.MaxString;
import com.quavavia.enrollment.dialog.MaximusInformationDialog;
import com.quavavia.enrollment.fragments.SelectPlanFragment;
import com.quavavia.enrollment.realm.RealmString;
import com.quavavia.enrollment.util.LinkManager;
import com.quavavia.enrollment.util.MaximusPrefs;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public abstract class BaseFragment extends RxFragment {
    /**
     * Set by showLoading and cancelled by hideLoading; only the most recently started spinner
     * animation is kept, so nested showLoading calls leave earlier ones running.
     */
    Animation mAnimation;
    /**
     * Opened in onAttach and closed in onDetach; the query helpers below return Realm results tied
     * to this instance.
     */
    protected Realm mRealm;
    protected MaximusApi mApi;
    protected MaximusPrefs mPrefs;
    /**
     * Every subscription started by the helpers below is added here so onDetach can dispose them
     * all at once.
     */
    protected CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mApi = ApiClient.getAPI(activity);
        mPrefs = MaximusPrefs.instance(activity);
        mRealm = Realm.getDefaultInstance();
        // Registering here lets the activity reach whichever fragment attached most recently.
        getBaseActivity().mBaseFragment = this;
        getBaseActivity().appIsInBackground = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mRealm.close();
        mDisposable.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check to see if we are coming back from the background.
        if (getBaseActivity().appIsInBackground) {
            getBaseActivity().appIsInBackground = false;
        }
        // More than one queued error left over from an earlier screen is cleared, so
        // ErrorHandler's "size() > 1" checks start from a fresh queue.
        if (mPrefs.getNetworkErrorQueue() != null && mPrefs.getNetworkErrorQueue().size() > 1) {
            mPrefs.clearNetworkErrorQueue();
        }
        // load resource values if they aren't loaded yet
        boolean stringsWereLoaded = false;
        // Strings are read from the database only when the in-memory map is empty; the flag
        // records that a screen refresh is needed.
        if (MaxResources.Companion.getStringMap().isEmpty()){
            MaxResources.Companion.loadStringsFromDatabase();
            stringsWereLoaded = true;
        }
            // Logged-in mode with an empty case id forces the inactivity logout dialog. Otherwise,
            // freshly loaded strings trigger a screen refresh, unless ErrorHandler last recorded
            // an UnknownHostException in unknowHost.
            if (mPrefs.getCurrentMode().equals(MaximusPrefs.AppModes.LoggedInMode) && TextUtils.isEmpty(mPrefs.getCaseId())){
                getBaseActivity().showInactivityLogoutDialog();
            }else if(stringsWereLoaded && !mPrefs.unknowHost){
                MaxResources.Companion.refreshScreen(getBaseActivity());
            }
    }
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {

        // Recorded before the nextAnim check, so the current tag is updated even when no animation
        // runs.
        getBaseActivity().mCurrentFragment = getTag();

        // Captured before the listener is built so onAnimationEnd can call setAdapter on the
        // select-plan fragment; null for any other tag.
        final SelectPlanFragment aSelectFrag = ((String.valueOf(getTag()).equals(SelectPlanFragment.TAG)) ? ((SelectPlanFragment) BaseFragment.this) : null);
        // A zero resource id means no transition animation was requested; returning null leaves
        // the transition unanimated.
        if (nextAnim == 0) {
            return null;
        }
        try {
            Animation anim = AnimationUtils.loadAnimation(getContext(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    View view = getView();
                    // bring the entering view above the previous one
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view != null) {
                        // Only an entering fragment that slides in from the right is raised to
                        // translationZ 100, the previously raised view drops back to 0, and this
                        // view is stored as the previous one for the next transition.
                        if (enter && nextAnim == R.anim.pull_fragment_from_right) {
                            ViewCompat.setTranslationZ(view, 100);
                            if (getBaseActivity().getPreviousView() != null)
                                ViewCompat.setTranslationZ(getBaseActivity().getPreviousView(), 0);
                            getBaseActivity().setPreviousView(view);
                        }
                    }
                    // dismiss keyboard if still showing
                    try {
                        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && imm.isActive() && view != null)
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs after both enter and exit animations, since enter is not checked here,
                    // so setAdapter is called only once the motion has finished.
                    if (String.valueOf(getTag()).equals(SelectPlanFragment.TAG)) {

                        if (aSelectFrag != null) {
                            aSelectFrag.setAdapter();
                        }
                    }
                }
            });
            return anim;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ActionBar getSupportActionBar(){
        // Assumes the host is an AppCompatActivity; another host type makes the cast throw
        // ClassCastException.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public LoginActivity getLoginActivity() {
        return (LoginActivity) getActivity();
    }

    /**
     * Clears queued network errors before navigating. When the host is not a BaseActivity, the
     * error is only logged and no fragment change happens.
     */
    public void updateFragment(Fragment frag, String tag, boolean isSubFragment) {
        // Reset any previous network errors
        mPrefs.clearNetworkErrorQueue();
        if (getActivity() instanceof BaseActivity) {
            getBaseActivity().updateFragment(frag, tag, isSubFragment);
        } else {
            Timber.e("Activity not instanceof BaseActivity");
        }
    }

    /**
     * Chains OR between equality tests, for example ids ["a","b"] give id == "a" OR id == "b". An
     * empty list adds no condition, so every BeneficiaryInfo is returned.
     */
    public List<BeneficiaryInfo> queryForBeneficiariesFromIds(List<String> ids) {
        RealmQuery<BeneficiaryInfo> query = mRealm.where(BeneficiaryInfo.class);
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) query.or();
            query.equalTo("id", ids.get(i));
        }
        return query.findAll();
    }

    public ArrayList<String> getCommonAvailablePlans(BeneficiaryInfo mBeneficiaryInfo) {
        return getStringsFromRealmStrings(mBeneficiaryInfo.getAvailablePlans());
    }

    /**
     * Copies the plain values in the same order into a list presized to the input length.
     */
    public ArrayList<String> getStringsFromRealmStrings(List<RealmString> realmStrings) {
        ArrayList<String> list = new ArrayList<>(realmStrings.size());
        for (int i = 0; i < realmStrings.size(); i++) {
            list.add(realmStrings.get(i).getValue());
        }
        return list;
    }

    /**
     * A null or empty beneficiary selects the public endpoint. Both observables subscribe on io,
     * and the caller picks the observing thread and the error handling.
     */
    public Observable<ProviderSearchResponse> getProvidersObservable(SearchCriteria criteria) {
        // Use public api call if no beneficiary is given
        if (criteria.beneficiary == null || criteria.beneficiary.isEmpty()) {
            return mApi.getProviderJsonPublic(criteria).subscribeOn(Schedulers.io());
        } else {
            return mApi.getProviderJson(criteria).subscribeOn(Schedulers.io());
        }
    }

    /**
     * Substring match on valueListName, so a key such as "State" matches any list whose name
     * contains it; returns the first match or null.
     */
    public ValueList queryForValueListWithKey(String query) {
        RealmQuery<ValueList> realmQuery = mRealm.where(ValueList.class);
        realmQuery.contains("valueListName", query);
        return realmQuery.findFirst();
    }

    /**
     * The passed view is the loading container; it must contain R.id.loading_image, which gets the
     * endless rotation.
     */
    public void showLoading(View view) {
        ImageView loadingImage = view.findViewById(R.id.loading_image);
        view.setVisibility(View.VISIBLE);
        mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_indefinitely);
        loadingImage.startAnimation(mAnimation);
    }

    /**
     * Hides the container first; cancelling is skipped when showLoading was never called.
     */
    public void hideLoading(View view) {
        view.setVisibility(View.GONE);

        if (mAnimation != null) {
            mAnimation.cancel();
        }
    }

    /**
     * The host activity serves as both context and parent; showOnParent selects ErrorHandler's
     * native AlertDialog instead of its information dialog.
     */
    public void handleNetworkErrors(Throwable e, boolean showOnParent) {
        new ErrorHandler(getBaseActivity(), getBaseActivity()).showNetworkErrors(e, showOnParent);
    }

    public void handleNetworkErrors(Throwable e) {
        new ErrorHandler(getBaseActivity(), getBaseActivity()).showNetworkErrors(e, false);
    }

    /**
     * False when the service is missing or there is no active network; true for connected or
     * still-connecting networks.
     */
    public boolean hasNetworkConnectivity() {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo()!= null &&
                connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public void getConfigProperties() {
        mDisposable.add(mApi.getConfigProperties()
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleConfigProperties, this::handleNetworkErrors));
    }

    /**
     * Entries with null values are skipped, and the rest are written as MaxString rows in one
     * transaction through insertOrUpdate.
     */
    public void handleConfigProperties(Map<String, String> resources) {
        final List<MaxString> resourceList = new ArrayList<>(resources.size());
        for (String key : resources.keySet()) {
            String value = resources.get(key);
            if(value != null){
                resourceList.add(new MaxString(key, value));
            }
        }
        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction(transRealm -> transRealm.insertOrUpdate(resourceList));
        } finally {
            if (mRealm != null) {
                mRealm.close();
            }
        }
    }

    /**
     * hasValidationError is composed before the lifecycle binding, so its checks run on each
     * response before handleCriticalUpdateResponse.
     */
    public void getVersionNumber(){
        try {
            mDisposable.add(mApi.getCriticalUpdate()
            .compose(ApiErrorHelper.hasValidationError())
            .compose(bindUntilEvent(FragmentEvent.PAUSE))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::handleCriticalUpdateResponse, this::handleNetworkErrors)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns the installed versionName, or "0.0" when the package lookup fails.
	 */
	private String getVersionInfo(){
        try {
            return getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "0.0";
        }
    }

    /**
     * A successful response first clears the connection-issue flag. Example: required "2.30"
     * against local "2.29" gives equal majors "2" and 29 < 30, so a non-cancelable dialog appears
     * whose OK opens the store listing. Required "3.0" against "2.29" differs in major and shows
     * nothing. A non-numeric minor part is caught as NumberFormatException and also shows nothing.
     */
    private void handleCriticalUpdateResponse(RequiredVersionResponse response) {
        mPrefs.setConnectionIssue(false);
        try {
            String[] requiredvers = response.minimumRequiredVersion.split("\\.");
            String[] localvers = getVersionInfo().split("\\.");
            // same major version: compare the minor version numbers
            if (requiredvers[0].equals(localvers[0])) {
                if (Integer.parseInt(localvers[1]) < Integer.parseInt(requiredvers[1])) {
                    ContextThemeWrapper cw = new ContextThemeWrapper(getBaseActivity(), R.style.MaximusAlertDialog);
                    AlertDialog.Builder builder = new AlertDialog.Builder(cw);
                    builder.setCancelable(false);
                    builder.setMessage(Html.fromHtml(getString(R.string.mb_app_download_instruction)));
                    builder.setPositiveButton(Html.fromHtml(getString(R.string.mb_ok)), (dialog, which) ->{
                        LinkManager.showAppOnPlasytore(getBaseActivity());
                    });
                    builder.show();
                    return;
                }
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    public void checkForOutage(){
        mDisposable.add(mApi.getOutageDates()
                .compose(ApiErrorHelper.hasValidationError())
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleOutage, this::handleNetworkErrors));
    }

    /**
     * Maintenance is judged against the device clock at response time. The dialog uses
     * mb_maintenance for both title and message, and the other case only logs.
     */
    public void handleOutage(OutageDatesResponse response){
        final Date now = new Date();
        if (response.isInMaintenance(now)){
            Timber.tag("maintenance").i("App is in maintenance mode");
            new MaximusInformationDialog().showDialog(getActivity(),
                    getString(R.string.mb_maintenance), getString(R.string.mb_maintenance));
        } else {
            Timber.tag("maintenance").i("App is not in maintenance mode");
        }
    }

    /**
     * Writes both values as MaxString rows keyed "caseId" and "authId" in one transaction, so both
     * are stored or neither is.
     */
    public void storeCaseIdAndAuthIdToRealm(final String caseId, final String authId) {
        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction(transRealm -> {
                MaxString mCaseString = new MaxString("caseId", caseId);
                MaxString mAuthString = new MaxString("authId", authId);
                transRealm.insertOrUpdate(mCaseString);
                transRealm.insertOrUpdate(mAuthString);
            });
        } finally {
            if (mRealm != null) {
                mRealm.close();
            }
        }
    }

    /**
     * Also changes the process-wide default Locale, not only the activity's resources, so later
     * locale-dependent formatting anywhere in the app follows it.
     */
    public void changeLocale(Locale localeName) {
        Resources resources = getActivity().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = localeName;
        Locale.setDefault(localeName);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

}
