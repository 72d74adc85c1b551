/*
 * Binds the fragment's three views and its back-to-top click handler to the inflated layout, and
 * clears them again on unbind. The constructor assigns the fragment fields straight from the
 * source view, and unbind nulls them. After unbind, the fragment must not touch those views.
 */
package com.pelvitix.imeos.activity.quicknews.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvitix.imeos.R;
import com.pelvitix.imeos.ui.view.MyRecyclerView;

public class QuickNewsListFragment_ViewBinding implements Unbinder {
  private QuickNewsListFragment target;

  private View viewBackToTop;

  @UiThread
  public QuickNewsListFragment_ViewBinding(final QuickNewsListFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if an id is missing from the layout or has the wrong view type,
    // so a bad layout fails at bind time.
    target.rvQuickNews = Utils.findRequiredViewAsType(source, R.id.rv_quick_news, "field 'rvQuickNews'", MyRecyclerView.class);
    target.tvQuickNewsCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_quick_news_current_time, "field 'tvQuickNewsCurrentTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back_to_top, "field 'btnBackToTop' and method 'onViewClicked'");
    target.btnBackToTop = Utils.castView(view, R.id.btn_back_to_top, "field 'btnBackToTop'", ImageView.class);
    viewBackToTop = view;
    // The debouncing listener drops clicks that come too close together, so a quick double tap
    // triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickNewsListFragment target = this.target;
    // A second unbind throws because target was already cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvQuickNews = null;
    target.tvQuickNewsCurrentTime = null;
    target.btnBackToTop = null;

    // Removing the click listener releases the reference the button holds to this binding and,
    // through it, to the fragment.
    viewBackToTop.setOnClickListener(null);
    viewBackToTop = null;
  }
}
