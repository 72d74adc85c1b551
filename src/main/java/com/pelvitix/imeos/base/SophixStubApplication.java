/*
 * Starts the Sophix patch manager as early as possible. attachBaseContext runs before any
 * Application.onCreate, and it configures the manager with this context, the app version and a
 * load listener, then calls initialize. The nested stub class marks ImeosApplication as the real
 * application entry.
 */
package com.pelvitix.imeos.base;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * description：阿里云热更新,Stub
 */

public class SophixStubApplication extends SophixApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context is attached before Sophix uses this object as its
        // context.
        initSophix();
    }

    private void initSophix() {
        SophixManager.getInstance().setContext(this)
                .setAppVersion("1.0.9")
                .setAesKey(null)
                .setEnableDebug(true)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    // Each outcome is only logged under a fixed tag. Unrecognised codes are logged
                    // together with the info string.
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                        // 补丁加载回调通知
                        if (code == 1) {
                            // 表明补丁加载成功
                            Log.d("SophixStubApplication","onLoad: success");
                        } else if (code == 12) {
                            // 表明新补丁生效需要重启
                            Log.d("SophixStubApplication","onLoad: relaunch");
                        } else {
                            // 其它错误信息
                            Log.d("SophixStubApplication","onLoad: other--"+code+",info:"+info);
                        }
                    }
                }).initialize();
    }

    @SophixEntry(ImeosApplication.class)
    @Keep
    static class RealApplicationStub {
    }
}
