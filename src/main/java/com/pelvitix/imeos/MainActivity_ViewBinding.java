/*
 * Connects MainActivity's bound fields and click handler to views in a given view tree, and undoes
 * that on unbind. The constructor looks up the pager and the four tab items by ID, stores them in
 * the target's fields and registers on each item a click listener that forwards to onViewClicked.
 * Its own references to the four items let unbind detach those listeners after the target's fields
 * are cleared. unbind may run only once per binding; a second call throws.
 */
package com.pelvitix.imeos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept separately from the target's fields so unbind can still reach the views after clearing
   * those fields.
   */
  private View marketView;
  private View quickNewsView;
  private View projectView;
  private View mineView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.vpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vpContainer'", ViewPager.class);
    // The description string names the field and method for the error raised when the ID is
    // missing from source.
    view = Utils.findRequiredView(source, R.id.item_market, "field 'itemMarket' and method 'onViewClicked'");
    target.itemMarket = Utils.castView(view, R.id.item_market, "field 'itemMarket'", LinearLayout.class);
    marketView = view;
    // The debouncing listener ignores a click that follows another too quickly, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_quick_news, "field 'itemQuickNews' and method 'onViewClicked'");
    target.itemQuickNews = Utils.castView(view, R.id.item_quick_news, "field 'itemQuickNews'", LinearLayout.class);
    quickNewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_project, "field 'itemProject' and method 'onViewClicked'");
    target.itemProject = Utils.castView(view, R.id.item_project, "field 'itemProject'", LinearLayout.class);
    projectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_mine, "field 'itemMine' and method 'onViewClicked'");
    target.itemMine = Utils.castView(view, R.id.item_mine, "field 'itemMine'", LinearLayout.class);
    mineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target doubles as the bound flag: it is nulled on the first unbind, so a second call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpContainer = null;
    target.itemMarket = null;
    target.itemQuickNews = null;
    target.itemProject = null;
    target.itemMine = null;

    // Removing the listeners stops clicks from reaching an activity whose fields are now null.
    marketView.setOnClickListener(null);
    marketView = null;
    quickNewsView.setOnClickListener(null);
    quickNewsView = null;
    projectView.setOnClickListener(null);
    projectView = null;
    mineView.setOnClickListener(null);
    mineView = null;
  }
}
