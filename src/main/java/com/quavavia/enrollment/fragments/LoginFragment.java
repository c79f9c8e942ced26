/*
 * Runs the sign-in landing screen. On creation it fills an optional maintenance banner and the
 * promo texts from string resources as HTML with tappable links, deletes stored BeneficiaryInfo
 * records, hides the action bar, locks the drawer closed and marks the session finished in prefs.
 * While resumed it listens for the local "strings-pulled" broadcast and checks for an outage,
 * either when that broadcast arrives or at once if prefs already record that strings were pulled.
 * The guest and login buttons both check connectivity and then the outage flags before handing off
 * to LoginActivity, and the two language labels save the choice, change the locale and reset the
 * app language. A successful authentication stores the case and auth ids and opens HomeActivity.
 */
package com.quavavia.enrollment.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavavia.enrollment.AnalyticsManager;
import com.quavavia.enrollment.BaseFragment;
import com.quavavia.enrollment.DataManager;
import com.quavavia.enrollment.HomeActivity;
import com.quavavia.enrollment.LoginActivity;
import com.quavavia.enrollment.MaximusApplication;
import com.quavavia.enrollment.api.NetworkErrorException;
import com.quavavia.enrollment.api.ServerDownException;
import com.quavavia.enrollment.api.data.BeneficiaryInfo;
import com.quavavia.enrollment.api.model.AuthenticationResponse;
import com.quavavia.enrollment.api.model.NCDILogin;
import com.quavavia.enrollment.nc.R;
import com.quavavia.enrollment.util.MaximusPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.Locale;

import timber.log.Timber;

public class LoginFragment extends BaseFragment {
    public static final String TAG = "LoginFragment";

    @BindView(R.id.loading) View mLoading;
    @BindView(com.quavavia.enrollment.R.id.tvEnglish) TextView tvEnglish;
    @BindView(com.quavavia.enrollment.R.id.tvSpanish) TextView tvSpanish;
    @BindView(com.quavavia.enrollment.R.id.tv_mb_promo_title)
    TextView tvPromoTitle;
    @BindView(com.quavavia.enrollment.R.id.tv_mb_promo_description)
    TextView tvPromoDescription;

    @BindView(com.quavavia.enrollment.R.id.tvBannerWaringMessage)
    TextView mBannerWaringMessage;
    @BindView(R.id.btnCloseInfoBanner)
    ImageView btnCloseInfoBanner;
    @BindView(com.quavavia.enrollment.R.id.waringMessageBannerContainer)
    LinearLayout waringMessageBannerContainer;
    /**
     * Read in onActivityCreated and read again in onResume to re-apply banner visibility, so
     * onResume depends on onActivityCreated having set it first.
     */
    String descriptionBanner = null;

    /**
     * Holds the subscription made by login() so onDestroy can dispose it; it stays null until
     * login() runs.
     */
    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.quavavia.enrollment.R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any exception while setting up the banner is caught and ignored, so the rest of
        // onActivityCreated still runs.
        try {
            descriptionBanner = getActivity().getString(com.quavavia.enrollment.R.string.mb_maintenance_banner);

            // An empty resource string hides the container, the text and the close button
            // together; any other text shows all three.
            if(descriptionBanner.equals(null) || descriptionBanner.equals("")) {
                //No Data no show
                waringMessageBannerContainer.setVisibility(View.GONE);
                mBannerWaringMessage.setVisibility(View.GONE);
                btnCloseInfoBanner.setVisibility(View.GONE);
            }
            else
            {
                //There is data show
                waringMessageBannerContainer.setVisibility(View.VISIBLE);
                mBannerWaringMessage.setVisibility(View.VISIBLE);
                btnCloseInfoBanner.setVisibility(View.VISIBLE);
                // Make links in the banner clickable
                mBannerWaringMessage.setClickable(true);
                // LinkMovementMethod lets anchors in the HTML text respond to taps; without it the
                // links would draw but do nothing.
                mBannerWaringMessage.setMovementMethod(LinkMovementMethod.getInstance());
                mBannerWaringMessage.setLinkTextColor(getResources().getColor(com.quavavia.enrollment.R.color.black));
                // API 24 and later take the flags overload of fromHtml; older releases only have
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mBannerWaringMessage.setText(Html.fromHtml(getActivity().getString(com.quavavia.enrollment.R.string.mb_maintenance_banner),Html.FROM_HTML_MODE_COMPACT));
                } else {
                    mBannerWaringMessage.setText(Html.fromHtml(getActivity().getString(com.quavavia.enrollment.R.string.mb_maintenance_banner)));
                }
            }

