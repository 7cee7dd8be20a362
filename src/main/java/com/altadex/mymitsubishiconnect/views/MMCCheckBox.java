/*
 * Check box that shows its label in the bundled MMCOFFICE fonts, with extra font padding dropped.
 * It starts with Regular at construction and replaces any later styled typeface request with the
 * font that matches the style.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.altadex.mymitsubishiconnect.extras.FontCache;

public class MMCCheckBox extends AppCompatCheckBox {

    public MMCCheckBox(Context context){
        super(context);
        initView(context);
    }

    public MMCCheckBox(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public MMCCheckBox(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        setIncludeFontPadding(false);
        // Sets the regular font directly, so the label uses it even before any style is requested.
        setTypeface(FontCache.loadTypeface(context, "fonts/MMCOFFICE-Regular.ttf"));
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Ignores tf and does nothing in the layout editor; BOLD maps to Bold, BOLD_ITALIC to
        // Medium and every other style to Regular.
        if(!isInEditMode()) {
            if (style == Typeface.BOLD) {
                super.setTypeface(FontCache.loadTypeface(getContext(), "fonts/MMCOFFICE-Bold.ttf"));
            } else if (style == Typeface.BOLD_ITALIC) {
                super.setTypeface(FontCache.loadTypeface(getContext(), "fonts/MMCOFFICE-Medium.ttf"));
            } else {
                super.setTypeface(FontCache.loadTypeface(getContext(), "fonts/MMCOFFICE-Regular.ttf"));
            }
        }
    }
}
