/*
 * Base fragment for the app's pages. Each lifecycle override logs its step under the concrete
 * subclass's class name, and the pause, resume, hidden-change and visibility hooks are forwarded
 * to the GrowingIO agent. Registered FragmentLifecycleListener objects hear about view teardown
 * and visibility changes. Load failures go through onLoadingError, which hands the failed request
 * to a FragmentErrorHandler, and runOnUiThread lets background callbacks post work to the main
 * thread.
 */
package com.pelvitix.imeos.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvitix.imeos.errorControl.ErrorHandler;
import com.pelvitix.imeos.errorControl.FragmentErrorHandler;
import com.pelvitix.imeos.ui.FragmentLifecycleListener;
import com.pelvitix.imeos.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

@Instrumented
public class BaseFragment extends Fragment {

    /**
     * Built from getClass() at construction, so log lines name the subclass rather than
     * BaseFragment.
     */
    private final String TAG = getClass().getName();
    /**
     * Never changed in this class, so every logged lifecycle step is written.
     */
    private boolean isNeedLog = true;

    /**
     * Listeners are appended with no duplicate check and are never removed here, so a listener
     * added twice is called twice.
     */
    List<FragmentLifecycleListener> lifecycleListeners = new ArrayList<>();
    ErrorHandler mErrorHandler;

    public void addLifecycleListener(FragmentLifecycleListener lifecycleListener) {
        lifecycleListeners.add(lifecycleListener);
    }

    @Override
    public void onAttach(Context context) {
        if (isNeedLog) {
            Log.d(TAG, "onAttach: ");
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (isNeedLog) {
            Log.d(TAG, "onCreate: ");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (isNeedLog) {
            Log.d(TAG, "onCreateView: ");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners get their onDestroy when the view is torn down, after super has run, and not
        // in the fragment's own onDestroy.
        for (FragmentLifecycleListener fragmentLifecycleListener : lifecycleListeners) {
            fragmentLifecycleListener.onDestroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    protected void onLoadingError(Request request, int errorCode) {
        Logger.e("errorMsg is " + errorCode);
        // A new handler is built for every error and replaces the previous one. It is bound to
        // this fragment and the request that failed.
        mErrorHandler = new FragmentErrorHandler(BaseFragment.this, request);
        mErrorHandler.onError(errorCode);
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        if (isNeedLog) {
            Log.d(TAG, "onPause: ");
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        if (isNeedLog) {
            Log.d(TAG, "onResume: ");
        }
        super.onResume();
    }

    /**
     * Does nothing by default; a subclass override receives the Response passed in.
     */
    public void onRetrySuccess(Response response) {

    }

    @Override
    public void onStart() {
        if (isNeedLog) {
            Log.d(TAG, "onStart: ");
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (isNeedLog) {
            Log.d(TAG, "onViewCreated: ");
        }
        super.onViewCreated(view, savedInstanceState);
    }


    protected void runOnUiThread(Runnable runnable) {
        // A new Handler on the main looper is made for each call. The runnable is always posted,
        // so even when called on the main thread it runs later rather than inline.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change. setUserVisibleHint can arrive before the fragment is
        // attached, so listeners added later miss the earlier calls.
        for (FragmentLifecycleListener fragmentLifecycleListener : lifecycleListeners) {
            fragmentLifecycleListener.onVisibleStateChange(isVisibleToUser);
        }
    }

}
