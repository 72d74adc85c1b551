/*
 * Robolectric tests for the app's utility helpers: number and date formatting, the
 * loading-animation point evaluator, file and bitmap saving, typed preferences, thread pools, the
 * RxBus event bus, error texts, JSON conversion, dp conversion, runtime permissions and round logo
 * bitmaps. The local servers start once before any test because the round-logo test loads its
 * image over HTTP from the static base URL. Several helpers are app-wide singletons (preferences,
 * pools, bus), so each test leaves its state clean or asserts only on what it posted itself.
 * Assertions on side effects read back through Robolectric shadows: broadcasts, requested
 * permissions and the main looper.
 */
package com.pelvitix.imeos.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.model.GlideUrl;
import com.pelvitix.imeos.AppTestSupport;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.rxbus.RxBus;
import com.pelvitix.imeos.ui.view.loading.Point;
import com.pelvitix.imeos.ui.view.loading.PointEvaluator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import static com.pelvitix.imeos.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    @Test
    public void formatUtilsGroupsRoundsAndNamesDays() {
        // Integers are grouped in threes with commas, so 1005 gives 1,005 and 999 stays ungrouped.
        assertEquals("999", FormatUtils.separateNumber(999));
        assertEquals("1,005", FormatUtils.separateNumber(1005));
        assertEquals("1,234,567", FormatUtils.separateNumber(1234567));
        // With a scale of 2, a fraction longer than two digits is rounded half up to exactly two
        // digits (2.9987 becomes 3.00 and 999.996 carries into the integer part as 1,000.00),
        // while a shorter fraction or none is only grouped, never padded (25678.9, 1234).
        assertEquals("15,234,567,890,123.45", FormatUtils.separateNumber("15234567890123.45", 2));
        assertEquals("5.43", FormatUtils.separateNumber("5.4321", 2));
        assertEquals("44,567,890,123.46", FormatUtils.separateNumber("44567890123.456", 2));
        assertEquals("1.05", FormatUtils.separateNumber("1.0512", 2));
        assertEquals("3.00", FormatUtils.separateNumber("2.9987", 2));
        assertEquals("1,000.00", FormatUtils.separateNumber("999.996", 2));
        assertEquals("25,678.9", FormatUtils.separateNumber("25678.9", 2));
        assertEquals("1,234", FormatUtils.separateNumber("1234", 2));

        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MAY, 20, 9, 5, 0);
        // The calendar is in the default time zone, so the weekday name and the HH:mm time both
        // come from local fields.
        assertEquals("星期一", FormatUtils.getWeekDay(day.getTimeInMillis()));
        assertEquals("09:05", FormatUtils.getDateTime(day.getTimeInMillis()));
        Calendar now = Calendar.getInstance();
        assertEquals("今天", FormatUtils.calculateDayGap(now.getTimeInMillis()));
        Calendar lateYesterday = Calendar.getInstance();
        // Local midnight minus 30 minutes is 23:30 on the previous calendar day, which can be less
        // than 24 hours before now; expecting a one-day gap shows the gap counts calendar days
        // rather than elapsed 24-hour spans.
        lateYesterday.set(Calendar.HOUR_OF_DAY, 0);
        lateYesterday.set(Calendar.MINUTE, 0);
        lateYesterday.add(Calendar.MINUTE, -30);
        long t = lateYesterday.getTimeInMillis();
        // getDate joins the day-gap label, the month-day text and the weekday name with no
        // separators.
        assertEquals("1天前" + FormatUtils.getDateFormat(t, "MM月dd日") + FormatUtils.getWeekDay(t), FormatUtils.getDate(t));
        // Two more days back gives a three-day gap on the same calendar-day basis.
        lateYesterday.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals("3天前", FormatUtils.calculateDayGap(lateYesterday.getTimeInMillis()));
        assertEquals("今天" + FormatUtils.getDateFormat(now.getTimeInMillis(), "MM月dd日")
                + FormatUtils.getWeekDay(now.getTimeInMillis()), FormatUtils.getCurrentDate());
    }

    @Test
    public void pointEvaluatorCirclesTheTargetFromTheStart() {
        // The start is 30 right and 40 up of the target, so its distance from the target is
        // sqrt(30² + 40²) = 50.
        Point target = new Point(100, 100);
        Point start = new Point(130, 60);
        PointEvaluator evaluator = new PointEvaluator(target);
        // At fraction 0 the evaluator returns the start point itself, and that angle is the base
        // for the later fractions.
        Point first = evaluator.evaluate(0f, start, start);
        assertEquals(130, first.getX(), 0.01);
        assertEquals(60, first.getY(), 0.01);
        for (float f : new float[]{0.25f, 0.5f, 0.8f}) {
            Point p = evaluator.evaluate(f, start, start);
            // Every fraction keeps the point on the circle of radius 50 and advances its angle by
            // f × 360 degrees from the start angle.
            assertEquals(50, AngleUtil.calculateDistance(p, target), 0.01);
            assertEquals(first.getCurrentAngle() + f * 360, p.getCurrentAngle(), 0.01);
        }
        // The orbit is taken from the third argument, not the second: half a turn from (130, 60)
        // about (100, 100) lands on the mirror point (200 − 130, 200 − 60) = (70, 140).
        Point half = evaluator.evaluate(0.5f, new Point(0, 0), start);
        assertEquals(70, half.getX(), 0.01);
        assertEquals(140, half.getY(), 0.01);
        // These points lie left of the target, one above and one below, so they cover the other
        // angle branches; a fresh evaluator at fraction 0 must still reproduce each one exactly.
        for (Point left : new Point[]{new Point(70, 60), new Point(70, 140)}) {
            Point p = new PointEvaluator(target).evaluate(0f, left, left);
            assertEquals(left.getX(), p.getX(), 0.01);
            assertEquals(left.getY(), p.getY(), 0.01);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fileUtilSavesPicturesAndStreams() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app folder is named Imeos under external storage and is created as a directory when
        // it is looked up.
        File folder = FileUtil.getExternalStorageAppFolder();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Imeos"), folder);
        assertTrue(folder.isDirectory());
        assertEquals(app.getFilesDir(), FileUtil.getInternalStorageAppFolder(app));
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File jpg = FileUtil.makeNewFileUnder(folder, "snap.jpg");
        File png = FileUtil.makeNewFileUnder(folder, "snap.png");
        assertTrue(FileUtil.save(app, bitmap, jpg, 80));
        // Saving again to the same file still succeeds and overwrites it.
        assertTrue(FileUtil.save(app, bitmap, jpg, 80));
        // The encoder follows the file extension: JPEG output starts with FF D8 and PNG output
        // with 0x89.
        assertTrue(FileUtil.save(app, bitmap, png, 80));
        assertFalse(FileUtil.save(app, null, new File(folder, "none.png"), 80));
        byte[] jpgBytes = Files.readAllBytes(jpg.toPath());
        assertEquals((byte) 0xFF, jpgBytes[0]);
        assertEquals((byte) 0xD8, jpgBytes[1]);
        assertEquals((byte) 0x89, Files.readAllBytes(png.toPath())[0]);
        // The last broadcast sent is a media-scanner request for the most recently saved picture,
        // the PNG.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(png), scan.getData());

        File copy = new File(app.getFilesDir(), "startup.png");
        byte[] data = new byte[5000];
        // A nonzero last byte means any tail left over from this 5000-byte write would show up
        // when the copy is compared later.
        data[4999] = 7;
        assertTrue(FileUtil.saveFile(new ByteArrayInputStream(data), copy));
        // The second stream replaces the file's content, so the copy must match the JPEG byte for
        // byte.
        assertTrue(FileUtil.saveFile(new FileInputStream(jpg), copy));
        assertArrayEquals(jpgBytes, Files.readAllBytes(copy.toPath()));
        assertFalse(FileUtil.saveFile(null, copy));
    }

    @Test
    public void preferencesKeepTypedValues() {
        // The stored type follows the value's type, and get picks the matching getter from the
        // default's type.
        AppPrefs.put("new_version_code", 2);
        AppPrefs.put("name", "1.1.0");
        AppPrefs.put("forced", true);
        AppPrefs.put("ratio", 0.5f);
        AppPrefs.put("time", 1716211800000L);
        // A null value is stored as an empty string, so reading it back with a default of "x"
        // gives "".
        AppPrefs.put("nothing", null);
        assertEquals(2, AppPrefs.get("new_version_code", 1));
        assertEquals("1.1.0", AppPrefs.get("name", ""));
        assertEquals(true, AppPrefs.get("forced", false));
        assertEquals(0.5f, AppPrefs.get("ratio", 0f));
        assertEquals(1716211800000L, AppPrefs.get("time", 0L));
        assertEquals("", AppPrefs.get("nothing", "x"));
        assertEquals(7, AppPrefs.get("missing", 7));
        // With a null default no type can be picked, so get returns null even though the key holds
        // a string.
        assertNull(AppPrefs.get("name", null));
        // The values live in the private preferences file imeos_share_data, which can be read
        // directly.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("imeos_share_data", Context.MODE_PRIVATE)
                .getInt("new_version_code", 0));
        AppPrefs.remove("name");
        assertFalse(AppPrefs.contains("name"));
        AppPrefs.clear();
        assertTrue(AppPrefs.getAll().isEmpty());

        PreferenceStore store = PreferenceStore.getInstance();
        // A missing key reads back as an empty string, and the singleton shares its state across
        // getInstance calls.
        assertEquals("", store.getSP("statics_resource_update_time"));
        store.putSP("statics_resource_update_time", "2024-05-20T08:00:00.000Z");
        assertEquals("2024-05-20T08:00:00.000Z", PreferenceStore.getInstance().getSP("statics_resource_update_time"));
        store.removeSP("statics_resource_update_time");
        assertEquals("", store.getSP("statics_resource_update_time"));
    }

    @Test
    public void threadPoolsRxBusErrorsAndJson() throws Exception {
        List<Object> seen = new ArrayList<>();
        // Work observed on the network pool's scheduler runs off the main looper.
        Observable.just(1).observeOn(ThreadPoolManager.getNetPool().getScheduler())
                .map(i -> Looper.myLooper() == Looper.getMainLooper())
                .subscribe(seen::add);
        // Passing a null task to execute must not throw, or the pending map result would never be
        // recorded.
        ThreadPoolManager.getNetPool().execute(null);
        waitFor(() -> seen.size() == 1);
        assertEquals(false, seen.get(0));
        // The main-thread executor only posts to the main looper, so nothing runs until the looper
        // is idled.
        ThreadPoolManager.getMainThread().execute(() -> seen.add(Looper.myLooper() == Looper.getMainLooper()));
        assertEquals(1, seen.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, seen.get(1));

        // cancelling one queued task leaves the running one, the rest of the queue and earlier schedulers working
        ThreadPoolManager.TaskExecutor single = ThreadPoolManager.getSinglePool();
        Scheduler earlier = single.getScheduler();
        List<String> ran = new CopyOnWriteArrayList<>();
        CountDownLatch release = new CountDownLatch(1);
        // The first task blocks on the latch, so the next two tasks wait in the single thread's
        // queue.
        single.execute(() -> {
            try {
                release.await();
                ran.add("running");
            } catch (InterruptedException e) {
                ran.add("interrupted");
            }
        });
        Runnable cancelled = () -> ran.add("cancelled");
        single.execute(cancelled);
        single.execute(() -> ran.add("queued"));
        // Cancelling removes only this exact queued runnable; the running task is not interrupted,
        // since "interrupted" never appears.
        single.cancel(cancelled);
        release.countDown();
        // A scheduler taken before the cancel still runs work, and on the single thread it runs
        // after the queued task.
        Observable.just("scheduled").observeOn(earlier).subscribe(ran::add);
        waitFor(() -> ran.size() == 3);
        assertEquals(Arrays.asList("running", "queued", "scheduled"), ran);

        seen.clear();
        // toObservable filters by type, so the integer 42 is never delivered to this String
        // subscriber.
        Disposable d = RxBus.get().toObservable(String.class).subscribe(seen::add);
        assertTrue(RxBus.get().hasObservers());
        RxBus.get().post("reload_failed");
        RxBus.get().post(42);
        RxBus.get().post("reload_success");
        // After dispose, later posts are not delivered and the bus reports no observers.
        d.dispose();
        RxBus.get().post("late");
        assertEquals(2, seen.size());
        assertEquals("reload_failed", seen.get(0));
        assertEquals("reload_success", seen.get(1));
        assertFalse(RxBus.get().hasObservers());

        assertEquals("设备网络操作失败", Constants.getErrorDescribe(Constants.ERROR_CODE_NET_DONT_WORK));
        assertEquals("和后台连接失败", Constants.getErrorDescribe(Constants.ERROR_CODE_NET_FAILED));
        assertEquals("后台数据返回错误", Constants.getErrorDescribe(Constants.ERROR_CODE_NET_DATA_WRONG));
        // An unknown code such as 0 falls back to the generic description.
        assertEquals("未知错误", Constants.getErrorDescribe(0));

        org.json.JSONObject socketData = new org.json.JSONObject(
                "{\"totalPrice\":{\"marketCapCny\":\"1.5\"},\"priceList\":[{\"name\":\"EOS\",\"priceCny\":\"5.4321\"}]}");
        // Nested org.json objects and arrays become fastjson objects and arrays, keeping string
        // values as they are.
        JSONObject converted = JsonConverter.changeOrgJsonToFastJson(socketData);
        assertEquals("1.5", converted.getJSONObject("totalPrice").getString("marketCapCny"));
        assertEquals("EOS", converted.getJSONArray("priceList").getJSONObject(0).getString("name"));
        // A fastjson object is returned as the same instance, and any other type gives null.
        assertSame(converted, JsonConverter.changeOrgJsonToFastJson(converted));
        assertNull(JsonConverter.changeOrgJsonToFastJson("text"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void displayAndPermissions() {
        // At hdpi the density is 1.5, so 3 dp is 4.5 and rounds up to 5 (not truncated to 4), and
        // 10 dp is exactly 15.
        assertEquals(5, DisplayUtils.dp2px(RuntimeEnvironment.getApplication(), 3));
        assertEquals(15, DisplayUtils.dp2px(RuntimeEnvironment.getApplication(), 10));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        assertFalse(PermissionUtils.isAllPermissionGranted(activity, perms));
        PermissionUtils.requestAllPermission(activity, perms);
        // The request goes through the activity with PermissionUtils.requestCode and the
        // permissions in the given order.
        assertEquals(PermissionUtils.requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(perms, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        assertTrue(PermissionUtils.isAllPermissionGranted(activity, perms));
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Once every permission is granted, requesting again on another activity asks for nothing.
        PermissionUtils.requestAllPermission(other, perms);
        assertNull(shadowOf(other).getLastRequestedPermission());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleBitmapCutsTheLogoRound() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view, new android.view.ViewGroup.LayoutParams(96, 96));
        shadowOf(Looper.getMainLooper()).idle();
        // The view is laid out at 96×96 first, so the transform has a target size when the image
        // loads.
        CircleBitmapUtil.loadCircleShadowBitmap(activity, new GlideUrl(Constants.STATIC_BASE_URL + "logos/p01.png"),
                view, Color.BLUE, 3);
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap round = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = round.getWidth();
        // Both corners fall outside the circle and stay transparent, while the centre shows the
        // opaque, mostly red logo.
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, round.getPixel(w - 1, round.getHeight() - 1));
        int centre = round.getPixel(w / 2, round.getHeight() / 2);
        assertEquals(255, Color.alpha(centre));
        assertTrue(Color.red(centre) > 150 && Color.blue(centre) < 100);
        // Just inside the top edge, the 3-pixel blue border or its shadow is drawn, so that pixel
        // is not transparent.
        assertNotEquals(Color.TRANSPARENT, round.getPixel(w / 2, 1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shadowCircleScalesTheLogoToFillIt() {
        // A 10-pixel source must be scaled up and a 400-pixel source scaled down, each to fill the
        // 100×100 circle.
        for (int size : new int[]{10, 400}) {
            int[] pixels = new int[size * size];
            for (int i = 0; i < pixels.length; i++) {
                // The left half of each row is red and the right half blue, so the left and right
                // quarters of the output keep their colours only if the logo is scaled to fill the
                // circle without shifting.
                pixels[i] = i % size < size / 2 ? Color.RED : Color.BLUE;
            }
            Bitmap logo = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
            Bitmap round = new CircleBitmapUtil.ShadowCircleTransform(Color.GRAY, 0)
                    .transform(new com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter(), logo, 100, 100);
            assertEquals(size + " left", Color.RED, round.getPixel(25, 50));
            assertEquals(size + " right", Color.BLUE, round.getPixel(75, 50));
        }
    }
}
