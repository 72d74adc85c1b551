/*
 * Pairs the presenter and view of the quick-news detail screen: the presenter loads the item,
 * saves or shares a snapshot image, and the view renders the text, shows loading, shows failures
 * with their request and supplies the snapshot.
 */
package com.pelvitix.imeos.activity.quicknews.detail;

import android.graphics.Bitmap;

import com.pelvitix.imeos.base.Presenter;
import com.pelvitix.imeos.base.PresenterView;

import okhttp3.Request;

class QuickNewsDetailContract {

    interface QuickNewsDetailPresenter extends Presenter {

        /**
         * 下载图片
         */
        void downloadPic();

        /**
         * 分享到微信
         */
        void share(int target);

    }

    interface QuickNewsDetailView extends PresenterView<QuickNewsDetailPresenter> {

        void loadQuickNews(String issueTimeStr, String title, String body);

        void showLoading(boolean show);

        void showFailed(Request request, int code);

        Bitmap receiveShareView();
    }
}
