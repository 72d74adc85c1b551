/*
 * Robolectric tests for the quick news detail page and for TestShareActivity. Native graphics mode
 * makes bitmaps decode and draw real pixels. open() starts QuickNewsDetailActivity for item nf01
 * and waits for either the content or the error page. The tests then check the date line, the
 * title and the markdown handed to the WebView, link handling, retry after failure against a local
 * HttpServer whose answers the test sets, sharing to WeChat chat and moments but not QQ, and
 * saving a JPEG once storage permission is granted. The WeChatShareManagerTest helpers read what
 * each share sent, and Constants.API_BASE_URL is swapped and restored in finally blocks.
 */
package com.pelvitix.imeos.activity.quicknews;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvitix.imeos.AppTestSupport;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.activity.quicknews.detail.QuickNewsDetailActivity;
import com.pelvitix.imeos.activity.quicknews.detail.TestShareActivity;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.network.HttpClient;
import com.pelvitix.imeos.stubs.StubServers;
import com.pelvitix.imeos.ui.view.MarkdownPreviewView;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.pelvitix.imeos.AppTestSupport.waitFor;
import static com.pelvitix.imeos.util.WeChatShareManagerTest.assertThumb150;
import static com.pelvitix.imeos.util.WeChatShareManagerTest.handedToWeChat;
import static com.pelvitix.imeos.util.WeChatShareManagerTest.installWeChat;
import static com.pelvitix.imeos.util.WeChatShareManagerTest.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick news detail: content, failure and retry, share and save (QuickNewsDetailActivity), and TestShareActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickNewsDetailTest {
    private static final String NF01_TITLE = "EOS主网出块节点完成轮换（1）";
    /**
     * The exact javascript: URL the markdown view is expected to load: the item's body as a quoted
     * string, followed by true.
     */
    private static final String NF01_PARSE = "javascript:parseMarkdown(\"本轮21个出块节点全部在线，出块间隔保持0.5秒。"
            + "详见[公告](https://news.example/notice/1)。\", true)";
    /**
     * assertArrayEquals compares in order, so the request must list read before write.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Saved pictures are looked for in the Imeos folder of external storage.
     */
    private final File saveDir = new File(Environment.getExternalStorageDirectory(), "Imeos");

    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    @Before
    public void setUp() {
        // Runs before each test so handedToWeChat can read what each share sent.
        installWeChat();
    }

    private static QuickNewsDetailActivity open() throws Exception {
        // nf01 is the item whose fields NF01_TITLE and NF01_PARSE describe.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickNewsDetailActivity.class)
                .putExtra("quick_news_time_bean_id", "nf01");
        QuickNewsDetailActivity a = Robolectric.buildActivity(QuickNewsDetailActivity.class, intent).setup().get();
        // Returns on either outcome, a non-empty title or a retry button, so each test asserts
        // which one it got.
        waitFor(() -> titled(a) || a.findViewById(R.id.btn_retry) != null);
        return a;
    }

    private static boolean titled(Activity a) {
        TextView title = a.findViewById(R.id.tv_quick_detail_title);
        // The error layout has no title view, hence the null check.
        return title != null && title.getText().length() > 0;
    }

    private static void assertNf01Shown(Activity a) {
        // The weekday comes straight before the year with no space, in the China locale, and the
        // whole is wrapped as "- " + day + " -".
        String day = new SimpleDateFormat("EEEEyyyy/MM/dd", Locale.CHINA).format(new Date(1716211800000L));
        assertEquals("- " + day + " -", ((TextView) a.findViewById(R.id.tv_quick_news_time)).getText().toString());
        assertEquals(NF01_TITLE, ((TextView) a.findViewById(R.id.tv_quick_detail_title)).getText().toString());
        // the preview page loads markdown.html; once it reports loaded, the body is handed to parseMarkdown
        WebView web = ((MarkdownPreviewView) a.findViewById(R.id.tv_quick_detail_summary)).mWebView;
        ShadowWebView shadow = shadowOf(web);
        assertEquals("file:///android_asset/markdown.html", shadow.getLastLoadedUrl());
        // The test fires onPageFinished itself for the loaded asset page. The next URL loaded must
        // then be the parseMarkdown call.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals(NF01_PARSE, shadow.getLastLoadedUrl());
    }

    private static void click(Activity a, int id) throws Exception {
        // Resets debounce so back-to-back clicks in one test all count, then idles so posted
        // handlers run.
        AppTestSupport.resetDebounce();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File[] saved() {
        // listFiles returns null when the folder does not exist yet, so before any save this
        // yields an empty array.
        File[] files = saveDir.listFiles();
        return files == null ? new File[0] : files;
    }

    /** The storage request was made; granting it and answering the request leads on. */
    private static void grantStorage(Activity a) {
        // Reads the last permission request and checks that it asked for both storage permissions.
        PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        assertNotNull(shadowOf(a.getApplication()).getNextStartedActivity()); // Robolectric's permission screen
        shadowOf(a.getApplication()).grantPermissions(STORAGE);
        // Grants both in the shadow application, then hands the activity the result the system
        // would send, so the waiting save goes on.
        a.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    private void assertOneJpegSaved(int width) {
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        File[] files = saved();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("quick_news_snapshot\\d+\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header to read the type and width without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files[0].getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(width, options.outWidth);
    }

    private static void assertNear(int expected, int actual) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16), each within 8, and ignores
        // alpha. 0xFF4FA3F7 against 0xFF4DA5F0 differs by 2, 2 and 7, so it passes. On failure the
        // message is the actual colour in hex.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 8);
        }
    }

    @Test
    public void detailShowsTheItemWithMarkdownOpensLinksAndGoesBack() throws Exception {
        QuickNewsDetailActivity a = open();
        // The loading dialog was created with its message and is already dismissed once the
        // content shows.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("加载中...", shadowOf(loading).getMessage().toString());
        assertFalse(loading.isShowing());
        assertNf01Shown(a);
        WebView web = ((MarkdownPreviewView) a.findViewById(R.id.tv_quick_detail_summary)).mWebView;
        // Returning true keeps the WebView where it is; the link goes out as an ACTION_VIEW intent
        // instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/notice/1"));
        Intent browser = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/notice/1", browser.getDataString());
        // a link that no app opens leaves the page as it is
        shadowOf(a.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "notice/2"));
        shadowOf(a.getApplication()).checkActivities(false);
        assertNull(shadowOf(a.getApplication()).getNextStartedActivity());
        click(a, R.id.iv_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void failureShowsErrorPageAndRetryFailsOrRecovers() throws Exception {
        // a host on 127.0.0.1 that drops each request while its status is 0, else answers with it
        AtomicInteger requests = new AtomicInteger();
        // Held in one-element arrays so the handler lambda sees each new value the test sets.
        int[] status = {0};
        byte[][] body = {"{\"message\":\"busy\"}".getBytes()};
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", exchange -> {
            requests.incrementAndGet();
            if (status[0] == 0) {
                throw new IOException("dropped");
            }
            exchange.sendResponseHeaders(status[0], body[0].length);
            exchange.getResponseBody().write(body[0]);
            exchange.close();
        });
        host.start();
        String base = Constants.API_BASE_URL;
        Constants.API_BASE_URL = "http://127.0.0.1:" + host.getAddress().getPort() + "/";
        try {
            QuickNewsDetailActivity a = open();
            // The first answer was a dropped request, so the rocket loading view is present and no
            // title is.
            assertNotNull(a.findViewById(R.id.view_loading_rocket));
            assertNull(a.findViewById(R.id.tv_quick_detail_title));

            // a dropped request or an error status fails the retry: the error page stays
            Dispatcher calls = HttpClient.getInstance().getOkHttpClient().dispatcher();
            for (int answer : new int[]{0, 500}) {
                status[0] = answer;
                int before = requests.get();
                click(a, R.id.btn_retry);
                // the rocket takes off (an error status can bring it back at once)
                assertTrue(answer != 0 || a.findViewById(R.id.iv_rocket).getTranslationX() != 0);
                waitFor(() -> requests.get() > before && calls.runningCallsCount() == 0);
                // Idles so the failure callback posted to the main thread has run before the
                // checks.
                shadowOf(Looper.getMainLooper()).idle();
                assertNotNull(a.findViewById(R.id.btn_retry));
                assertNull(a.findViewById(R.id.tv_quick_detail_title));
            }

            status[0] = 200;
            // The 200 answer reuses the body the test servers give for nf01, so the retry gets a
            // real item.
            body[0] = new OkHttpClient().newCall(new Request.Builder()
                    .url(StubServers.httpUrl() + "newsflashes/nf01").build()).execute().body().bytes();
            click(a, R.id.btn_retry);
            waitFor(() -> titled(a));
            assertNull(a.findViewById(R.id.btn_retry));
            assertNf01Shown(a);
        } finally {
            Constants.API_BASE_URL = base;
            host.stop(0);
        }
    }

    @Test
    public void detailSharesToChatMomentsNotQqThenSavesAfterPermission() throws Exception {
        QuickNewsDetailActivity a = open();
        // Pictures sent to WeChat must be as wide as this view.
        int width = a.findViewById(R.id.sv_quick_news_share_pic).getWidth();
        click(a, R.id.iv_share_wechat);
        SendMessageToWX.Req chat = handedToWeChat();
        // WXSceneSession is the chat target; the moments tap below uses WXSceneTimeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(width, picture(chat).getWidth());
        assertThumb150(chat);
        click(a, R.id.iv_share_moment);
        SendMessageToWX.Req moments = handedToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals(width, picture(moments).getWidth());
        click(a, R.id.iv_share_qq);
        // The QQ tap starts no activity.
        assertNull(shadowOf(a.getApplication()).getNextStartedActivity());

        click(a, R.id.iv_share_download);
        // Without permission the tap only asks for it, so nothing is saved yet.
        assertEquals(0, saved().length);
        grantStorage(a);
        // The saved JPEG is as wide as the shared view.
        assertOneJpegSaved(width);
    }

    @Test
    public void testShareScreenSharesTextAndCompositePictureAndSaves() throws Exception {
        TestShareActivity a = Robolectric.buildActivity(TestShareActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View markdown = a.findViewById(R.id.mark_down);
        // Robolectric's WebView measures 0x0; the picture buttons get it the area a device gives it
        Runnable sized = () -> {
            markdown.setRight(320);
            markdown.setBottom(markdown.getTop() + 200);
        };
        // The page goes in through loadDataWithBaseURL with an h1 and a 24px font size.
        String page = shadowOf((WebView) markdown).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h1>title</h1>") && page.contains("font-size:24px"));

        // The text button sends plain text to a chat.
        a.findViewById(R.id.btn_share_text).performClick();
        SendMessageToWX.Req text = handedToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
        assertEquals("分享文字from imeos", ((WXTextObject) text.message.mediaObject).text);

        // sized is run again before each picture button.
        sized.run();
        a.findViewById(R.id.btn_share_pic).performClick();
        SendMessageToWX.Req pic = handedToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, pic.scene);
        assertEquals(markdown.getWidth(), picture(pic).getWidth());
        // The picture matches the view exactly, and sized makes the height 200.
        assertEquals(markdown.getHeight(), picture(pic).getHeight());
        // the front view on top, the back view stretched behind the (unpainted) page
        assertNear(0xFF4FA3F7, picture(pic).getPixel(2, 2));
        // With a height of 200, y=197 lies 3 px above the bottom edge, where only the back view
        // shows.
        assertNear(0xFFF2F2F2, picture(pic).getPixel(160, 197));
        // The thumbnail is checked by the shared assertThumb150 helper.
        assertThumb150(pic);

        sized.run();
        a.findViewById(R.id.btn_send_pic).performClick();
        // The first tap asks for permission and saves nothing. After the grant, a second tap is
        // needed to save.
        assertEquals(0, saved().length);
        grantStorage(a);
        sized.run();
        a.findViewById(R.id.btn_send_pic).performClick();
        assertOneJpegSaved(markdown.getWidth());
    }
}
