/*
 * Binds MarketFragment's view fields to the inflated layout by id and wires the retry button's
 * click to onViewClicked; unbind reverses all of it. The constructor fails at once if any required
 * id is missing or holds a view of the wrong type. unbind may run only once for each binding.
 */
package com.pelvitix.imeos.activity.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvitix.imeos.R;
import com.pelvitix.imeos.ui.view.loading.RocketLoadingView2;

public class MarketFragment_ViewBinding implements Unbinder {
  private MarketFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View retryView;

  @UiThread
  public MarketFragment_ViewBinding(final MarketFragment target, View source) {
    this.target = target;

    target.tvMarketTitle = Utils.findRequiredViewAsType(source, R.id.tv_market_title, "field 'tvMarketTitle'", TextView.class);
    target.rvEosMarketTotalInfo = Utils.findRequiredViewAsType(source, R.id.rv_eos_market_total_info, "field 'rvEosMarketTotalInfo'", RecyclerView.class);
    target.rvCompanyMarketInfo = Utils.findRequiredViewAsType(source, R.id.rv_company_market_info, "field 'rvCompanyMarketInfo'", RecyclerView.class);
    target.viewLoadingRocket = Utils.findRequiredViewAsType(source, R.id.view_loading_rocket, "field 'viewLoadingRocket'", RocketLoadingView2.class);
    target.tvLoadFailedMsg = Utils.findRequiredViewAsType(source, R.id.tv_load_failed_msg, "field 'tvLoadFailedMsg'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onViewClicked'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    retryView = view;
    // The debouncing listener drops a click that follows too soon after another. This works on top
    // of the fragment disabling the button itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.containerLoadFailed = Utils.findRequiredViewAsType(source, R.id.container_load_failed, "field 'containerLoadFailed'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketFragment target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMarketTitle = null;
    target.rvEosMarketTotalInfo = null;
    target.rvCompanyMarketInfo = null;
    target.viewLoadingRocket = null;
    target.tvLoadFailedMsg = null;
    target.btnRetry = null;
    target.containerLoadFailed = null;

    // Removing the listener stops a click on a still-attached button from calling back into the
    // fragment after unbind.
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
