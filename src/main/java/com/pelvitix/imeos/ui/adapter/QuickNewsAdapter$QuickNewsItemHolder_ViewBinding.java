/*
 * Binds the six view fields of a quick-news row holder to the views with matching ids under the
 * row's root view, and clears them again on unbind. The constructor looks each view up with
 * findRequiredViewAsType, so a missing id or a view of another class fails while binding. The
 * binding keeps the holder as its target until unbind nulls that reference, which makes a second
 * unbind detectable.
 */
package com.pelvitix.imeos.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvitix.imeos.R;

public class QuickNewsAdapter$QuickNewsItemHolder_ViewBinding implements Unbinder {
  private QuickNewsAdapter.QuickNewsItemHolder target;

  @UiThread
  public QuickNewsAdapter$QuickNewsItemHolder_ViewBinding(QuickNewsAdapter.QuickNewsItemHolder target, View source) {
    this.target = target;

    target.tvQuickNewsTime = Utils.findRequiredViewAsType(source, R.id.tv_quick_news_time, "field 'tvQuickNewsTime'", TextView.class);
    target.tvQuickNewsSource = Utils.findRequiredViewAsType(source, R.id.tv_quick_news_source, "field 'tvQuickNewsSource'", TextView.class);
    target.tvQuickNewsShare = Utils.findRequiredViewAsType(source, R.id.tv_quick_news_share, "field 'tvQuickNewsShare'", LinearLayout.class);
    target.tvQuickNewsSummary = Utils.findRequiredViewAsType(source, R.id.tv_quick_news_summary, "field 'tvQuickNewsSummary'", TextView.class);
    target.llQuickNewsTime = Utils.findRequiredViewAsType(source, R.id.ll_quick_news_time, "field 'llQuickNewsTime'", LinearLayout.class);
    target.ivQuickNews = Utils.findRequiredViewAsType(source, R.id.iv_quick_news, "field 'ivQuickNews'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickNewsAdapter.QuickNewsItemHolder target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQuickNewsTime = null;
    target.tvQuickNewsSource = null;
    target.tvQuickNewsShare = null;
    target.tvQuickNewsSummary = null;
    target.llQuickNewsTime = null;
    target.ivQuickNews = null;
  }
}
