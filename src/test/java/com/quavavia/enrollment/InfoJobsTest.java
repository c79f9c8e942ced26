/*
 * Robolectric tests of the information screens reached in guest mode: the FAQ and glossary, the
 * about-data text, contact us, and the links that leave the app. Each test starts the app through
 * AppHost, enters guest mode with guest, and opens a screen from the drawer or the dashboard. It
 * then checks either the visible texts or the Intent the activity started, which assertDial and
 * assertView read from the activity's shadow. For the contact tests, install registers fake
 * packages with intent filters in the shadow package manager. Which packages can handle a URI
 * scheme then decides which Intent the app starts.
 */
package com.quavavia.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adobe.marketing.mobile.MobileCore;
import com.quavavia.enrollment.nc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

/** FAQ and glossary, about data, contact us and the browser links (issue 12). */
public class InfoJobsTest extends AppTestBase {

    @Test
    public void faqShowsQuestionsAndGlossaryAndExpandsOneAnswerOnTap() {
        // guest returns only once the guest dashboard is laid out.
        GuestModeActivity guest = guest(AppHost.startApp());
        AppHost.drawer(guest, R.id.nav_faqs);
        List<String> texts = AppHost.visibleTexts(guest);
        assertTrue(texts.contains("How do I choose a health plan?"));
        assertTrue(texts.contains("How do I update my phone number or email?"));
        // Answers are hidden until their question is tapped.
        assertFalse(texts.contains("Tap Enroll on the dashboard, pick a beneficiary, then choose a plan or a provider first."));
        String glossary = ((TextView) AppHost.screen(guest).findViewById(R.id.glossary)).getText().toString();
        assertTrue(glossary.contains("Beneficiary: A person who gets Medicaid benefits."));
        assertTrue(glossary.contains("Tribal Option: A health plan for members of federally recognized tribes"));

        tapQuestion(guest, 0);
        assertTrue(AppHost.visibleTexts(guest).contains("Tap Enroll on the dashboard, pick a beneficiary, then choose a plan or a provider first."));
        // Opening the second question closes the first, so at most one answer is shown.
        tapQuestion(guest, 1);
        texts = AppHost.visibleTexts(guest);
        assertFalse(texts.contains("Tap Enroll on the dashboard, pick a beneficiary, then choose a plan or a provider first."));
        assertTrue(texts.contains("Yes. You can change plans without a reason during your choice period. After that you need a reason, such as a move to another county."));

        // The open row bound again stays open, and its expansion is not reported again.
        ((RecyclerView) AppHost.screen(guest).findViewById(R.id.faq_list)).getAdapter().notifyItemChanged(1);
        // Gives the adapter time to rebind the changed row before it is read.
        AppHost.advance(1000);
        assertTrue(AppHost.visibleTexts(guest).contains("Yes. You can change plans without a reason during your choice period. After that you need a reason, such as a move to another county."));
        // Only help.expandQuestion entries are counted among all tracked actions, so other events
        // do not change the total.
        assertEquals(2, MobileCore.TRACKED_ACTIONS.stream().filter(e -> e.getKey().equals("help.expandQuestion")).count());
    }

    @Test
    public void faqInSpanishAfterChoosingSpanish() {
        LoginActivity login = AppHost.startApp();
        // Choosing Spanish finishes this login activity and starts a new one, which follow
        // returns.
        AppHost.tap(AppHost.screen(login).findViewById(R.id.tvSpanish));
        AppHost.waitUntil(login::isFinishing);
        LoginActivity spanish = AppHost.follow(login);
        // The new activity has to finish its layout before the guest button exists.
        AppHost.waitUntil(() -> spanish.findViewById(R.id.btnGuest) != null);
        GuestModeActivity guest = guest(spanish);
        AppHost.drawer(guest, R.id.nav_faqs);
        List<String> texts = AppHost.visibleTexts(guest);
        assertTrue(texts.contains("¿Cómo elijo un plan de salud?"));
        // The English question must be gone, so the list was not merely extended with Spanish
        // entries.
        assertFalse(texts.contains("How do I choose a health plan?"));
        String glossary = ((TextView) AppHost.screen(guest).findViewById(R.id.glossary)).getText().toString();
        assertTrue(glossary.contains("Beneficiario: Una persona que recibe beneficios de Medicaid."));
    }

    @Test
    public void aboutDataShowsTheBodyWithItsLink() {
        GuestModeActivity guest = guest(AppHost.startApp());
        AppHost.drawer(guest, R.id.nav_about_data);
        TextView body = AppHost.screen(guest).findViewById(R.id.tvBody);
        Spanned text = (Spanned) body.getText();
        assertTrue(text.toString().contains("This app shows information about your health plan enrollment."));
        assertTrue(text.toString().contains("Your data is not sold or shared for advertising."));
        // The body holds exactly one link, and clicking its span starts a view Intent.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(body);
        assertView(guest, "https://example.org/privacy");
    }

