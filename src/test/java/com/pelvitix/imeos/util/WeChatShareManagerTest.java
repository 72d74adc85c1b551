/*
 * Checks that the WeChat share manager hands the right request to WeChat's entry activity: the
 * scene, the description, an image scaled to fit the size limit with a 150×150 thumbnail, and text
 * sent to chat. Each test first registers a fake WeChat package, then calls the manager, then
 * reads back the started intent and rebuilds the SDK request from its extras. The static helpers
 * do not depend on this class's setup, so the quick-news share tests can call them too, after
 * calling installWeChat themselves.
 */
package com.pelvitix.imeos.util;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvitix.imeos.AppTestSupport;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** WeChat sharing; the helpers are shared with the quick news share tests (detail and test share screens). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatShareManagerTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    @Before
    public void weChat() {
        // This runs before every test, so each test finds WeChat installed.
        installWeChat();
    }

    /** Makes the WeChat app, with the entry activity the SDK sends to, known to the package manager. */
    public static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        ActivityInfo entry = new ActivityInfo();
        entry.packageName = wx.packageName;
        entry.name = "com.tencent.mm.plugin.base.stub.WXEntryActivity";
        entry.applicationInfo = wx.applicationInfo;
        wx.activities = new ActivityInfo[]{entry};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** The request the SDK handed to WeChat's entry activity last. */
    public static SendMessageToWX.Req handedToWeChat() {
        // Taking the next started activity consumes it, so each call checks a new hand-off.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing handed to WeChat", intent);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Resolving the intent confirms that it targets an activity in the WeChat package, not
        // just any started screen.
        assertEquals("com.tencent.mm", pm.resolveActivity(intent, 0).activityInfo.packageName);
        // The request is rebuilt from the intent extras the SDK wrote.
        return new SendMessageToWX.Req(intent.getExtras());
    }

    /**
     * Decodes the image bytes carried by an image share back into a bitmap so its size can be
     * checked.
     */
    public static Bitmap picture(SendMessageToWX.Req req) {
        byte[] data = ((WXImageObject) req.message.mediaObject).imageData;
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Decodes the thumbnail bytes and checks that they form a 150×150 image.
     */
    public static void assertThumb150(SendMessageToWX.Req req) {
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
    }

    @Test
    public void pictureOver4MbIsScaledDownAndSentWithThumbAndScene() {
        // 2000x2000 ARGB is 16 MB; steps of 0.8 give 1600, 1280, then 1024x1024 = exactly 4 MB, which is kept
        WeChatShareManager.getInstance().wxPicShare("card", Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888), SendMessageToWX.Req.WXSceneTimeline);
        SendMessageToWX.Req req = handedToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("card", req.message.description);
        assertEquals(1024, picture(req).getWidth());
        assertEquals(1024, picture(req).getHeight());
        assertThumb150(req);
    }

    @Test
    public void textGoesToChat() {
        // Text shares give no scene, so the request must default to the chat session.
        WeChatShareManager.getInstance().wxTextShare("hello");
        SendMessageToWX.Req req = handedToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);
    }
}
