/*
 * Binds SubmitProjectActivity's back-arrow view and click handler, then releases them on unbind.
 * The constructor looks up the view, stores it in the activity's field and attaches a click
 * listener that calls the activity's handler. It keeps its own reference to that view so unbind
 * can detach the listener later. Binding happens once per instance, and unbind must run at most
 * once.
 */
package com.pelvitix.imeos.activity.submitProject;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvitix.imeos.R;

public class SubmitProjectActivity_ViewBinding implements Unbinder {
  private SubmitProjectActivity target;

  private View ivBackView;

  @UiThread
  public SubmitProjectActivity_ViewBinding(SubmitProjectActivity target) {
    // When given only the activity, the window's decor view is used as the root for every view
    // lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubmitProjectActivity_ViewBinding(final SubmitProjectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no R.id.iv_back, and the description string
    // becomes part of that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept separately from target.ivBack so unbind can still reach the view after the activity's
    // field has been cleared.
    ivBackView = view;
    // ButterKnife's debouncing listener drops rapid repeated taps, so a quick double tap calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitProjectActivity target = this.target;
    // target is set to null on the first call, so a second unbind fails here instead of touching
    // views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
