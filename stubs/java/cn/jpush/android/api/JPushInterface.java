// Stand-in for JPush (cn.jpush.android.api.JPushInterface): no push service; pushes arrive as broadcasts to JpushReceiver.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
