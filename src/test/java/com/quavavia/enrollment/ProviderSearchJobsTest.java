/*
 * Robolectric tests of the provider search: the landing choices, form validation, location by
 * city, ZIP, county or device position, the results list, the map, the details and the filter
 * dialog, for a guest and for a logged-in member. Tests fill the form through type and choose,
 * which set values directly and then let the main looper run, and start searches through
 * AppHost.search. The requests captured by the stub server are read back with last so each field
 * sent can be checked. Several tests first edit the server's provider offices, deep-copying or
 * changing networks, so the results have the shape a case needs.
 */
package com.quavavia.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.android.material.tabs.TabLayout;
import com.quavavia.enrollment.fragments.search.SearchLandingFragment;
import com.quavavia.enrollment.fragments.search.SearchListResultsFragment;
import com.quavavia.enrollment.fragments.search.SearchMapResultsFragment;
import com.quavavia.enrollment.fragments.search.SearchProviderDetailsFragment;
import com.quavavia.enrollment.fragments.search.SearchProviderSpecsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.ApiServer;

/** Provider search (issue 11): landing, search form, results list, map, details and filters, as a guest and as a member. */
@Config(qualifiers = "w411dp-h891dp")
public class ProviderSearchJobsTest extends AppTestBase {

    @Test
    public void guestSearchFromTheDashboardListsEachProvider() {
        GuestModeActivity guest = AppHost.guest();
        AppHost.screen(guest).findViewById(R.id.layout_provider_search).performClick();
        AppHost.idle();
        assertTrue(AppHost.current(guest) instanceof SearchLandingFragment);
        View form = flow(guest, R.id.btnFlow3);
        type(form, R.id.etLastName, "Carter");
        // A last name alone leaves Search disabled, and the hint names only the location that is
        // still missing.
        assertFalse(form.findViewById(R.id.btnSearch).isEnabled());
        assertEquals("Select a location", AppHost.text(form, R.id.tvRemainingFields));
        type(form, R.id.etCity, "Raleigh");
        View list = AppHost.search(guest);

        JsonObject sent = last("providers/publicsearch").json();
        assertEquals("Raleigh", sent.get("city").getAsString());
        assertEquals("Carter", sent.get("lastName").getAsString());
        assertEquals("[\"1\"]", sent.get("type").toString());
        // The network value is built from today's date, so the expected string uses
        // LocalDate.now() too and the test holds on any day.
        assertEquals("[\"MMS-" + LocalDate.now() + "\"]", sent.get("network").toString());
        // A guest search carries no beneficiary field.
        assertFalse(sent.has("beneficiary"));

        assertEquals("1 providers returned", AppHost.text(list, R.id.tvResultCount));
        assertTrue(AppHost.text(list, R.id.tvFilters).endsWith("Provider last name: Carter, City: Raleigh"));
        View row = rows(list).getChildAt(0);
        assertEquals("Emily J Carter", AppHost.text(row, R.id.tvProviderName));
        assertEquals("1467520011", AppHost.text(row, R.id.tvNpi));
        assertEquals("1200 Glenwood Ave\nRaleigh, NC 27601", AppHost.text(row, R.id.tvAddress));
        assertEquals("(919) 555-0111", AppHost.text(row, R.id.tvPhone));
        // Plan names are checked as a subset of every text in the row, whatever their order.
        assertTrue(AppHost.texts(row).containsAll(List.of("Plan 202 Health", "Plan 141 Health", "NC Medicaid Direct")));

        // A guest's "Enroll" leads to the login screen.
        assertEquals("Enroll", AppHost.text(row, R.id.btnSelect));
        // For a guest the row button reads Enroll, finishes the guest activity and leads to login,
        // where the guest button is shown again.
        row.findViewById(R.id.btnSelect).performClick();
        assertTrue(guest.isFinishing());
        LoginActivity login = AppHost.follow(guest);
        assertTrue(AppHost.screen(login).findViewById(R.id.btnGuest).isShown());
    }

