/*
 * Attaches WelcomeGuestFragment's five click handlers to views in its layout and binds no fields.
 * Each view is looked up by required ID, which throws if it is missing, and gets a debouncing
 * listener that calls the matching fragment method. unbind detaches the listeners in the same
 * order and throws if it is called a second time.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

/**
 * Wires the five guest dashboard clicks. Each ...View field holds a clicked view so unbind can
 * detach its listener.
 */
public class WelcomeGuestFragment_ViewBinding implements Unbinder {
    private WelcomeGuestFragment target;

    private View layoutProviderSearchView;

    private View layoutComparePlansView;

    private View layoutContactView;

    private View layoutLearnMoreView;

    private View btnLoginEnrollView;

    /**
     * Each anonymous listener captures the final target parameter, so clicks call into the
     * fragment until unbind removes the listeners.
     */
    public WelcomeGuestFragment_ViewBinding(final WelcomeGuestFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.layout_provider_search, "method 'launchProviderSearchActivity'");
        layoutProviderSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.launchProviderSearchActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_compare_plans, "method 'launchComparePlansActivity'");
        layoutComparePlansView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.launchComparePlansActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_contact, "method 'attachContactFragment'");
        layoutContactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.attachContactFragment();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_learn_more, "method 'launchFaqActivity'");
        layoutLearnMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.launchFaqActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login_enroll, "method 'attacheLoginFragment'");
        btnLoginEnrollView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.attacheLoginFragment();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means the bindings were already cleared, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing each listener also drops its captured reference to the fragment.
        layoutProviderSearchView.setOnClickListener(null);
        layoutProviderSearchView = null;
        layoutComparePlansView.setOnClickListener(null);
        layoutComparePlansView = null;
        layoutContactView.setOnClickListener(null);
        layoutContactView = null;
        layoutLearnMoreView.setOnClickListener(null);
        layoutLearnMoreView = null;
        btnLoginEnrollView.setOnClickListener(null);
        btnLoginEnrollView = null;
    }
}
