/*
 * Connects a ContactFragment to its layout. The constructor stores the five text views in the
 * fragment's fields and gives each one a debounced click listener that forwards to the matching
 * fragment handler. It also attaches a listener to one more view that is not stored in a field.
 * unbind may run once: it clears the fields and removes all six listeners.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  /**
   * These six view references are kept only so unbind can remove their click listeners.
   */
  private View phoneLabelView;

  private View ttyLabelView;

  private View websiteView;

  private View likeFacebookView;

  private View followTwitterView;

  private View maximusContactUsView;

  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    // Each of the five text views is found, cast to TextView, stored, and given a listener. The
    // quoted text names both the field and the method in any missing-view error.
    view = Utils.findRequiredView(source, R.id.contact_phone_label, "field 'mPhoneLabel' and method 'dialMaximusAlt'");
    target.mPhoneLabel = Utils.castView(view, R.id.contact_phone_label, "field 'mPhoneLabel'", TextView.class);
    phoneLabelView = view;
    // Debouncing drops a repeat tap that arrives before the first is handled, so one double tap
    // does not start two dialer or browser activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialMaximusAlt();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_tty_label, "field 'mTtyLabel' and method 'dialTty'");
    target.mTtyLabel = Utils.castView(view, R.id.contact_tty_label, "field 'mTtyLabel'", TextView.class);
    ttyLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialTty();
      }
    });
    view = Utils.findRequiredView(source, R.id.website, "field 'mWebsite' and method 'navigateToWebSite'");
    target.mWebsite = Utils.castView(view, R.id.website, "field 'mWebsite'", TextView.class);
    websiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToWebSite();
      }
    });
    view = Utils.findRequiredView(source, R.id.like_facebook, "field 'mLikeFacebook' and method 'likeFacebook'");
    target.mLikeFacebook = Utils.castView(view, R.id.like_facebook, "field 'mLikeFacebook'", TextView.class);
    likeFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likeFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_twitter, "field 'mFollowTwitter' and method 'followTwitter'");
    target.mFollowTwitter = Utils.castView(view, R.id.follow_twitter, "field 'mFollowTwitter'", TextView.class);
    followTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.followTwitter();
      }
    });
    // This view only triggers dialMaximus and is not assigned to any fragment field, so unbind
    // clears only its listener.
    view = Utils.findRequiredView(source, R.id.maximus_contact_us, "method 'dialMaximus'");
    maximusContactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialMaximus();
      }
    });
  }

  @Override
  public void unbind() {
    ContactFragment target = this.target;
    // A second unbind call throws instead of running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's view fields first, then detaches listeners so the views stop
    // referencing the fragment.
    target.mPhoneLabel = null;
    target.mTtyLabel = null;
    target.mWebsite = null;
    target.mLikeFacebook = null;
    target.mFollowTwitter = null;

    phoneLabelView.setOnClickListener(null);
    phoneLabelView = null;
    ttyLabelView.setOnClickListener(null);
    ttyLabelView = null;
    websiteView.setOnClickListener(null);
    websiteView = null;
    likeFacebookView.setOnClickListener(null);
    likeFacebookView = null;
    followTwitterView.setOnClickListener(null);
    followTwitterView = null;
    maximusContactUsView.setOnClickListener(null);
    maximusContactUsView = null;
  }
}
