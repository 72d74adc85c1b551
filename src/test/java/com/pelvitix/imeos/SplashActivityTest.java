/*
 * Exercises the launcher activity in three ways: the logo fade and hand-off to MainActivity, the
 * startup picture screen when a picture file is already present, and the share panel that saves
 * the picture to external storage or sends it to WeChat. build takes the launch intent from the
 * package manager, so the tests follow whichever activity the manifest marks as launcher.
 * launchWithPicture places the picture file before setup, which makes the activity inflate the
 * picture layout instead of the plain splash.
 */
package com.pelvitix.imeos;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.pelvitix.imeos.util.FileUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Both permissions are expected in one request, in this order, because assertArrayEquals
     * compares by position.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    @Before
    public void debounce() throws Exception {
        AppTestSupport.resetDebounce();
    }

    /** The splash's onResume starts a picture download: it ends here, not in a later test. */
    @After
    public void downloadEnds() throws Exception {
        // Any of the three log messages counts as finished: a normal end, an early stop or a
        // failure. The tag and message texts must match what the download code logs, or this wait
        // cannot succeed.
        AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("RetrofitWorker").stream().anyMatch(log ->
                log.msg.equals("downLoadPics: end") || log.msg.startsWith("downLoadPics 被提前结束")
                        || log.msg.startsWith("downLoadPics: failed")));
    }

    private ActivityController<? extends Activity> build() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher entry is not an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launch);
    }

    private Activity launchWithPicture() throws Exception {
        File dir = FileUtil.getInternalStorageAppFolder(app);
        // Files.copy without options throws FileAlreadyExistsException if the target exists, so
        // this runs at most once per test. The file name is the one the activity looks for.
        Files.copy(Paths.get("stubs/data/files/img/startup.png"), new File(dir, "startupstartup.png").toPath());
        Activity splash = build().setup().get();
        assertNotNull(splash.findViewById(R.id.iv_ad));
        // Together these show which layout was inflated: the picture view is present and the plain
        // splash container is absent.
        assertNull(splash.findViewById(R.id.container_splash));
        return splash;
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets work posted by the handler run before the caller checks
        // views or started intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void logoFadesInForOneSecondThenMainOpens() throws Exception {
        ActivityController<? extends Activity> splash = build().create().start().resume();
        Animation fade = splash.get().findViewById(R.id.iv_splash_logo).getAnimation();
        assertTrue(fade instanceof AlphaAnimation);
        assertEquals(1000, fade.getDuration());
        // Nothing is started while the fade is still pending, because the hand-off waits for it.
        assertNull(next());
        splash.visible();
        // Making the window visible lets the fade run. The check then requires that it ended and
        // that at least 1000 ms of uptime passed since it started before MainActivity was started.
        assertTrue(fade.hasEnded() && SystemClock.uptimeMillis() - fade.getStartTime() >= 1000);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void downloadedStartupPictureShowsAndEnterOpensMain() throws Exception {
        Activity splash = launchWithPicture();
        click(splash, R.id.btn_enter_app);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void shareSavesPictureAfterPermissionAndCancelHidesPanel() throws Exception {
        Activity splash = launchWithPicture();
        click(splash, R.id.btn_share_pic);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.wrapper_share_pic).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.container_share_selection).getVisibility());

        click(splash, R.id.iv_share_download);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        File folder = new File(Environment.getExternalStorageDirectory(), "Imeos");
        // The folder appears only when the picture is saved, so its absence here shows nothing was
        // written before permission was granted.
        assertFalse(folder.exists());
        shadowOf(app).grantPermissions(STORAGE);
        // Robolectric does not answer a permission request by itself, so the grant is delivered by
        // hand with the request code the activity used.
        splash.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // Exactly one non-empty file must exist, named with the snapshot prefix, digits, then
        // .jpg.
        assertTrue(saved[0].getName().matches("quick_news_snapshot\\d+\\.jpg") && saved[0].length() > 0);
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());

        click(splash, R.id.btn_share_cancel);
        assertEquals(View.GONE, splash.findViewById(R.id.wrapper_share_pic).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.container_share_selection).getVisibility());
    }

    @Test
    public void shareToWeChatChatHandsThePictureToWeChat() throws Exception {
        Activity splash = launchWithPicture();
        click(splash, R.id.btn_share_pic);
        click(splash, R.id.iv_share_wechat);
        Intent toWeChat = next();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilds the request from the intent extras to check that the target scene is the chat
        // session and that an image object is sent.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        click(splash, R.id.iv_share_moment);
        // The moment button sends the same kind of request, with the timeline scene in place of
        // the chat session.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, new SendMessageToWX.Req(next().getExtras()).scene);
    }
}