    @Test
    public void drawerLandingOffersTheFourSearchTypes() {
        GuestModeActivity guest = AppHost.guest();
        guest.findViewById(R.id.nav_provider_search).performClick();
        AppHost.idle();
        assertTrue(AppHost.current(guest) instanceof SearchLandingFragment);
        // Parallel arrays, one entry per flow button: the expected action bar title, whether the
        // plan picker shows, and whether the provider gender field shows.
        int[] buttons = {R.id.btnFlow1, R.id.btnFlow2, R.id.btnFlow3, R.id.btnFlow4};
        String[] titles = {"Providers by Health Plan", "Organizations by Health Plan",
                "Health Plans by Provider", "Health Plans by Organization"};
        boolean[] plan = {true, true, false, false};
        boolean[] providerGender = {true, false, true, false};
        for (int i = 0; i < 4; i++) {
            View form = flow(guest, buttons[i]);
            assertEquals(titles[i], ((TextView) guest.findViewById(com.quavavia.enrollment.nc.R.id.actionbar_title)).getText().toString());
            assertEquals(plan[i], form.findViewById(R.id.spPlan).isShown());
            assertEquals(providerGender[i], form.findViewById(R.id.providerGenderContainer).isShown());
            // Back returns to the landing after each form, so the next round starts from the same
            // place.
            guest.onBackPressed();
            AppHost.idle();
            assertTrue(AppHost.current(guest) instanceof SearchLandingFragment);
        }
    }

    @Test
    public void planFirstSearchWaitsForPlanLocationAndACriterion() {
        GuestModeActivity guest = AppHost.guest();
        View form = flow(guest, R.id.btnFlow1);
        Button search = form.findViewById(R.id.btnSearch);
        assertFalse(search.isEnabled());
        // The hint lists everything still missing and shrinks as the plan and then the city are
        // given.
        assertEquals("Select a plan, a location and search criteria", AppHost.text(form, R.id.tvRemainingFields));
        form.findViewById(R.id.spPlan).performClick();
        AppHost.idle();
        Dialog plans = ShadowDialog.getLatestDialog();
        AppHost.withText(plans.getWindow().getDecorView(), "Plan 202 Health", false).performClick();
        // The plan dialog's own Select button confirms the row tapped above.
        plans.findViewById(com.quavavia.enrollment.nc.R.id.btnSelect).performClick();
        AppHost.idle();
        assertEquals("Plan 202 Health", AppHost.text(form, R.id.spPlan));
        assertEquals("Select a location and search criteria", AppHost.text(form, R.id.tvRemainingFields));
        type(form, R.id.etCity, "Raleigh");
        assertEquals("Select search criteria", AppHost.text(form, R.id.tvRemainingFields));
        // A plan and a location are not enough; some search criterion is still needed.
        assertFalse(search.isEnabled());
        // Checking PCP only counts as that criterion and enables Search.
        form.findViewById(R.id.cbPCPOnly).performClick();
        assertTrue(search.isEnabled());

        View list = AppHost.search(guest);
        JsonObject sent = last("providers/publicsearch").json();
        assertEquals("[\"202\"]", sent.get("planId").toString());
        // PCP only is sent as this numeric field with value 1.
        assertEquals(1, sent.get("networkGenericField3Num").getAsInt());
        assertEquals("1 providers returned", AppHost.text(list, R.id.tvResultCount));
        assertEquals("Emily J Carter", AppHost.text(rows(list).getChildAt(0), R.id.tvProviderName));
    }

