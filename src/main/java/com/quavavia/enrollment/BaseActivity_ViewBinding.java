/*
 * Connects the views of a BaseActivity's layout to its click-handling methods. The constructor
 * looks up each view by id under a source view, keeps a reference to it and sets a debouncing
 * click listener that calls goBack, openDrawer, navigate or cancelEnrollmentSelections on the
 * target. unbind reverses this: it detaches every listener and drops every reference. It may run
 * once per instance, after construction.
 */
package com.quavavia.enrollment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so it also records whether the bindings are still live; a second
     * unbind sees null and throws.
     */
    private BaseActivity target;

    /**
     * Each bound view is kept in a field so that unbind can remove its listener later; nothing
     * else reads these fields.
     */
    private View backButtonView;

    private View openDrawerView;

    private View navDashboardView;

    private View navProviderSearchView;

    private View navComparePlanView;

    private View navLearnMoreView;

    private View navFaqsView;

    private View navContactView;

    private View navPrivacyView;

    private View navAboutDataView;

    private View btnLogoutView;

    private View btnLoginView;

    private View navDocumentsView;

    private View navLettersView;

    private View navLettersContainerView;

    private View actionbarCancelView;

    /**
     * Searches from the window's decor view, so ids anywhere in the activity's window are found,
     * including those outside the content layout.
     */
    public BaseActivity_ViewBinding(BaseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The target is declared final because the anonymous listeners below capture it and keep
     * calling it until unbind removes them. Views are bound one after another; if any lookup fails
     * the constructor throws at that point and the views already handled keep their listeners.
     */
    public BaseActivity_ViewBinding(final BaseActivity target, View source) {
        this.target = target;

        View view;
        // The quoted text names the method the view is bound to, for use in the exception that
        // ButterKnife's findRequiredView throws when no view with this id exists under source.
        view = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.back_button, "method 'goBack'");
        backButtonView = view;
        // DebouncingOnClickListener drops a click that arrives before its earlier click has been
        // reset on the next main-thread pass, so a quick double tap runs goBack only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack();
            }
        });
        view = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.open_drawer, "method 'openDrawer'");
        openDrawerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openDrawer();
            }
        });
        // Several views share navigate and pass the clicked view itself, so the target must tell
        // the destinations apart from v, for example by its id.
        view = Utils.findRequiredView(source, R.id.nav_dashboard, "method 'navigate'");
        navDashboardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_provider_search, "method 'navigate'");
        navProviderSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_compare_plan, "method 'navigate'");
        navComparePlanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_learn_more, "method 'navigate'");
        navLearnMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_faqs, "method 'navigate'");
        navFaqsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_contact, "method 'navigate'");
        navContactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_privacy, "method 'navigate'");
        navPrivacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_about_data, "method 'navigate'");
        navAboutDataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        // Logout and login go through the same navigate handler as the drawer entries rather than
        // through separate methods.
        view = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.btnLogout, "method 'navigate'");
        btnLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.btnLogin, "method 'navigate'");
        btnLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_documents, "method 'navigate'");
        navDocumentsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_letters, "method 'navigate'");
        navLettersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        // The letters container is bound to navigate as well as nav_letters, so a tap on either
        // one reaches navigate, each time with a different view as v.
        view = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.nav_letters_container, "method 'navigate'");
        navLettersContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        // The cancel action on the action bar calls the target without passing the clicked view.
        view = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.actionbar_cancel, "method 'cancelEnrollmentSelections'");
        actionbarCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelEnrollmentSelections();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first makes the guard work: once one call has passed, every later call
        // throws instead of detaching listeners again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Each listener holds the target, so setting it to null stops clicks from reaching the
        // activity after unbind, and clearing the field releases the view.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        openDrawerView.setOnClickListener(null);
        openDrawerView = null;
        navDashboardView.setOnClickListener(null);
        navDashboardView = null;
        navProviderSearchView.setOnClickListener(null);
        navProviderSearchView = null;
        navComparePlanView.setOnClickListener(null);
        navComparePlanView = null;
        navLearnMoreView.setOnClickListener(null);
        navLearnMoreView = null;
        navFaqsView.setOnClickListener(null);
        navFaqsView = null;
        navContactView.setOnClickListener(null);
        navContactView = null;
        navPrivacyView.setOnClickListener(null);
        navPrivacyView = null;
        navAboutDataView.setOnClickListener(null);
        navAboutDataView = null;
        btnLogoutView.setOnClickListener(null);
        btnLogoutView = null;
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        navDocumentsView.setOnClickListener(null);
        navDocumentsView = null;
        navLettersView.setOnClickListener(null);
        navLettersView = null;
        navLettersContainerView.setOnClickListener(null);
        navLettersContainerView = null;
        actionbarCancelView.setOnClickListener(null);
        actionbarCancelView = null;
    }
}
