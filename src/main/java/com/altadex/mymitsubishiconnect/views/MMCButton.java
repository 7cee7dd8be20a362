/*
 * Button that shows its text in the bundled MMCOFFICE fonts, with extra font padding turned off.
 * Any styled typeface request is replaced by a font that FontCache loads from assets, chosen by
 * the style.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.altadex.mymitsubishiconnect.extras.FontCache;

public class MMCButton extends AppCompatButton {

    public MMCButton(Context context){
        super(context);
        initView();
    }

    public MMCButton(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    public MMCButton(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Removes the extra space that the font metrics would otherwise add above and below the
        // text.
        setIncludeFontPadding(false);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The passed typeface is ignored, and in the layout editor nothing is applied. BOLD picks
        // Bold, BOLD_ITALIC picks Medium, and any other style, such as ITALIC, falls to Regular.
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
