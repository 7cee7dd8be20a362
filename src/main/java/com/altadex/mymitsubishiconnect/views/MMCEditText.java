/*
 * Edit text that uses the bundled MMCOFFICE fonts and reports every cursor or selection change to
 * one optional listener. onSelectionChanged forwards the new start and end only after the
 * superclass has handled them.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.altadex.mymitsubishiconnect.extras.FontCache;

public class MMCEditText extends AppCompatEditText {

    /**
     * Holds at most one listener; setting another replaces it, and null turns reporting off.
     */
    private OnSelectionChangeListener selectionChangeListener;

    public MMCEditText(Context context){
        super(context);
        initView();
    }

    public MMCEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    public MMCEditText(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        setIncludeFontPadding(false);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // Gets the same pair the superclass received; equal start and end mean a plain cursor with
        // no selection.
        if (selectionChangeListener != null){
            selectionChangeListener.onSelectionChange(selStart, selEnd);
        }
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        selectionChangeListener = listener;
    }

    public interface OnSelectionChangeListener {
        void onSelectionChange(int selStart, int selEnd);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // tf is ignored, and edit mode leaves the default in place; BOLD gives Bold, BOLD_ITALIC
        // gives Medium and anything else Regular.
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
