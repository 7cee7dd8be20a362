package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Edit text whose typed text shrinks, down to the minimum text size, to stay inside its box, the
 * way AutoResizeMultilineTextView does for shown text.
 */
public class AutoResizeMultilineEdittext extends MMCEditText {

    private float maxTextSize;
    private float minTextSize;
    private boolean resizing;

    public AutoResizeMultilineEdittext(Context context) {
        super(context);
        init();
    }

    public AutoResizeMultilineEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeMultilineEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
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
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AutoResizeMultilineTextView.fittingTextSize(this, maxTextSize, minTextSize));
        resizing = false;
    }
}
