package com.pelvitix.imeos.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelvitix.imeos.base.ImeosApplication;

public class AppUtils {

    /**
     * The installed app's own PackageInfo; the update check compares its versionCode.
     */
    public static PackageInfo getPackageInfo() {
        ImeosApplication app = ImeosApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
