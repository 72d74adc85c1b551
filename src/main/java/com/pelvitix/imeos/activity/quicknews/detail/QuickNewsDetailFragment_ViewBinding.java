/*
 * Connects QuickNewsDetailFragment to its inflated view for Butter Knife. The constructor runs
 * inside ButterKnife.bind: it fills each annotated field from the source view and routes the five
 * buttons to onViewClicked. The instance is returned to the fragment as its Unbinder, and unbind
 * reverses this by nulling the fields and removing the listeners. Construction must come before
 * any field use, and unbind may run only once.
 */
package com.pelvitix.imeos.activity.quicknews.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvitix.imeos.R;
import com.pelvitix.imeos.ui.view.MarkdownPreviewView;

public class QuickNewsDetailFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is how a second unbind is detected.
     */
    private QuickNewsDetailFragment target;

    /**
     * The button views are kept here so unbind can remove their click listeners after the
     * fragment's fields are cleared.
     */
    private View ivBackView;
    private View ivShareWechatView;
    private View ivShareMomentView;
    private View ivShareQqView;
    private View ivShareDownloadView;

    @UiThread
    public QuickNewsDetailFragment_ViewBinding(final QuickNewsDetailFragment target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequiredViewAsType throws IllegalStateException when the id is
        // missing or the view has another type. The quoted text names the field in that error.
        target.svQuickNews = Utils.findRequiredViewAsType(source, R.id.sv_quick_news_share_pic, "field 'svQuickNews'", ScrollView.class);
        target.tvQuickNewsTime = Utils.findRequiredViewAsType(source, R.id.tv_quick_news_time, "field 'tvQuickNewsTime'", TextView.class);
        target.tvQuickDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_quick_detail_title, "field 'tvQuickDetailTitle'", TextView.class);
        target.tvQuickDetailSummary = Utils.findRequiredViewAsType(source, R.id.tv_quick_detail_summary, "field 'tvQuickDetailSummary'", MarkdownPreviewView.class);
        // Each clickable view is found, cast into its field, kept in a local field here, and given
        // a listener that calls onViewClicked.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // Butter Knife's DebouncingOnClickListener shares one enabled flag across all its
        // instances. A click that arrives before the posted reset runs is dropped, so a fast
        // double tap on any of these buttons reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_wechat, "field 'ivShareWechat' and method 'onViewClicked'");
        target.ivShareWechat = Utils.castView(view, R.id.iv_share_wechat, "field 'ivShareWechat'", ImageView.class);
        ivShareWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_moment, "field 'ivShareMoment' and method 'onViewClicked'");
        target.ivShareMoment = Utils.castView(view, R.id.iv_share_moment, "field 'ivShareMoment'", ImageView.class);
        ivShareMomentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_qq, "field 'ivShareQq' and method 'onViewClicked'");
        target.ivShareQq = Utils.castView(view, R.id.iv_share_qq, "field 'ivShareQq'", ImageView.class);
        ivShareQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_download, "field 'ivShareDownload' and method 'onViewClicked'");
        target.ivShareDownload = Utils.castView(view, R.id.iv_share_download, "field 'ivShareDownload'", ImageView.class);
        ivShareDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llQuickNewsHeader = Utils.findRequiredViewAsType(source, R.id.ll_quick_news_header, "field 'llQuickNewsHeader'", RelativeLayout.class);
        target.ivQuickNewsFooter = Utils.findRequiredViewAsType(source, R.id.iv_quick_news_footer, "field 'ivQuickNewsFooter'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        QuickNewsDetailFragment target = this.target;
        // target is cleared before the fields, so a second call fails here rather than working on
        // a released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These fields are nulled so the fragment keeps no views after its view is destroyed.
        target.svQuickNews = null;
        target.tvQuickNewsTime = null;
        target.tvQuickDetailTitle = null;
        target.tvQuickDetailSummary = null;
        target.ivBack = null;
        target.ivShareWechat = null;
        target.ivShareMoment = null;
        target.ivShareQq = null;
        target.ivShareDownload = null;
        target.llQuickNewsHeader = null;
        target.ivQuickNewsFooter = null;

        // The listeners capture target, so each is removed and the view reference dropped; the
        // views then no longer reach the fragment.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivShareWechatView.setOnClickListener(null);
        ivShareWechatView = null;
        ivShareMomentView.setOnClickListener(null);
        ivShareMomentView = null;
        ivShareQqView.setOnClickListener(null);
        ivShareQqView = null;
        ivShareDownloadView.setOnClickListener(null);
        ivShareDownloadView = null;
    }
}
