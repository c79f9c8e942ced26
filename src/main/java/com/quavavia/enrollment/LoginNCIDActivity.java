/*
 * Signs the user in through a single sign-on page in a WebView, then turns the result into an app
 * session. After each page load, the cookies for that URL are searched for a SAMLProxyResponse
 * value; it is kept in guid and sent to the login API. If the response has no matching record, the
 * user goes to registration. Otherwise permissions, case id and auth id are stored in prefs and
 * Realm, and the home screen opens. isLoginActive stops later page loads from starting a second
 * request, and cookies are cleared after every outcome.
 */
package com.quavavia.enrollment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavavia.enrollment.api.ApiClient;
import com.quavavia.enrollment.api.MaximusApi;
import com.quavavia.enrollment.api.model.AuthenticationResponse;
import com.quavavia.enrollment.api.model.NCDILogin;
import com.quavavia.enrollment.api.strings.MaxResources;
import com.quavavia.enrollment.api.strings.MaxString;
import com.quavavia.enrollment.util.MaximusPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.Locale;

public class LoginNCIDActivity extends AppCompatActivity {

    public final String TAG = "LoginNCIDActivity";
    @BindView(R.id.webView)
    WebView mWebview;
    @BindView(R.id.progressBar)
    View progressBar;
    @BindView(R.id.btnForceLogin)
    Button btnForceLogin;
    private MaximusApi mApi;
    private String guid;
    /**
     * A URL on the sign-on host must contain one of these substrings, matched case-sensitively, to
     * stay inside the WebView.
     */
    private String[] allowedKeywords = new String[]{"sso", "saml", "login", "app", "redirect"};
    private MaximusPrefs mPrefs;
    /**
     * True from the moment a login request starts until its response or error arrives.
     */
    private boolean isLoginActive = false;
    /**
     * Holds the login request so that onDestroy can dispose it and no result reaches a destroyed
     * activity.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    @BindView(com.quavavia.enrollment.nc.R.id.actionbar_title)
    AppCompatTextView mActionBarTitle;
    @BindView(com.quavavia.enrollment.nc.R.id.toolbar)
    Toolbar toolbar;
    private Realm mRealm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_ncid);

        // Views must be bound before initActionBar and loadWebView use them.
        ButterKnife.bind(this);
        try {
            mApi = ApiClient.getAPI(this);
        } catch (Exception e) {
        }
        mPrefs = MaximusPrefs.instance(this);

        mRealm = Realm.getDefaultInstance();

        initActionBar();
        loadWebView();
        initResources();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.INSTANCE.trackScreen("loginNCID");
    }

    private void initActionBar() {

        try {
            // The title comes from the remote string key first, then the bundled resource, then a
            // literal. At each step, empty text or the text "null" counts as missing.
            String login_text = MaxResources.Companion.getTextFromStringKey("mb_login");

            if (login_text.isEmpty() || login_text.equalsIgnoreCase("null")) {
                login_text = getString(R.string.mb_login);
                mActionBarTitle.setText(login_text);
                mActionBarTitle.setContentDescription(login_text);

                if (login_text.isEmpty() || login_text.equalsIgnoreCase("null")) {
                    mActionBarTitle.setText("Log in");
                    mActionBarTitle.setContentDescription("Log In");
                }
            } else {
                mActionBarTitle.setText(login_text);
                mActionBarTitle.setContentDescription(login_text);
            }
            toolbar.findViewById(com.quavavia.enrollment.nc.R.id.back_button).setVisibility(View.VISIBLE);
            toolbar.findViewById(com.quavavia.enrollment.nc.R.id.back_button).setOnClickListener(view -> onBackPressed());
        } catch (Exception ex) {
        }
    }

    private void initResources() {
        mPrefs.setCurrentFragmentTag(TAG);
        mPrefs.setConnectionIssue(false);
        mPrefs.userFinishedSession();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposable.dispose();
        mRealm.close();
    }

    private void loadWebView() {

        try {
            // Earlier cookies are removed first, so getCookies cannot find an old
            // SAMLProxyResponse value and log in without the user.
            CookieManager.getInstance().removeAllCookie();
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebview.getSettings().setAllowFileAccess(false);
            mWebview.getSettings().setDomStorageEnabled(true);
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progressBar.setVisibility(View.VISIBLE);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The progress bar stays visible on the starting login URL and is hidden on
                    // any other page.
                    if(!url.equalsIgnoreCase("https://sso.example/login?RedirectOrigin=mobile")){
                        progressBar.setVisibility(View.GONE);
                    }
                    getCookies(url);
                }

                // URLs that pass isLoginUrl load in the WebView. Any other URL goes to whatever
                // app handles ACTION_VIEW, and returning true stops the WebView from loading it
                // itself. This overload serves older platforms; the WebResourceRequest overload
                // below does the same on newer ones.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        if (isLoginUrl(url)) {
                            view.loadUrl(url);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    try {
                        String url = request.getUrl().toString();
                        if (isLoginUrl(url)) {
                            view.loadUrl(url);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                }
            });
            mWebview.loadUrl("https://sso.example/login?RedirectOrigin=mobile");
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The host must equal the sign-on domain or end with a dot plus that domain, compared
     * case-insensitively, so a host that only contains the name fails. A URL without a host fails
     * too. After that, one keyword found anywhere in the full URL is enough.
     */
    private boolean isLoginUrl(String url) {

        String host = Uri.parse(url).getHost();
        if (host == null || !(host.equalsIgnoreCase("sso.example") || host.toLowerCase(Locale.ROOT).endsWith(".sso.example"))) {
            return false;
        }
        for (String keyword : allowedKeywords) {
            if (url.contains(keyword)) {
                return true;
            }
        }
        return false;
    }


