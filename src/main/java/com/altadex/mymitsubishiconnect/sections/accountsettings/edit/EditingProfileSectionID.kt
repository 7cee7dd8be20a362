/*
 * Drives a profile form (confirm email, first and last name, street, city, state, zip, mobile
 * phone) whose behaviour depends on an integer mode. Values travel between screens through the
 * shared userData map: updateUI fills the fields from it, and prepareSubmission writes the edited
 * text back. Navigation never reuses a section. It replaces the current one with a new instance
 * over the same map, in mode 1 to confirm or in mode 0 to go back. In mode 2 the Next handler
 * checks the input against the signed-in user's stored profile. It then sends the changed values
 * either through address validation or straight to a profile update.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings.edit

import android.graphics.Color
import android.widget.EditText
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

// Modes: 1 = confirmation (read-only fields), 2 = editing an existing profile
class EditingProfileSectionID(mainActivity: MainActivity2, userData: MutableMap<String, String?>?, mode: Int) :
    EditingProfileBaseSection(mainActivity, userData, mode) {

    /**
     * The create calls must run before updateUI, because updateUI dereferences every layout with
     * !!. confirmEmailLayout is created only when the mode is not 2, and updateUI touches it only
     * in mode 1.
     */
    init {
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
        updateUI()
    }

    /**
     * The confirmation instance reads everything from userData, so the current field values have
     * to be stored there (as prepareSubmission does) before this switch.
     */
    override fun submitChanges() {
        changeSection(
            EditingProfileSectionID(
                mainActivity(),
                userData, 1
            )
        )
    }

    /**
     * Stores the raw, untrimmed text of each field under the keys updateUI reads back. The confirm
     * field is stored under confirm_email_address, while updateUI fills that field from
     * email_address.
     */
    override fun prepareSubmission() {
        userData!!.put(
            "confirm_email_address",
            confirmEmailLayout!!.editText!!.text.toString()
        )
        userData!!.put(
            "first_name",
            firstNameLayout!!.editText!!.text.toString()
        )
        userData!!.put(
            "last_name",
            lastNameLayout!!.editText!!.text.toString()
        )
        userData!!.put(
            "street_address",
            streetAddressLayout!!.editText!!.text.toString()
        )
        userData!!.put(
            "city",
            cityLayout!!.editText!!.text.toString()
        )
        userData!!.put(
            "state",
            stateLayout!!.editText!!.text.toString()
        )
        userData!!.put(
            "zip",
            zipLayout!!.editText!!.text.toString()
        )
        userData!!.put(
            "mobile_phone",
            mobilePhoneLayout!!.editText!!.text.toString()
        )
        // country!! throws when the language component has no country set.
        userData!!.put(
            "country",
            languageComponent.country!!.countryCode
        )
    }

    override fun getClassName(): String {
        return EditingProfileSectionID::class.java.simpleName
    }

    /**
     * The mode 0 instance creates the confirm-email field again and refills the fields from
     * userData, so earlier input reappears as editable text.
     */
    override fun onClickBackConfirm() {
        changeSection(
            EditingProfileSectionID(
                mainActivity(),
                userData, 0
            )
        )
    }

    /**
     * Edit-mode Next handler. It needs a current user and a profile, and every early return
     * re-enables the Next button so the user can try again.
     */
    override fun onClickNextEdit() {
        val user = AtspService2.sharedInstance().user()
        if (user == null) {
            DLog.logInfo("EditingProfileSectionID", "No valid user instance.")
            nextButton!!.setClickable(true)
            nextButton!!.setEnabled(true)
            return
        }
        val userProfile = user.profile
        if (userProfile == null) {
            DLog.logInfo("EditingProfileSectionID", "No valid user profile.")
            nextButton!!.setClickable(true)
            nextButton!!.setEnabled(true)
            return
        }

        // trim { it <= ' ' } strips every leading and trailing character whose code is at or below
        // space, control characters included, not only ordinary whitespace.
        val firstName = firstNameLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val lastName = lastNameLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val streetAddress = streetAddressLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val city = cityLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val state = stateLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val zip = zipLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val mobilePhone = mobilePhoneLayout!!.editText!!.text.toString().trim { it <= ' ' }
        // Removes every non-digit, so "+1 (555) 123-4567" becomes "15551234567". This digits-only
        // form is what gets validated, compared with the profile and sent.
        val normalizedMobilePhone = mobilePhone.replace("\\D+".toRegex(), "")

        // Validate Attribute Lengths
        if (firstName.isEmpty() || firstName.length > Constants.Validation.FIRSTNAME_MAX.value) {
            // The popup text has the field's maximum length filled in by
            // replaceMaxLengthPlaceholder, using the same constant as the check above.
            showFailurePopup(mainActivity(), getString(R.string.text_invalid_first_name).replaceMaxLengthPlaceholder(Constants.Validation.FIRSTNAME_MAX.value), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }

        if (lastName.isEmpty() || lastName.length > Constants.Validation.LASTNAME_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.text_invalid_last_name).replaceMaxLengthPlaceholder(Constants.Validation.LASTNAME_MAX.value), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }

        if (streetAddress.isEmpty() || streetAddress.length > Constants.Validation.STREET_ADDRESS_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.text_invalid_street_address).replaceMaxLengthPlaceholder(Constants.Validation.STREET_ADDRESS_MAX.value), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }

        // City length is bounded by DISTRICT_MAX, not by a city-specific constant.
        if (city.isEmpty() || city.length > Constants.Validation.DISTRICT_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.text_invalid_city).replaceMaxLengthPlaceholder(Constants.Validation.DISTRICT_MAX.value), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }

        // Zip must fit the current country's postCodeFormat length range. With min 5 and max 10,
        // "1234" fails and "12345" passes. State has no check at all in this handler.
        if (zip.isEmpty() || zip.length > LanguageComponentProvider.getComponent().country!!.countryConfig.postCodeFormat.maxLength
            || zip.length < LanguageComponentProvider.getComponent().country!!.countryConfig.postCodeFormat.minLength
        ) {
            showFailurePopup(mainActivity(), getString(R.string.text_invalid_zip_code), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }

        // Validity is judged on the digits-only string, so any formatting the user typed cannot
        // cause a rejection here.
        if (!Utility.isValidMobileNumber(normalizedMobilePhone)) {
            showFailurePopup(mainActivity(), getString(R.string.text_invalid_mobile_number), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }
        // No field differs from the stored profile
        if (firstName == userProfile.firstName &&
            lastName == userProfile.lastName &&
            streetAddress == userProfile.streetAddress &&
            city == userProfile.city &&
            state == userProfile.state &&
            zip == userProfile.zip &&
            normalizedMobilePhone == userProfile.mobilePhone
        ) {
            // All seven comparisons use the trimmed values and the digits-only phone, so changing
            // only surrounding spaces or phone punctuation counts as no change.
            showFailurePopup(mainActivity(), getString(R.string.text_no_changes_detected), null)
            nextButton!!.setClickable(true)
            nextButton!!.setEnabled(true)
            return
        }

        // The button is re-enabled here whether or not the call below succeeds.
        nextButton!!.setClickable(true)
        nextButton!!.setEnabled(true)

        // The request carries the trimmed values and the digits-only phone. Unlike the normal
        // flow, no ISDCountryCode entry is added.
        val params: HashMap<String, Any?> = HashMap<String, Any?>()
        params.put(
            ProfileFieldKeys.FirstName,
            firstName
        )

        params.put(
            ProfileFieldKeys.LastName,
            lastName
        )

        params.put(
            ProfileFieldKeys.StreetAddress,
            streetAddress
        )

        params.put(
            ProfileFieldKeys.City,
            city
        )
        params.put(
            ProfileFieldKeys.State,
            state
        )
        params.put(
            ProfileFieldKeys.Zip,
            zip
        )
        params.put(
            ProfileFieldKeys.MobilePhone,
            normalizedMobilePhone
        )
        // A change to any of street, city, state or zip routes through address validation. For
        // example, changing only the last name skips validation and calls updateUserProfileCall
        // directly.
        if (city != userProfile.city ||
            state != userProfile.state ||
            zip != userProfile.zip ||
            streetAddress != userProfile.streetAddress
        ) {
            validateAddressAndProceed(user, params)
        } else {
            updateUserProfileCall(user, params)
        }
    }

    /**
     * Next handler for the non-edit flow. It checks the confirm email against userData, then
     * validates the fields in a fixed order and shows a popup for the first one that fails.
     */
    override fun onClickNextNormal() {
        val emailAddress = userData!!["email_address"]

        val confirmEmailAddress =
            confirmEmailLayout!!.editText!!.text.toString()
        val firstName = firstNameLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val lastName = lastNameLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val streetAddress = streetAddressLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val city = cityLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val zip = zipLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val mobilePhone = mobilePhoneLayout!!.editText!!.text.toString()
        // Removes only spaces, parentheses and hyphens, so "+1 (555) 123-4567" becomes
        // "+15551234567". The plus sign stays, unlike the edit flow.
        val normalizedMobilePhone =
            mobilePhone.replace("[ ()-]".toRegex(), "")

        // Emptiness is checked on the trimmed text, but the length limit applies to the untrimmed
        // text. A field of only spaces is rejected.
        if (confirmEmailAddress.trim { it <= ' ' }.isEmpty() || confirmEmailAddress.length > Constants.Validation.EMAIL_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.text_invalid_email_address).replaceMaxLengthPlaceholder(Constants.Validation.EMAIL_MAX.value), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }

        // The comparison is exact and untrimmed, so stray spaces or different letter case produce
        // the mismatch popup. If email_address is missing, the null never equals the text and the
        // popup also shows.
        if (confirmEmailAddress != emailAddress) {
            showFailurePopup(mainActivity(), getString(R.string.text_profile_edit_email_address_mismatch), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }

        if (firstName.isEmpty() || firstName.length > Constants.Validation.FIRSTNAME_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.text_invalid_first_name).replaceMaxLengthPlaceholder(Constants.Validation.FIRSTNAME_MAX.value), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }

        if (lastName.isEmpty() || lastName.length > Constants.Validation.LASTNAME_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.text_invalid_last_name).replaceMaxLengthPlaceholder(Constants.Validation.LASTNAME_MAX.value), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }

        if (streetAddress.isEmpty() || streetAddress.length > Constants.Validation.STREET_ADDRESS_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.text_invalid_address).replaceMaxLengthPlaceholder(Constants.Validation.STREET_ADDRESS_MAX.value), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }

        // Unlike the edit flow, only the maximum post-code length is enforced here. Zip is checked
        // before city, so a bad zip is reported first.
        if (zip.isEmpty() || zip.length > LanguageComponentProvider.getComponent().country!!.countryConfig.postCodeFormat.maxLength) {
            showFailurePopup(mainActivity(), getString(R.string.text_invalid_zip_code), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }

        if (city.isEmpty() || city.length > Constants.Validation.DISTRICT_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.text_invalid_city).replaceMaxLengthPlaceholder(Constants.Validation.DISTRICT_MAX.value), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }

        if (!Utility.isValidMobileNumber(normalizedMobilePhone)) {
            showFailurePopup(mainActivity(), getString(R.string.text_invalid_mobile_number), null)
            nextButton!!.setEnabled(true)
            nextButton!!.setClickable(true)
            return
        }

        // These values are taken from the fields again, untrimmed, and the phone keeps its
        // formatting. The trimmed and normalized values used in the checks above are not what is
        // sent.
        val params: HashMap<String, Any?> = HashMap<String, Any?>()
        params.put(
            ProfileFieldKeys.FirstName,
            firstNameLayout!!.editText!!.text.toString()
        )
        params.put(
            ProfileFieldKeys.LastName,
            lastNameLayout!!.editText!!.text.toString()
        )
        params.put(
            ProfileFieldKeys.StreetAddress,
            streetAddressLayout!!.editText!!.text.toString()
        )
        params.put(
            ProfileFieldKeys.City,
            cityLayout!!.editText!!.text.toString()
        )
        params.put(
            ProfileFieldKeys.State,
            stateLayout!!.editText!!.text.toString()
        )
        params.put(
            ProfileFieldKeys.Zip,
            zipLayout!!.editText!!.text.toString()
        )
        params.put(
            ProfileFieldKeys.MobilePhone,
            mobilePhoneLayout!!.editText!!.text.toString()
        )
        // ISDCountryCode is always sent as an empty string from this flow.
        params.put(ProfileFieldKeys.ISDCountryCode, "")
        // This flow always goes through address validation and passes user() as returned, without
        // the null check the edit flow makes.
        validateAddressAndProceed(AtspService2.sharedInstance().user(), params)
    }

    /**
     * Fills the fields from userData, using "" for any missing key, then applies the mode-specific
     * focus or locking.
     */
    protected fun updateUI() {
        val email: String = userData!!["email_address"] ?: ""
        val firstName: String = userData!!["first_name"] ?: ""
        val lastName: String = userData!!["last_name"] ?: ""
        val streetAddress: String = userData!!["street_address"] ?: ""
        val city: String = userData!!["city"] ?: ""
        val state: String = userData!!["state"] ?: ""
        val zip: String = userData!!["zip"] ?: ""
        var mobilePhone: String? = userData!!["mobile_phone"]
        val isdCountryCode: String? = userData!!["isd_Country_Code"]
        // Writes the phone back with spaces, parentheses and hyphens removed. If the key was
        // missing, this stores null under it.
        userData!!.put(
            "mobile_phone",
            mobilePhone?.replace("[ ()-]".toRegex(), "")
        )
        mobilePhone = mobilePhone ?: ""
        // The calling code read from isd_Country_Code (exact key case) is kept only if
        // MMCTextUtils.isValidCallingCode accepts it; otherwise an empty code is passed to
        // formatPhoneNumber.
        val isdCountryCode1 = if (MMCTextUtils.isValidCallingCode(isdCountryCode)) isdCountryCode else ""

        firstNameLayout!!.editText!!.setText(firstName)
        lastNameLayout!!.editText!!.setText(lastName)
        streetAddressLayout!!.editText!!.setText(streetAddress)
        cityLayout!!.editText!!.setText(city)
        zipLayout!!.editText!!.setText(zip)
        stateLayout!!.editText!!.setText(state)
        mobilePhoneLayout!!.editText!!.setText(
            MMCTextUtils.formatPhoneNumber(
                isdCountryCode1, mobilePhone
            )
        )

        // Mode 0 matches neither branch, so no field is focused and all fields stay editable.
        when (mode) {
            2 -> {
                // edit_profile_focus selects a field by index 0–6, in the same order as the create
                // calls. A missing or blank value means 0. toInt throws NumberFormatException on
                // text such as "abc", and an out-of-range number such as 9 falls back to first
                // name.
                var focusIndexString = userData!!["edit_profile_focus"]
                if (focusIndexString == null || focusIndexString.trim { it <= ' ' }.isEmpty()) {
                    focusIndexString = "0"
                }

                val focusIndex = focusIndexString.toInt()
                when (focusIndex) {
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

            1 -> {
                // Only confirmation mode shows the address from email_address in the confirm
                // field, with its compound drawables cleared.
                confirmEmailLayout!!.editText!!.setText(email)
                confirmEmailLayout!!.editText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

                // Locks every field, confirm email included. Each one is disabled, made
                // transparent and made non-focusable, so the screen reads as a summary.
                val disabledFields: MutableList<EditText?> = mutableListOf(
                    confirmEmailLayout!!.editText,
                    firstNameLayout!!.editText,
                    lastNameLayout!!.editText,
                    streetAddressLayout!!.editText,
                    cityLayout!!.editText,
                    stateLayout!!.editText,
                    zipLayout!!.editText,
                    mobilePhoneLayout!!.editText
                )
                for (view in disabledFields) {
                    view!!.setEnabled(false)
                    view.setBackgroundColor(Color.TRANSPARENT)
                    view.setFocusable(false)
                }
            }
        }
    }

    companion object
}
