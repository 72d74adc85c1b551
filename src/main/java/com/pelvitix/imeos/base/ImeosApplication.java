/*
 * Sets up the app process. onCreate stores the instance for global access, then starts crash
 * reporting, patch loading, sharing, the socket connection, push and the two analytics services in
 * a fixed order. The socket login uses a token derived from the current time, and the analytics
 * channel is read from the installed package.
 */
package com.pelvitix.imeos.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.meituan.android.walle.WalleChannelReader;
import com.pelvitix.imeos.network.SocketClient;
import com.pelvitix.imeos.util.EncryptUtil;
import com.pelvitix.imeos.util.Logger;
import com.pelvitix.imeos.util.WeChatShareManager;
import com.taobao.sophix.SophixManager;
import com.umeng.analytics.MobclickAgent;

import io.fabric.sdk.android.Fabric;

import java.util.Date;

/**
 * description：全局自定义Application
 */

public class ImeosApplication extends Application {

    /**
     * 用当前时间生成token并建立连接
     */

    private void connectWithToken() {
        // The current time in milliseconds, as a decimal string, is the only input to createToken.
        // The result is handed straight to the shared SocketClient.
        String token = EncryptUtil.createToken(new Date().getTime() + "");
        SocketClient.getInstance().connect(token);
    }

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static ImeosApplication instance;

    public static ImeosApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any SDK setup, so code run during that setup can already reach
        // getInstance.
        instance = this;
        Logger.d("应用初始化");
        Fabric.with(this, new Crashlytics());
        // SophixManager is configured and initialized in SophixStubApplication.attachBaseContext;
        // this call only asks it to query for a new patch and load it.
        SophixManager.getInstance().queryAndLoadNewPatch();
        WeChatShareManager.init(this);
        connectWithToken();
        // Debug mode is set before init so it applies from the start.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        initUmeng();
        initGrowingIO();
        Stetho.initializeWithDefaults(this);
    }

    /**
     * 友盟
     */
    private void initUmeng() {
        // The scenario type is set before startWithConfigure, which takes the key and the channel
        // label "PROC".
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.UMAnalyticsConfig info = new MobclickAgent.UMAnalyticsConfig(this, "UMENG_APP_KEY_PLACEHOLDER", "PROC");
        MobclickAgent.startWithConfigure(info);
    }

    /**
     * GrowingIO
     */
    private void initGrowingIO() {
        // Walle reads the channel written into the installed package. It is logged and then passed
        // to GrowingIO as the channel.
        String channel = WalleChannelReader.getChannel(this);
        Logger.d("channel=" + channel);
        GrowingIO.startWithConfiguration(this, new Configuration()
                .useID()
                .trackAllFragments()
                .setChannel(channel)
                .setDebugMode(false)
        );
    }
}
