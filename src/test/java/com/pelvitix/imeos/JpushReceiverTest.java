/*
 * Checks the push receiver by sending real broadcasts, not by calling it directly. send resolves
 * the intent to exactly one receiver, delivers it, runs the main looper so the receiver acts, and
 * returns the next activity the application started. opened builds a notification-opened intent on
 * top of send. The tests read the receiver's static registrationId and expect the JSON "_id" in
 * the extra to become the news id handed to the detail screen.
 */
package com.pelvitix.imeos;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.pelvitix.imeos.activity.quicknews.detail.QuickNewsDetailActivity;
import com.pelvitix.imeos.receive.JpushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** As the push SDK sends it: to the app's package, with the package name as the category. */
    private Intent send(Intent intent) {
        intent.setPackage(app.getPackageName()).addCategory(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // These two asserts fail before anything is sent if the manifest filter stops matching
        // this intent or a second receiver also matches it.
        assertEquals(1, receivers.size());
        assertEquals(JpushReceiver.class.getName(), receivers.get(0).activityInfo.name);
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver, so the
        // started activity can be read afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        // This is null when the receiver started nothing; the registration broadcast is sent only
        // for its side effect, and its result is ignored.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent opened(String extra) {
        return send(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.ALERT", "EOS 新闻")
                .putExtra("cn.jpush.android.EXTRA", extra));
    }

    @Test
    public void keepsRegistrationIdAndOpensPushedNews() {
        send(new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "reg-0042"));
        assertEquals("reg-0042", JpushReceiver.registrationId);

        Intent detail = opened("{\"_id\":\"nf05\",\"kind\":\"news\"}");
        assertEquals(QuickNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("nf05", detail.getStringExtra("quick_news_time_bean_id"));
        // The receiver starts the activity from a non-activity context, so the new-task flag must
        // be set.
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openedPushWithoutUsableIdOpensDetailWithEmptyId() {
        // The cases are a null extra, an empty string, JSON with no "_id", and text that is not
        // JSON. Each must still open the detail screen, with an empty id rather than a missing
        // one.
        for (String extra : new String[]{null, "", "{\"kind\":\"news\"}", "not json"}) {
            Intent detail = opened(extra);
            assertEquals(QuickNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("", detail.getStringExtra("quick_news_time_bean_id"));
        }
    }
}
