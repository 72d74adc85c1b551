/*
 * Handles JPush broadcast intents. Every broadcast is first logged with a dump of its extras, then
 * dispatched on its action. A registration stores the id in a static field, and an opened
 * notification starts the quick-news detail page with an id taken from the push's JSON extra. The
 * remaining actions are only logged. extrasToString and getMessageId both read the same extra JSON
 * string, each parsing it on its own.
 */
package com.pelvitix.imeos.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pelvitix.imeos.activity.quicknews.detail.QuickNewsDetailActivity;
import com.pelvitix.imeos.data.Constants;

import java.util.Iterator;

public class JpushReceiver extends BroadcastReceiver {
    /**
     * Stays null until a REGISTRATION broadcast arrives, and is overwritten by each later one.
     */
    public static String registrationId;

    /**
     * Builds one "key:..., value:..." line per bundle entry. The notification id is read as an
     * int, the connection change as a boolean, and every other key as a string, except the extra
     * JSON, which expands to one line per field. For example, an extra of {"id":"5"} gives the
     * line "key:cn.jpush.android.EXTRA, value: [id - 5]".
     */
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty extra string is logged and skipped instead of parsed.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i("JpushReceiver", "This message has no Extra data");
                    continue;
                }
                // A parse error logs the problem and drops only the extra's lines; the other keys
                // are still appended.
                try {
                    JSONObject json = JSONObject.parseObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keySet().iterator();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.getString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e("JpushReceiver", "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the string under Constants.NET_KEY_ID in the extra JSON. It returns "" when the
     * extra is empty, cannot be parsed or lacks that key.
     */
    private static String getMessageId(Bundle bundle) {
        if(TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))){
            Log.i("JpushReceiver","This message has no Extra data");
        }
        else {
            try {
                JSONObject jsonObject= JSONObject.parseObject(bundle.getString("cn.jpush.android.EXTRA"));
                for(String key:jsonObject.keySet()){
                    if(key.equals(Constants.NET_KEY_ID)){
                        return jsonObject.getString(key);
                    }
                }
            }catch (JSONException e){
                Log.e("JpushReceiver","Get message extra JSON error!");
            }
        }
        return "";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The dump runs for every action before dispatch and reads from the bundle, so the intent
        // is expected to carry extras.
        Log.d("JpushReceiver", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            registrationId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d("JpushReceiver", "[MyReceiver] 接收Registration Id : " + registrationId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d("JpushReceiver", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // Concatenating with "" turns the int id into text for the log.
            String notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID") + "";
            Log.d("JpushReceiver", "[MyReceiver] 接收到推送下来的通知");
            Log.d("JpushReceiver", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d("JpushReceiver", "[MyReceiver] 用户点击打开了通知");
                // The detail page gets the whole push bundle plus the parsed id. NEW_TASK is
                // needed because a receiver's context is not an activity. CLEAR_TOP reuses an
                // existing detail page by removing the activities above it.
                Intent intentPush = new Intent(context, QuickNewsDetailActivity.class);
                intentPush.putExtras(bundle);
                intentPush.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentPush.putExtra(Constants.KEY_QUICK_NEWS_BEAN_ID,getMessageId(bundle));
                context.startActivity(intentPush);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d("JpushReceiver", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // The flag is read from the intent with false as the default when it is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w("JpushReceiver", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d("JpushReceiver", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
