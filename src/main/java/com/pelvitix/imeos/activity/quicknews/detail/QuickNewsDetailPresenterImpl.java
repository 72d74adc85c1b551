/*
 * Loads one quick-news item by id off the main thread and hands its formatted date, title and body
 * to the view. It also saves or shares a snapshot image of the view. That image is asked of the
 * view once, on the first download or share, and then reused. start must run for the load to
 * happen. destroy cancels the load if it is still running. logStep keeps timing state across
 * calls, so its log lines measure the time between successive steps.
 */
package com.pelvitix.imeos.activity.quicknews.detail;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.data.model.QuickNewsDetailBean;
import com.pelvitix.imeos.network.ApiRequest;
import com.pelvitix.imeos.network.HttpClient;
import com.pelvitix.imeos.network.RequestFactory;
import com.pelvitix.imeos.util.FileUtil;
import com.pelvitix.imeos.util.FormatUtils;
import com.pelvitix.imeos.util.Logger;
import com.pelvitix.imeos.util.PermissionUtils;
import com.pelvitix.imeos.util.ThreadPoolManager;
import com.pelvitix.imeos.util.WeChatShareManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class QuickNewsDetailPresenterImpl implements QuickNewsDetailContract.QuickNewsDetailPresenter {


    QuickNewsDetailContract.QuickNewsDetailView view;
    String newsId;
    //UI
    Activity activity;
    Context context;
    Bitmap shareBitmap;

    /**
     * Set by the first start call and never cleared here, so a presenter instance loads its item
     * at most once.
     */
    boolean started;
    /**
     * Written on the network thread inside the map step and read on the main thread by the error
     * consumer, which passes it to the view's failure page.
     */
    Request request;
    List<Disposable> disposables = new ArrayList<>();


    /**
     * The presenter registers itself with the view before storing activity and context, so the
     * view holds this presenter from construction on.
     */
    public QuickNewsDetailPresenterImpl(Activity activity, Context context,
                                        QuickNewsDetailContract.QuickNewsDetailView view,
                                        String newsId) {
        this.view = view;
        this.newsId = newsId;
        view.setPresenter(this);
        this.activity = activity;
        this.context = context;

    }




    /**
     * The snapshot is cached in shareBitmap and never cleared here, so later downloads and shares
     * reuse the first capture even if the view changes.
     */
    private void initShareBitmap() {

        logStep("初始化长图前");
        shareBitmap = view.receiveShareView();
        logStep("完成长图的初始化");
    }

    /**
     * Disposing each tracked subscription stops a pending load from reaching the view after the
     * screen is gone. The list itself is not emptied.
     */
    @Override
    public void destroy() {
        for (Disposable disposable : disposables) {
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    @Override
    public void downloadPic() {
        //同步判断bitmap是否存在,不存在则初始化
        synchronized (QuickNewsDetailPresenterImpl.class) {
            if (shareBitmap == null) {
                initShareBitmap();
            }

        }
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtils.isAllPermissionGranted(context, permissions)) {
            Logger.d("已获取所有权限");
            // The current time in milliseconds in the name makes each save a new file. The image
            // is written at quality 80.
            File file = FileUtil.makeNewFileUnder(FileUtil.getExternalStorageAppFolder(),
                    "quick_news_snapshot" + System.currentTimeMillis() + ".jpg");
            boolean result = FileUtil.save(context, shareBitmap, file, 80);
            if (result) {
                Log.d("QuickNewsDetailPresente", "onClick: 下载成功");
                Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("QuickNewsDetailPresente", "onClick: 下载失败");
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without both storage permissions only a permission request is made. Nothing here
            // saves once it is granted, so the user has to call download again.
            Logger.i("尚未获取权限");
            PermissionUtils.requestAllPermission(activity, permissions);
        }
    }

    @Override
    public void share(int target) {
        //同步判断bitmap是否存在,不存在则初始化
        synchronized (QuickNewsDetailPresenterImpl.class) {
            if (shareBitmap == null) {
                initShareBitmap();
            }

        }
        logStep("开始分享动作");
        // Target 0 shares to a chat session and 1 to the timeline. Any other value shares nothing,
        // but both timing logs still run.
        switch (target){
            case 0:
                Logger.d("分享给微信朋友");
                WeChatShareManager.getInstance().wxPicShare("分享快讯长图片", shareBitmap, SendMessageToWX.Req.WXSceneSession);
                break;
            case 1:
                Logger.d("分享到朋友圈");
                WeChatShareManager.getInstance().wxPicShare("分享快讯长图片", shareBitmap, SendMessageToWX.Req.WXSceneTimeline);
                break;
        }
        logStep("结束分享动作");

    }

    /**
     * Zero means no step has been logged yet, which is what selects the first-call message.
     */
    private long lastTimeMillis = 0;
    private String lastTag;
    /**
     * Logs the milliseconds since the previous call. For example, steps logged at 1000 and 1250 ms
     * report cost time 250 for the second tag.
     */
    private void logStep(String tag) {

        StringBuffer buffer = new StringBuffer();

        if (lastTimeMillis != 0) {
            long costTime = System.currentTimeMillis() - lastTimeMillis;
            buffer.append("current tag is "+tag +",last tag is "+ lastTag+",cost time is "+ costTime);
        } else {
            buffer.append("第一次开始计时，当前tag为：" + tag);
        }

        lastTimeMillis = System.currentTimeMillis();
        lastTag = tag;

        Logger.d(buffer.toString());
    }

    @Override
    public void start() {
        // Loads once: the view calls start on every resume, also when the error page is popped
        // (by back, or after a retry that has shown the item itself).
        if (started) {
            return;
        }
        started = true;
        // just(1) only emits one item to start the chain. observeOn moves the map onto the network
        // pool, and the result comes back on the main thread. The loading dialog shows until then.
        view.showLoading(true);
        Disposable disposable = Observable
                .just(1)
                .observeOn(ThreadPoolManager.getNetPool().getScheduler())
                .map(new Function<Integer, QuickNewsDetailBean>() {
                    @Override
                    public QuickNewsDetailBean apply(Integer integer) throws Exception {
                        ApiRequest apiRequest =
                                new ApiRequest();
                        apiRequest.setPath
                                ("newsflashes/" + newsId
                        );
                        // Kept in the field rather than a local so the error consumer can hand the
                        // same request to showFailed for a retry.
                        request = new RequestFactory().createRequest
                                (apiRequest);

                        // The synchronous call blocks this pool thread, and the whole body is read
                        // into a string. A network or parse exception ends the chain in the error
                        // consumer.
                        String rawJson = HttpClient.getInstance().requestInSync
                                (request).body().string();
                        Logger.d("get raw string is "+rawJson);
                        return JSONObject.parseObject(rawJson, QuickNewsDetailBean.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QuickNewsDetailBean>() {
                    @Override
                    public void accept(QuickNewsDetailBean quickNewsDetailBean) throws Exception {
                        Logger.d("get detail news :"+quickNewsDetailBean);
                        view.showLoading(false);
                        // Built as "- ", the weekday, the date in yyyy/MM/dd form, then " -", with
                        // weekday and date both taken from the same issue time.
                        String issueTimeStr = "- "+ FormatUtils.getWeekDay(quickNewsDetailBean
                                .getIssueTime()) +FormatUtils.getDateFormat
                                (quickNewsDetailBean.getIssueTime(),"yyyy/MM/dd")+" -";
                        String body = quickNewsDetailBean.getContent();
                        view.loadQuickNews(issueTimeStr, quickNewsDetailBean.getTitle(),
                                body);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parse failures hand the request to the view's error page,
                        // whose retry sends it again.
                        Logger.e("get news detail show error"+throwable);
                        view.showLoading(false);
                        view.showFailed(request, Constants.ERROR_CODE_NET_FAILED);
                    }
                })
                ;
        // Tracked so that destroy can cancel this load.
        disposables.add(disposable);
    }

}
