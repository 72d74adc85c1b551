/*
 * Shows the quick-news feed in a MyRecyclerView, with a header that shows the date of the first
 * visible item and a back-to-top button that appears while scrolling upward. The presenter
 * supplies the data. The first time the fragment becomes visible it calls start. Pull-to-refresh
 * and load-more callbacks go to refresh and loadMore. Results come back through refreshData,
 * addShowingQuickNews, loadEnd and showFailed. The adapter is built on the first delivery and
 * outlives the view, so a rebuilt view reattaches it in onViewCreated. Listeners are registered
 * once per view in onResume, and onDestroyView clears them and destroys the presenter.
 */
package com.pelvitix.imeos.activity.quicknews.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.growingio.android.sdk.agent.VdsAgent;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.activity.quicknews.detail.QuickNewsDetailActivity;
import com.pelvitix.imeos.base.BaseFragment;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.data.model.QuickNewsBean;
import com.pelvitix.imeos.ui.RecyclerViewItemDecoration;
import com.pelvitix.imeos.ui.adapter.AdapterListener;
import com.pelvitix.imeos.ui.adapter.QuickNewsAdapter;
import com.pelvitix.imeos.ui.view.MyRecyclerView;
import com.pelvitix.imeos.util.FormatUtils;
import com.pelvitix.imeos.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

public class QuickNewsListFragment extends BaseFragment implements QuickNewsListContract.QuickNewsListView, MyRecyclerView.RecyclerListener {

    /**
     * Set through setPresenter by the presenter's constructor; the visibility and recycler
     * callbacks call it without a null check.
     */
    QuickNewsListContract.Presenter mPresenter;

    /**
     * Null until the first page arrives; kept past onDestroyView so a rebuilt view shows the same
     * items.
     */
    QuickNewsAdapter quickNewsAdapter;

    @BindView(R.id.rv_quick_news)
    MyRecyclerView<QuickNewsAdapter> rvQuickNews;
    @BindView(R.id.tv_quick_news_current_time)
    TextView tvQuickNewsCurrentTime;
    @BindView(R.id.btn_back_to_top)
    ImageView btnBackToTop;

    Unbinder unbinder;

    /**
     * Makes setUserVisibleHint start the presenter only the first time the fragment becomes
     * visible.
     */
    private boolean isFirst = true;

    /**
     * Non-null means the current view already has its listeners; onDestroyView resets it so the
     * next view gets new ones.
     */
    RecyclerView.OnScrollListener mOnScrollListener;

    /**
     * 数据刷新完毕回调
     *
     * @param quickNews list of {@link QuickNewsBean}
     */
    @Override
    public void refreshData(List<QuickNewsBean> quickNews) {
        Logger.d("get refresh data from presenter ,size is " + quickNews.size());
        // The first delivery builds the adapter and its click handler; later refreshes only
        // replace the adapter's contents.
        if (quickNewsAdapter == null) {
            AdapterListener<QuickNewsBean> listener = new AdapterListener<QuickNewsBean>() {

                @Override
                public void onItemClick(int pos, QuickNewsBean data) {
                    super.onItemClick(pos, data);
                    // The detail screen gets only the item's id in its extras, under
                    // KEY_QUICK_NEWS_BEAN_ID.
                    Intent intent = new Intent(getContext(), QuickNewsDetailActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.KEY_QUICK_NEWS_BEAN_ID, data.get_id());
                    intent.putExtras(bundle);

                    startActivity(intent);
                }

            };
            quickNewsAdapter = new QuickNewsAdapter(quickNews, listener);
            rvQuickNews.init(quickNewsAdapter);
            // The header starts with the date of position 1; settingDate below then replaces it
            // with the date of the first visible item.
            tvQuickNewsCurrentTime.setText(quickNewsAdapter.getItemDate(1));
            // The decoration is added only when the adapter is created here; onViewCreated adds it
            // for a rebuilt view, so each view gets one.
            rvQuickNews.getRecyclerView().
                    addItemDecoration(
                            new RecyclerViewItemDecoration(4)
                    );
        } else {
            quickNewsAdapter.refreshNews(quickNews);
        }
        settingDate();
    }

    /**
     * 数据加载完毕回调
     *
     * @param quickNews list of {@link QuickNewsBean}
     */
    @Override
    public void addShowingQuickNews(List<QuickNewsBean> quickNews) {
        Logger.d("loading quick news length is " + quickNews.size());
        // Since start calls loadMore, the first page normally arrives here rather than in
        // refreshData, so this branch must also build the adapter.
        if (quickNewsAdapter == null) {
            AdapterListener<QuickNewsBean> listener = new AdapterListener<QuickNewsBean>() {

                @Override
                public void onItemClick(int pos, QuickNewsBean data) {
                    super.onItemClick(pos, data);
                    Intent intent = new Intent(getContext(), QuickNewsDetailActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.KEY_QUICK_NEWS_BEAN_ID, data.get_id());
                    intent.putExtras(bundle);

                    startActivity(intent);

                }
            };
            quickNewsAdapter = new QuickNewsAdapter(quickNews, listener);
            rvQuickNews.init(quickNewsAdapter);
            // Unlike refreshData, this path does not call settingDate, so the header keeps the
            // date of position 1 until the list is scrolled.
            tvQuickNewsCurrentTime.setText(quickNewsAdapter.getItemDate(1));
            rvQuickNews.getRecyclerView().
                    addItemDecoration(
                            new RecyclerViewItemDecoration(4)
                    );
        } else {
            // Later pages are appended after the items already shown.
            quickNewsAdapter.addQuickNews(quickNews);
        }
    }

