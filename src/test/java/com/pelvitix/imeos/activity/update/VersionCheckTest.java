/*
 * Drives the app-update flow end to end under Robolectric against the local test servers, which
 * are started once for the class. Starting MainActivity makes the app start VersionDialogActivity,
 * and the test checks that dialog's text, cancelability and buttons. Pressing the positive button
 * posts a percent progress notification; when the download ends, the app starts an install intent
 * whose content URI is read back and compared byte for byte with the stub APK. The parcelled
 * VersionParams from the first offer is then replayed with forceUpdate set, to show a dialog that
 * cannot be dismissed.
 */
package com.pelvitix.imeos.activity.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.pelvitix.imeos.AppTestSupport;
import com.pelvitix.imeos.MainActivity;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.activity.market.MarketFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import okio.Okio;

import static com.pelvitix.imeos.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so the polled condition has
     * to keep what it took; the one-element array holds it for the return.
     */
    private static Intent waitForStart() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * The dialog is read from ShadowAlertDialog's latest record, so this only works if the
     * activity shows its dialog during setup; otherwise an earlier dialog or null comes back.
     */
    private static AlertDialog showDialog(Intent intent) {
        Robolectric.buildActivity(VersionDialogActivity.class, intent).setup();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionOnStartOffersUpdateDownloadsWithProgressAndPromptsInstall() throws Exception {
        // as on a device: the public Download folder lies in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MarketFragmentTest.waitForFeed();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The first activity started after MainActivity's setup must be the update offer; its
        // intent carries the VersionParams that is reused further down.
        Intent offer = waitForStart();
        assertEquals(VersionDialogActivity.class.getName(), offer.getComponent().getClassName());

        AlertDialog dialog = showDialog(offer);
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("1. 快讯支持查看大图\n2. 修复若干问题", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Posted main-thread work is drained before the click, so that the one task run next is
        // the one the click posts.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After exactly one posted task, the first notification must already show 0% of a maximum
        // of 100, before any progress has been reported.
        shadowOf(Looper.getMainLooper()).runOneTask();
        Notification progress = notifications.getAllNotifications().get(0);
        assertEquals("正在下载新版本", progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.mipmap.ic_launcher, progress.getSmallIcon().getResId());
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals("0%", progress.extras.getString(Notification.EXTRA_TEXT));

        // The download runs off the test thread, so the install intent is polled for in the same
        // way as the offer.
        Intent install = waitForStart();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // handed over through the FileProvider, readable by the installer
        assertEquals("content://com.pelvitix.imeos.fileprovider/update_apk/imeos_v1.1.0.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream apk = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/apk/imeos_v1.1.0.apk")), Okio.buffer(Okio.source(apk)).readByteArray());
        }
        // Once the install intent is out, the progress notification must have been cancelled,
        // leaving no active notifications.
        assertEquals(0, notifications.size());

        VersionParams params = offer.getParcelableExtra(VersionDialogActivity.KEY_VERSION_PARAMS);
        params.setForceUpdate(true);
        // The offer intent is copied with only the params extra replaced, so the forced dialog
        // gets the same data except for the flag.
        AlertDialog forcedDialog = showDialog(new Intent(offer).putExtra(VersionDialogActivity.KEY_VERSION_PARAMS, params));
        assertFalse(shadowOf(forcedDialog).isCancelable());
        assertEquals(View.GONE, forcedDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // MainActivity is driven through pause, stop and destroy so that it ends destroyed before
        // the test returns.
        main.pause().stop().destroy();
    }
}
