/*
 * Connects the login activity's toolbar, web view, progress bar, force-login button and title text
 * to its fields by looking each one up by id in a view tree, and nulls those fields again on
 * unbind. Each required lookup throws if the view is absent or has the wrong type.
 */
package com.quavavia.enrollment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginNCIDActivity_ViewBinding implements Unbinder {
  private LoginNCIDActivity target;

  public LoginNCIDActivity_ViewBinding(LoginNCIDActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public LoginNCIDActivity_ViewBinding(LoginNCIDActivity target, View source) {
    this.target = target;

    // The toolbar and title ids come from the nc package's R class, the other ids from this
    // package's R.
    target.toolbar = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.nc.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebview'", WebView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.btnForceLogin = Utils.findRequiredViewAsType(source, R.id.btnForceLogin, "field 'btnForceLogin'", Button.class);
    target.mActionBarTitle = Utils.findRequiredViewAsType(source, com.quavavia.enrollment.nc.R.id.actionbar_title, "field 'mActionBarTitle'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    LoginNCIDActivity target = this.target;
    // A second unbind throws instead of passing silently, because target is set to null on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mWebview = null;
    target.progressBar = null;
    target.btnForceLogin = null;
    target.mActionBarTitle = null;
  }
}
