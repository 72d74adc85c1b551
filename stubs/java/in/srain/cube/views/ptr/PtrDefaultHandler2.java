// Stand-in for ultra pull-to-refresh (in.srain.cube.views.ptr.PtrDefaultHandler2): decides and starts refresh and load more.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 {

    /** By default a refresh may start when the content can't scroll further up (it is at its top). */
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }

    /** By default load more may start when the content can't scroll further down (it is at its bottom). */
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return content != null && !content.canScrollVertically(1);
    }

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