    @Test
    public void shortZipShowsItsAlertThenZipAndCountySearch() {
        GuestModeActivity guest = AppHost.guest();
        View form = flow(guest, R.id.btnFlow4);
        type(form, R.id.etOrgName, "Health");
        ((TabLayout) form.findViewById(R.id.tabLayout)).getTabAt(1).select();
        type(form, R.id.etZipCode, "2760");
        // A four-digit ZIP raises the alert and sends no request at all, as the empty request list
        // shows.
        form.findViewById(R.id.btnSearch).performClick();
        AppHost.idle();
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Enter a 5-digit ZIP code."));
        assertTrue(AppHost.requests("providers/publicsearch").isEmpty());
        ShadowDialog.getLatestDialog().dismiss();

        type(form, R.id.etZipCode, "27601");
        View list = AppHost.search(guest);
        assertEquals("27601", last("providers/publicsearch").json().get("zip").getAsString());
        // The organization flow sends type 2, where the provider flows send 1.
        assertEquals("[\"2\"]", last("providers/publicsearch").json().get("type").toString());
        assertEquals("1 organizations returned", AppHost.text(list, R.id.tvResultCount));
        assertEquals("Wake Community Health Center", AppHost.text(rows(list).getChildAt(0), R.id.tvProviderName));

        guest.onBackPressed();
        AppHost.idle();
        form = AppHost.screen(guest);
        ((TabLayout) form.findViewById(R.id.tabLayout)).getTabAt(2).select();
        choose(form.findViewById(R.id.spCounty), "Mecklenburg");
        list = AppHost.search(guest);
        JsonObject sent = last("providers/publicsearch").json();
        // The county is sent in capitals while the filter summary shows it as picked.
        assertEquals("MECKLENBURG", sent.get("county").getAsString());
        assertFalse(sent.has("zip"));
        assertEquals("Charlotte Behavioral Health Clinic", AppHost.text(rows(list).getChildAt(0), R.id.tvProviderName));
        assertTrue(AppHost.text(list, R.id.tvFilters).contains("County: Mecklenburg"));
    }

    /** Robolectric's Geocoder answers per instance, and the app makes its own: this one answers as the device's would. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static and shared across tests, so each test that uses it clears it before adding its
         * addresses.
         */
        static final List<Address> FOUND = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns the list object itself; maxResults is not applied.
            return FOUND;
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void currentLocationSearchesAroundTheDevice() {
        Context app = RuntimeEnvironment.getApplication();
        // Fine location is granted up front, so no permission prompt appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.7796);
        here.setLongitude(-78.6382);
        // The GPS last known position is what the app reads; the geocoder shadow turns it into the
        // address below.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.US);
        address.setPostalCode("27601");
        address.setLocality("Raleigh");
        address.setAdminArea("NC");
        address.setCountryCode("US");
        DeviceGeocoder.FOUND.clear();
        DeviceGeocoder.FOUND.add(address);

        GuestModeActivity guest = AppHost.guest();
        View form = flow(guest, R.id.btnFlow3);
        // PCP only supplies the search criterion, as the location alone would not.
        form.findViewById(R.id.cbPCPOnly).performClick();
        form.findViewById(R.id.btnCurrentLocation).performClick();
        AppHost.idle();
        // The location button shows as activated while the device position is in use, and the city
        // field is disabled.
        assertTrue(form.findViewById(R.id.btnCurrentLocation).isActivated());
        assertFalse(form.findViewById(R.id.etCity).isEnabled());
        View list = AppHost.search(guest);

        JsonObject sent = last("providers/publicsearch").json();
        // A current-location search sends a distance of 5 and the geocoded address under
        // altAddress, instead of a city.
        assertEquals(5, sent.get("distance").getAsInt());
        JsonObject alt = sent.getAsJsonObject("altAddress");
        assertEquals("27601", alt.get("zip").getAsString());
        assertEquals("Raleigh", alt.get("city").getAsString());
        assertEquals("NC", alt.get("state").getAsString());
        // Within 5 miles: Carter in Raleigh, not Nguyen in Cary.
        assertEquals("1 providers returned", AppHost.text(list, R.id.tvResultCount));
        assertEquals("Emily J Carter", AppHost.text(rows(list).getChildAt(0), R.id.tvProviderName));
        assertTrue(AppHost.text(list, R.id.tvFilters).contains("Location: Current location"));

        // Back on the form the current location still counts, and a new search sends it again.
        guest.onBackPressed();
        AppHost.idle();
        // The current location still counts on return, so Search is enabled without typing
        // anything.
        assertTrue(AppHost.screen(guest).findViewById(R.id.btnSearch).isEnabled());
        AppHost.search(guest);
        assertEquals("27601", last("providers/publicsearch").json().getAsJsonObject("altAddress").get("zip").getAsString());
    }