    @SuppressWarnings("deprecation")
    private void getCookies(String url) {
        if (url.contains("https://sso.example/login?RedirectOrigin=mobile")) return;


        CookieSyncManager.getInstance().sync();
        String cookiestr = CookieManager.getInstance().getCookie(url);
        if (cookiestr == null) return;

        // Take a cookie string such as "a=1; SAMLProxyResponse=xyz==". Splitting at ";" and then
        // only at the first "=" keeps any "=" inside the value, and trimming the name drops the
        // space after each ";". Here guid becomes "xyz==", and only the first matching cookie is
        // used.
        String[] cookiearray = cookiestr.split(";");
        for (int i = 0; i < cookiearray.length; i++) {
            String[] cookievalue = cookiearray[i].split("=", 2);
            if (cookievalue.length == 2 && cookievalue[0].trim().equalsIgnoreCase("SAMLProxyResponse")) {
                guid = cookievalue[1];
                // A page load during a pending request still updates guid but never starts a
                // second call.
                if (!isLoginActive) {
                    isLoginActive = true;
                    login();
                }
                break;
            }
        }
    }

    private void login() {
        if (guid == null) {
            return;
        }
        NCDILogin ncidLogin = new NCDILogin(guid);
        // The request runs on the IO scheduler and its result is delivered on the main thread. On
        // error, the flag is reset and the cookies are cleared so the next sign-on can try again.
        disposable.add(mApi.loginUserLoginId(ncidLogin).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::handleAuthenticationResponse, throwable -> {

                    isLoginActive = false;
                    clearCookies();
                    AnalyticsManager.INSTANCE.trackAction("loginNCID.error");
                    try {
                        new ErrorHandler(this, this).showNetworkErrors(throwable, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }));
    }

    private void handleAuthenticationResponse(AuthenticationResponse response) {

        isLoginActive = false;
        clearCookies();

        // Only the first validation error is checked. RECORD_NOT_FOUND sends the user to
        // registration with the guid as "stateLoginId".
        if (response.responseInfo.validationErrors != null && !response.responseInfo.validationErrors.isEmpty() &&
                response.responseInfo.validationErrors.get(0).messageKey.equalsIgnoreCase("RECORD_NOT_FOUND")) {
            AnalyticsManager.INSTANCE.trackAction("loginNCID.newUser");
            startRegisterActivity();
            return;
        }

        // The ids go to both prefs and Realm, and the mode becomes logged-in, which matches what
        // LoginActivity checks to skip straight to the home screen.
        mPrefs.setUserPermissions(response.validationData.permissions);
        mPrefs.setCaseId(response.validationData.caseId);
        mPrefs.setAuthId(response.validationData.authenticationId);
        storeCaseIdAndAuthIdToRealm(response.validationData.caseId, response.validationData.authenticationId);

        AnalyticsManager.INSTANCE.trackAction("loginNCID.success");
        mPrefs.clearCurrentFragmentTag();
        mPrefs.setCurrentMode(MaximusPrefs.AppModes.LoggedInMode);
        mPrefs.userLoggingIn();

        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Removes all cookies, including session ones, and flushes the store so the removal is saved.
     * It then clears the WebView's cache and history.
     */
    public void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().flush();
        mWebview.clearCache(true);
        mWebview.clearHistory();
    }

    private void startRegisterActivity() {
        Intent intent = new Intent(this, RegisterUserActivity.class);
        intent.putExtra("stateLoginId", guid);
        startActivity(intent);
        finish();
    }

    /**
     * Writes both records in one transaction, so either both are saved or neither is.
     */
    public void storeCaseIdAndAuthIdToRealm(final String caseIdString,final String authIdString) {
        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction((realm) -> {
                MaxString caseId = new MaxString("caseId", caseIdString);
                MaxString authID = new MaxString("authId", authIdString);
                realm.insertOrUpdate(caseId);
                realm.insertOrUpdate(authID);
            });
        } finally {
            if (mRealm != null) {
                mRealm.close();
            }
        }
    }
}
