/*
 * Connects SelectPlanFragment's annotated fields and click methods to the views in its layout, and
 * undoes that. The constructor looks up each view by id, throwing if one is absent or of the wrong
 * type, fills the fragment fields and attaches debouncing listeners that call confirmEnrollment
 * and comparePlans. unbind clears the fields and listeners and may run only once.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.quavavia.enrollment.nc.R;

public class SelectPlanFragment_ViewBinding implements Unbinder {
  private SelectPlanFragment target;

  private View btnEnrollView;

  private View comparePlansView;

  public SelectPlanFragment_ViewBinding(final SelectPlanFragment target, View source) {
    this.target = target;

    View view;
    target.mLoading = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mNoOfPlansText = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.R.id.no_of_plans_text, "field 'mNoOfPlansText'", TextView.class);
    target.mNoOfPlansTextDes = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.R.id.no_of_plans_text_des, "field 'mNoOfPlansTextDes'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.R.id.plans_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The enroll button is both a field and a click target, so it is looked up once and then cast
    // for the field.
    view = Utils.findRequiredView(source, com.quavavia.enrollment.R.id.btn_enroll, "field 'mEnrollButton' and method 'confirmEnrollment'");
    target.mEnrollButton = Utils.castView(view, com.quavavia.enrollment.R.id.btn_enroll, "field 'mEnrollButton'", Button.class);
    // Kept so unbind can remove the listener from this view.
    btnEnrollView = view;
    // The debouncing listener drops rapid repeat taps, so one double tap does not run
    // confirmEnrollment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmEnrollment();
      }
    });
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'headerLayout'", AppBarLayout.class);
    target.btnExpandHeader = Utils.findRequiredViewAsType(source, R.id.btn_progress_show_detail, "field 'btnExpandHeader'", ImageView.class);
    // compare_plans has no field and is looked up only to attach its listener.
    view = Utils.findRequiredView(source, com.quavavia.enrollment.R.id.compare_plans, "method 'comparePlans'");
    comparePlansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.comparePlans();
      }
    });
  }

  @Override
  public void unbind() {
    SelectPlanFragment target = this.target;
    // A second unbind call throws here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoading = null;
    target.mNoOfPlansText = null;
    target.mNoOfPlansTextDes = null;
    target.mRecyclerView = null;
    target.mEnrollButton = null;
    target.headerLayout = null;
    target.btnExpandHeader = null;

    // Removing the listeners stops the views from calling into the fragment after unbinding.
    btnEnrollView.setOnClickListener(null);
    btnEnrollView = null;
    comparePlansView.setOnClickListener(null);
    comparePlansView = null;
  }
}
