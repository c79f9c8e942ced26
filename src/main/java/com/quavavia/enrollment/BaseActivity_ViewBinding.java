package com.quavavia.enrollment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the shared navigation chrome of BaseActivity: every view below must exist in the layout,
 * and each click is routed to a method on the target.
 */
public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    private View view2131624622;

    private View view2131624623;

    private View view2131624539;

    private View view2131624542;

    private View view2131624545;

    private View view2131624546;

    private View view2131624547;

    private View view2131624548;

    private View view2131624549;

    private View view2131624551;

    private View view2131624550;

    private View view2131624555;

    private View view2131624552;

    private View view2131624554;

    private View view2131624571;

    private View view2131624572;

    /**
     * Binds against the window's decor view, so setContentView must already have run or the
     * lookups below fail.
     */
    public BaseActivity_ViewBinding(BaseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequiredView throws if its id is missing from source, and the quoted method name
     * appears in that error. Because of that, every field is non-null once construction finishes,
     * which unbind relies on.
     */
    public BaseActivity_ViewBinding(final BaseActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.back_button, "method 'goBack'");
        view2131624622 = view;
        // DebouncingOnClickListener drops further clicks until the next frame, so a double tap
        // calls the target method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack();
            }
        });
        view = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.open_drawer, "method 'openDrawer'");
        view2131624623 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openDrawer();
            }
        });
        // Ids from this package's R and from the nc package's R are mixed here. Each id must come
        // from the R class that holds it.
        view = Utils.findRequiredView(source, R.id.nav_dashboard, "method 'navigate'");
        view2131624539 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All drawer items, the login and logout buttons and the letters container share
                // navigate, so the clicked view is passed on for it to tell them apart.
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_provider_search, "method 'navigate'");
        view2131624542 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_compare_plan, "method 'navigate'");
        view2131624545 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_learn_more, "method 'navigate'");
        view2131624546 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_faqs, "method 'navigate'");
        view2131624547 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_contact, "method 'navigate'");
        view2131624548 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_privacy, "method 'navigate'");
        view2131624549 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_about_data, "method 'navigate'");
        view2131624551 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.btnLogout, "method 'navigate'");
        view2131624550 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.btnLogin, "method 'navigate'");
        view2131624555 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_documents, "method 'navigate'");
        view2131624552 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_letters, "method 'navigate'");
        view2131624554 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.nav_letters_container, "method 'navigate'");
        view2131624571 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigate(v);
            }
        });
        view = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.actionbar_cancel, "method 'cancelEnrollmentSelections'");
        view2131624572 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelEnrollmentSelections();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind fails fast rather than clearing views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing each listener is what releases the activity, since nulling target alone leaves
        // the captured reference inside every listener.
        view2131624622.setOnClickListener(null);
        view2131624622 = null;
        view2131624623.setOnClickListener(null);
        view2131624623 = null;
        view2131624539.setOnClickListener(null);
        view2131624539 = null;
        view2131624542.setOnClickListener(null);
        view2131624542 = null;
        view2131624545.setOnClickListener(null);
        view2131624545 = null;
        view2131624546.setOnClickListener(null);
        view2131624546 = null;
        view2131624547.setOnClickListener(null);
        view2131624547 = null;
        view2131624548.setOnClickListener(null);
        view2131624548 = null;
        view2131624549.setOnClickListener(null);
        view2131624549 = null;
        view2131624551.setOnClickListener(null);
        view2131624551 = null;
        view2131624550.setOnClickListener(null);
        view2131624550 = null;
        view2131624555.setOnClickListener(null);
        view2131624555 = null;
        view2131624552.setOnClickListener(null);
        view2131624552 = null;
        view2131624554.setOnClickListener(null);
        view2131624554 = null;
        view2131624571.setOnClickListener(null);
        view2131624571 = null;
        view2131624572.setOnClickListener(null);
        view2131624572 = null;
    }
}
