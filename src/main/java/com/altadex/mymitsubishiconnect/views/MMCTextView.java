/*
 * Text view that keeps font padding on and normally replaces any styled typeface with the bundled
 * MMCOFFICE font that matches the style. setTypeFaceOverride raises a flag around a setTypeface
 * call so that a caller can pass a face of its own through.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.altadex.mymitsubishiconnect.extras.FontCache;

public class MMCTextView extends AppCompatTextView
{
    /**
     * True only inside setTypeFaceOverride; the two-argument override clears it after one use.
     */
    private boolean overridingTypeface = false;

    public MMCTextView(Context context){
        super(context);
        initView();
    }

    public MMCTextView(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    public MMCTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        setIncludeFontPadding(true);
    }

    public void setTypeFaceOverride(Typeface type) {
        overridingTypeface = true;
        setTypeface(type);
        overridingTypeface = false;
    }

    @Override
    public void setTypeface(Typeface tf, int style)
    {
        // While the flag is set, tf and style go to the superclass unchanged instead of being
        // replaced.
        if (overridingTypeface) {
            super.setTypeface(tf, style);
            overridingTypeface = false;
            return;
        }

        // Otherwise tf is ignored and nothing is set in edit mode; BOLD gives Bold, BOLD_ITALIC
        // gives Medium and every other style Regular.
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
