/*
 * Hosts a quick-news detail screen. It reads the news id from the intent extras, makes sure a
 * single QuickNewsDetailFragment sits in the container, and builds a QuickNewsDetailPresenterImpl
 * from the activity, the fragment and that id.
 */
package com.pelvitix.imeos.activity.quicknews.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jaeger.library.StatusBarUtil;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.base.BaseActivity;
import com.pelvitix.imeos.data.Constants;

public class QuickNewsDetailActivity extends BaseActivity {

    QuickNewsDetailFragment mvpView;
    QuickNewsDetailContract.QuickNewsDetailPresenter mPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StatusBarUtil is called with alpha 0 and no view to offset.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        String newsId = getIntent().getExtras().getString(Constants.KEY_QUICK_NEWS_BEAN_ID);
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up here; adding a new one would put a second copy in the container.
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_quick_news_detail_container);
            if (fragment != null && fragment instanceof QuickNewsDetailFragment) {
                mvpView = (QuickNewsDetailFragment) fragment;
            }
        }
        if (null == mvpView) {
            mvpView = QuickNewsDetailFragment.newInstance();
            addFragmentToActivity(mvpView, R.id.fl_quick_news_detail_container);
        }
        // A new presenter is built on every onCreate, including after recreation, and it is given
        // the reused fragment.
        mPresenter = new QuickNewsDetailPresenterImpl(this, this, mvpView, newsId);
    }

    @Override
    protected int setupLayoutId() {
        return R.layout.activity_quick_newst_detail;
    }
}
