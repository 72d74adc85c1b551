/*
 * Fills MyRecyclerView's three view fields from views found by id under a source view, and clears
 * them again on unbind. Each lookup requires the view to exist and to have the expected type; the
 * string names the field in the resulting error. unbind may run only once, since a second call
 * finds target null and throws.
 */
package com.pelvitix.imeos.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvitix.imeos.R;

public class MyRecyclerView_ViewBinding implements Unbinder {
    private MyRecyclerView target;

    @UiThread
    public MyRecyclerView_ViewBinding(MyRecyclerView target) {
        // The target itself serves as the source, because the layout is inflated into the
        // MyRecyclerView.
        this(target, target);
    }

    @UiThread
    public MyRecyclerView_ViewBinding(MyRecyclerView target, View source) {
        this.target = target;

        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.tvLoadMore = Utils.findRequiredViewAsType(source, R.id.tv_load_more, "field 'tvLoadMore'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyRecyclerView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later unbind call hits the exception above.
        this.target = null;

        target.rvList = null;
        target.refreshLayout = null;
        target.tvLoadMore = null;
    }
}
