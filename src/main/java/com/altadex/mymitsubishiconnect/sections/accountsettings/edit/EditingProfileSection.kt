package com.altadex.mymitsubishiconnect.sections.accountsettings.edit

import android.graphics.Color
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.ProfileFieldKeys
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.replaceMaxLengthPlaceholder

/**
 * Profile form of the countries without a form of their own (North America, Japan, Thailand,
 * Oceania). Modes as in the base: 0 enters the data, 1 confirms it read-only, 2 edits the signed-in
 * user's profile (opened from account settings, focused on the tapped row).
 */
class EditingProfileSection(mainActivity: MainActivity2, userData: MutableMap<String, String?>?, mode: Int) :
    EditingProfileBaseSection(mainActivity, userData, mode) {

    init {
        if (mode != 2) {
            createConfirmEmail()
        }
        createFirstName()
        createLastName()
        createStreetAddress()
        createCity()
        createStates()
        createZip()
        createMobilePhone()
        createNext()
        updateUI()
    }

    override fun getClassName(): String = EditingProfileSection::class.java.simpleName

    override fun submitChanges() {
        changeSection(EditingProfileSection(mainActivity(), userData, 1))
    }

    override fun onClickBackConfirm() {
        changeSection(EditingProfileSection(mainActivity(), userData, 0))
    }

    override fun prepareSubmission() {
        userData!!["confirm_email_address"] = confirmEmailLayout!!.editText!!.text.toString()
        for ((key, value) in fieldValues()) {
            userData[key] = value as String?
        }
        userData["country"] = languageComponent.country!!.code
    }

    /** The form's fields, trimmed, under the profile keys; the phone as digits only. */
    private fun fieldValues(): HashMap<String, Any?> = hashMapOf(
        ProfileFieldKeys.FirstName to firstNameLayout!!.editText!!.text.toString().trim(),
        ProfileFieldKeys.LastName to lastNameLayout!!.editText!!.text.toString().trim(),
        ProfileFieldKeys.StreetAddress to streetAddressLayout!!.editText!!.text.toString().trim(),
        ProfileFieldKeys.City to cityLayout!!.editText!!.text.toString().trim(),
        ProfileFieldKeys.State to stateLayout!!.editText!!.text.toString().trim(),
        ProfileFieldKeys.Zip to zipLayout!!.editText!!.text.toString().trim(),
        ProfileFieldKeys.MobilePhone to mobilePhoneLayout!!.editText!!.text.toString().replace("\\D+".toRegex(), "")
    )

    /** The message of the first field that breaks its rule, or null when all are valid. */
    private fun invalidFieldMessage(values: Map<String, Any?>): String? {
        val postCode = languageComponent.country!!.countryConfig.postCodeFormat
        fun text(key: String) = values[key] as String
        fun tooLong(key: String, max: Constants.Validation) = text(key).isEmpty() || text(key).length > max.value
        return when {
            tooLong(ProfileFieldKeys.FirstName, Constants.Validation.FIRSTNAME_MAX) ->
                getString(R.string.text_invalid_first_name).replaceMaxLengthPlaceholder(Constants.Validation.FIRSTNAME_MAX.value)
            tooLong(ProfileFieldKeys.LastName, Constants.Validation.LASTNAME_MAX) ->
                getString(R.string.text_invalid_last_name).replaceMaxLengthPlaceholder(Constants.Validation.LASTNAME_MAX.value)
            tooLong(ProfileFieldKeys.StreetAddress, Constants.Validation.STREET_ADDRESS_MAX) ->
                getString(R.string.text_invalid_street_address).replaceMaxLengthPlaceholder(Constants.Validation.STREET_ADDRESS_MAX.value)
            tooLong(ProfileFieldKeys.City, Constants.Validation.DISTRICT_MAX) ->
                getString(R.string.text_invalid_city).replaceMaxLengthPlaceholder(Constants.Validation.DISTRICT_MAX.value)
            text(ProfileFieldKeys.Zip).length !in postCode.minLength..postCode.maxLength ->
                getString(R.string.text_invalid_zip_code)
            !Utility.isValidMobileNumber(text(ProfileFieldKeys.MobilePhone)) -> getString(R.string.text_invalid_mobile_number)
            else -> null
        }
    }

    /** Shows the message and lets the user correct the form; true when there was one. */
    private fun refused(message: String?): Boolean {
        if (message == null) return false
        showFailurePopup(mainActivity(), message, null)
        nextButton!!.isEnabled = true
        nextButton!!.isClickable = true
        return true
    }

    override fun onClickNextNormal() {
        val confirmEmail = confirmEmailLayout!!.editText!!.text.toString()
        val values = fieldValues()
        if (refused(if (confirmEmail != userData!!["email_address"]) getString(R.string.text_profile_edit_email_address_mismatch) else null)
            || refused(invalidFieldMessage(values))) {
            return
        }
        values[ProfileFieldKeys.ISDCountryCode] = ""
        validateAddressAndProceed(AtspService2.sharedInstance().user(), values)
    }

    override fun onClickNextEdit() {
        val user = AtspService2.sharedInstance().user()
        val profile = user?.profile
        if (profile == null) {
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }
        val values = fieldValues()
        if (refused(invalidFieldMessage(values))) {
            return
        }
        val addressChanged = values[ProfileFieldKeys.StreetAddress] != profile.streetAddress ||
            values[ProfileFieldKeys.City] != profile.city || values[ProfileFieldKeys.State] != profile.state ||
            values[ProfileFieldKeys.Zip] != profile.zip
        if (!addressChanged && values[ProfileFieldKeys.FirstName] == profile.firstName &&
            values[ProfileFieldKeys.LastName] == profile.lastName && values[ProfileFieldKeys.MobilePhone] == profile.mobilePhone) {
            refused(getString(R.string.text_no_changes_detected))
        } else if (addressChanged) {
            validateAddressAndProceed(user, values)
        } else {
            updateUserProfileCall(user, values)
        }
    }

    private fun updateUI() {
        val mobilePhone = userData!!["mobile_phone"] ?: ""
        val callingCode = userData["isd_Country_Code"]
        userData["mobile_phone"] = mobilePhone.replace("[ ()-]".toRegex(), "")
        firstNameLayout!!.editText!!.setText(userData["first_name"] ?: "")
        lastNameLayout!!.editText!!.setText(userData["last_name"] ?: "")
        streetAddressLayout!!.editText!!.setText(userData["street_address"] ?: "")
        cityLayout!!.editText!!.setText(userData["city"] ?: "")
        stateLayout!!.editText!!.setText(userData["state"] ?: "")
        zipLayout!!.editText!!.setText(userData["zip"] ?: "")
        mobilePhoneLayout!!.editText!!.setText(
            MMCTextUtils.formatPhoneNumber(if (MMCTextUtils.isValidCallingCode(callingCode)) callingCode else "", mobilePhone)
        )
        if (mode == 2) {
            // edit_profile_focus is the tapped row of account settings, in the order of the form.
            fields().getOrElse(userData["edit_profile_focus"]?.toIntOrNull() ?: 0) { firstNameLayout }!!.requestFocus()
        } else if (mode == 1) {
            confirmEmailLayout!!.editText!!.setText(userData["email_address"] ?: "")
            confirmEmailLayout!!.editText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            for (layout in listOf(confirmEmailLayout) + fields()) {
                layout!!.editText!!.isEnabled = false
                layout.editText!!.setBackgroundColor(Color.TRANSPARENT)
                layout.editText!!.isFocusable = false
            }
        }
    }

    private fun fields() = listOf(firstNameLayout, lastNameLayout, streetAddressLayout, cityLayout, stateLayout, zipLayout, mobilePhoneLayout)
}
