package com.quavavia.enrollment.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

/**
 * Wires the five guest dashboard clicks. Each view7f0a field holds a clicked view so unbind can
 * detach its listener.
 */
public class WelcomeGuestFragment_ViewBinding implements Unbinder {
    private WelcomeGuestFragment target;

    private View view7f0a017e;

    private View view7f0a0179;

    private View view7f0a017a;

    private View view7f0a017d;

    private View view7f0a00a0;

    public WelcomeGuestFragment_ViewBinding(final WelcomeGuestFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the bound layout lacks the id, so all five ids must exist in
        // it.
        view = Utils.findRequiredView(source, R.id.layout_provider_search, "method 'launchProviderSearchActivity'");
        view7f0a017e = view;
        // Debouncing listeners ignore rapid repeat taps, so one tap cannot open two screens or two
        // browser pages.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.launchProviderSearchActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_compare_plans, "method 'launchComparePlansActivity'");
        view7f0a0179 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.launchComparePlansActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_contact, "method 'attachContactFragment'");
        view7f0a017a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.attachContactFragment();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_learn_more, "method 'launchFaqActivity'");
        view7f0a017d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.launchFaqActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login_enroll, "method 'attacheLoginFragment'");
        view7f0a00a0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.attacheLoginFragment();
            }
        });
    }

    @Override
    public void unbind() {
        // Unbind may run only once; a second call throws. Only listeners are cleared here, since
        // this fragment has no bound view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view7f0a017e.setOnClickListener(null);
        view7f0a017e = null;
        view7f0a0179.setOnClickListener(null);
        view7f0a0179 = null;
        view7f0a017a.setOnClickListener(null);
        view7f0a017a = null;
        view7f0a017d.setOnClickListener(null);
        view7f0a017d = null;
        view7f0a00a0.setOnClickListener(null);
        view7f0a00a0 = null;
    }
}
