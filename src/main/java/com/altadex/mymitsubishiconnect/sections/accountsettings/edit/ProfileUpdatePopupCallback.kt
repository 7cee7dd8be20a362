/*
 * Runs after the profile-update popup closes. It copies the submitted values into the account's
 * profile, clears the confirm-email address and returns to AccountSettingsSection.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings.edit

import com.valrira.atsp.service.model.ProfileFieldKeys

import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.accountsettings.AccountSettingsSection

class ProfileUpdatePopupCallback(private val account: UserAccount?,
                                 private val values: HashMap<String, Any>,
                                 private val section: EditingProfileSection)
    : IPopupCallback() {

    override fun onPopupDismissed() {
        // account must not be null. After this !! Kotlin smart-casts it, so the later lines need
        // no check. A key holding a non-String value throws ClassCastException, and a missing key
        // sets null.
        account!!.profile.setFirstName(values[ProfileFieldKeys.FIRST_NAME] as String?)
        account.profile.setLastName(values[ProfileFieldKeys.LAST_NAME] as String?)
        account.profile.setStreetAddress(values[ProfileFieldKeys.STREET_ADDRESS] as String?)
        account.profile.setState(values[ProfileFieldKeys.STATE] as String?)
        account.profile.setZip(values[ProfileFieldKeys.ZIP] as String?)
        account.profile.setCity(values[ProfileFieldKeys.City] as String?)
        account.profile.setMobilePhone(values[ProfileFieldKeys.MOBILE_PHONE] as String?)
        account.profile.setCountry(values[ProfileFieldKeys.COUNTRY] as String?)
        account.profile.setEmailAddress(values[ProfileFieldKeys.EMAIL_ADDRESS] as String?)

        account.profile.setConfirmEmailAddress("")
        section.changeSection(AccountSettingsSection(section.mainActivity()))
    }
}
