package com.pelvitix.imeos.activity.quicknews.list;

import com.pelvitix.imeos.base.PresenterView;
import com.pelvitix.imeos.data.model.QuickNewsBean;

import java.util.List;

import okhttp3.Request;

public class QuickNewsListContract {

    /**
     * Callbacks the presenter delivers on its handler's thread.
     */
    public interface QuickNewsListView extends PresenterView<Presenter> {

        /**
         * 数据刷新完毕回调
         *
         * @param quickNews list of {@link QuickNewsBean}
         */
        void refreshData(List<QuickNewsBean> quickNews);

        /**
         * 数据加载完毕回调
         *
         * @param quickNews list of {@link QuickNewsBean}
         */
        void addShowingQuickNews(List<QuickNewsBean> quickNews);

        /**
         * Sent after every refresh or load-more, success or failure.
         */
        void loadEnd();

        /**
         * 加载失败后回调
         *
         * @param result 失败原因描述
         */
        void showFailed(Request request, String result);
    }

    /**
     * refresh restarts paging from the first page. loadMore fetches the page after the last one
     * loaded.
     */
    interface Presenter extends com.pelvitix.imeos.base.Presenter {
        /**
         * 开始刷新
         */
        void refresh();

        /***
         * 加载更多
         */
        void loadMore();
    }

}
