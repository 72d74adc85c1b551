/*
 * Cuts a TextView's text down to its first maxLines laid-out lines, shortening the last one until
 * it and the ellipsis fit the view's content width. toggleWord reads line boundaries from the
 * view's current Layout, so it clips only after the view has been laid out. Before that, or when
 * there are fewer than maxLines lines, the text comes back whole. The returned string leaves the
 * ellipsis off for the caller to append. The view reference is cleared at the end, so each
 * instance serves one call.
 */
package com.pelvitix.imeos.util;

import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

public class LineClipper {

    private int maxLines;
    private int measuredWidth;
    private int textSizeOffset;

    private String text;
    private TextView textView;
    private String ellipsis;

    private StringBuilder result = new StringBuilder();

    public LineClipper(TextView textView, String text, int maxLines, String ellipsis) {
        this.textView = textView;
        this.text = text;
        this.maxLines = maxLines;
        this.ellipsis = ellipsis;
    }


    /**
     * Drops trailing characters until the line plus the ellipsis fits the view's content width.
     */
    private String ellipsizeLine(String lineString) {

        float expectedWidth = StaticLayout.getDesiredWidth(lineString + ellipsis, this.textView.getPaint());

        int wrappedWidth = this.textView.getWidth();
        float actualWidth = wrappedWidth - this.textView.getPaddingStart() - this.textView.getPaddingEnd();

        if (expectedWidth <= actualWidth) {
            return lineString;
        }

        StringBuilder stringBuilder = new StringBuilder(lineString);
        // Each pass drops the last character and measures again with the ellipsis attached,
        // stopping at the first prefix that fits.
        while (expectedWidth > actualWidth) {
            int length = stringBuilder.length();
            stringBuilder.delete(length - 1, length);
            expectedWidth = StaticLayout.getDesiredWidth(stringBuilder.toString() + ellipsis, this.textView.getPaint());
        }
        return stringBuilder.toString();
    }

    public String toggleWord() {

        TextPaint paint = this.textView.getPaint();
        paint.setColor(textView.getCurrentTextColor());
        paint.drawableState = textView.getDrawableState();

        measuredWidth = this.textView.getMeasuredWidth();

        textSizeOffset = 0;
        textSizeOffset += this.textView.getTextSize();

        Layout layout = textView.getLayout();
        if (layout == null) {
            this.textView = null;
            return this.text;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float tvLineHeight =  fontMetrics.descent - fontMetrics.ascent;
        tvLineHeight = (float)Math.ceil(tvLineHeight);
        float lineSpacingMultiplier = layout.getSpacingMultiplier();
        float lineSpacingAdd = layout.getSpacingAdd();


        // A text of exactly maxLines lines still goes on, so its last line is trimmed to leave
        // room for the ellipsis.
        if (layout.getLineCount() < maxLines) {
            this.textView = null;
            return this.text;
        }

        for (int i = 0; i < maxLines; i++) {
            int startIndex = layout.getLineStart(i);
            int endIndex = layout.getLineEnd(i);
            float lineWidth = StaticLayout.getDesiredWidth(text, startIndex, endIndex, this.textView.getPaint());
            // Each line's substring keeps its own trailing space or newline as the layout broke
            // it, and the lines are joined in order without separators.
            String textLine = text.substring(startIndex, endIndex);

            if(i==maxLines-1){
                String sub = ellipsizeLine(textLine);
                this.result.append(sub);
                break;
            }
            else {
                this.result.append(textLine);
            }
        }

        this.textView = null;
        return this.result.toString();
    }

}
