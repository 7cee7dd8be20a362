/*
 * Switch that tints its thumb and track by checked state and swaps the requested typeface for a
 * bundled font chosen by style. It keeps its own copy of the checked-change listener so it can
 * detach and reattach it around state restore and silent updates, which change the state without
 * notifying the listener. Tinting runs in setChecked and setCheckedSilent. The font swap runs in
 * setTypeface, but not in the layout editor.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Switch;

import com.altadex.mymitsubishiconnect.extras.FontCache;

public class CustomSwitch extends Switch {

    /**
     * Copy of the listener, so it can be put back after being cleared for a restore or a silent
     * update.
     */
    private OnCheckedChangeListener checkedChangeListener;
    /**
     * When true, the next setTypeface call uses the given typeface unchanged and then resets this
     * flag, so the custom font is bypassed once.
     */
    private boolean skipCustomFont=false;

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Multiplies the thumb by white and the track by red when checked or gray when not; a null
     * drawable is left alone.
     */
    private void tintDrawables(boolean isChecked) {
        int trackColor;
        if (isChecked) {
            trackColor = Color.RED;
        } else {
            trackColor = Color.GRAY;
        }

        try {
            Drawable thumb = getThumbDrawable();
            Drawable track = getTrackDrawable();

            if (thumb != null) {
                thumb.setColorFilter(Color.WHITE,
                        PorterDuff.Mode.MULTIPLY);
            }
            if (track != null) {
                track.setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        //Prevent calling listener while the state is restored
        super.setOnCheckedChangeListener(null);
        super.onRestoreInstanceState(state);
        // Reattaches the saved listener so later user toggles are reported again.
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        // Tints after the state change so the colours match the new value.
        tintDrawables(checked);
    }

    public void setCheckedSilent(boolean checked) {
        // The listener is detached only around this one change, so a state set by code is not
        // reported as a user toggle.
        super.setOnCheckedChangeListener(null);
        super.setChecked(checked);
        super.setOnCheckedChangeListener(checkedChangeListener);

        tintDrawables(checked);

    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Stored before passing on, so restore and silent updates reattach this same listener.
        this.checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {

        if (skipCustomFont) {
            super.setTypeface(tf, style);
            skipCustomFont = false;
            return;
        }

        // In the layout editor preview nothing is set. At runtime BOLD picks the bold file,
        // BOLD_ITALIC the medium file, and any other style, ITALIC included, the regular file.
        if (!isInEditMode()) {
            if (style == Typeface.BOLD) {
                super.setTypeface(FontCache.loadTypeface(
                        getContext(),"fonts/MMCOFFICE-Bold.ttf"));
            } else if (style == Typeface.BOLD_ITALIC) {
                super.setTypeface(FontCache.loadTypeface(
                        getContext(),"fonts/MMCOFFICE-Medium.ttf"));
            } else {
                super.setTypeface(FontCache.loadTypeface(
                        getContext(),"fonts/MMCOFFICE-Regular.ttf"));
            }
        }

    }

}
