/*
 * Runs when the address-validation popup closes and applies the city returned there, trimmed, to
 * EditingProfileSection. In mode 0 it copies every form field into the section's mUserInfo and
 * opens a new EditingProfileSection in mode 1. In mode 2 it puts the city into values and sends
 * the profile update. Any other mode does nothing.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings.edit

import com.valrira.atsp.service.model.ProfileFieldKeys

import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback

class AddressValidationPopupCallback(private val section: EditingProfileSection,
                                     private val city: String?,
                                     private val values: HashMap<String, Any>,
                                     private val account: UserAccount?)
    : IPopupCallback() {

    override fun onPopupDismissed() {
        if (section.mMode == 0) {
            // Trimming with it <= ' ' also drops control characters, not just spaces. The city is
            // written into its field first so that the city entry read below gets the trimmed
            // value.
            section.mCity!!.editText!!.setText(city!!.trim { it <= ' ' })
            section.mUserInfo!!["confirm_email_address"] = section.mConfirmEmail!!.editText!!.text.toString()
            section.mUserInfo!!["first_name"] = section.mFirstName!!.editText!!.text.toString()
            section.mUserInfo!!["last_name"] = section.mLastName!!.editText!!.text.toString()
            section.mUserInfo!!["street_address"] = section.mStreetAddress!!.editText!!.text.toString()
            section.mUserInfo!!["city"] = section.mCity!!.editText!!.text.toString()
            section.mUserInfo!!["state"] = section.mState!!.editText!!.text.toString()
            section.mUserInfo!!["zip"] = section.mZip!!.editText!!.text.toString()
            section.mUserInfo!!["mobile_phone"] = section.mMobilePhone!!.editText!!.text.toString()
            section.mUserInfo!!["country"] = section.languageComponent.selectedCountry!!.code
            section.mUserInfo!!["isd_Country_Code"] = ""
            section.changeSection(EditingProfileSection(section.mainActivity(), section.mUserInfo, 1))
        } else if (section.mMode == 2) {
            values[ProfileFieldKeys.City] = city!!.trim { it <= ' ' }
            section.updateUserProfileCall(account, values)
        }
    }
}
