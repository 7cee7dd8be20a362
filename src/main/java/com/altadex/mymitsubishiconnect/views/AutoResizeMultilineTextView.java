package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that keeps its text inside its box: when the text needs more lines than maxLines, or
 * more height than the view has, the size steps down from the size set last (setTextSize) to the
 * minimum text size, and back up when the text gets shorter.
 */
public class AutoResizeMultilineTextView extends MMCTextView {

    private float maxTextSize;
    private float minTextSize;
    private boolean resizing;

    public AutoResizeMultilineTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeMultilineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * The smallest size in pixels that the text may shrink to.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        fit();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!resizing) {
            maxTextSize = getTextSize();
            fit();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            fit();
        }
    }

    private void fit() {
        if (resizing || maxTextSize <= 0) {
            return;
        }
        resizing = true;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittingTextSize(this, maxTextSize, minTextSize));
        resizing = false;
    }

    /**
     * The largest size from maxSize down to minSize (one pixel a step) at which the view's text
     * fits its inner width, its maxLines and, when laid out, its inner height.
     */
    static float fittingTextSize(TextView view, float maxSize, float minSize) {
        final int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        final CharSequence text = view.getText();
        if (width <= 0 || text == null || text.length() == 0) {
            return maxSize;
        }
        final int height = view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
        final int maxLines = view.getMaxLines() > 0 ? view.getMaxLines() : Integer.MAX_VALUE;
        final TextPaint paint = new TextPaint(view.getPaint());
        float size = maxSize;
        while (size > minSize) {
            paint.setTextSize(size);
            final StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(view.getLineSpacingExtra(), view.getLineSpacingMultiplier())
                    .setIncludePad(view.getIncludeFontPadding())
                    .build();
            if (layout.getLineCount() <= maxLines && (height <= 0 || layout.getHeight() <= height)) {
                return size;
            }
            size -= 1f;
        }
        return minSize;
    }
}
