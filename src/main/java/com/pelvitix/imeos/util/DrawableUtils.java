/*
 * Static resource helpers. The drawable and colour look-ups use the context passed in, while the
 * string and toast helpers use the ImeosApplication instance, so they need no activity.
 */
package com.pelvitix.imeos.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.pelvitix.imeos.base.ImeosApplication;

/**
 * Resource look-ups (drawables, colours, strings) and the app's short toast.
 */
public class DrawableUtils {

    /**
     * Null when the drawable cannot be loaded.
     */
    public static Drawable achieveDrawable(Context context, int drawableRes) {
        try {
            return ContextCompat.getDrawable(context, drawableRes);
        } catch (Resources.NotFoundException e) {
            Logger.e("drawable not found: " + drawableRes);
            return null;
        }
    }

    public static int achieveColor(Context context, int colorRes) {
        // Unlike achieveDrawable, a missing colour is not caught, so Resources.NotFoundException
        // reaches the caller.
        return ContextCompat.getColor(context, colorRes);
    }

    public static String achieveString(int stringRes) {
        return ImeosApplication.getInstance().getString(stringRes);
    }

    public static void showAppToast(int stringRes) {
        // Uses the application context, so the toast can outlive the screen that asked for it.
        Toast.makeText(ImeosApplication.getInstance(), stringRes, Toast.LENGTH_SHORT).show();
    }
}
