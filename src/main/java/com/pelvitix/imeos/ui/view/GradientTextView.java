/*
 * Draws its own text, centred in the view, either with a vertical light-to-dark blue gradient or
 * in flat gray. setLightUp picks the style, and onDraw applies it on each draw. onDraw does not
 * call super, so the drawText here is the only text rendering.
 */
package com.pelvitix.imeos.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelvitix.imeos.R;

public class GradientTextView extends AppCompatTextView
{
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private int mViewWidth = 0;
    private Rect mTextBound = new Rect();
    private boolean isLightUp = false;

    public GradientTextView(Context context)
    {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        mViewWidth = getMeasuredWidth();
        // getPaint returns the TextView's own paint, so a shader set here stays on it across
        // draws.
        mPaint = getPaint();
        String text = getText().toString();
        // The text bounds are measured on every draw because they drive the centring below.
        mPaint.getTextBounds(text, 0, text.length(), mTextBound);

        if(isLightUp)
        {
            final int lightColor = getResources().getColor(R.color.ImeosLightBlue);
            final int darkColor = getResources().getColor(R.color.ImeosDarkBlue);

            // Shader函数即渲染器。
            mLinearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                    new int[]{lightColor, darkColor},
                    null,
                    Shader.TileMode.REPEAT);

            // 设置mPaint的渲染器为 LinearGradient()
            // 此时再调用mPaint.setColor(mTextColor);就无效了
            // 因为ViewShader优先级更高。
            mPaint.setShader(mLinearGradient);

        }
        else
        {
            // The shader has to be cleared, or a gradient left from an earlier lit draw would hide
            // this gray.
            mPaint.setShader(null);
            mPaint.setColor(getResources().getColor(R.color.tabGray));
        }

        // Example: width 200 and text width 80 give x = 60; height 60 and text height 20 give a
        // baseline at y = 40.
        canvas.drawText(text, getMeasuredWidth() / 2 - mTextBound.width() / 2,
                getMeasuredHeight() / 2 + mTextBound.height() / 2, mPaint);
    }

    /**
     * Returns this so calls can be chained; the change only shows on the next draw, since nothing
     * here requests one.
     */
    public GradientTextView setLightUp(boolean lightUp)
    {
        isLightUp = lightUp;
        return this;
    }
}
