/*
 * Connects WelcomeFragment's annotated view fields and its enroll click to views in the inflated
 * layout, and releases them on unbind. The constructor resolves each required view by ID and
 * attaches the click listener. unbind nulls the fields and detaches the listener, and it may run
 * only once.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class WelcomeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind nulls it, which is how a second unbind is detected.
     */
    private WelcomeFragment target;

    private View btnEnrollView;

    public WelcomeFragment_ViewBinding(final WelcomeFragment target, View source) {
        this.target = target;

        View view;
        // The findRequired lookups throw when an ID is missing or the view has the wrong type,
        // naming the field in the message.
        target.beneficiaryList = Utils.findRequiredViewAsType(source, R.id.beneficiary_list, "field 'beneficiaryList'", RecyclerView.class);
        target.loading = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.loading, "field 'loading'");
        target.greetingMessage = Utils.findRequiredViewAsType(source, R.id.greeting_message, "field 'greetingMessage'", TextView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
        // The enroll button is both a field and a click target, so one lookup serves both.
        // btnEnrollView keeps it so unbind can detach the listener.
        view = Utils.findRequiredView(source, R.id.btn_enroll, "field 'enrollButton' and method 'onEnroll'");
        target.enrollButton = Utils.castView(view, R.id.btn_enroll, "field 'enrollButton'", Button.class);
        btnEnrollView = view;
        // The debouncing listener filters out rapid repeat clicks, so a quick double tap does not
        // run onEnroll twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEnroll();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is kept in a local first so the field can be cleared before the fragment's
        // fields are nulled through it.
        WelcomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.beneficiaryList = null;
        target.loading = null;
        target.greetingMessage = null;
        target.nestedScrollView = null;
        target.enrollButton = null;

        btnEnrollView.setOnClickListener(null);
        btnEnrollView = null;
    }
}
