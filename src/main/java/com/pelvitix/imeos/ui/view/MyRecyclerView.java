/*
 * A compound list view that inflates a SwipeRefreshLayout, a RecyclerView and a "load more"
 * TextView, binds them to fields, and turns gestures into RecyclerListener callbacks. Pulling down
 * calls onNeedRefresh, and scrolling so the last item is fully visible calls onNeedLoadMore.
 * isDataChanging blocks further load requests until the caller reports completion through
 * refreshStop or loadmoreStop. Callers are expected to call init with an adapter before use,
 * because init installs the LinearLayoutManager that the scroll listeners rely on.
 */
package com.pelvitix.imeos.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvitix.imeos.R;
import com.pelvitix.imeos.ui.RecyclerViewItemDecoration;

public class MyRecyclerView<AdapterType extends RecyclerView.Adapter> extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener
{
    private static final String TAG = "MyRecyclerView";
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_load_more)
    TextView tvLoadMore;
    boolean enableRefresh = false;
    boolean enableLoadMore = false;
    /**
     * Set when a refresh or load is requested and cleared by refreshStop or loadmoreStop.
     */
    boolean isDataChanging = false;

    private RecyclerListener mRecyclerListener;

    /**
     * When the list comes to rest, this listener does the same snap-back as flexScrollListener,
     * then shows the footer and requests more data if the last item is fully visible. It does not
     * check isDataChanging.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        // 滚动之前的状态 == 0, 在手指接触移动时之后的状态 == 1, 松手后, 加速度未消耗完时 == 2
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState)
            {
                case RecyclerView.SCROLL_STATE_IDLE:
                {
                    Log.d(TAG, "onScrollStateChanged: state_idle");
                    // The casts below need a LinearLayoutManager; with any other manager the event
                    // is ignored.
                    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
                    {
                        return;
                    }

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Both positions are NO_POSITION (-1) when no item is fully visible.
                    int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();

                    // 松手时底部item已触底, 判定触底; with no item fully visible lastPos is NO_POSITION
                    if (lastPos != RecyclerView.NO_POSITION && lastPos == layoutManager.getItemCount() - 2)
                    {
                        View lastView = layoutManager.findViewByPosition(lastPos);
                        // Gap between the list's inner bottom edge and the second-to-last item.
                        // Example: bottom 1000, padding 0 and item bottom 900 give 100, and
                        // scrolling by -100 moves that item down to the edge so the last item is
                        // pushed out of view.
                        int bottomOverscroll = recyclerView.getBottom() -
                                recyclerView.getPaddingBottom() -
                                lastView.getBottom();

                        if (bottomOverscroll > 0)
                        {
                            // No snap-back when item 0 is fully visible, that is, when the list is
                            // at its top.
                            if (firstPos != 0)
                            {
                                recyclerView.smoothScrollBy(0, -bottomOverscroll);
                            }
                        }
                    }
                    // 松手时底部item已无法触底
                    else if (lastPos == layoutManager.getItemCount() - 1)
                    {
                        if (refreshLayout.isRefreshing())
                        {
                            return;
                        }

                        // 需要刷新数据
                        if (mRecyclerListener != null)
                        {
                            // 等待刷新数据后再刷新
                            tvLoadMore.setVisibility(View.VISIBLE);
                            mRecyclerListener.onNeedLoadMore();
                            isDataChanging = true;
                        }
                        else
                        {
                            // 不许刷新
                            loadmoreStop();
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * The listener that setEnableLoadMore attaches: it snaps back on idle and asks for more data
     * while scrolling.
     */
    private RecyclerView.OnScrollListener flexScrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState)
            {
                case RecyclerView.SCROLL_STATE_IDLE:
                {
                    Log.d(TAG, "onScrollStateChanged: state_idle");
                    // Cast without a type check, so this listener needs the LinearLayoutManager
                    // that init installs.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                    int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();

                    // 松手时底部item已触底, 判定触底; with no item fully visible lastPos is NO_POSITION
                    if (lastPos != RecyclerView.NO_POSITION && lastPos == recyclerView.getAdapter().getItemCount() - 2)
                    {
                        View lastView = layoutManager.findViewByPosition(lastPos);
                        int bottomOverscroll = recyclerView.getBottom() -
                                recyclerView.getPaddingBottom() -
                                lastView.getBottom();

                        if (bottomOverscroll > 0)
                        {
                            if (firstPos != 0)
                            {
                                recyclerView.smoothScrollBy(0, -bottomOverscroll);
                            }
                        }
                    }

                    break;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);

            // Runs on every scroll callback. While a refresh or load is running (until refreshStop
            // or loadmoreStop), no further onNeedLoadMore is sent.
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
            {
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
            int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();

            // 列表已滚动到最后一项
            if (lastPos == recyclerView.getAdapter().getItemCount() - 1)
            {
                // 已经在刷新中, 不必刷新
                if (refreshLayout.isRefreshing() || isDataChanging)
                {
                    return;
                }

                // 需要刷新数据
                if (mRecyclerListener != null)
                {
                    // 等待刷新数据后再刷新
                    tvLoadMore.setVisibility(View.VISIBLE);
                    mRecyclerListener.onNeedLoadMore();
                    isDataChanging = true;
                }
                else
                {
                    // 不许刷新
                    loadmoreStop();
                }
            }
        }
    };

    public MyRecyclerView(Context context)
    {
        this(context, null);
    }

    /**
     * The layout has to be inflated and bound before the setEnable calls below, because they use
     * rvList and refreshLayout.
     */
    public MyRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        // 加载布局文件, 整合后便于控制
        LayoutInflater.from(context).inflate(R.layout.view_load_refresh, this);
        ButterKnife.bind(this, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyRecyclerView);

        enableLoadMore = typedArray.getBoolean(R.styleable.MyRecyclerView_enableLoadMore, false);
        enableRefresh = typedArray.getBoolean(R.styleable.MyRecyclerView_enableRefresh, false);

        setEnableLoadMore(enableLoadMore);
        setEnableRefresh(enableRefresh);

        typedArray.recycle();
    }

    public RecyclerView getRecyclerView()
    {
        return rvList;
    }

    /**
     * Each call adds another item decoration, so calling it more than once stacks dividers.
     */
    public void init(AdapterType adapter)
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        rvList.addItemDecoration(new RecyclerViewItemDecoration(1));
        rvList.setAdapter(adapter);
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(layoutManager);

        refreshLayout.setColorSchemeResources(R.color.ImeosLightBlue, R.color.ImeosDarkBlue);
    }

    /**
     * The caller reports a finished load here; this clears the guard so the next scroll to the end
     * can request again.
     */
    public void loadmoreStop()
    {
        isDataChanging = false;
        tvLoadMore.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh()
    {
        if (mRecyclerListener != null)
        {
            mRecyclerListener.onNeedRefresh();
            isDataChanging = true;
        }
        else
        {
            // 不许刷新
            refreshStop();
        }
    }

    public void refreshStop()
    {
        isDataChanging = false;
        refreshLayout.setRefreshing(false);
    }

    public void setEnableLoadMore(boolean enableLoadMore)
    {
        this.enableLoadMore = enableLoadMore;

        if (enableLoadMore)
        {
            // Removed first so that enabling twice does not register it twice.
            rvList.removeOnScrollListener(flexScrollListener);
            rvList.addOnScrollListener(flexScrollListener);
        }
        else
        {
            rvList.removeOnScrollListener(flexScrollListener);
        }
    }

    /**
     * Disabling leaves the refresh listener registered, but the disabled layout no longer starts
     * the pull gesture.
     */
    public void setEnableRefresh(boolean enableRefresh)
    {
        this.enableRefresh = enableRefresh;

        if (enableRefresh)
        {
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(this);
        }
        else
        {
            refreshLayout.setEnabled(false);
        }
    }

    public void setRecyclerListener(RecyclerListener recyclerListener)
    {
        mRecyclerListener = recyclerListener;
    }

    public interface RecyclerListener
    {
        void onNeedRefresh();

        void onNeedLoadMore();
    }
}
