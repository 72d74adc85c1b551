package com.pelvitix.imeos.activity.update;

import android.content.Context;

import com.pelvitix.imeos.base.ImeosApplication;

import java.io.File;

public class UpdateFileUtils {

    /**
     * The default folder for a downloaded APK, ending with a separator: the app's external cache,
     * or its internal cache when there is no external storage.
     */
    public static String getDownloadApkCachePath() {
        Context context = ImeosApplication.getInstance();
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return cacheDir.getAbsolutePath() + File.separator;
    }
}
