/*
 * Floating action button that paints a short text label, centered, on top of its normal drawing.
 * Text, color, size and font are kept in fields and in a TextPaint. Each setter updates the paint,
 * measures the text bounds again when the change can affect them, and invalidates. onDraw draws
 * the label after the superclass, so the label sits above the icon.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.StringRes;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.extras.Utility;

public class MMCFloatingActionButton extends FloatingActionButton {

    private TextPaint textPaint;
    private Typeface typeface;
    /**
     * Pixel bounds of the current text under the current paint, refreshed by measureText and used
     * both to center the label and to skip one that is too large.
     */
    private Rect textBounds;
    private int textColor;
    private float textSizePx;
    /**
     * Set to an empty string by the constructors; passing null to setText(String) would make
     * measureText throw.
     */
    private String text;

    public MMCFloatingActionButton(Context context){
        super(context);
        // The fields are set before initPaint because it measures the text with them. typeface
        // stays null, so the paint keeps its default font until setTypeface(int) is called.
        text = "";
        textColor = Color.BLACK;
        textSizePx = Utility.dpToPx(14);
        textBounds = new Rect();
        initPaint();
    }

    public MMCFloatingActionButton(Context context, AttributeSet attrs){
        super(context, attrs);
        text = "";
        textColor = Color.BLACK;
        textSizePx = Utility.dpToPx(14);
        textBounds = new Rect();
        initPaint();
    }

    public MMCFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        text = "";
        textColor = Color.BLACK;
        textSizePx = Utility.dpToPx(14);
        textBounds = new Rect();
        initPaint();
    }

    private void measureText() {
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
    }

    private void drawLabel(Canvas canvas){
        if (text.isEmpty())
            return;
        // A label wider or taller than the button is not drawn at all, rather than clipped.
        if (textBounds.width() > getWidth() || textBounds.height() > getHeight())
            return;

        int x = (getWidth() - textBounds.width()) / 2;
        // Centers the label vertically around the middle; ascent is negative, so with height 56,
        // ascent -13 and descent 3, y = 28 - (3 + -13) / 2 = 33.
        int y = (int) ((getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));

        canvas.drawText(text, x, y, textPaint);

    }

    private void initPaint(){
        textPaint =  new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSizePx);
        measureText();
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLabel(canvas);
    }

    public void setText(String text) {
        this.text = text;
        measureText();
        invalidate();
    }

    public void setText(@StringRes int resId){
        this.text = getContext().getString(resId);
        measureText();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Color does not change the bounds, so no new measurement is needed.
        textPaint.setColor(textColor);
        invalidate();
    }

    /**
     * The size is given in dp and converted with Utility.dpToPx before the text is measured again.
     */
    public void setTextSize(int textSizeDp) {
        this.textSizePx = Utility.dpToPx(textSizeDp);
        textPaint.setTextSize(textSizePx);
        measureText();
        invalidate();
    }

    /**
     * BOLD maps to Bold, BOLD_ITALIC to Medium and anything else to Regular. The choice affects
     * only the label paint, not anything the superclass draws.
     */
    public void setTypeface(int style){
        if (style == Typeface.BOLD) {
            typeface = FontCache.loadTypeface(getContext(), "fonts/MMCOFFICE-Bold.ttf");
        } else if (style == Typeface.BOLD_ITALIC) {
            typeface = FontCache.loadTypeface(getContext(), "fonts/MMCOFFICE-Medium.ttf");
        } else {
            typeface = FontCache.loadTypeface(getContext(), "fonts/MMCOFFICE-Regular.ttf");
        }
        textPaint.setTypeface(typeface);
        measureText();
        invalidate();
    }
}