    /**
     * Stops both indicators because the presenter calls this after either a refresh or a page
     * load, whether it succeeded or failed.
     */
    @Override
    public void loadEnd() {
        rvQuickNews.refreshStop();
        rvQuickNews.loadmoreStop();
    }

    /**
     * 加载失败后回调
     *
     * @param result 失败原因描述
     */
    @Override
    public void showFailed(Request request, String result) {
        Logger.e("加载失败:" + result);
        Toast toast = Toast.makeText(getContext(), result, Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
    }

    /**
     * The arguments bundle is empty, so the fragment needs no parameters.
     */
    public static QuickNewsListFragment newInstance() {

        Bundle args = new Bundle();

        QuickNewsListFragment fragment = new QuickNewsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*****************************************生命周期*******************************************/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quick_news, container, false);
        // The unbinder is kept so onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, view);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The current date is shown until data arrives and settingDate takes over.
        tvQuickNewsCurrentTime.setText(FormatUtils.getCurrentDate());
        // A rebuilt view shows the news already loaded, and later pages join them.
        if (quickNewsAdapter != null) {
            rvQuickNews.init(quickNewsAdapter);
            rvQuickNews.getRecyclerView().addItemDecoration(new RecyclerViewItemDecoration(4));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null, which is why settingDate checks rvQuickNews
        // first.
        unbinder.unbind();
        if (mPresenter != null) {
            // Disposes the presenter's streams; isFirst stays false, so a rebuilt view receives no
            // new start and shows only the retained adapter until the user refreshes or loads
            // more.
            mPresenter.destroy();
        }
        // A rebuilt view gets its listeners again on its first resume.
        mOnScrollListener = null;
    }


    @Override
    public void onNeedRefresh() {
        Logger.d("need refresh");
        // MyRecyclerView calls this once it has been given this fragment through
        // setRecyclerListener in onResume.
        mPresenter.refresh();
    }

    @Override
    public void onNeedLoadMore() {
        Logger.d("ui start load more.");
        mPresenter.loadMore();
    }

    @Override
    public void setPresenter(QuickNewsListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirst) {
            // Requires setPresenter to have run already, because mPresenter is not checked for
            // null.
            mPresenter.start();
            isFirst = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Registers the scroll listener and the refresh/load-more callbacks only on the first
        // resume of each view, so coming back to the fragment does not stack duplicate listeners.
        if (mOnScrollListener == null) {

            mOnScrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Each scroll state change updates the header to the date of the item now at
                    // the top.
                    settingDate();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A negative dy means the list moved toward its start, which is the only case
                    // that can show the button.
                    if (dy < 0) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();//获取最后一个完全显示的itemPosition
                        if (lastVisiblePosition == RecyclerView.NO_POSITION) {
                            // No item fits entirely on screen, for example one tall item, so the
                            // last partly visible position is used instead.
                            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                        }
                        // For example, if the last fully visible item is at position 8 while
                        // scrolling up, the button shows; at position 4, or on any downward
                        // scroll, it is hidden.
                        if (lastVisiblePosition > 5)
                            makeFloatButtonVisible();
                        else {
                            makeFloatButtonInvisible();
                        }
                    } else {
                        makeFloatButtonInvisible();
                    }
                }

            };

            rvQuickNews.getRecyclerView().addOnScrollListener(mOnScrollListener);
            // Routes the list's refresh and load-more requests to onNeedRefresh and
            // onNeedLoadMore.
            rvQuickNews.setRecyclerListener(this);
        }


    }

    private int lastScrollY = 0;

    private boolean isScrollDown(int newY) {
        if (lastScrollY == 0) {
            lastScrollY = newY;
        }

        if (lastScrollY < newY) {
            lastScrollY = newY;
            return true;
        } else {
            return false;
        }
    }

    private void makeFloatButtonInvisible() {
        // Only a VISIBLE button is changed; one already GONE or INVISIBLE is left as it is.
        if (btnBackToTop.getVisibility() != View.VISIBLE) {
            return;
        }
        // GONE also removes the button from layout, not just from sight.
        btnBackToTop.setVisibility(View.GONE);
    }

    private void makeFloatButtonVisible() {
        if (btnBackToTop.getVisibility() == View.VISIBLE) {
            return;
        }
        btnBackToTop.setVisibility(View.VISIBLE);
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.btn_back_to_top)
    public void onViewClicked() {
        // Jumps straight to the first item without a smooth scroll.
        rvQuickNews.getRecyclerView().scrollToPosition(0);
        // update the date header once the jump to the top has been handled
        Observable.timer(100, TimeUnit.MICROSECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> settingDate());
    }

    /**
     * Shows the date of the first completely visible item, or of the first partly visible one when
     * none fits entirely; it does nothing once the views are unbound.
     */
    private void settingDate() {
        if (rvQuickNews == null) {
            return;
        }
        if (rvQuickNews.getRecyclerView() == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) rvQuickNews.getRecyclerView().getLayoutManager();
        int firstVisibleItemPos = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstVisibleItemPos == RecyclerView.NO_POSITION) {
            firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
        }
        tvQuickNewsCurrentTime.setText(quickNewsAdapter.getItemDate(firstVisibleItemPos));
    }
}
