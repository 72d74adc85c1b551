// Stand-in for GrowingIO (com.growingio.android.sdk.agent.VdsAgent): tracks nothing, but the calls wrapping an action do it.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

public class VdsAgent {

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void loadUrl(View view, String url) {
        if (view instanceof WebView) {
            ((WebView) view).loadUrl(url);
        }
    }

    /**
     * Records nothing in this stub, while GrowingIO's VdsAgent.onClick logs the tapped view as a
     * click event.
     */
    public static void onClick(Object listener, View view) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }
}
