/*
 * Text span that draws and measures its range with a fixed typeface, either the one passed in or
 * the bundled regular font. Where the text's previous typeface had bold or italic and the new one
 * lacks it, the span fakes that style on the paint. Drawing and measuring use the same helper, so
 * the measured width matches what is drawn.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import com.altadex.mymitsubishiconnect.extras.FontCache;

public  class CustomTypefaceSpan extends TypefaceSpan {

        private final Typeface typeface;

        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            typeface = type;
        }

        public CustomTypefaceSpan(Context context, String family) {
            super(family);
            typeface = FontCache.loadTypeface(context,"fonts/MMCOFFICE-Regular.ttf");
        }

        private void applyTypeface(Paint paint, Typeface newType) {
            int oldStyle;
            Typeface oldType = paint.getTypeface();
            if (oldType == null) {
                oldStyle = 0;
            } else {
                oldStyle = oldType.getStyle();
            }

            // These are the style bits that the old typeface has and the new one lacks. An old
            // BOLD_ITALIC (3) over a plain new typeface (0) gives 3, so both fake bold and a -0.25
            // skew are applied. An old BOLD over a new BOLD gives 0, so nothing is faked.
            int fake = oldStyle & ~newType.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(newType);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyTypeface(ds, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, typeface);
        }
    }
