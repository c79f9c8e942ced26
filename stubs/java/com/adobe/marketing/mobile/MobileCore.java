// Stand-in for com.adobe.marketing.mobile.MobileCore (Adobe Experience Platform SDK): no network; trackState and trackAction calls are kept in memory.
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MobileCore {

    /** Every trackState call, in order: key = state name, value = context data. Tests read and clear it. */
    public static final List<Map.Entry<String, Map<String, String>>> TRACKED_STATES =
            Collections.synchronizedList(new ArrayList<>());

    /** Every trackAction call, in order: key = action name, value = context data. Tests read and clear it. */
    public static final List<Map.Entry<String, Map<String, String>>> TRACKED_ACTIONS =
            Collections.synchronizedList(new ArrayList<>());

    private MobileCore() {
    }

    public static void setApplication(Application application) {
    }

    public static void setLogLevel(LoggingMode mode) {
    }

    public static void configureWithAppID(String appId) {
    }

    /** Registration always succeeds: the callback gets call(null) before this returns. */
    public static void registerExtensions(List<Class<?>> extensions, AdobeCallback<?> completionCallback) {
        if (completionCallback != null) {
            completionCallback.call(null);
        }
    }

    public static void lifecycleStart(Map<String, String> additionalContextData) {
    }

    public static void trackState(String state, Map<String, String> contextData) {
        TRACKED_STATES.add(new AbstractMap.SimpleImmutableEntry<>(state, contextData));
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        TRACKED_ACTIONS.add(new AbstractMap.SimpleImmutableEntry<>(action, contextData));
    }
}
