/*
 * Shows one quick-news item: a time line, a title, and markdown content in a MarkdownPreviewView
 * backed by a web view. Content is parsed only after the preview page reports it has finished
 * loading. The flag isPageFinish, reset with each new view, records that state. Back, the three
 * share buttons and download are routed to the activity or the presenter, and download first makes
 * sure both storage permissions are granted. A successful retry response is parsed into a
 * QuickNewsDetailBean and rendered through the same loadQuickNews path.
 */
package com.pelvitix.imeos.activity.quicknews.detail;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.base.BaseActivity;
import com.pelvitix.imeos.base.BaseFragment;
import com.pelvitix.imeos.data.model.QuickNewsDetailBean;
import com.pelvitix.imeos.ui.view.MarkdownPreviewView;
import com.pelvitix.imeos.util.FormatUtils;
import com.pelvitix.imeos.util.Logger;
import com.pelvitix.imeos.util.PermissionUtils;
import com.pelvitix.imeos.util.ViewUtil;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Response;
import okhttp3.Request;

public class QuickNewsDetailFragment extends BaseFragment implements QuickNewsDetailContract.QuickNewsDetailView {


    /**
     * These fields are set and cleared by QuickNewsDetailFragment_ViewBinding, so they are null
     * before onCreateView and after onDestroyView.
     */
    @BindView(R.id.sv_quick_news_share_pic)
    ScrollView svQuickNews;
    @BindView(R.id.tv_quick_news_time)
    TextView tvQuickNewsTime;
    @BindView(R.id.tv_quick_detail_title)
    TextView tvQuickDetailTitle;
    @BindView(R.id.tv_quick_detail_summary)
    MarkdownPreviewView tvQuickDetailSummary;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share_wechat)
    ImageView ivShareWechat;
    @BindView(R.id.iv_share_moment)
    ImageView ivShareMoment;
    @BindView(R.id.iv_share_qq)
    ImageView ivShareQq;
    @BindView(R.id.iv_share_download)
    ImageView ivShareDownload;
    @BindView(R.id.ll_quick_news_header)
    RelativeLayout llQuickNewsHeader;
    @BindView(R.id.iv_quick_news_footer)
    ImageView ivQuickNewsFooter;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * True once the preview page has finished loading; parseMarkdown is called only after that.
     */
    private boolean isPageFinish = false;

    QuickNewsDetailContract.QuickNewsDetailPresenter mPresenter;

    /**
     * The host is kept from onAttach so showLoading can reach it as a BaseActivity.
     */
    private Context attachContext;

    public QuickNewsDetailFragment() {
    }


    public static QuickNewsDetailFragment newInstance() {
        Bundle args = new Bundle();
        QuickNewsDetailFragment fragment = new QuickNewsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(QuickNewsDetailContract.QuickNewsDetailPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loadQuickNews(String time, String newsTitle, final String newsContent) {
        tvQuickNewsTime.setText(time);
        tvQuickDetailTitle.setText(newsTitle);
        Logger.d(newsContent);

        // This stretches the summary so the content fills at least one screen. With a screen
        // height of 1920 and a scroll view of 1200, the minimum height becomes 720. Before layout
        // the scroll view's height is 0, so the minimum becomes the full screen height, and a
        // scroll view at least as tall as the screen is left alone.
        int screenHeight = ViewUtil.getScreenSize(getContext())[1];
        int scrollMeasureHeight = svQuickNews.getHeight();
        if (scrollMeasureHeight < screenHeight) {
            tvQuickDetailSummary.setMinimumHeight(screenHeight - scrollMeasureHeight);
        }

        // If the page is already loaded, the content is parsed now. Otherwise a listener waits for
        // the page, marks it loaded and then parses the captured newsContent.
        if (isPageFinish) {
            tvQuickDetailSummary.parseMarkdown(newsContent, true);
        } else {
            tvQuickDetailSummary.setOnLoadingFinishListener(new MarkdownPreviewView.LoadingFinishListener() {
                @Override
                public void onLoadingFinish() {
                    isPageFinish = true;
                    tvQuickDetailSummary.parseMarkdown(newsContent, true);
                }
            });
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachContext = context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View rootView = inflater.inflate(R.layout.fragment_quick_news_detail, null);
        // A new view brings a new preview page, which has to load before markdown is parsed.
        isPageFinish = false;
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void showLoading(boolean show) {
        // Does nothing when the host activity is not a BaseActivity.
        if (attachContext instanceof BaseActivity) {
            ((BaseActivity) attachContext).showLoading(show);
        }
    }

    @Override
    public void showFailed(Request request, int errorCode) {
        // Passes the failed request and the code to onLoadingError, inherited from BaseFragment.
        onLoadingError(request, errorCode);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("on destroy view");
        // The web view is released before unbind because unbind sets tvQuickDetailSummary to null.
        // The presenter is destroyed along with the view.
        ViewUtil.releaseWebView(tvQuickDetailSummary.mWebView);
        unbinder.unbind();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode != PermissionUtils.requestCode) {
            Logger.d("onRequestPermissionsResult code is not PermissionUtil.PERMISSION_REQUEST_CODE");
            return;
        }
        // The current permission state is checked rather than grantResults. Download runs only
        // when both storage permissions are held; otherwise nothing happens.
        String[] permissionsCheck = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (PermissionUtils.isAllPermissionGranted(getContext(), permissionsCheck)) {
            mPresenter.downloadPic();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, not only the first.
        mPresenter.start();

        //设置内容内部链接点击响应
        tvQuickDetailSummary.setOnUrlClickListener(new MarkdownPreviewView.UrlClickListener() {
            @Override
            public void onUrlClick(String url) {
                Logger.d("onUrlClick: " + url);
                Intent openUrlAction = new Intent();
                openUrlAction.setAction(Intent.ACTION_VIEW);
                openUrlAction.setData(Uri.parse(url));
                // A link that no installed app opens is left as it is.
                try {
                    startActivity(openUrlAction);
                } catch (ActivityNotFoundException e) {
                    Logger.e("no app opens " + url);
                }
            }
        });
        //监听页面加载完成
        tvQuickDetailSummary.setOnLoadingFinishListener(new MarkdownPreviewView.LoadingFinishListener() {
            @Override
            public void onLoadingFinish() {
                isPageFinish = true;
            }
        });
    }

    @Override
    public void onRetrySuccess(Response response) {
        super.onRetrySuccess(response);
        String rawString;
        try {
            // The body is read once. An IOException is logged and the method returns with nothing
            // shown.
            rawString = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Logger.d("get raw string is " + rawString);
        QuickNewsDetailBean quickNewsDetailBean = JSONObject.parseObject(rawString, QuickNewsDetailBean.class);
        Logger.d("get detail news :" + quickNewsDetailBean);
        // The time line is "- ", then the weekday, then the issue time as yyyy/MM/dd, then " -".
        this.loadQuickNews("- " + FormatUtils.getWeekDay(quickNewsDetailBean.getIssueTime()) + FormatUtils.getDateFormat(quickNewsDetailBean.getIssueTime(), "yyyy/MM/dd") + " -"
                , quickNewsDetailBean.getTitle(), quickNewsDetailBean.getContent());
    }

    @OnClick({R.id.iv_back, R.id.iv_share_wechat, R.id.iv_share_moment, R.id.iv_share_qq, R.id.iv_share_download})
    public void onViewClicked(View view) {
        // iv_share_wechat passes 0 to share, iv_share_moment passes 1 and iv_share_qq passes 2.
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.iv_share_wechat:
                mPresenter.share(0);
                break;
            case R.id.iv_share_moment:
                mPresenter.share(1);
                break;
            case R.id.iv_share_qq:
                mPresenter.share(2);
                break;
            case R.id.iv_share_download:
                // Download needs both storage permissions. If either is missing they are requested
                // with PermissionUtils.requestCode and the method returns, and
                // onRequestPermissionsResult continues the download once they are granted.
                String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                //检查权限
                if (!PermissionUtils.isAllPermissionGranted(getContext(), permissions)) {
                    Logger.i("not all permission is granted ");
                    this.requestPermissions(permissions, PermissionUtils.requestCode);
                    return;
                }
                Logger.d("all permission is granted ,let`s download");
                mPresenter.downloadPic();
                break;
        }
    }

    @Override
    public Bitmap receiveShareView() {
        Logger.d(String.format(Locale.getDefault(), "scroll view height is %d,width is %d", svQuickNews.getHeight(), svQuickNews.getWidth()));
        Logger.d(String.format(Locale.getDefault(), "scroll view Measured height is %d,Measured width is %d", svQuickNews.getMeasuredHeight(), svQuickNews.getMeasuredWidth()));
        // Draws the scroll view through ViewUtil.getScreen into the bitmap handed back to the
        // caller. The logs above record its laid-out and measured sizes.
        return ViewUtil.getScreen(getContext(), svQuickNews);
    }

}
