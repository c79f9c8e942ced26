package com.quavavia.enrollment;

import com.adobe.marketing.mobile.MobileCore;
import com.quavavia.enrollment.api.SearchCriteriaManager;
import com.quavavia.enrollment.api.model.SearchCriteria;
import com.quavavia.enrollment.api.strings.MaxResources;
import com.quavavia.enrollment.util.MaximusPrefs;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import io.realm.Realm;

/**
 * Base of the app's tests: the API server stand-in runs before the application starts, and after
 * each test what a device would lose with a fresh install is cleared (Robolectric keeps static
 * state between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @After
    public void freshInstall() throws Exception {
        AppHost.server.reset();
        clearStatic(Realm.class, "STORES");
        Field prefs = MaximusPrefs.class.getDeclaredField("sInstance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        MaxResources.Companion.getStringMap().clear();
        SearchCriteriaManager.beneficiary = null;
        SearchCriteriaManager.INSTANCE.setLastSearchCriteria(null);
        SearchCriteriaManager.INSTANCE.setSearchCriteria(new SearchCriteria());
        MobileCore.TRACKED_STATES.clear();
        MobileCore.TRACKED_ACTIONS.clear();
        // Robolectric keeps earlier activities alive: their receivers and the open dialog stay.
        setStatic(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        setStatic(com.quavavia.enrollment.dialog.MaximusInformationDialog.class, "sDialog", null);
        // ButterKnife drops clicks until a main-looper message re-enables them; a test may end first.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }
}
