/*
 * Shows the guest dashboard: four entry rows and a login button. onCreateView sets up the action
 * bar and drawer, loads config properties, adds icons to the rows, and clears guest choices saved
 * in prefs. The clicks, wired by the generated binding class, each log an analytics action and
 * then open a fragment, a browser page or the login activity.
 */
package com.quavavia.enrollment.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavavia.enrollment.AnalyticsManager;
import com.quavavia.enrollment.BaseFragment;
import com.quavavia.enrollment.LoginActivity;
import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.SearchCriteriaManager;
import com.quavavia.enrollment.fragments.search.SearchLandingFragment;
import com.quavavia.enrollment.util.LinkManager;
import com.quavavia.enrollment.util.MaximusPrefs;

import java.util.ArrayList;

public class WelcomeGuestFragment extends BaseFragment {

    public final static String TAG = "WelcomeGuestFragment";

    /**
     * The inflated root is kept so initButtons can look up the rows in it.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_welcome_guest, container, false);

        ButterKnife.bind(this, view);

        getSupportActionBar().show();
        getBaseActivity().getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        getBaseActivity().setActionBarTitle(getResources().getString(R.string.mb_guest_title));
        getBaseActivity().setMenuIcon(false);

        // Get app config properties
        getConfigProperties();

        initButtons();

        // Cleared previous guest data
        mPrefs.setPreviousCountySelected("");
        mPrefs.setPreviousComparedPlans(new ArrayList<>());
        mPrefs.setSelectedBeneficiaries(new ArrayList<>());
        mPrefs.setAvailablePlans(new ArrayList<>());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears saved search criteria on every resume, as the member dashboard also does.
        SearchCriteriaManager.INSTANCE.setLastSearchCriteria(null);

        AnalyticsManager.INSTANCE.trackScreen("guestDashboard");
    }

    private void initButtons() {

        TextView providerSearchView = view.findViewById(R.id.layout_provider_search);
        // Each row gets a leading feature icon and the same trailing arrow, loaded through
        // AppCompatResources so vector drawables also resolve on older API levels.
        providerSearchView.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_search), null,
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_arrow_next_guest), null);

        TextView comparePlansView = view.findViewById(R.id.layout_compare_plans);
        comparePlansView.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_compare), null,
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_arrow_next_guest),null);

        TextView learnMoreView = view.findViewById(R.id.layout_learn_more);
        learnMoreView.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_learn_more), null,
                AppCompatResources.getDrawable(getActivity(),  R.drawable.ic_arrow_next_guest),null);

        TextView contactView = view.findViewById(R.id.layout_contact);
        contactView.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_contact), null,
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_arrow_next_guest), null);
    }

    @OnClick(R.id.layout_provider_search)
    public void launchProviderSearchActivity() {
        AnalyticsManager.INSTANCE.trackAction("guestDashboard.providerSearch");
        // Provider search opens inside the app as a fragment, while compare plans and learn more
        // open URLs from string resources in the browser.
        updateFragment(SearchLandingFragment.Companion.newInstance(), SearchLandingFragment.TAG, false);
    }

    @OnClick(R.id.layout_compare_plans)
    public void launchComparePlansActivity() {
        AnalyticsManager.INSTANCE.trackAction("guestDashboard.viewPlans");
        LinkManager.openBrowser(requireActivity(), getString(R.string.mb_compare_plans_url));
    }

    @OnClick(R.id.layout_contact)
    public void attachContactFragment() {
        AnalyticsManager.INSTANCE.trackAction("guestDashboard.contact");
        updateFragment(new ContactFragment(), ContactFragment.TAG, false);
    }

    @OnClick(R.id.layout_learn_more)
    public void launchFaqActivity() {
        AnalyticsManager.INSTANCE.trackAction("guestDashboard.learnMore");
        LinkManager.openBrowser(requireActivity(), getString(R.string.mb_learn_more_url));
    }

    @OnClick(R.id.btn_login_enroll)
    public void attacheLoginFragment() {
        AnalyticsManager.INSTANCE.trackAction("guestDashboard.login");
        // Sets the start mode, launches LoginActivity with CLEAR_TOP, which removes activities
        // above an existing LoginActivity in the task, and finishes the host activity so Back does
        // not return here.
        mPrefs.setCurrentMode(MaximusPrefs.AppModes.StartMode);
        Intent i = new Intent(getBaseActivity(), LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        getBaseActivity().finish();
    }
}
