/*
 * Shows the app's startup screen in one of two forms, depending on whether a file whose name
 * starts with "startup" exists in the app's internal storage folder. onCreate looks for that file,
 * setupLayoutId picks the ad or the original layout from the result, and onResume hands the same
 * folder to RetrofitClient.downLoadPics and then wires up the matching screen. The original screen
 * fades the logo in and then opens MainActivity. The ad screen shows the picture with enter and
 * share buttons, and its share panel renders containerSharePic to a bitmap that is saved to
 * external storage or sent to WeChat.
 */
package com.pelvitix.imeos;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaeger.library.StatusBarUtil;
import com.pelvitix.imeos.network.RetrofitClient;
import com.pelvitix.imeos.base.BaseActivity;
import com.pelvitix.imeos.util.ViewUtil;
import com.pelvitix.imeos.util.FileUtil;
import com.pelvitix.imeos.util.Logger;
import com.pelvitix.imeos.util.PermissionUtils;
import com.pelvitix.imeos.util.WeChatShareManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SplashActivity";
    RelativeLayout container;
    ImageView ivLogo;
    TextView tvEnter;
    TextView tvShare;
    /**
     * Set to true in onCreate only when startUpPicFile exists; setupLayoutId and onResume both
     * read it, so the layout and the view wiring always agree.
     */
    boolean isStartUpPicExists = false;
    /**
     * The first match for the "startup" prefix; listFiles gives no ordering guarantee, so with
     * several matches any one of them may be chosen.
     */
    File startUpPicFile;
    ImageView ivAdPic;
    /**
     * Assigned only in loadAdSplash, so it stays null on the original screen; that is why
     * onDestroy checks it.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_sharing_pic)
    ImageView ivSharingPic;
    @BindView(R.id.container_share_pic)
    FrameLayout containerSharePic;
    @BindView(R.id.iv_share_wechat)
    ImageView ivShareWechat;
    @BindView(R.id.iv_share_moment)
    ImageView ivShareMoment;
    @BindView(R.id.iv_share_download)
    ImageView ivShareDownload;
    @BindView(R.id.btn_share_cancel)
    TextView btnShareCancel;
    @BindView(R.id.container_share_selection)
    RelativeLayout containerShareSelection;
    @BindView(R.id.wrapper_share_pic)
    LinearLayout wrapperSharePic;
    /**
     * Cache filled on first use by createSharingBitmap and reused by every later download and
     * share.
     */
    Bitmap sharingBitmap;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 生成分享图
     */
    private Bitmap createSharingBitmap() {
        // The view is rendered only once, so later shares reuse that first snapshot even if the
        // panel changes afterwards.
        if (sharingBitmap == null) {
            sharingBitmap = ViewUtil.getScreen(containerSharePic);
        }
        return sharingBitmap;
    }

    private void downloadPic() {
        String perms[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // If both storage permissions are granted the image is saved now; otherwise they are
        // requested and onRequestPermissionsResult calls this method again after a grant.
        if (PermissionUtils.isAllPermissionGranted(getApplicationContext(), perms)) {
            Logger.d("已获取所有权限");
            // The current time in milliseconds goes into the name, so each download gets a new
            // file instead of overwriting the previous one.
            File toFile = FileUtil.makeNewFileUnder(FileUtil.getExternalStorageAppFolder()
                    , "quick_news_snapshot" + new Date().getTime() + ".jpg");
            if (FileUtil.save(getApplicationContext(), createSharingBitmap(), toFile, 80)) {
                Log.d(TAG, "onClick: 下载成功");
                Toast toast = Toast.makeText(getApplicationContext(), "下载成功", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            } else {
                Log.e(TAG, "onClick: 下载失败");
                Toast toast = Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            }
        } else {
            Logger.i("尚未获取权限");
            PermissionUtils.requestAllPermission(SplashActivity.this, perms);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_enter_app:
                // finish() takes the splash off the back stack, so pressing Back from MainActivity
                // does not return here.
                jumpToNext(MainActivity.class);
                finish();
                break;
            case R.id.btn_share_pic:
                // Opens the preview and the share choices together and loads the startup picture
                // into the preview image.
                wrapperSharePic.setVisibility(View.VISIBLE);
                containerShareSelection.setVisibility(View.VISIBLE);
                Glide.with(ivSharingPic).load(startUpPicFile).into(ivSharingPic);
                break;
            case R.id.iv_share_download:
                downloadPic();
                break;
            case R.id.iv_share_moment:
                Logger.d("分享给微信朋友");
                // The timeline scene posts to Moments; the iv_share_wechat case below uses the
                // session scene for a chat.
                WeChatShareManager.getInstance().wxPicShare("分享快讯长图片", createSharingBitmap(), SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.iv_share_wechat:
                Logger.d("分享给微信朋友");
                WeChatShareManager.getInstance().wxPicShare("分享快讯长图片", createSharingBitmap(), SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.btn_share_cancel:
                // Only hides the panels; sharingBitmap stays cached for the next time the panel
                // opens.
                wrapperSharePic.setVisibility(View.GONE);
                containerShareSelection.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    protected int setupLayoutId() {
        if (isStartUpPicExists) {
            return R.layout.activity_splash_ad;
        } else {
            return R.layout.activity_splash_original;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //使状态栏透明
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        // setupLayoutId picks its layout from isStartUpPicExists, so this check must finish before
        // super.onCreate runs.
        FilenameFilter filter = (dir, name) -> name.startsWith("startup");
        File internalStorageAppFolder = FileUtil.getInternalStorageAppFolder(getApplicationContext());

        // listFiles returns null when the folder is missing or cannot be read, and an empty array
        // when nothing matches; both leave startUpPicFile null.
        File[] files = internalStorageAppFolder.listFiles(filter);
        if (files != null && files.length > 0) {
            startUpPicFile = files[0];
        }
        if (startUpPicFile != null && startUpPicFile.exists()) {
            isStartUpPicExists = true;
            Log.d(TAG, "onCreate: 存在过渡页图片");
        } else {
            Log.d(TAG, "onCreate: 不存在过渡页图片");
        }
        // The base class runs last, after isStartUpPicExists is final.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant state is checked again instead of reading grantResults, so a denial simply
        // ends here with no retry.
        if (requestCode == PermissionUtils.requestCode) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (PermissionUtils.isAllPermissionGranted(getApplicationContext(), perms)) {
                downloadPic();
            }
        } else {
            Logger.d("onRequestPermissionsResult code is not PermissionUtil.PERMISSION_REQUEST_CODE");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        File internalStorageAppFolder = FileUtil.getInternalStorageAppFolder(getApplicationContext());
        // The folder is passed on every resume, not only on the first launch.
        RetrofitClient.getInstance().downLoadPics(internalStorageAppFolder);
        // Each setup method looks up views that exist only in its own layout, so this must follow
        // the same flag setupLayoutId used.
        if (isStartUpPicExists) {
            loadAdSplash();
        } else {
            loadOriginalSplash();
        }
    }


    /**
     * 加载广告闪屏页
     */
    private void loadAdSplash() {
        ivAdPic = findViewById(R.id.iv_ad);
        if (ivAdPic == null) {
            Log.d(TAG, "loadAdSplash: ivAdPic is null ");
        }
        // Glide.with(this) ties the image load to this activity's lifecycle.
        Glide.with(this).load(startUpPicFile).into(ivAdPic);

        tvEnter = findViewById(R.id.btn_enter_app);
        tvShare = findViewById(R.id.btn_share_pic);
        tvEnter.setOnClickListener(this);
        tvShare.setOnClickListener(this);

        // Binding happens only here because the share-panel views exist only in the ad layout; a
        // required lookup would throw on the original layout.
        unbinder = ButterKnife.bind(this);
        ivShareDownload.setOnClickListener(this);
        ivShareMoment.setOnClickListener(this);
        ivShareWechat.setOnClickListener(this);
        btnShareCancel.setOnClickListener(this);
    }

    /**
     * 加载原来的闪屏页
     */
    private void loadOriginalSplash() {
        container = findViewById(R.id.container_splash);
        ivLogo = findViewById(R.id.iv_splash_logo);

        // Without the container no animation starts, so the screen never moves on to MainActivity
        // by itself.
        if (container == null) {
            Logger.e("container not exist");
            return;
        }
        // Fades from fully transparent (0) to opaque (1) over 1000 ms; setFillAfter keeps the logo
        // opaque once the fade has ended.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.d("splash anim start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.d("splash anim end");
                // Navigation is driven only by the end of the fade, so the splash lasts the full
                // second.
                jumpToNext(MainActivity.class);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivLogo.startAnimation(alphaAnimation);
    }
}
