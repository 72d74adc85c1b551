/*
 * Tests RetrofitClient's picture download into the app's internal folder, driven by the update
 * time stored under KEY. Each listed picture is saved under its kind, an index for banners, and
 * the served file name. The server time is then stored, and old startup and banner files are
 * deleted while unrelated files stay. When the stored time already equals SERVER_TIME and the
 * pictures are present, the run stops early. Downloads finish off the test thread, so each test
 * polls with waitFor.
 */
package com.pelvitix.imeos;

import com.pelvitix.imeos.network.RetrofitClient;
import com.pelvitix.imeos.util.FileUtil;
import com.pelvitix.imeos.util.PreferenceStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StaticPicturesTest {
    private static final String KEY = "statics_resource_update_time";
    /**
     * Must match the time the server reports, because the early-stop test stores it as already
     * current.
     */
    private static final String SERVER_TIME = "2024-05-20T08:00:00.000Z";
    private File dir;

    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    @Before
    public void folder() {
        dir = FileUtil.getInternalStorageAppFolder(RuntimeEnvironment.getApplication());
    }

    private File write(String name, String text) throws Exception {
        // Files.write truncates an existing file, so a test can replace a picture with known text.
        return Files.write(new File(dir, name).toPath(), text.getBytes()).toFile();
    }

    private static byte[] served(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/data/files/img", name));
    }

    private String[] names() {
        // File.list returns names in no fixed order, so they are sorted before being compared with
        // the sorted expected arrays.
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void downloadsEachPictureStoresTimeAndDeletesOldOnes() throws Exception {
        PreferenceStore.getInstance().removeSP(KEY);
        File old = write("startupold.png", "old");
        // This file has no picture prefix and is expected to survive the cleanup.
        write("notes.txt", "kept");
        RetrofitClient.getInstance().downLoadPics(dir);
        // The old picture's removal marks the end of the run; the asserts below then check the new
        // files and the stored time.
        AppTestSupport.waitFor(() -> !old.exists());
        assertArrayEquals(new String[]{"notes.txt", "projectBanner0banner_a.png", "projectBanner1banner_b.png",
                "projectBanner2banner_c.png", "startupstartup.png"}, names());
        assertArrayEquals(served("startup.png"), Files.readAllBytes(new File(dir, "startupstartup.png").toPath()));
        assertArrayEquals(served("banner_c.png"), Files.readAllBytes(new File(dir, "projectBanner2banner_c.png").toPath()));
        assertEquals(SERVER_TIME, PreferenceStore.getInstance().getSP(KEY));
    }

    @Test
    public void newerTimeReplacesPicturesOfTheSameName() throws Exception {
        // An older stored time forces a download even though two of the file names already exist.
        PreferenceStore.getInstance().putSP(KEY, "2020-01-01T00:00:00.000Z");
        write("startupstartup.png", "older picture");
        write("projectBanner0banner_a.png", "older picture");
        RetrofitClient.getInstance().downLoadPics(dir);
        String[] expected = {"projectBanner0banner_a.png", "projectBanner1banner_b.png",
                "projectBanner2banner_c.png", "startupstartup.png"};
        // The time and the full four-file list are polled together, so the check passes only once
        // both are in place.
        AppTestSupport.waitFor(() -> SERVER_TIME.equals(PreferenceStore.getInstance().getSP(KEY))
                && Arrays.equals(expected, names()));
        assertArrayEquals(served("startup.png"), Files.readAllBytes(new File(dir, "startupstartup.png").toPath()));
    }

    @Test
    public void stopsEarlyOnlyWhenUpToDateAndPicturesAreThere() throws Exception {
        PreferenceStore.getInstance().putSP(KEY, SERVER_TIME);
        File mine = write("startupstartup.png", "mine");
        File banner = write("projectBanner9old.png", "mine");
        RetrofitClient.getInstance().downLoadPics(dir);
        AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("RetrofitWorker").stream()
                .anyMatch(log -> log.msg.startsWith("downLoadPics 被提前结束")));
        // On an early stop nothing is fetched or deleted, and the startup file keeps its local
        // text.
        assertArrayEquals(new String[]{"projectBanner9old.png", "startupstartup.png"}, names());
        assertEquals("mine", new String(Files.readAllBytes(mine.toPath())));

        // With the startup picture gone, the same stored time no longer stops the run. The run
        // then downloads everything and removes the stray banner, leaving four files.
        mine.delete();
        RetrofitClient.getInstance().downLoadPics(dir);
        AppTestSupport.waitFor(() -> !banner.exists());
        assertEquals(4, names().length);
    }
}
