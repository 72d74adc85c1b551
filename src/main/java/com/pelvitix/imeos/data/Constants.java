/*
 * Holds app-wide constants: server base URLs and the WeChat app id, key strings for passing news
 * and project data and for preferences, JSON field names, and network error codes that
 * getErrorDescribe maps to user-facing messages.
 */
package com.pelvitix.imeos.data;

/**
 * description：应用常量
 */

public class Constants {
    /**
     * Not final, like the base URLs below, so any code can reassign it.
     */
    public static String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * 服务器地址, also reassigned at runtime (the stand-in servers)
     */
    public static String API_BASE_URL = "https://data.market.example/";
    public static String FILES_BASE_URL = "https://files.market.example/";
    public static String STATIC_BASE_URL = "https://static.example/";
    public static String ASSETS_BASE_URL = "https://cdn.assets.example/";
    /**
     * 新版本code
     */
    public static final String NEW_VERSION_CODE = "new_version_code";
    /**
     * 快讯bean的const
     */
    public static final String KEY_QUICK_NEWS_BEAN_ID = "quick_news_time_bean_id";
    public static final String KEY_QUICK_NEWS_SUMMARY = "quick_news_summary";
    public static final String KEY_QUICK_NEWS_TITLE = "quick_news_title";
    public static final String KEY_QUICK_NEWS_TIME = "quick_news_time";

    /**
     * 项目bean的const
     */
    public static final String KEY_PROJECT_BRIEF_INFO = "project_brief_info";
    public static final String KEY_PROJECT_ID = "project_id";

    public static final String PREFERENCES_STATICS_RESOURCE_UPDATE_TIME = "statics_resource_update_time";


    public static final String NET_KEY_ID = "_id";
    public static final String NET_KEY_ISSUE_TIME = "issueTime";
    public static final String NET_KEY_SOURCE = "source";
    public static final String NET_KEY_TITLE = "title";
    public static final String NET_KEY_CONTENT = "content";
    /**
     * 网络错误
     */

    public static final int ERROR_CODE_NET_DONT_WORK = 101;
    /**
     * The codes run from 101 to 103, and getErrorDescribe maps each one to its message.
     */
    public static final int ERROR_CODE_NET_FAILED = 102;
    public static final int ERROR_CODE_NET_DATA_WRONG = 103;

    /**
     * 根据错误代码返回错误信息
     *
     * @param errorCode 错误代码
     * @return 错误信息
     */
    public static String getErrorDescribe(int errorCode) {
        // For example, 102 returns the message that the connection to the backend failed. Any code
        // outside 101 to 103, such as 0 or 404, falls through to the default unknown-error
        // message.
        switch (errorCode) {
            case ERROR_CODE_NET_DONT_WORK:
                return "设备网络操作失败";
            case ERROR_CODE_NET_FAILED:
                return "和后台连接失败";
            case ERROR_CODE_NET_DATA_WRONG:
                return "后台数据返回错误";
            default:
                return "未知错误";
        }
    }
}
