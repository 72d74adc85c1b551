// Stand-in for Walle (com.meituan.android.walle.WalleChannelReader): reads the channel written into the app's own APK.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;

public final class WalleChannelReader {

    /** The signing-block id whose value is the channel JSON, e.g. {"channel":"huawei"}. */
    public static final int CHANNEL_BLOCK_ID = 0x71777777;
    /** The JSON key holding the channel name. */
    public static final String CHANNEL_KEY = "channel";

    private WalleChannelReader() {
    }

    /** The channel of the installed APK, or null when it carries none or can't be read. */
    public static String getChannel(Context context) {
        try {
            String json = PayloadReader.getString(new File(context.getApplicationInfo().sourceDir), CHANNEL_BLOCK_ID);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            return object.has(CHANNEL_KEY) ? object.getString(CHANNEL_KEY) : null;
        } catch (Exception ex) {
            return null;
        }
    }
}
