package com.quavavia.enrollment.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavavia.enrollment.util.MaximusPrefs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor that adds stored session and load-balancer cookies to each request and
 * refreshes them from the response's Set-Cookie headers.
 */
public class CookieMonster implements Interceptor {
    private final MaximusPrefs mPrefs;

    CookieMonster(Context context) {
        mPrefs = MaximusPrefs.instance(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String newCookieValue = "";
        Request.Builder requestBuilder = chain.request().newBuilder();

        // Check JSESSIONID cookie
        if (mPrefs.jsessionId != null) {
            // Each stored value is a whole NAME=value segment, so the pieces are joined with "; ".
            newCookieValue = newCookieValue + mPrefs.jsessionId;
        }

        // Check AWSALB cookie
        if (mPrefs.awsalb != null) {
            newCookieValue = newCookieValue + (newCookieValue.isEmpty() ? "" : "; ") + mPrefs.awsalb;
        }

        // Check AWSELB cookie
        if (mPrefs.awselb != null) {
            newCookieValue = newCookieValue + (newCookieValue.isEmpty() ? "" : "; ") + mPrefs.awselb;
        }

        // No Cookie header is sent when nothing is stored.
        if(!newCookieValue.isEmpty()) {
            requestBuilder.header("Cookie", newCookieValue);
        }

        // set end-point response
        Response response = chain.proceed(requestBuilder.build());

        // Parse every Set-Cookie header to get JSESSIONID, AWSALB and AWSELB
        String cookies = TextUtils.join(";", response.headers("Set-Cookie"));

        if(!cookies.isEmpty()) {
            // Always delete values when back-end sends new cookies
            mPrefs.cookieMap.clear();

            for (String cookie : cookies.split(";")) {
                String[] parts = cookie.split("=");
                // Matching is exact and case-sensitive on the text before the first "=". Other
                // segments are ignored.
                if ("JSESSIONID".equals(parts[0])) {
                    mPrefs.jsessionId = cookie;
                } else if ("AWSALB".equals(parts[0])) {
                    mPrefs.awsalb = cookie;
                }  else if ("AWSELB".equals(parts[0])) {
                    mPrefs.awselb = cookie;
                }
            }
        }


        return response;
    }
}
