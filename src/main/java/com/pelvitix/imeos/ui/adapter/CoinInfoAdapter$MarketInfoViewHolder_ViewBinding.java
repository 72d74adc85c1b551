/*
 * Binds and releases the three TextView fields of a CoinInfoAdapter.MarketInfoViewHolder. The
 * constructor looks up each view by id under the given root and fails with the quoted field name
 * if a view is missing or of another type. unbind then sets those fields to null, so the holder no
 * longer keeps the views.
 */
package com.pelvitix.imeos.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvitix.imeos.R;

public class CoinInfoAdapter$MarketInfoViewHolder_ViewBinding implements Unbinder {
  private CoinInfoAdapter.MarketInfoViewHolder target;

  @UiThread
  public CoinInfoAdapter$MarketInfoViewHolder_ViewBinding(CoinInfoAdapter.MarketInfoViewHolder target,
      View source) {
    this.target = target;

    target.marketInfoItemName = Utils.findRequiredViewAsType(source, R.id.market_info_item_name, "field 'marketInfoItemName'", TextView.class);
    target.marketInfoItemTotal = Utils.findRequiredViewAsType(source, R.id.market_info_item_total, "field 'marketInfoItemTotal'", TextView.class);
    target.marketInfoItemValueChangeRat = Utils.findRequiredViewAsType(source, R.id.market_info_item_value_change_rat, "field 'marketInfoItemValueChangeRat'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinInfoAdapter.MarketInfoViewHolder target = this.target;
    // A second unbind call throws instead of passing silently, because the first call already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.marketInfoItemName = null;
    target.marketInfoItemTotal = null;
    target.marketInfoItemValueChangeRat = null;
  }
}
