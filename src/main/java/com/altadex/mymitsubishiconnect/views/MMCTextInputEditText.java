/*
 * Phone-number input field that uses the bundled MMCOFFICE fonts. applyCountryFormat chooses a
 * path by country. For six listed countries it rewrites the whole text through that country's
 * PhoneNumberFormat. For any other it calls applyPhoneFormat, which clears a lone zero, switches
 * to numeric input when the calling code is valid and trims text past the maximum mobile length.
 * Drawing and measuring also handle a hint string painted at the start of the text.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.countryconfig.PhoneNumberFormat;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;

public class MMCTextInputEditText extends TextInputEditText {

    private Paint hintPaint;
    private String hint = "";
    private final Rect hintBounds = new Rect();
    /**
     * Resolved once, from the country configuration in effect at construction time.
     */
    private final PhoneNumberFormat phoneNumberFormat =
            LanguageComponentProvider.INSTANCE.getComponent().getCountry().getCountryConfig().getPhoneNumberFormat();

    public MMCTextInputEditText(Context context) {
        super(context);
    }

    public MMCTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MMCTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyCountryFormat(RegionAndCountry.CountryEnum countryEnum) {
        switch (countryEnum) {
            case JAPAN:
            case AUSTRALIA:
            case CANADA:
            case UNITED_STATES:
            case THAILAND:
            case VIETNAM:
                // Stays empty when the field has no text, so the formatter always receives a
                // string.
                String phoneNumber = "";
                if (this.getText() != null) {
                    phoneNumber = this.getText().toString();
                }
                PhoneNumberFormat phoneNumberFormat =
                        countryEnum.getCountryConfig().getPhoneNumberFormat();
                CharSequence formatNumber = phoneNumberFormat.formatNumber(phoneNumber);
                // Setting the text only when the result differs leaves an already formatted value,
                // and its cursor, untouched; after a change the cursor moves to the end.
                if (!formatNumber.toString().equals(this.getText().toString())) {
                    setText(formatNumber.toString());
                    setSelection(this.getText().length());
                }
                break;

            // Every other country goes through the calling-code path.
            default:
                applyPhoneFormat(countryEnum.getCallingCode());
        }
    }

    public void applyPhoneFormat(String callingCode) {

        String value = this.getText().toString();

        int len = this.getText().length();

        // leave the value alone while it ends in a separator
        if (value.endsWith("-") || value.endsWith(" ") || value.endsWith(" ")) {
            return;
        } else if (len == 1 && value.contains("0")) {
            this.setText("");
            this.setSelection(this.getText().length());
        }

        // Without a valid calling code, the input type is left unchanged and only the length rule
        // applies.
        if (!MMCTextUtils.isValidCallingCode(callingCode)) {
            enforceMaxLength(len, value);
            return;
        }

        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        enforceMaxLength(len, value);
    }

    /**
     * Deletes the single character at the limit index. If the limit were 10, an 11-character value
     * would lose its last character, and a longer value still loses only one character per call.
     */
    private void enforceMaxLength(int len, String value) {
        if (len > Constants.Validation.MOBILE_MAX_EU.getValue()) {
            this.setText(new StringBuilder(value).deleteCharAt(Constants.Validation.MOBILE_MAX_EU.getValue()).toString());
            this.setSelection(this.getText().length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The hint is drawn at the left compound padding on the text baseline, and only when both
        // a hint text and its paint exist.
        if (MMCTextUtils.isNonEmpty(hint) && hintPaint != null) {
            canvas.drawText(hint, super.getCompoundPaddingLeft(), getBaseline(), hintPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the hint with the field's own paint and widens it by one space before the
        // normal measure pass runs.
        if (MMCTextUtils.isNonEmpty(hint)) {
            getPaint().getTextBounds(hint, 0, hint.length(), hintBounds);
            hintBounds.right = (int) (hintBounds.right + getPaint().measureText(" "));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // tf is ignored, and edit mode keeps the default; BOLD gives Bold, BOLD_ITALIC gives
        // Medium and other styles Regular.
        if (!isInEditMode()) {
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
