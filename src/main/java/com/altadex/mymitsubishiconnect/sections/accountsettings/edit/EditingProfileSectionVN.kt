/*
 * Runs a profile form whose fields are built in the constructor, filled from the shared userData
 * map, and then validated on Next before the changes are sent. The mode value picks the behaviour:
 * mode 1 shows the form read-only, mode 2 leaves out the confirm-email field and focuses one
 * chosen field, and the Next handlers split into an edit path checked against the stored profile
 * and a normal path that also checks the confirmed email. Both paths build a changedData map keyed
 * by ProfileFieldKeys and pass it to a base-class call. Back and submit swap in a new instance
 * over the same userData, so values survive the mode change. Every validation failure shows a
 * popup and re-enables the next button so the user can try again.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings.edit

import android.graphics.Color
import com.valrira.atsp.service.AtspService2
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.replaceMaxLengthPlaceholder
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.tools.DLog
import com.valrira.atsp.service.model.ProfileFieldKeys

/**
 * The constructor arguments go straight to the base section; in this class, mode 1 is a read-only
 * confirmation and mode 2 is editing an existing profile.
 */
class EditingProfileSectionVN(activity: MainActivity2, data: MutableMap<String, String?>?, mode: Int) : EditingProfileBaseSection(activity, data, mode) {
    init {
        // The confirm-email field is only built outside mode 2, and it is the only field built
        // conditionally; updateUI in mode 1 and onClickNextNormal both dereference
        // confirmEmailLayout with !!.
        if (this.mode != 2) {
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
        // updateUI has to run after every create call, because it dereferences each layout with !!
        // and would throw on one that is not built yet.
        updateUI()
    }

    /**
     * Copies the raw, untrimmed field text into userData under the same snake_case keys that
     * updateUI reads back, so a section rebuilt from this map shows what the user typed.
     */
    override fun prepareSubmission() {
        userData!!["confirm_email_address"] = confirmEmailLayout!!.editText!!.text.toString()
        userData!!["first_name"] = firstNameLayout!!.editText!!.text.toString()
        userData!!["last_name"] = lastNameLayout!!.editText!!.text.toString()
        userData!!["street_address"] = streetAddressLayout!!.editText!!.text.toString()
        userData!!["city"] = cityLayout!!.editText!!.text.toString()
        userData!!["state"] = stateLayout!!.editText!!.text.toString()
        userData!!["zip"] = zipLayout!!.editText!!.text.toString()
        userData!!["mobile_phone"] = mobilePhoneLayout!!.editText!!.text.toString()
        // Country comes from the current language component rather than a field, so its country
        // must be non-null here.
        userData!!["country"] = languageComponent.country!!.countryCode
    }

    override fun getClassName(): String = EditingProfileSectionVN::class.java.simpleName

    /**
     * Rebuilds the section in mode 0 with the same userData, so the fields become editable again
     * with the values kept.
     */
    override fun onClickBackConfirm() {
        changeSection(EditingProfileSectionVN(mainActivity(), userData, 0))
    }

    /**
     * Moves to mode 1, where updateUI fills the same data into disabled, transparent fields for
     * confirmation.
     */
    override fun submitChanges() {
        changeSection(EditingProfileSectionVN(mainActivity(), userData, 1))
    }

    override fun onClickNextEdit() {
        // Each early return in this method re-enables the next button, so a missing user or
        // profile lets the user press Next again.
        val user = AtspService2.sharedInstance().user()
        if (user == null) {
            DLog.logInfo("EditingProfileSectionVN", "No valid user instance.")
            nextButton!!.isClickable = true
            nextButton!!.isEnabled = true
            return
        }
        val profile = user.profile
        if (profile == null) {
            DLog.logInfo("EditingProfileSectionVN", "No valid user profile.")
            nextButton!!.isClickable = true
            nextButton!!.isEnabled = true
            return
        }
        // The predicate strips leading and trailing characters at or below U+0020, which covers
        // spaces, tabs, newlines and other control characters.
        val firstName = firstNameLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val lastName = lastNameLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val streetAddress = streetAddressLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val city = cityLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val state = stateLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val zip = zipLayout!!.editText!!.text.toString().trim { it <= ' ' }
        // Every non-digit is removed from the phone, so "(09) 123-456" becomes "09123456"; that
        // digits-only form is what gets validated, compared and sent.
        val mobilePhone = mobilePhoneLayout!!.editText!!.text.toString().trim { it <= ' ' }.replace("\\D+".toRegex(), "")
        // Checks run in a fixed order (first name, last name, street, city, zip, phone), and only
        // the first failure is reported; state is never validated here.
        if (firstName.trim { it <= ' ' }.isEmpty()
                || firstName.trim { it <= ' ' }.length > Constants.Validation.FIRSTNAME_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.error_firstname_length_exceeded).replaceMaxLengthPlaceholder(Constants.Validation.FIRSTNAME_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        } else if (lastName.trim { it <= ' ' }.isEmpty()
                || lastName.trim { it <= ' ' }.length > Constants.Validation.LASTNAME_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.error_lastname_length_exceeded).replaceMaxLengthPlaceholder(Constants.Validation.LASTNAME_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        } else if (streetAddress.trim { it <= ' ' }.isEmpty()
                || streetAddress.trim { it <= ' ' }.length > Constants.Validation.STREET_ADDRESS_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.error_street_address_length_exceeded).replaceMaxLengthPlaceholder(Constants.Validation.STREET_ADDRESS_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        } else if (city.trim { it <= ' ' }.isEmpty()
                || city.trim { it <= ' ' }.length > Constants.Validation.DISTRICT_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.error_district_length_exceeded).replaceMaxLengthPlaceholder(Constants.Validation.DISTRICT_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        } else if (zip.trim { it <= ' ' }.isEmpty()
                || zip.trim { it <= ' ' }.length > LanguageComponentProvider.getComponent().country!!.countryConfig.postCodeFormat.maxLength
                || zip.trim { it <= ' ' }.length < LanguageComponentProvider.getComponent().country!!.countryConfig.postCodeFormat.minLength) {
            // Zip length must fall within the current country's postCodeFormat bounds; with a
            // minimum of 5 and a maximum of 6, "1234" and "1234567" fail while "12345" passes.
            showFailurePopup(mainActivity(), getString(R.string.error_zip_length_exceeded), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        } else if (!Utility.isValidMobileNumber(mobilePhone)) {
            showFailurePopup(mainActivity(), getString(R.string.error_mobile_phone_invalid), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }
        // Nothing was changed compared to the stored profile
        if (firstName.trim { it <= ' ' } == profile.firstName
                && lastName.trim { it <= ' ' } == profile.lastName
                && streetAddress.trim { it <= ' ' } == profile.streetAddress
                && city.trim { it <= ' ' } == profile.city
                && state.trim { it <= ' ' } == profile.state
                && zip.trim { it <= ' ' } == profile.zip
                && mobilePhone == profile.mobilePhone) {
            // Reached only when every trimmed field equals the stored profile value; the phone is
            // compared in its digits-only form, so a stored phone that still has formatting
            // characters never counts as unchanged.
            showFailurePopup(mainActivity(), getString(R.string.error_profile_not_changed), null)
            nextButton!!.isClickable = true
            nextButton!!.isEnabled = true
            return
        }
        // The button is re-enabled before the profile call starts, not after it finishes.
        nextButton!!.isClickable = true
        nextButton!!.isEnabled = true
        val changedData = HashMap<String, Any?>()
        changedData[ProfileFieldKeys.FirstName] = firstName.trim { it <= ' ' }
        changedData[ProfileFieldKeys.LastName] = lastName.trim { it <= ' ' }
        changedData[ProfileFieldKeys.StreetAddress] = streetAddress.trim { it <= ' ' }
        changedData[ProfileFieldKeys.City] = city.trim { it <= ' ' }
        changedData[ProfileFieldKeys.State] = state.trim { it <= ' ' }
        changedData[ProfileFieldKeys.Zip] = zip.trim { it <= ' ' }
        // mobilePhone already holds only digits, so this trim leaves it unchanged.
        changedData[ProfileFieldKeys.MobilePhone] = mobilePhone.trim { it <= ' ' }
        // Address unchanged: no address validation needed
        if (city == profile.city && state == profile.state && zip == profile.zip && streetAddress == profile.streetAddress) {
            // This compares the already-trimmed locals with the profile, so a street, city, state
            // or zip that differs only by surrounding whitespace skips address validation; any
            // real change to one of the four goes to validateAddressAndProceed instead.
            updateUserProfileCall(user, changedData)
            return
        }
        validateAddressAndProceed(user, changedData)
    }

    /**
     * Unlike the edit path, the email check uses the untrimmed length, zip is checked before city,
     * and zip has only a maximum length. The phone keeps characters other than spaces, parentheses
     * and hyphens, so "+84 912" is validated as "+84912".
     */
    override fun onClickNextNormal() {
        val email = userData!!["email_address"]
        val confirmEmail = confirmEmailLayout!!.editText!!.text.toString()
        val firstName = firstNameLayout!!.editText!!.text.toString()
        val lastName = lastNameLayout!!.editText!!.text.toString()
        val streetAddress = streetAddressLayout!!.editText!!.text.toString()
        val city = cityLayout!!.editText!!.text.toString()
        val zip = zipLayout!!.editText!!.text.toString()
        val mobilePhone = mobilePhoneLayout!!.editText!!.text.toString()
        val mobilePhoneDigitsOnly = mobilePhone.replace("[ ()-]".toRegex(), "")
        if (confirmEmail.trim { it <= ' ' }.isEmpty() || confirmEmail.length > Constants.Validation.EMAIL_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.error_email_length_exceeded).replaceMaxLengthPlaceholder(Constants.Validation.EMAIL_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        } else if (confirmEmail != email) {
            showFailurePopup(mainActivity(), getString(R.string.error_confirm_email_mismatch), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        } else if (firstName.trim { it <= ' ' }.isEmpty()
                || firstName.trim { it <= ' ' }.length > Constants.Validation.FIRSTNAME_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.error_firstname_length_exceeded).replaceMaxLengthPlaceholder(Constants.Validation.FIRSTNAME_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        } else if (lastName.trim { it <= ' ' }.isEmpty()
                || lastName.trim { it <= ' ' }.length > Constants.Validation.LASTNAME_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.error_lastname_length_exceeded).replaceMaxLengthPlaceholder(Constants.Validation.LASTNAME_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        } else if (streetAddress.trim { it <= ' ' }.isEmpty()
                || streetAddress.trim { it <= ' ' }.length > Constants.Validation.STREET_ADDRESS_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.error_address_length_exceeded).replaceMaxLengthPlaceholder(Constants.Validation.STREET_ADDRESS_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        } else if (zip.trim { it <= ' ' }.isEmpty()
                || zip.trim { it <= ' ' }.length > LanguageComponentProvider.getComponent().country!!.countryConfig.postCodeFormat.maxLength) {
            showFailurePopup(mainActivity(), getString(R.string.error_zip_length_exceeded), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        } else if (city.trim { it <= ' ' }.isEmpty()
                || city.trim { it <= ' ' }.length > Constants.Validation.DISTRICT_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.error_district_length_exceeded).replaceMaxLengthPlaceholder(Constants.Validation.DISTRICT_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        } else if (!Utility.isValidMobileNumber(mobilePhoneDigitsOnly)) {
            showFailurePopup(mainActivity(), getString(R.string.error_mobile_phone_invalid), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }
        // update user Profile
        val changedData = HashMap<String, Any?>()
        // The values sent are read again from the layouts untrimmed, not taken from the trimmed
        // checks above, and the phone keeps its formatting characters.
        changedData[ProfileFieldKeys.FirstName] = firstNameLayout!!.editText!!.text.toString()
        changedData[ProfileFieldKeys.LastName] = lastNameLayout!!.editText!!.text.toString()
        changedData[ProfileFieldKeys.StreetAddress] = streetAddressLayout!!.editText!!.text.toString()
        changedData[ProfileFieldKeys.City] = cityLayout!!.editText!!.text.toString()
        changedData[ProfileFieldKeys.State] = stateLayout!!.editText!!.text.toString()
        changedData[ProfileFieldKeys.Zip] = zipLayout!!.editText!!.text.toString()
        changedData[ProfileFieldKeys.MobilePhone] = mobilePhoneLayout!!.editText!!.text.toString()
        // The calling code is always sent as an empty string on this path.
        changedData[ProfileFieldKeys.ISDCountryCode] = ""
        // The user is not null-checked here and is passed to validateAddressAndProceed as
        // returned.
        val user = AtspService2.sharedInstance().user()
        validateAddressAndProceed(user, changedData)
    }

    /**
     * Pushes userData into the fields and then applies the mode: mode 1 locks every field and mode
     * 2 focuses one; other modes leave the fields editable with no focus change.
     */
    protected fun updateUI() {
        val email = userData!!["email_address"]
        val firstName = userData!!["first_name"]
        val lastName = userData!!["last_name"]
        val streetAddress = userData!!["street_address"]
        val city = userData!!["city"]
        val state = userData!!["state"]
        val zip = userData!!["zip"]
        val mobilePhone = userData!!["mobile_phone"]
        val mobilePhoneCallingCode = userData!!["isd_Country_Code"]

        // Store the mobile phone without formatting characters
        userData!!["mobile_phone"] = mobilePhone?.replace("[ ()-]".toRegex(), "")

        // An invalid or missing calling code becomes "", so the phone is formatted without a
        // prefix instead of with a bad one.
        val phoneCallingCode = if (MMCTextUtils.isValidCallingCode(mobilePhoneCallingCode)) mobilePhoneCallingCode else ""

        // First Name
        firstNameLayout!!.editText!!.setText(firstName ?: "")
        // Last Name
        lastNameLayout!!.editText!!.setText(lastName ?: "")
        // Street Address
        streetAddressLayout!!.editText!!.setText(streetAddress ?: "")
        // City
        cityLayout!!.editText!!.setText(city ?: "")
        // Zip Code
        zipLayout!!.editText!!.setText(zip ?: "")
        // State
        stateLayout!!.editText!!.setText(state ?: "")
        // Mobile Phone
        mobilePhoneLayout!!.editText!!.setText(MMCTextUtils.formatPhoneNumber(phoneCallingCode, mobilePhone ?: ""))
        if (mode == 1) {
            // Email
            confirmEmailLayout!!.editText!!.setText(email ?: "")
            // Removes any icons drawn beside the email text in the read-only view.
            confirmEmailLayout!!.editText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // Disable all fields
            for (editText in arrayOf(confirmEmailLayout!!.editText, firstNameLayout!!.editText, lastNameLayout!!.editText, streetAddressLayout!!.editText, cityLayout!!.editText, stateLayout!!.editText, zipLayout!!.editText, mobilePhoneLayout!!.editText)) {
                // Disabling, clearing the background and removing focusability together make each
                // field look and act as plain text.
                editText!!.isEnabled = false
                editText.setBackgroundColor(Color.TRANSPARENT)
                editText.isFocusable = false
            }
        } else if (mode == 2) {
            // The focus index is kept as a string in userData; missing or blank means 0, and a
            // non-numeric value such as "a" makes toInt throw NumberFormatException.
            var focusIndex = userData!!["edit_profile_focus"]
            if (focusIndex == null || focusIndex.trim { it <= ' ' }.isEmpty()) {
                focusIndex = "0"
            }
            // Indexes 0 to 6 follow the field order built in the constructor, leaving out confirm
            // email; any other number falls back to the first name.
            when (focusIndex.toInt()) {
                0 -> firstNameLayout!!.requestFocus()
                1 -> lastNameLayout!!.requestFocus()
                2 -> streetAddressLayout!!.requestFocus()
                3 -> cityLayout!!.requestFocus()
                4 -> stateLayout!!.requestFocus()
                5 -> zipLayout!!.requestFocus()
                6 -> mobilePhoneLayout!!.requestFocus()
                else -> firstNameLayout!!.requestFocus()
            }
        }
    }

    companion object
}
