/*
 * Connects LoginFragment to its inflated layout. The constructor looks up each required view by
 * id, assigns it to the fragment's field and attaches debounced click listeners that call
 * toggleEnglish, toggleSpanish, onClickGuest and onClickLogin. unbind reverses this by nulling
 * those fields and detaching the listeners, and it may run only once per instance.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Views that carry listeners are kept here so unbind can detach them after the fragment's fields
   * are cleared.
   */
  private View tvEnglishView;
  private View tvSpanishView;
  private View btnGuestView;
  private View btnLoginView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field and the method in that error.
    view = Utils.findRequiredView(source, R.id.tvEnglish, "field 'tvEnglish' and method 'toggleEnglish'");
    target.tvEnglish = Utils.castView(view, R.id.tvEnglish, "field 'tvEnglish'", TextView.class);
    tvEnglishView = view;
    // DebouncingOnClickListener ignores clicks that arrive before an earlier handled click has
    // been reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleEnglish();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSpanish, "field 'tvSpanish' and method 'toggleSpanish'");
    target.tvSpanish = Utils.castView(view, R.id.tvSpanish, "field 'tvSpanish'", TextView.class);
    tvSpanishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleSpanish();
      }
    });
    // The mLoading and btnCloseInfoBanner ids come from the nc R class, while the other ids come
    // from the base R class.
    target.mLoading = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.loading, "field 'mLoading'");
    target.tvPromoTitle = Utils.findRequiredViewAsType(source, R.id.tv_mb_promo_title, "field 'tvPromoTitle'", TextView.class);
    target.tvPromoDescription = Utils.findRequiredViewAsType(source, R.id.tv_mb_promo_description, "field 'tvPromoDescription'", TextView.class);
    target.mBannerWaringMessage = Utils.findRequiredViewAsType(source, R.id.tvBannerWaringMessage, "field 'mBannerWaringMessage'", TextView.class);
    target.waringMessageBannerContainer = Utils.findRequiredViewAsType(source, R.id.waringMessageBannerContainer, "field 'waringMessageBannerContainer'", LinearLayout.class);
    target.btnCloseInfoBanner = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.nc.R.id.btnCloseInfoBanner, "field 'btnCloseInfoBanner'", ImageView.class);
    // btnGuest and btnLogin get only listeners, with no fragment field assigned.
    view = Utils.findRequiredView(source, R.id.btnGuest, "method 'onClickGuest'");
    btnGuestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGuest();
      }
    });
    view = Utils.findRequiredView(source, com.quavavia.enrollment.nc.R.id.btnLogin, "method 'onClickLogin'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEnglish = null;
    target.tvSpanish = null;
    target.mLoading = null;
    target.tvPromoTitle = null;
    target.tvPromoDescription = null;
    target.mBannerWaringMessage = null;
    target.waringMessageBannerContainer = null;
    target.btnCloseInfoBanner = null;

    tvEnglishView.setOnClickListener(null);
    tvEnglishView = null;
    tvSpanishView.setOnClickListener(null);
    tvSpanishView = null;
    btnGuestView.setOnClickListener(null);
    btnGuestView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