    @Test
    public void currentLocationWorksWithOnlyApproximateLocationAllowed() {
        Context app = RuntimeEnvironment.getApplication();
        // Only the network provider has a position here, and no permission is granted before the
        // click.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(35.7796);
        here.setLongitude(-78.6382);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        GuestModeActivity guest = AppHost.guest();
        View form = flow(guest, R.id.btnFlow3);
        form.findViewById(R.id.btnCurrentLocation).performClick();
        AppHost.idle();
        // In the permission dialog the user allows approximate location only.
        ShadowActivity.PermissionsRequest asked = shadowOf(guest).getLastRequestedPermission();
        // Coarse location is also granted in the shadow application, so permission checks made
        // after the callback see it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        guest.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AppHost.idle();
        assertTrue(form.findViewById(R.id.btnCurrentLocation).isActivated());
        // No dialog appears, so approximate location alone is enough.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noMatchAndTooManyShowTheirDialogs() {
        GuestModeActivity guest = AppHost.guest();
        View form = flow(guest, R.id.btnFlow3);
        type(form, R.id.etLastName, "Nobody");
        type(form, R.id.etCity, "Raleigh");
        // An unknown last name leads to the no-results dialog, and the app stays on the form.
        Dialog dialog = searchToDialog(guest);
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("No results found"));
        assertTrue(AppHost.current(guest) instanceof SearchProviderSpecsFragment);
        dialog.findViewById(R.id.btnOk).performClick();

