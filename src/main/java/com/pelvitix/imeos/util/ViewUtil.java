package com.pelvitix.imeos.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvitix.imeos.ui.view.loading.Point;

import java.io.ByteArrayOutputStream;

/**
 * View helpers: snapshots and composites of views, screen size, the loading dialog and the
 * collapsible summary text.
 */
public class ViewUtil {

    /**
     * The whole view drawn into a bitmap on white; of a ScrollView, its whole content rather than
     * the visible part. The view must be laid out.
     */
    public static Bitmap getScreen(View view) {
        View content = view instanceof ScrollView ? ((ScrollView) view).getChildAt(0) : view;
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (content != view && view.getBackground() != null) {
            view.getBackground().setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            view.getBackground().draw(canvas);
        }
        content.draw(canvas);
        return bitmap;
    }

    public static Bitmap getScreen(Context context, View view) {
        return getScreen(view);
    }

    /**
     * The page drawn at its content height (at least the view's height). Parts the WebView does
     * not paint stay transparent, so a view merged behind shows through.
     */
    public static Bitmap getWebViewBitmap(Context context, WebView webView) {
        int contentHeight = (int) (webView.getContentHeight() * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), Math.max(contentHeight, webView.getHeight()),
                Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A bitmap of the same size as the given one: the back view stretched over the whole area,
     * the bitmap drawn over it.
     */
    public static Bitmap mergeBackView(View back, Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(getScreen(back), null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /**
     * A copy of the bitmap with the front view drawn over it at its own size, from the top left.
     */
    public static Bitmap mergeFrontView(Bitmap bitmap, View front) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        front.draw(new Canvas(result));
        return result;
    }

    /**
     * A new bitmap scaled by the factor; the given one is left as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * JPEG bytes (quality 90) of the bitmap, which is recycled afterwards when needRecycle is true.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Detaches the WebView from its parent and destroys it.
     */
    public static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Shows and returns a loading dialog that only the code can close.
     */
    public static ProgressDialog showLoadingDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Expanded: the whole text. Collapsed: the text cut to the given number of lines at the view's
     * width, ending with the suffix in the given colour; text that fits is shown whole. Before the
     * view has a width, the cut is made once it has been laid out.
     */
    public static void toggleEllipsize(final Context context, final TextView textView, final int lines,
                                       final String text, final String suffix, final int colorRes,
                                       boolean expanded) {
        textView.setText(text);
        if (expanded) {
            return;
        }
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0) {
            textView.post(new Runnable() {
                @Override
                public void run() {
                    // Skipped when the view has been given other text meanwhile.
                    if (textView.getWidth() > 0 && text.equals(textView.getText().toString())) {
                        toggleEllipsize(context, textView, lines, text, suffix, colorRes, false);
                    }
                }
            });
            return;
        }
        if (lineCount(textView, text, width) <= lines) {
            return;
        }
        String cut = text.substring(0, makeLayout(textView, text, width).getLineEnd(lines - 1));
        while (cut.length() > 0 && lineCount(textView, cut + suffix, width) > lines) {
            cut = cut.substring(0, cut.length() - 1);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(cut).append(suffix);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                cut.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    private static StaticLayout makeLayout(TextView textView, CharSequence text, int width) {
        return new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
    }

    private static int lineCount(TextView textView, CharSequence text, int width) {
        return makeLayout(textView, text, width).getLineCount();
    }

    /**
     * The centre of the view in its parent's coordinates (getX/getY, so translation counts).
     */
    public static Point getCenterPoint(View view) {
        return new Point(view.getX() + view.getWidth() / 2f, view.getY() + view.getHeight() / 2f);
    }
}
