/*
 * Text view with font padding included that replaces any styled typeface request with a bundled
 * Roboto font picked by the style.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.altadex.mymitsubishiconnect.extras.FontCache;

public class MMCTextViewAuto extends AppCompatTextView {

    public MMCTextViewAuto(Context context){
        super(context);
        initView();
    }

    public MMCTextViewAuto(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    public MMCTextViewAuto(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        setIncludeFontPadding(true);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Four cases, unlike the MMCOFFICE views: BOLD gives Roboto-Bold, BOLD_ITALIC gives
        // Roboto-BoldItalic, NORMAL gives Roboto-Regular, and anything else, such as ITALIC, gives
        // Roboto-Light. tf is ignored, and in the layout editor nothing is applied.
        if(!isInEditMode()) {
            if (style == Typeface.BOLD) {
                super.setTypeface(FontCache.loadTypeface(getContext(), "fonts/Roboto-Bold.ttf"));
            } else if (style == Typeface.BOLD_ITALIC) {
                super.setTypeface(FontCache.loadTypeface(getContext(), "fonts/Roboto-BoldItalic.ttf"));
            } else if (style == Typeface.NORMAL) {
                super.setTypeface(FontCache.loadTypeface(getContext(), "fonts/Roboto-Regular.ttf"));
            } else {
                super.setTypeface(FontCache.loadTypeface(getContext(), "fonts/Roboto-Light.ttf"));
            }
        }
    }
}
