/*
 * Reformats the mobile-phone box after each edit, using the country looked up from the section's
 * _countryCode.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings.edit

import android.text.Editable
import android.text.TextWatcher

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.views.CustomEditTextBox

class MobilePhoneWatcher(private val box: CustomEditTextBox,
                         private val section: EditingProfileSection) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        val country = RegionAndCountry.CountryEnum.getCountry(section._countryCode)
        // The country is looked up again on every edit, so a change to _countryCode takes effect
        // on the next keystroke.
        box.applyCountryFormat(country)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
