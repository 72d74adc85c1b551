/*
 * Static, level-gated wrappers around android.util.Log that tag each message with the caller's
 * simple class name, method and line. A message prints only when its method's fixed level (v 0, d
 * 1, i 2, w and e 3) is at least logLevel, which stays 0 until init sets it.
 */
package com.pelvitix.imeos.util;

import android.os.Environment;
import android.util.Log;

import java.util.Locale;

public class Logger {
    private static final String logFilePath = Environment
            .getExternalStorageDirectory().getPath()
            + "/mtms/log/mtms/com.lakala.cloudpos.service.onepay/onepay.log";

    private static StackTraceElement getCallerStackElement() {
        // Reads a fixed stack depth that lands on the code that called v, i, w or e. An extra
        // wrapper call in between would shift the result to a different frame.
        return Thread.currentThread().getStackTrace()[4];
    }

    private static String formatCallerLocation(StackTraceElement caller) {
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf(".") + 1);
        return String.format(Locale.US, "%s.%s(Line:%d)", className,
                caller.getMethodName(), caller.getLineNumber());
    }

    private static int logLevel;

    private static void setLogLevel(int logLevelTmp) {
        logLevel = logLevelTmp;
    }

    /**
     * Runs the level check but never logs, at any level.
     */
    public static void d(String msg) {
        // debug messages are not printed
        if (!isAllowOutput(1))
            return;
    }

    public static void v(String msg) {
        if (!isAllowOutput(0))
            return;
        String fCaller = formatCallerLocation(getCallerStackElement());
        Log.v(fCaller, msg);
    }

    public static void i(String msg) {
        if (!isAllowOutput(2))
            return;
        String fCaller = formatCallerLocation(getCallerStackElement());
        Log.i(fCaller, msg);
    }

    public static void w(String msg) {
        if (!isAllowOutput(3))
            return;
        String fCaller = formatCallerLocation(getCallerStackElement());
        Log.w(fCaller, msg);
    }

    public static void e(String msg) {
        if (!isAllowOutput(3))
            return;
        String fCaller = formatCallerLocation(getCallerStackElement());
        Log.e(fCaller, msg);
    }

    public static void e(Throwable tr, String msg) {
        if (!isAllowOutput(3))
            return;
        String fCaller = formatCallerLocation(getCallerStackElement());
        Log.e(fCaller, msg, tr);
    }

    /**
     * Sets the threshold. Example: init(2) lets i, w and e print and blocks v.
     */
    public static void init(int currentLogLevel) {
        setLogLevel(currentLogLevel);
    }

    public static boolean isAllowOutput(int level) {
        return (level >= logLevel);
    }
}