    @Test
    public void contactDialsAndOpensTheWebLinksWithoutTheApps() throws Exception {
        GuestModeActivity guest = guest(AppHost.startApp());
        // Opening contact also installs a browser and a dialer and turns on activity checks.
        View contact = contactFromDashboard(guest);
        TextView phone = contact.findViewById(R.id.contact_phone_label);
        assertEquals("Phone: 18005550100", phone.getText().toString());
        AppHost.tap(phone);
        // The phone label and the contact us button dial the same number. TTY dials its own.
        assertDial(guest, "tel:18005550100");
        AppHost.tap(contact.findViewById(R.id.maximus_contact_us));
        assertDial(guest, "tel:18005550100");
        AppHost.tap(contact.findViewById(R.id.contact_tty_label));
        assertDial(guest, "tel:18005550199");
        AppHost.tap(contact.findViewById(R.id.website));
        // With only a browser for https, the website and both social links open as plain web URLs.
        assertView(guest, "https://example.org");
        AppHost.tap(contact.findViewById(R.id.like_facebook));
        assertView(guest, "https://example.org/facebook");
        AppHost.tap(contact.findViewById(R.id.follow_twitter));
        assertView(guest, "https://example.org/twitter");
    }

    @Test
    public void contactOpensFacebookAndTwitterAppsWhereInstalled() throws Exception {
        GuestModeActivity guest = guest(AppHost.startApp());
        View contact = contactFromDashboard(guest);
        // The social apps are installed only after contact is open. They claim their own schemes,
        // and the links then use those app URIs instead of the web ones.
        install("com.facebook.katana", 3002850, Intent.ACTION_VIEW, "fb");
        install("com.twitter.android", 1, Intent.ACTION_VIEW, "twitter");
        AppHost.tap(contact.findViewById(R.id.like_facebook));
        assertView(guest, "fb://facewebmodal/f?href=https://example.org/facebook");
        AppHost.tap(contact.findViewById(R.id.follow_twitter));
        assertView(guest, "twitter://user?screen_name=EnrollmentHelp");
    }

    @Test
    public void drawerAndDashboardLinksOpenTheBrowser() {
        GuestModeActivity guest = guest(AppHost.startApp());
        View dashboard = AppHost.screen(guest);
        AppHost.tap(dashboard.findViewById(R.id.layout_compare_plans));
        assertView(guest, "https://example.org/compare-plans");
        AppHost.tap(dashboard.findViewById(R.id.layout_learn_more));
        assertView(guest, "https://example.org/learn-more");
        AppHost.drawer(guest, R.id.nav_compare_plan);
        assertView(guest, "https://example.org/compare-plans");
        AppHost.drawer(guest, R.id.nav_learn_more);
        assertView(guest, "https://example.org/learn-more");
        AppHost.drawer(guest, R.id.nav_documents);
        assertView(guest, "https://example.org/documents");
        AppHost.drawer(guest, R.id.nav_privacy);
        assertView(guest, "https://example.org/privacy");
    }

    private static GuestModeActivity guest(LoginActivity login) {
        // The guest button starts GuestModeActivity, and follow returns it.
        AppHost.tap(AppHost.screen(login).findViewById(R.id.btnGuest));
        GuestModeActivity guest = AppHost.follow(login);
        // The contact layout is taken as the sign that the guest dashboard is ready.
        AppHost.waitUntil(() -> AppHost.screen(guest).findViewById(R.id.layout_contact) != null);
        return guest;
    }

    private static void tapQuestion(GuestModeActivity guest, int row) {
        RecyclerView list = AppHost.screen(guest).findViewById(R.id.faq_list);
        // getChildAt counts attached child views, not adapter positions, so the index matches a
        // question only while the list shows from its first row.
        AppHost.tap(list.getChildAt(row).findViewById(R.id.question_layout));
    }

    /** Opens contact us from the guest dashboard on a device with a browser and a dialer, where a start no app can take fails. */
    private static View contactFromDashboard(GuestModeActivity guest) throws Exception {
        // The tap comes before the installs and the activity checks, so opening contact does not
        // rely on them.
        AppHost.tap(AppHost.screen(guest).findViewById(R.id.layout_contact));
        install("com.android.browser", 1, Intent.ACTION_VIEW, "https");
        install("com.android.dialer", 1, Intent.ACTION_DIAL, "tel");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        return AppHost.screen(guest);
    }

    /**
     * Registers a package with one activity whose filter takes this action and scheme.
     * CATEGORY_DEFAULT is added because implicit startActivity resolution only matches filters
     * with that category.
     */
    private static void install(String pkg, int versionCode, String action, String scheme) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        // The component name is made up from the package name. It only has to exist so the filter
        // can attach to it.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static void assertDial(Activity activity, String uri) {
        // getNextStartedActivity removes the oldest start not yet read. Successive asserts
        // therefore check the starts in the order they happened.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals(uri, started.getDataString());
    }

    private static void assertView(Activity activity, String uri) {
        // Checks a view start with the exact data string, so the scheme and the full path must
        // both match.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getDataString());
    }
}
