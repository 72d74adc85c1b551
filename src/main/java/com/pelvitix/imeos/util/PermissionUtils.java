/*
 * Checks and requests Android runtime permissions through the support library's compat helpers.
 * Grant results come back to the activity's onRequestPermissionsResult with the request code that
 * was used.
 */
package com.pelvitix.imeos.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * Request code for requestAllPermission; requestPermission uses 1 instead.
     */
    public static int requestCode = 99;

    public static boolean isAllPermissionGranted(Context context, String[] permissions) { //检测所有权限
        // An empty array passes the loop and counts as all granted.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestAllPermission(Activity activity, String[] permissions) {

        if (isAllPermissionGranted(activity, permissions)) {
            return;
        }

        for (String p : permissions) {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        }

        ActivityCompat.requestPermissions(activity, permissions, requestCode);

    }

    public static void requestPermission(Activity activity, String permission) {


        if (ContextCompat.checkSelfPermission(activity,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            // When a rationale should be shown, the method returns without asking, leaving the
            // explanation and a later request to the caller.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {
                return;
            }
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    1);

        }
    }

}
