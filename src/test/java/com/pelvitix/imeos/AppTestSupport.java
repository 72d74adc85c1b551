package com.pelvitix.imeos;

import android.os.Looper;

import com.pelvitix.imeos.stubs.StubServers;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stand-in servers (started once, before the app is created), ButterKnife's
 * click debounce and waiting for work that runs on real background threads.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Call from @BeforeClass: Robolectric creates the application after it, so the app starts against the stand-ins. */
    public static void startServers() throws Exception {
        StubServers.start();
        StubServers.pointApp();
        resetDebounce();
    }

    /**
     * butterknife's DebouncingOnClickListener re-enables clicks from a Runnable posted to the main
     * looper, which Robolectric drops between tests.
     */
    public static void resetDebounce() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Runs the main looper (and lets background threads work) until the condition holds, at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
