/*
 * Binds a tweet row holder by finding its text view by id in the source view and storing it in
 * mText. unbind clears that field; a second unbind call throws IllegalStateException.
 */
package com.quavavia.enrollment.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavia.enrollment.R;

public class TwitterRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TwitterRecyclerAdapter.ViewHolder target;

  public TwitterRecyclerAdapter$ViewHolder_ViewBinding(TwitterRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    TwitterRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
