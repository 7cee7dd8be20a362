/*
 * Fills a settings row with a title and a value, turning language codes into readable names,
 * masking pin and password fields, and formatting postal codes for the current country.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings;

import android.text.InputType;
import android.view.View;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.LanguageExtKt;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

class ValueRowHolder {
    MMCTextView titleView;
    MMCTextView valueView;

    ValueRowHolder(View v) {
        titleView = v.findViewById(R.id.txtTitle);
        valueView = v.findViewById(R.id.txtValue);
    }

    void bindItem(String title, String value, AccountSettingsSection.AccountField fieldType) {
        if (fieldType == AccountSettingsSection.AccountField.language) {
            // A negative resource id means no bundled string exists for the code, so the
            // display-name helper is used instead; either result is then title-cased.
            int resId = Utility.getLanguageStringResId(value);
            value = resId < 0 ? LanguageExtKt.getLanguageDisplayName(value) : valueView.getContext().getString(resId);
            value = Utility.toTitleCase(value);
        }
        this.titleView.setText(title);
        this.valueView.setText(value);

        // Pin and password values get the password text variation; every other field is set back
        // to plain text, since a recycled view may carry the masked type.
        if (fieldType == AccountSettingsSection.AccountField.pin || fieldType == AccountSettingsSection.AccountField.password) {
            valueView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            valueView.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        if (fieldType == AccountSettingsSection.AccountField.zip) {
            // For the zip field the text already set above is replaced with the value formatted by
            // the current country's postal code format.
            this.valueView.setText(LanguageComponentProvider.INSTANCE.getComponent().getCountry().getCountryConfig().getPostCodeFormat().formatPostCode(value));
        }
    }
}
