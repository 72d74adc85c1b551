/*
 * Activity for trying out sharing and saving: it renders sample markdown, combines it with two
 * layouts into one image, and shares text or that image or saves the image. onCreate looks up the
 * views, passes its intent and itself as handler to the share manager, wires three buttons, then
 * styles and loads the markdown. Share results that reach onResp are only logged. Permission
 * results are only logged too, so a save refused for lack of permission is not retried.
 */
package com.pelvitix.imeos.activity.quicknews.detail;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.tiagohm.markdownview.MarkdownView;

import butterknife.BindView;

import com.pelvitix.imeos.R;
import com.pelvitix.imeos.util.ViewUtil;
import com.pelvitix.imeos.util.FileUtil;
import com.pelvitix.imeos.util.PermissionUtils;
import com.pelvitix.imeos.util.WeChatShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.util.Date;

public class TestShareActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private static final String TAG = "SecMarkdownActivity";
    /**
     * onCreate also assigns this field, and every other view field, by id.
     */
    @BindView(R.id.front)
    LinearLayout front;
    LinearLayout back;
    MarkdownView markdownView;
    Button btnSend;
    Button btnShare;
    ImageView ivTest;

    Button btnShareText;

    /**
     * Holds the last composite image; each share or save click rebuilds it.
     */
    Bitmap bitmap;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sec_markdown);
        markdownView = findViewById(R.id.mark_down);
        btnSend = findViewById(R.id.btn_send_pic);
        btnShare = findViewById(R.id.btn_share_pic);
        ivTest = findViewById(R.id.iv_test);
        btnShareText = findViewById(R.id.btn_share_text);
        // The launching intent and this activity, as the event handler, go to the share manager,
        // which is how onReq and onResp can be called.
        WeChatShareManager.getInstance().setHandleIntent(getIntent(), this);
        front = findViewById(R.id.front);
        back = findViewById(R.id.back);


        btnShareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "onClick: 点击分享文字");
                WeChatShareManager.getInstance().wxTextShare("分享文字from imeos");
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 点击分享");

                // The order matters: the markdown web view is captured first, then the back layout
                // is merged in and the front layout is merged over it. Each step replaces the
                // previous bitmap.
                bitmap = ViewUtil.getWebViewBitmap(TestShareActivity.this, markdownView);
                bitmap = ViewUtil.mergeBackView(back,
                        bitmap);
                bitmap = ViewUtil.mergeFrontView(bitmap,
                        front);
                WeChatShareManager.getInstance().wxPicShare("pic share", bitmap, SendMessageToWX.Req.WXSceneTimeline);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmap = ViewUtil.getWebViewBitmap(TestShareActivity.this, markdownView);
                bitmap = ViewUtil.mergeBackView(back,
                        bitmap);
                bitmap = ViewUtil.mergeFrontView(bitmap,
                        front);
                // Saving needs both storage permissions. When either is missing the image is
                // dropped and only a request is made.
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionUtils.isAllPermissionGranted(TestShareActivity.this, permissions)) {
                // The millisecond timestamp in the name makes each save a new file, written at
                // quality 80.
                File file = FileUtil.makeNewFileUnder(FileUtil.getExternalStorageAppFolder(),
                        "quick_news_snapshot" + new Date().getTime() + ".jpg");
                boolean result = FileUtil.save(TestShareActivity.this, bitmap, file, 80);

                if (result) {
                    Log.d(TAG, "onClick: 下载成功");
                    Toast.makeText(TestShareActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e(TAG, "onClick: 下载失败");
                    Toast.makeText(TestShareActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                }

                }else{
                    PermissionUtils.requestAllPermission(TestShareActivity.this, permissions);
                }

            }
        });

        // The stylesheet is added before loading so the sample is styled on its first render.
        markdownView.addStyleSheet(new MarkdownStyle());
        // Sample content with headings, a long repeated paragraph and three remote images, so the
        // captured web view is long enough to test a tall image.
        markdownView.loadMarkdown("# title\n" +
                "## title2\n" +
                "#title1\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "我就随便说说，我就随便说说，我就随便说说，我就随便说说，" +
                "我就随便说说，我就随便说说，我就随便说说，我就随便说说，" +
                "我就随便说说，我就随便说说，我就随便说说，我就随便说说，" +
                "我就随便说说，我就随便说说![](https://wx3.sinaimg.cn/crop" +
                ".0.0.711.400/90eb2137ly1fq6qdb04zkj20jr0b4144.jpg)![](https://wx3.sinaimg" +
                ".cn/crop.0.0.711.400/90eb2137ly1fq6qdb04zkj20jr0b4144.jpg)![](https://wx3.sinaimg.cn/crop" +
                ".0.0.711.400/90eb2137ly1fq6qdb04zkj20jr0b4144.jpg)");
    }

    /**
     * Styles the markdown body with 1.6 line height, 30px padding and 24px text.
     */
    class MarkdownStyle extends br.tiagohm.markdownview.css.InternalStyleSheet {
        public MarkdownStyle() {
            addRule("body",
                    "line-height: 1.6",
                    "padding: 30px",
                    "font-size:24px");

        }
    }
    /**
     * Incoming requests are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Each result code only produces a log line; codes not listed fall to the default message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.d(TAG, "onResp: ok");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.d(TAG, "onResp: auth denied");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d(TAG, "onResp: cancel");
                break;
            case BaseResp.ErrCode.ERR_COMM:
                Log.d(TAG, "onResp: common error");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Log.d(TAG, "onResp: unsupport");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                Log.d(TAG, "onResp: sent failed");
                break;
            default:
                Log.d(TAG, "onResp: i don`t know");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }





    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the shared permission request code are logged. A save is not retried
        // here.
        if (requestCode == PermissionUtils.requestCode) {
            for (int result:grantResults){
                Log.d(TAG, "onRequestPermissionsResult: "+result);
            }
        }
    }


}
