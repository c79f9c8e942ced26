/*
 * Binds the row views of a MarkedProvidersAdapter holder to its fields and clears them again. The
 * constructor looks up each view by id under the given source view. The required-view lookups
 * throw if an id is not found. unbind() drops every reference so the holder no longer pins the
 * row's views.
 */
package com.quavavia.enrollment.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class MarkedProvidersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MarkedProvidersAdapter.ViewHolder target;

  /**
   * The message strings name the holder field, so a failed lookup reports which field could not be
   * bound.
   */
  public MarkedProvidersAdapter$ViewHolder_ViewBinding(MarkedProvidersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'count'", TextView.class);
    target.provider_name = Utils.findRequiredViewAsType(source, R.id.provider_name, "field 'provider_name'", TextView.class);
    // This id comes from the nc package's R class, unlike the other ids, which come from the
    // enrollment R class.
    target.tvAddress = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.nc.R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.marginTop = Utils.findRequiredView(source, R.id.marginTop, "field 'marginTop'");
    target.mButtonSelectProvider = Utils.findRequiredViewAsType(source, R.id.btn_select_provider, "field 'mButtonSelectProvider'", Button.class);
    target.mButtonDirection = Utils.findRequiredViewAsType(source, R.id.btn_direction, "field 'mButtonDirection'", TextView.class);
  }

  @Override
  public void unbind() {
    MarkedProvidersAdapter.ViewHolder target = this.target;
    // A second unbind() call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.count = null;
    target.provider_name = null;
    target.tvAddress = null;
    target.divider = null;
    target.marginTop = null;
    target.mButtonSelectProvider = null;
    target.mButtonDirection = null;
  }
}