        JsonArray offices = AppHost.server.data("providers").getAsJsonArray("providerOffices");
        JsonObject carter = offices.get(0).getAsJsonObject();
        // 501 more copies of the first office make the same last name match at least 502 offices,
        // enough for the too-many dialog, and the app again stays on the form.
        for (int i = 0; i < 501; i++) {
            offices.add(carter.deepCopy());
        }
        type(form, R.id.etLastName, "Carter");
        dialog = searchToDialog(guest);
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("Your search returned too many results. Add more criteria to narrow it."));
        assertTrue(AppHost.current(guest) instanceof SearchProviderSpecsFragment);
    }

    @Test
    public void filtersFromTheListNarrowWhatIsSentAndShown() {
        GuestModeActivity guest = AppHost.guest();
        View list = searchWakePcps(guest);
        // The Wake county PCP search gives the Raleigh and Cary providers.
        assertEquals("2 providers returned", AppHost.text(list, R.id.tvResultCount));

        View filters = openFilters(guest, list.findViewById(R.id.btnFilter));
        choose(filters.findViewById(R.id.spLanguage), "Vietnamese");
        applyFilters(guest, filters);
        JsonObject sent = last("providers/publicsearch").json();
        assertEquals("[\"VI\"]", sent.get("languages").toString());
        // A filter search keeps the form's county and PCP criterion and adds the chosen language.
        assertEquals("WAKE", sent.get("county").getAsString());
        assertEquals(1, sent.get("networkGenericField3Num").getAsInt());
        assertEquals("1 providers returned", AppHost.text(list, R.id.tvResultCount));
        assertEquals("Michael Nguyen", AppHost.text(rows(list).getChildAt(0), R.id.tvProviderName));
        assertTrue(AppHost.text(list, R.id.tvFilters).contains("Language spoken: Vietnamese"));

        // Nguyen sees patients up to 20 only.
        filters = openFilters(guest, list.findViewById(R.id.btnFilter));
        // The second age range option sends its code in networkGenericField6Text.
        filters.findViewById(R.id.rbRange2).performClick();
        applyFilters(guest, filters);
        assertEquals("21O", last("providers/publicsearch").json().get("networkGenericField6Text").getAsString());
        // An empty answer still sets the count to zero and empties the list, with the no-results
        // dialog on top.
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No results found"));
        assertEquals("0 providers returned", AppHost.text(list, R.id.tvResultCount));
        assertEquals(0, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void mapGroupsMarkersAndShowsTheTappedProvider() {
        JsonArray offices = AppHost.server.data("providers").getAsJsonArray("providerOffices");
        // A copy of the first office under a new first name and NPI shares its address, so the two
        // collapse into one marker.
        JsonObject partner = offices.get(0).getAsJsonObject().deepCopy();
        partner.addProperty("firstName", "Anna");
        partner.addProperty("npiNumber", "1467520099");
        offices.add(partner);
        GuestModeActivity guest = AppHost.guest();
        searchWakePcps(guest).findViewById(R.id.btnMap).performClick();
        AppHost.idle();
        assertTrue(AppHost.current(guest) instanceof SearchMapResultsFragment);
        GoogleMap map = map(guest);
        View screen = AppHost.screen(guest);
        // The map's count says results, and includes the added copy: three providers from two
        // places.
        assertEquals("3 results returned", AppHost.text(screen, R.id.tvResultCount));

        // Carter and her partner share one office, so one marker each for the two places.
        List<Marker> markers = map.getMarkers();
        // Markers are read in the order the map holds them; the first stands for the shared
        // office.
        assertEquals(2, markers.size());
        Marker carters = markers.get(0);
        assertEquals(new LatLng(35.7861, -78.648), carters.getPosition());
        assertEquals(new LatLng(35.7588, -78.7712), markers.get(1).getPosition());

        assertFalse(screen.findViewById(R.id.bottomView).isShown());
        // The click is fired through the listener the app registered on the map, since no real map
        // is drawn.
        map.getOnMarkerClickListener().onMarkerClick(carters);
        AppHost.advance(100);
        // The bottom sheet shows after the marker click and lists both providers at that spot.
        assertTrue(screen.findViewById(R.id.bottomView).isShown());
        RecyclerView sheet = screen.findViewById(R.id.recyclerView);
        assertEquals(2, sheet.getAdapter().getItemCount());
        assertEquals("Anna J Carter", AppHost.text(sheet.getChildAt(0), R.id.tvProviderName));
        // Only one row is drawn at a time, so scrolling to position 1 makes the other provider the
        // first child.
        sheet.scrollToPosition(1);
        AppHost.advance(100);
        assertEquals("Emily J Carter", AppHost.text(sheet.getChildAt(0), R.id.tvProviderName));

        // Clicking the marker's info window opens the details of a provider at that spot; back
        // returns to the map.
        map.getOnInfoWindowClickListener().onInfoWindowClick(carters);
        AppHost.idle();
        assertTrue(AppHost.current(guest) instanceof SearchProviderDetailsFragment);
        guest.onBackPressed();
        AppHost.idle();

        // A filter with no match leaves no marker and says so in the count.
        View filters = openFilters(guest, AppHost.screen(guest).findViewById(R.id.btnFilter));
        choose(filters.findViewById(R.id.spLanguage), "Korean");
        applyFilters(guest, filters);
        // The map is fetched again after the filter search before its markers are read.
        map = map(guest);
        assertTrue(map.getMarkers().isEmpty());
        assertEquals("0 providers returned", AppHost.text(AppHost.screen(guest), R.id.tvResultCount));
        // The no-results dialog is closed before switching back to the list.
        ShadowDialog.getLatestDialog().dismiss();

        AppHost.screen(guest).findViewById(R.id.btnList).performClick();
        AppHost.idle();
        assertTrue(AppHost.current(guest) instanceof SearchListResultsFragment);
    }

    @Test
    public void detailsShowTheOfficeFromTheList() {
        GuestModeActivity guest = AppHost.guest();
        View form = flow(guest, R.id.btnFlow3);
        type(form, R.id.etLastName, "Carter");
        type(form, R.id.etCity, "Raleigh");
        rows(AppHost.search(guest)).getChildAt(0).findViewById(R.id.tvViewDetails).performClick();
        AppHost.idle();
        assertTrue(AppHost.current(guest) instanceof SearchProviderDetailsFragment);
        View details = AppHost.screen(guest);
        assertEquals("Emily J Carter", AppHost.text(details, R.id.tvProviderName));
        assertEquals("(919) 555-0111", AppHost.text(details, R.id.tvPhone));
        assertEquals("(919) 555-0112", AppHost.text(details, R.id.tvAfterHoursPhone));
        // Each day lists its name, a blank line, then each time range split over two lines, with a
        // blank line between ranges.
        assertEquals("Monday\n\n8:00 am -\n12:00 pm\n\n1:00 pm -\n5:00 pm", AppHost.text(details, R.id.tvMon));
        // A day with no hours, such as Saturday here, is hidden.
        assertFalse(details.findViewById(R.id.tvSat).isShown());
        assertEquals("Family Medicine", AppHost.text(details, R.id.tvSpecialties));
        assertEquals("WakeMed Raleigh Campus", AppHost.text(details, R.id.tvProvidersWorkingHere));
        assertEquals("English, Spanish", AppHost.text(details, R.id.tvLanguages));
        List<String> shown = AppHost.texts(details);
        assertTrue(shown.containsAll(List.of("Plan 202 Health", "Plan 141 Health", "NC Medicaid Direct",
                "Accessible parking", "Accessible building entrance")));

        // Tapping the after-hours number starts a dial intent with only its digits in the tel:
        // URI.
        details.findViewById(R.id.tvAfterHoursPhone).performClick();
        Intent dial = shadowOf(guest).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9195550112", dial.getDataString());
    }

    @Test
    public void memberSearchInsideEnrollmentSendsTheBeneficiary() {
        // Waits until the logged-in dashboard lists the beneficiary, then picks that row.
        HomeActivity home = AppHost.loginLinkedMember(dashboard -> AppHost.withText(AppHost.screen(dashboard), "Ana", false) != null);
        View row = AppHost.withText(AppHost.screen(home), "Ana", false);
        // Climbs from the name text to the row holding the radio button.
        while (row.findViewById(R.id.beneficiary_radio) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.beneficiary_radio).performClick();
        AppHost.idle();
        AppHost.screen(home).findViewById(R.id.btn_enroll).performClick();
        AppHost.advance(1000);
        AppHost.screen(home).findViewById(R.id.btn_find_a_provider).performClick();
        AppHost.advance(1000);
        View form = flow(home, R.id.btnFlow3);
        // PCP only is shown but locked for a member in enrollment, yet the request below carries
        // the PCP value, so the member flow sets it without a click.
        assertTrue(((TextView) form.findViewById(R.id.cbPCPOnly)).isShown());
        assertFalse(form.findViewById(R.id.cbPCPOnly).isEnabled());
        type(form, R.id.etCity, "Raleigh");
        View list = AppHost.search(home);

        // A member's search goes to providers/search; the public endpoint gets no request.
        assertTrue(AppHost.requests("providers/publicsearch").isEmpty());
        JsonObject sent = last("providers/search").json();
        assertEquals("[\"9000000011\"]", sent.get("beneficiary").toString());
        // Every plan of the beneficiary is sent, none picked on the form.
        assertEquals("[\"202\",\"141\"]", sent.get("planId").toString());
        assertEquals(1, sent.get("networkGenericField3Num").getAsInt());
        assertEquals("Emily J Carter", AppHost.text(rows(list).getChildAt(0), R.id.tvProviderName));
        // For a member the row button reads Select rather than Enroll.
        assertEquals("Select", AppHost.text(rows(list).getChildAt(0), R.id.btnSelect));

        // Searching again from the same form still covers all the beneficiary's plans.
        home.onBackPressed();
        AppHost.idle();
        AppHost.search(home);
        // The second search from the same form sends both plans again.
        assertEquals("[\"202\",\"141\"]", last("providers/search").json().get("planId").toString());
    }

    @Test
    public void aReboundRowShowsItsOwnBenefitsAndCareBubble() {
        // Carter's networks all have a care manager; Nguyen's have a benefit program and no indicators.
        for (JsonElement network : office("Carter").getAsJsonArray("network")) {
            network.getAsJsonObject().addProperty("networkGenericField7Text", "{\"tailorCareManagerInd\": \"Y\"}");
        }
        for (JsonElement network : office("Nguyen").getAsJsonArray("network")) {
            network.getAsJsonObject().remove("networkGenericField7Text");
            network.getAsJsonObject().addProperty("networkGenericField10Text", "01");
        }
        GuestModeActivity guest = AppHost.guest();
        View list = searchWakePcps(guest);
        // The first row is the care-managed provider: bubble shown, no benefits line.
        assertTrue(rows(list).getChildAt(0).findViewById(R.id.tvTCMBubble).isShown());
        assertFalse(rows(list).getChildAt(0).findViewById(R.id.tvBenefits).isShown());

        // Only Nguyen is left, drawn in the row Carter had.
        View filters = openFilters(guest, list.findViewById(R.id.btnFilter));
        choose(filters.findViewById(R.id.spLanguage), "Vietnamese");
        applyFilters(guest, filters);
        // Waits for the adapter to hold one item, then 100 ms more so the reused row is bound to
        // its new provider before it is read.
        AppHost.waitUntil(() -> rows(list).getAdapter().getItemCount() == 1);
        AppHost.advance(100);
        View row = rows(list).getChildAt(0);
        assertEquals("Michael Nguyen", AppHost.text(row, R.id.tvProviderName));
        // The rebound row shows the benefit line and hides the care bubble it had before.
        assertTrue(row.findViewById(R.id.tvBenefits).isShown());
        assertEquals("Family Planning", AppHost.text(row, R.id.tvBenefits));
        assertFalse(row.findViewById(R.id.tvTCMBubble).isShown());
    }

    @Test
    public void careBubbleAndGroupedSpecialtyComeFromAnyNetwork() {
        // Only the clinic's plan 141 network, which the app orders first, has a care manager; its
        // plan 142 network also lists the grouping code "3".
        JsonArray networks = office("Charlotte Behavioral Health Clinic").getAsJsonArray("network");
        networks.get(0).getAsJsonObject().addProperty("networkGenericField7Text", "{\"tailorCareManagerInd\": \"N\"}");
        networks.get(1).getAsJsonObject().addProperty("networkGenericField7Text", "{\"tailorCareManagerInd\": \"Y\"}");
        networks.get(0).getAsJsonObject().getAsJsonArray("specialty").add("3");
        GuestModeActivity guest = AppHost.guest();
        View form = flow(guest, R.id.btnFlow4);
        type(form, R.id.etOrgName, "Health");
        ((TabLayout) form.findViewById(R.id.tabLayout)).getTabAt(2).select();
        choose(form.findViewById(R.id.spCounty), "Mecklenburg");
        View row = rows(AppHost.search(guest)).getChildAt(0);
        assertEquals("Charlotte Behavioral Health Clinic", AppHost.text(row, R.id.tvProviderName));
        // The care bubble shows although the network the app orders first says N, since the Y of
        // the other network is enough.
        assertTrue(row.findViewById(R.id.tvTCMBubble).isShown());

        row.findViewById(R.id.tvViewDetails).performClick();
        AppHost.idle();
        View details = AppHost.screen(guest);
        assertTrue(details.findViewById(R.id.tvTCMBubble).isShown());
        // The details join the specialties of all the clinic's networks with a comma and a
        // newline.
        assertEquals("Behavioral Health,\nLicensed Clinical Social Worker,\nPsychology", AppHost.text(details, R.id.tvSpecialties));
    }

    @Test
    public void filterAnsweredWhileTheAppIsAwayShowsOnReturn() {
        GuestModeActivity guest = AppHost.guest();
        View list = searchWakePcps(guest);
        View filters = openFilters(guest, list.findViewById(R.id.btnFilter));
        choose(filters.findViewById(R.id.spLanguage), "Vietnamese");
        ActivityController<GuestModeActivity> controller = AppHost.controller(guest);
        // The server answers only once the app has gone to the background.
        synchronized (AppHost.server) {
            filters.findViewById(R.id.btnSearch).performClick();
            controller.pause().stop();
        }
        controller.restart().resume();
        // After restart and resume the test waits until the loading view is gone, then expects the
        // filtered result on the same list view.
        AppHost.waitUntil(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("1 providers returned", AppHost.text(list, R.id.tvResultCount));
        assertEquals("Michael Nguyen", AppHost.text(rows(list).getChildAt(0), R.id.tvProviderName));
    }

    // ---- helpers ----

    /** From the guest dashboard (or the landing already shown) into the search form of the flow button. */
    private static View flow(FragmentActivity activity, int button) {
        // The tile click is skipped when the landing is already shown, as after a back press.
        if (!(AppHost.current(activity) instanceof SearchLandingFragment)) {
            AppHost.screen(activity).findViewById(R.id.layout_provider_search).performClick();
            AppHost.idle();
        }
        AppHost.screen(activity).findViewById(button).performClick();
        AppHost.idle();
        return AppHost.screen(activity);
    }

    /** Provider-first search for PCPs in Wake county: Carter (Raleigh) and Nguyen (Cary). */
    private static View searchWakePcps(GuestModeActivity guest) {
        View form = flow(guest, R.id.btnFlow3);
        ((TabLayout) form.findViewById(R.id.tabLayout)).getTabAt(2).select();
        choose(form.findViewById(R.id.spCounty), "Wake");
        form.findViewById(R.id.cbPCPOnly).performClick();
        return AppHost.search(guest);
    }

    private static Dialog searchToDialog(FragmentActivity activity) {
        // Count taken before the click so the wait ends on a newly shown dialog, not one left from
        // earlier.
        int before = ShadowDialog.getShownDialogs().size();
        AppHost.screen(activity).findViewById(R.id.btnSearch).performClick();
        AppHost.waitUntil(() -> ShadowDialog.getShownDialogs().size() > before);
        return ShadowDialog.getLatestDialog();
    }

    private static View openFilters(FragmentActivity activity, View button) {
        button.performClick();
        AppHost.idle();
        // The filter dialog is the first DialogFragment in the activity's fragment manager; its
        // view is returned, and the test fails if none is open.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no filter dialog");
    }

    private static void applyFilters(FragmentActivity activity, View filters) {
        // Counts public search requests only, so this helper suits guest searches; it waits for a
        // new request and for loading to finish, then 500 ms more for the list or map to update.
        int before = AppHost.requests("providers/publicsearch").size();
        filters.findViewById(R.id.btnSearch).performClick();
        AppHost.waitUntil(() -> AppHost.requests("providers/publicsearch").size() > before
                && AppHost.screen(activity).findViewById(R.id.loading).getVisibility() == View.GONE);
        AppHost.advance(500);
    }

    private static GoogleMap map(FragmentActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) AppHost.current(activity).getChildFragmentManager().findFragmentById(R.id.map);
        // A one-slot array lets the callback store the map; the idle after getMapAsync lets the
        // callback run, and map[0] stays null if it has not.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        AppHost.idle();
        return map[0];
    }

    private static RecyclerView rows(View list) {
        return list.findViewById(R.id.recyclerView);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        AppHost.idle();
    }

    private static void choose(Spinner spinner, String item) {
        // Selects the first adapter item whose toString equals item; fails the test when none
        // does.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(item)) {
                spinner.setSelection(i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** The provider office in the server's data whose last name (or organization name) is this. */
    private static JsonObject office(String lastName) {
        for (JsonElement office : AppHost.server.data("providers").getAsJsonArray("providerOffices")) {
            // Organizations are matched by this same lastName field, and the first match wins.
            if (lastName.equals(office.getAsJsonObject().get("lastName").getAsString())) {
                return office.getAsJsonObject();
            }
        }
        throw new AssertionError("no office " + lastName);
    }

    /** The last request to pathEnd; fails when there is none. */
    private static ApiServer.Request last(String pathEnd) {
        List<ApiServer.Request> requests = AppHost.requests(pathEnd);
        assertFalse("no request to " + pathEnd, requests.isEmpty());
        // The newest request, since requests are read from the end of the list.
        return requests.get(requests.size() - 1);
    }
}
