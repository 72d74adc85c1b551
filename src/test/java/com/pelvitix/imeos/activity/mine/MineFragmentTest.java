/*
 * Tests the update check and rate-app entries of the mine tab in MainActivity. Opening the tab
 * starts an automatic check: if the server offers a newer version, VersionDialogActivity starts,
 * and the up-to-date toast is expected only after a tap. The rate entry shows a toast when no
 * app-market activity resolves; otherwise it opens a market: link aimed at that package. Results
 * arrive later, so waitForStart and clickAndWaitForToast poll rather than read once.
 */
package com.pelvitix.imeos.activity.mine;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.pelvitix.imeos.AppTestSupport;
import com.pelvitix.imeos.MainActivity;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.activity.market.MarketFragmentTest;
import com.pelvitix.imeos.activity.update.VersionDialogActivity;
import com.pelvitix.imeos.data.Constants;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static com.pelvitix.imeos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private void openMineTab() throws Exception {
        AppTestSupport.resetDebounce();
        // This has the same precondition as the market tests, because the tab is reached through
        // MainActivity.
        MarketFragmentTest.waitForFeed();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.item_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent waitForStart() throws Exception {
        // A one-slot array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each start can be read only
        // once, here or by a later call.
        waitFor(() -> (started[0] = app().getNextStartedActivity()) != null);
        return started[0];
    }

    private void clickAndWaitForToast(int id, String text) throws Exception {
        // Toasts are counted before the click, so an older toast with the same text cannot satisfy
        // the wait.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkForUpdatesOffersTheNewVersionAndRateOpensTheMarket() throws Exception {
        openMineTab();
        // The first start comes from opening the tab, with no click; the second comes from the
        // check-update tap.
        assertEquals(VersionDialogActivity.class.getName(), waitForStart().getComponent().getClassName());
        activity.findViewById(R.id.tv_check_update).performClick();
        assertEquals(VersionDialogActivity.class.getName(), waitForStart().getComponent().getClassName());

        clickAndWaitForToast(R.id.tv_rate_app, "App暂不支持当前应用市场");
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.market.example";
        market.activityInfo.name = "Store";
        // Registers an activity for ACTION_MAIN with the app-market category; once one resolves,
        // the same tap opens the listing instead of the toast.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET), market);
        activity.findViewById(R.id.tv_rate_app).performClick();
        Intent rate = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.pelvitix.imeos", rate.getDataString());
        // The view intent is pinned to the resolved market's package.
        assertEquals("com.market.example", rate.getPackage());
    }

    @Test
    public void upToDateOrBadDataIsToldOnlyWhenAsked() throws Exception {
        // Raising the installed versionCode to 2 makes the served version count as current, so
        // neither the automatic check nor the tap opens the dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.pelvitix.imeos").versionCode = 2;
        openMineTab();
        clickAndWaitForToast(R.id.tv_check_update, "当前已是最新版本");
        assertNull(app().getNextStartedActivity());
        String base = Constants.API_BASE_URL;
        try {
            // With an address where the request fails, the tapped check still shows the same
            // up-to-date toast and starts nothing.
            Constants.API_BASE_URL = "http://127.0.0.1:1/";
            clickAndWaitForToast(R.id.tv_check_update, "当前已是最新版本");
        } finally {
            Constants.API_BASE_URL = base;
        }
        assertNull(app().getNextStartedActivity());
    }
}
