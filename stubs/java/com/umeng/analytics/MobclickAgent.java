// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): accepts the calls, reports nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static class UMAnalyticsConfig {
        /**
         * Drops all three arguments; Umeng's config keeps them for startup.
         */
        public UMAnalyticsConfig(Context context, String appKey, String channel) {
        }
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
