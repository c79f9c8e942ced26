/*
 * Binds a plan row holder to its views. The constructor looks up the row container, the plan name
 * text and the check box by id in the source view, stores them in the holder's fields, and sends
 * clicks on both the container and the check box to the holder's selectItem. The two clicked views
 * are kept in fields so that unbind can remove their listeners later.
 */
package com.quavavia.enrollment.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class PlansRecyclerAdapter$PlansViewHolder_ViewBinding implements Unbinder {
  private PlansRecyclerAdapter.PlansViewHolder target;

  private View listItemView;

  private View planRadioView;

  public PlansRecyclerAdapter$PlansViewHolder_ViewBinding(PlansRecyclerAdapter.PlansViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.list_item, "field 'mListItem' and method 'selectItem'");
    target.mListItem = Utils.castView(view, R.id.list_item, "field 'mListItem'", FrameLayout.class);
    listItemView = view;
    // The debouncing listener drops a repeat tap that arrives before the first one has been
    // handled, so one quick double tap calls selectItem only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectItem();
      }
    });
    target.mPlanName = Utils.findRequiredViewAsType(source, R.id.tv_plan_name, "field 'mPlanName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.plan_radio, "field 'mCheckBox' and method 'selectItem'");
    target.mCheckBox = Utils.castView(view, R.id.plan_radio, "field 'mCheckBox'", CheckBox.class);
    planRadioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectItem();
      }
    });
  }

  @Override
  public void unbind() {
    PlansRecyclerAdapter.PlansViewHolder target = this.target;
    // Because target is cleared before anything else, a second unbind call fails here instead of
    // running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListItem = null;
    target.mPlanName = null;
    target.mCheckBox = null;

    // Removing the listeners stops later clicks from reaching a holder whose view fields are now
    // null.
    listItemView.setOnClickListener(null);
    listItemView = null;
    planRadioView.setOnClickListener(null);
    planRadioView = null;
  }
}
