/*
 * Hosts a WebView inside a NestedScrollView and loads markdown.html from the app assets into it.
 * parseMarkdown escapes the text and runs the page's parseMarkdown function through a javascript:
 * URL. That call can only take effect once the page has loaded, which onLoadingFinish reports.
 * MarkdownWebViewClient sends page-finished and link-click events to the listeners set on the
 * view, and only logs load errors.
 */
package com.pelvitix.imeos.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.pelvitix.imeos.util.Logger;

public class MarkdownPreviewView extends NestedScrollView
{
    public WebView mWebView;
    private Context mContext;
    private ContentListener mContentListener;
    private LoadingFinishListener mLoadingFinishListener;
    private UrlClickListener mUrlClickListener;

    public MarkdownPreviewView(Context context)
    {
        super(context);
        init(context);
    }

    public MarkdownPreviewView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MarkdownPreviewView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public interface ContentListener
    {
    }

    /**
     * When set, link taps go to this listener instead of loading inside the WebView.
     */
    public interface UrlClickListener
    {
        void onUrlClick(String url);
    }
    public interface LoadingFinishListener
    {
        void onLoadingFinish();
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void init(Context context)
    {
        // In the layout editor no WebView is built, so mWebView stays null there.
        if (!isInEditMode())
        {
            mContext = context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // Lets the WebView draw the whole document and not just its visible part; it has
                // to be called before any WebView is created.
                WebView.enableSlowWholeDocumentDraw();
            }
            mWebView = new WebView(mContext);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setWebViewClient(new MarkdownWebViewClient(this));
            // A WebView is always a View, so the VdsAgent.loadUrl branch is the one that runs.
            if (!(mWebView instanceof View)) {
                mWebView.loadUrl("file:///android_asset/markdown.html");
            } else {
                VdsAgent.loadUrl(mWebView, "file:///android_asset/markdown.html");
            }
            // The WebView becomes the only child, which is all a NestedScrollView allows.
            addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public final void parseMarkdown(String text, boolean render)
    {
        // Escapes the text so it fits inside a double-quoted JavaScript string. Backslashes go
        // first, or the ones added later would be doubled; for example a"b becomes a\"b, and a
        // line break becomes \n.
        text = text.replace("\\", "\\\\").replace("\n", "\\n").replace("\"", "\\\"").replace("'", "\\'");
        // Example: text "# T" with render true gives javascript:parseMarkdown("# T", true).
        String javascript = "javascript:" + "parseMarkdown(\"" + text + "\", " + render + ")";
        if (!(mWebView instanceof View)) {
            mWebView.loadUrl(javascript);
            return;
        }
        VdsAgent.loadUrl(mWebView, javascript);
    }

    /**
     * Built with the enclosing view, so owner and MarkdownPreviewView.this refer to the same
     * object.
     */
    final class MarkdownWebViewClient extends WebViewClient
    {
        final MarkdownPreviewView owner;

        private MarkdownWebViewClient(MarkdownPreviewView previewView)
        {
            this.owner = previewView;
        }

        @Override
        public final void onPageFinished(WebView view, String url)
        {
            if(this.owner.mLoadingFinishListener != null)
            {
                this.owner.mLoadingFinishListener.onLoadingFinish();
            }

        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            String resultString = "onReceivedError :" + "errorCode:" + errorCode + "description:" + description + "failingUrl" + failingUrl;
            Logger.e("receive error :" + resultString);
        }

        /**
         * Returning true stops the WebView from navigating and leaves the URL to the listener;
         * returning false lets the WebView load the URL itself.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Logger.d("shouldOverrideUrlLoading: " + url);
            if(MarkdownPreviewView.this.mUrlClickListener == null)
            {
                return false;
            }
            else
            {
                MarkdownPreviewView.this.mUrlClickListener.onUrlClick(url);
                return true;
            }
        }
    }

    /**
     * The listener is only stored; ContentListener declares no methods.
     */
    public void setContentListener(ContentListener listener)
    {
        mContentListener = listener;
    }

    public void setOnLoadingFinishListener(MarkdownPreviewView.LoadingFinishListener listener)
    {
        this.mLoadingFinishListener = listener;
    }

    public void setOnUrlClickListener(MarkdownPreviewView.UrlClickListener listener)
    {
        this.mUrlClickListener = listener;
    }
}
