/*
 * Binds and releases the three TextView fields of an EosInfoAdapter.MarketInfoViewHolder. Each
 * view is looked up by id under the given root, and a missing or wrongly typed view fails with the
 * quoted field name. unbind sets the same fields back to null so the holder drops its view
 * references.
 */
package com.pelvitix.imeos.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvitix.imeos.R;

public class EosInfoAdapter$MarketInfoViewHolder_ViewBinding implements Unbinder {
  private EosInfoAdapter.MarketInfoViewHolder target;

  @UiThread
  public EosInfoAdapter$MarketInfoViewHolder_ViewBinding(EosInfoAdapter.MarketInfoViewHolder target,
      View source) {
    this.target = target;

    target.marketInfoItemName = Utils.findRequiredViewAsType(source, R.id.market_info_item_name, "field 'marketInfoItemName'", TextView.class);
    target.marketInfoItemTotal = Utils.findRequiredViewAsType(source, R.id.market_info_item_total, "field 'marketInfoItemTotal'", TextView.class);
    target.marketInfoItemValueChangeRat = Utils.findRequiredViewAsType(source, R.id.market_info_item_value_change_rat, "field 'marketInfoItemValueChangeRat'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EosInfoAdapter.MarketInfoViewHolder target = this.target;
    // Because target is cleared on the first unbind, any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.marketInfoItemName = null;
    target.marketInfoItemTotal = null;
    target.marketInfoItemValueChangeRat = null;
  }
}