            // The close button hides the banner only until the next resume, because onResume shows
            // it again whenever the text is non-empty.
            btnCloseInfoBanner.setOnClickListener(v -> {
                waringMessageBannerContainer.setVisibility(View.GONE);
                mBannerWaringMessage.setVisibility(View.GONE);
                btnCloseInfoBanner.setVisibility(View.GONE);
            });
        }
        catch (Exception e)
        {
        }

      // Returns before touching prefs, Realm or the host activity once the fragment is no longer
      // attached.
      if (getContext() == null) {
          return;
      }

      // Runs on every arrival at this screen, so no BeneficiaryInfo records from an earlier
      // session remain.
      clearBeneficiaries();

      getSupportActionBar().hide();
      getBaseActivity().getDrawerLayout().setDrawerLockMode(
              DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      mPrefs.setCurrentFragmentTag(TAG);
      mPrefs.setConnectionIssue(false);
      mPrefs.userFinishedSession();

      // Only "es" selects Spanish; any other value, null included, underlines English.
      if ("es".equals(mPrefs.getCurrentLanguage())) {
          showLanguage(false);
      } else {
          showLanguage(true);
      }

      try {
          String promoTitle = getActivity().getString(com.quavavia.enrollment.R.string.mb_promo_title);
          // The title is hidden when its string is empty, while the description below is always
          // set, even when empty.
          if(promoTitle.equals(null) || promoTitle.equals("")) {
              //No Data no show
              tvPromoTitle.setVisibility(View.GONE);
          }
          else
          {
              //There is data show
              tvPromoTitle.setVisibility(View.VISIBLE);
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                  tvPromoTitle.setText(Html.fromHtml(promoTitle,Html.FROM_HTML_MODE_COMPACT));
              } else {
                  tvPromoTitle.setText(Html.fromHtml(promoTitle));
              }
          }

          // The description gets the same link handling as the banner but uses the primary light
          // colour for links instead of black.
          tvPromoDescription.setClickable(true);
          tvPromoDescription.setMovementMethod(LinkMovementMethod.getInstance());
          tvPromoDescription.setLinkTextColor(getResources().getColor(com.quavavia.enrollment.R.color.colorPrimaryLight));
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              tvPromoDescription.setText(Html.fromHtml(getActivity().getString(com.quavavia.enrollment.R.string.mb_promo_description),Html.FROM_HTML_MODE_COMPACT));
          } else {
              tvPromoDescription.setText(Html.fromHtml(getActivity().getString(com.quavavia.enrollment.R.string.mb_promo_description)));
          }
      }
      catch (Exception e){
      }
  }

    /**
     * Opens the default Realm, deletes all BeneficiaryInfo objects in one transaction and closes
     * it; the instance is kept in the inherited mRealm field.
     */
    private void clearBeneficiaries() {
        mRealm = Realm.getDefaultInstance();
        mRealm.executeTransaction(realm -> realm.delete(BeneficiaryInfo.class));
        mRealm.close();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsManager.INSTANCE.trackScreen("login");

        // Registered on each resume and removed in onPause, so the broadcast is only handled while
        // this screen is in front.
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("strings-pulled"));

        getVersionNumber();
        // The broadcast is sent once, at app start, usually before this receiver is registered.
        if (mPrefs.isStringsPulled()) {
            // onReceive sets this same prefs flag, so later resumes run the outage check without
            // waiting for another broadcast.
            checkForOutage();
        }

        //Validate if have description or not
        if(descriptionBanner.equals(null) || descriptionBanner.equals(""))
        {
            // Re-applies banner visibility on each resume, which also brings back a banner closed
            // before the pause.
            waringMessageBannerContainer.setVisibility(View.GONE);
            mBannerWaringMessage.setVisibility(View.GONE);
            btnCloseInfoBanner.setVisibility(View.GONE);
        }
        else
        {
            //There is data show
            waringMessageBannerContainer.setVisibility(View.VISIBLE);
            mBannerWaringMessage.setVisibility(View.VISIBLE);
            btnCloseInfoBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters here as well as in onPause, then disposes any pending login request so its
        // callbacks stop after destruction.
        LocalBroadcastManager.getInstance(getBaseActivity())
                .unregisterReceiver(mMessageReceiver);

        if (disposable != null) {
            disposable.dispose();
        }

        super.onDestroy();
    }

    /**
     * Handles "strings-pulled": records in prefs that strings are available, then reports a
     * network error when offline or otherwise checks for an outage.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Timber.d("receiver Got message: %s", message);

            // Pull Strings Service has completed
            mPrefs.setStringsPulled(true);

            if(!hasNetworkConnectivity()) {
                handleNetworkErrors(new NetworkErrorException());
            } else {
                checkForOutage();
            }
        }
    };

    @OnClick(com.quavavia.enrollment.R.id.btnGuest)
    public void onClickGuest() {
        // Clears the queued network errors before the checks below can add a new one.
        mPrefs.clearNetworkErrorQueue();

        if(!hasNetworkConnectivity()) {
            handleNetworkErrors(new NetworkErrorException());
            return;
        }

        // Outage or unknown-host flags from earlier checks block entry with a server-down error
        // rather than a network error.
        if (mPrefs.mOutage || mPrefs.unknowHost) {
            handleNetworkErrors(new ServerDownException());
            return;
        }

        AnalyticsManager.INSTANCE.trackAction("login.guest");

        // Navigation happens only when the host is LoginActivity; in any other activity the tap
        // just records analytics.
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).moveToGuestActivity();
        }
    }

    @OnClick(R.id.btnLogin)
    public void onClickLogin() {
        mPrefs.clearNetworkErrorQueue();

        if(!hasNetworkConnectivity()) {
            handleNetworkErrors(new NetworkErrorException());
            return;
        }

        // Uses the same checks as onClickGuest in the same order: connectivity first, then the
        // outage flags.
        if (mPrefs.mOutage || mPrefs.unknowHost) {
            handleNetworkErrors(new ServerDownException());
            return;
        }

        AnalyticsManager.INSTANCE.trackAction("login.loginNCID");

        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).moveToLoginActivity();
        }
    }

    /**
     * Shows the spinner, sends the login request on the io scheduler and handles the result on the
     * main thread; success goes to handleAuthenticationResponse, while failure hides the spinner
     * and clears cookies.
     */
    private void login() {
        showLoading(mLoading);

        disposable =
                mApi.loginUserLoginId(new NCDILogin("NCID_LOGIN_ID_PLACEHOLDER"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handleAuthenticationResponse, t -> {
                            hideLoading(mLoading);
                            clearCookies();
                        });
    }

    private void clearCookies() {
        // Removes all cookies and the session cookie, then flushes so the cleared store is written
        // out.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().flush();
    }

    /**
     * Reads permissions and ids from the response held by DataManager, saves them to prefs and
     * Realm, switches prefs to logged-in mode, then opens HomeActivity.
     */
    private void handleAuthenticationResponse(AuthenticationResponse response) {
        AuthenticationResponse data = DataManager.INSTANCE.getAuthenticationResponse();

        mPrefs.setUserPermissions(data.validationData.permissions);
        mPrefs.setCaseId(data.validationData.caseId);
        mPrefs.setAuthId(data.validationData.authenticationId);
        storeCaseIdAndAuthIdToRealm(data.validationData.caseId,data.validationData.authenticationId);

        // remove login tag since a successful login has occurred
        mPrefs.clearCurrentFragmentTag();
        mPrefs.setCurrentMode(MaximusPrefs.AppModes.LoggedInMode);
        mPrefs.userLoggingIn();



        hideLoading(mLoading);

        startActivity(new Intent(getActivity(), HomeActivity.class));
        // Finishing the host activity takes the login screen off the back stack, so back from
        // HomeActivity does not return here.
        getActivity().finish();
    }

    @OnClick(com.quavavia.enrollment.R.id.tvEnglish)
    public void toggleEnglish() {
        AnalyticsManager.INSTANCE.trackAction("language.english");

        // A tap on the language already in use is tracked but changes nothing else.
        if ("en".equals(mPrefs.getCurrentLanguage())) {
            return;
        }

        mPrefs.setCurrentLanguage("en");

        Locale locale = Locale.ENGLISH;
        changeLocale(locale);
        // The spinner stays up while the application resets its language for the current activity.
        showLoading(mLoading);
        ((MaximusApplication) getBaseActivity().getApplication()).resetLang(getBaseActivity());
    }

    @OnClick(com.quavavia.enrollment.R.id.tvSpanish)
    public void toggleSpanish(){
        AnalyticsManager.INSTANCE.trackAction("language.spanish");

        if ("es".equals(mPrefs.getCurrentLanguage())) {
            return;
        }

        mPrefs.setCurrentLanguage("es");

        // Spanish uses the es-ES locale, while English uses the language-only Locale.ENGLISH.
        Locale locale = new Locale("es", "ES");
        changeLocale(locale);
        showLoading(mLoading);
        ((MaximusApplication) getBaseActivity().getApplication()).resetLang(getBaseActivity());
    }

    /**
     * An underline marks the selected label. The other label loses only its underline flag.
     */
    public void showLanguage(boolean english) {
        if (english) {
            tvEnglish.setActivated(true);
            tvSpanish.setActivated(false);
            // OR with UNDERLINE_TEXT_FLAG sets just that bit and AND with its complement clears
            // just that bit, leaving the other paint flags unchanged; setActivated drives any
            // activated-state styling.
            tvEnglish.setPaintFlags(tvEnglish.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvSpanish.setPaintFlags(tvSpanish.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

        } else {
            tvSpanish.setActivated(true);
            tvEnglish.setActivated(false);
            tvSpanish.setPaintFlags(tvSpanish.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvEnglish.setPaintFlags(tvEnglish.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }


}
