package com.pelvitix.imeos.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.util.LineClipper;

/**
 * Collapses long text to mToggledLineNum lines with a blue "...[展开更多]" suffix. A click expands it
 * once; new text from the caller is collapsed again.
 */
public class JustifyTextView extends AppCompatTextView implements View.OnClickListener
{
    private boolean isToggled = true;
    private static String addedWord = "...[展开更多]";
    private CharSequence originalText = null;
    private int mToggledLineNum;
    private CharSequence toggledText;

    public JustifyTextView(Context context)
    {
        this(context, null);
    }

    public JustifyTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JustifyTextView);

        mToggledLineNum = typedArray.getInteger(R.styleable.JustifyTextView_toggledLineNum, 0);

        // A line count of zero or less turns collapsing off entirely.
        if (mToggledLineNum <= 0)
        {
            isToggled = false;
        }

        typedArray.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        // Text from the caller, not the view's own collapsed or full copy, is captured and
        // collapsed again on the next draw.
        if (text != toggledText && text != originalText)
        {
            originalText = null;
            toggledText = null;
            isToggled = mToggledLineNum > 0;
        }
        super.setText(text, type);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    // 更换setText内容和setOnClickListener
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Each text is collapsed once: later draws keep the collapsed text until a click expands it.
        if (!isToggled || toggledText != null)
        {
            return;
        }

        final TextPaint textPaint = getPaint();

        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        // The full text is captured on the first draw after it was set, before setText below
        // replaces it. Later draws and the click use this copy.
        if (originalText == null)
        {
            originalText = getText();
        }

        String toggledTextBody = new LineClipper(this,
                originalText.toString(), mToggledLineNum, addedWord)
                .toggleWord();

        // When clipping leaves the text unchanged it fits already, so collapsing stops for good.
        if (toggledTextBody.equals(originalText))
        {
            isToggled = false;
            return;
        }

        CharSequence toggledTextBodyAdded = toggledTextBody + addedWord;
        SpannableStringBuilder toggled = new SpannableStringBuilder(toggledTextBodyAdded);
        // Colours only the suffix. Example: a 20-char body plus the 9-char suffix gives a span
        // over 20..29.
        toggled.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fontBlue)),
                toggledTextBodyAdded.length() - addedWord.length(), toggledTextBodyAdded.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        toggledText = toggled;

        setText(toggledText);

        // The click listener is attached only once the text has actually been collapsed.
        setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view)
    {
        // Analytics hook. It runs before the early return, so every click is reported.
        VdsAgent.onClick(this, view);
        if (!isToggled)
        {
            return;
        }

        // Expanding is one-way. With isToggled false, onDraw no longer collapses the text.
        isToggled = false;

        setText(originalText);

        invalidate();
    }
}
