/*
 * Converts dp values to pixels and reads the status bar height in pixels.
 */
package com.pelvitix.imeos.util;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class DisplayUtils {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getStatusHeight(Resources resources) {
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int statusBarHeightId = Integer.parseInt(field.get(o).toString());
            statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays -1 when any reflective step throws, such as a missing class or field.
        return statusBarHeight;
    }
}
