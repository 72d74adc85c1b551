/*
 * A LinearLayout that, when built, reads maxLineCount and minLineCount from its FormatTextView
 * styleable attributes and keeps them in fields; measuring and drawing are passed straight to
 * LinearLayout.
 */
package com.pelvitix.imeos.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelvitix.imeos.R;

public class FormatTextView extends LinearLayout
{
    private int maxLineCount = 5;
    private int minLineCount = 2;

    /**
     * Passes null attributes, so both line counts keep their defaults.
     */
    public FormatTextView(Context context)
    {
        this(context, null);
    }

    public FormatTextView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        // With null attrs, as from the one-argument constructor, the returned array holds no
        // values and each getInteger falls back to its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormatTextView);

        maxLineCount = typedArray.getInteger(R.styleable.FormatTextView_maxLineCount, 5);
        // Each value comes from its own attribute; with none set they fall back to 5 and 2.
        minLineCount = typedArray.getInteger(R.styleable.FormatTextView_minLineCount, 2);

        // Must come after both reads; the array cannot be used once recycled.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

}
