/*
 * Fills ErrorFragment's rocket view and retry button from the inflated view and sends retry clicks
 * to onViewClicked through a debouncing listener. unbind reverses both steps.
 */
package com.pelvitix.imeos.activity.error;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvitix.imeos.R;
import com.pelvitix.imeos.ui.view.loading.RocketLoadingView;

public class ErrorFragment_ViewBinding implements Unbinder {
  private ErrorFragment target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View btnRetryView;

  @UiThread
  public ErrorFragment_ViewBinding(final ErrorFragment target, View source) {
    this.target = target;

    View view;
    target.viewLoadingRocket = Utils.findRequiredViewAsType(source, R.id.view_loading_rocket, "field 'viewLoadingRocket'", RocketLoadingView.class);
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onViewClicked'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    btnRetryView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not call onRetry
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorFragment target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewLoadingRocket = null;
    target.btnRetry = null;

    // Removing the listener stops the button from keeping a reference to the fragment.
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
  }
}
