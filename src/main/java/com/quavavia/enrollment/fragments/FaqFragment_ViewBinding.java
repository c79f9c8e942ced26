/*
 * Binds FaqFragment's RecyclerView and glossary TextView from the inflated layout in the
 * constructor, and clears both fields in unbind, which throws if it is called a second time.
 */
package com.quavavia.enrollment.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class FaqFragment_ViewBinding implements Unbinder {
  private FaqFragment target;

  @UiThread
  public FaqFragment_ViewBinding(FaqFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class.
    target.mFaqs = Utils.findRequiredViewAsType(source, R.id.faq_list, "field 'mFaqs'", RecyclerView.class);
    target.mGlossaryLayout = Utils.findRequiredViewAsType(source, R.id.glossary, "field 'mGlossaryLayout'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaqFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFaqs = null;
    target.mGlossaryLayout = null;
  }
}
