/*
 * Binds the front layout of a TestShareActivity from a source view, by default the window's decor
 * view, and nulls it again on unbind.
 */
package com.pelvitix.imeos.activity.quicknews.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvitix.imeos.R;

public class TestShareActivity_ViewBinding implements Unbinder {
  private TestShareActivity target;

  @UiThread
  public TestShareActivity_ViewBinding(TestShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestShareActivity_ViewBinding(TestShareActivity target, View source) {
    this.target = target;

    target.front = Utils.findRequiredViewAsType(source, R.id.front, "field 'front'", LinearLayout.class
    );
  }

  @Override
  @CallSuper
  public void unbind() {
    TestShareActivity target = this.target;
    // The target is cleared after the first unbind, so a second call fails here rather than
    // silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.front = null;
  }
}
