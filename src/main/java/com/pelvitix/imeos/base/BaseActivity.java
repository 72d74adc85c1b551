/*
 * Base for the app's screens. onCreate inflates whichever layout the subclass returns from
 * setupLayoutId, and the pause and resume overrides report each visible period to MobclickAgent.
 * Subclasses also get helpers to add a fragment, start another activity by class, and show or hide
 * one loading dialog held in progressDialog.
 */
package com.pelvitix.imeos.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.pelvitix.imeos.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * activity超类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Null whenever no dialog is held; showLoading creates it and clears it again.
     */
    private ProgressDialog progressDialog;

    protected void addFragmentToActivity(Fragment fragment, int containerId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment);
        // commit() schedules the add rather than running it at once, and it throws if called after
        // the activity has saved its state.
        transaction.commit();
    }

    protected void jumpToNext(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, so a subclass that calls super first can look up its
        // views straight away.
        int contentViewId = setupLayoutId();
        setContentView(contentViewId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化contentViewId
     *
     * @return id
     */
    protected abstract int setupLayoutId();

    /**
     * 展示加载动画
     *
     * @param show true展示，false取消展示
     */
    public void showLoading(boolean show) {
        // Repeated show calls reuse the existing dialog instead of stacking new ones. Hiding acts
        // only while the dialog is showing, and dropping the reference lets the next show build a
        // fresh dialog.
        if (show) {
            if (progressDialog == null) {
                progressDialog = ViewUtil.showLoadingDialog(this);
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
