/*
 * Builds a profile form, loads it from the shared userData map, and checks the user's input before
 * it is sent as a profile update. The init block creates the field layouts in a fixed order and
 * then calls updateUI. Mode 1 locks every field read-only, mode 2 focuses one field, and any other
 * mode leaves the fields editable. The two next handlers trim the input and check it against
 * Constants limits and the country's post-code length range, show a popup on the first failure,
 * and then pass a map keyed by ProfileFieldKeys to the inherited update or address-validation
 * calls. Back and submit replace this section with a new instance in mode 0 or 1 that reuses the
 * same userData map.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings.edit

import android.graphics.Color
import android.widget.EditText
import com.valrira.atsp.service.model.ProfileFieldKeys
import com.valrira.atsp.service.AtspService2
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.replaceMaxLengthPlaceholder
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.tools.DLog

/**
 * The modes this class handles are 1 (confirmation, read-only), 2 (editing an existing profile)
 * and any other value, such as 0, as the normal entry form; userData is passed on to every new
 * instance this class creates.
 */
class EditingProfileSectionPH(activity: MainActivity2, userData: MutableMap<kotlin.String, kotlin.String?>?, mode: Int) : EditingProfileBaseSection(activity, userData, mode) {

    /**
     * Every create call must run before updateUI, because updateUI reads each layout with !! and
     * would throw on one that was never created.
     */
    init {

        // The confirm email field is not shown when editing the profile (mode 2).
        if (this.mode != 2) {
            // Only modes other than 2 get a confirm email field, so the mode 2 paths never touch
            // confirmEmailLayout.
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

        // Fills the fields from userData and then applies the mode-specific locking or focus.
        updateUI()
    }

    override fun submitChanges() {
        // Opens mode 1, the read-only confirmation page, on the same userData map, so the new
        // instance shows whatever values that map holds.
        changeSection(EditingProfileSectionPH(mainActivity(), userData, 1))
    }

    /**
     * Prepare submission package.
     */
    override fun prepareSubmission() {
        // Writes the raw, untrimmed field text back under the same keys that updateUI reads,
        // except the confirmation page fills its email field from email_address, not from
        // confirm_email_address.
        userData!!["confirm_email_address"] = confirmEmailLayout!!.editText!!.text.toString()
        userData["first_name"] = firstNameLayout!!.editText!!.text.toString()
        userData["last_name"] = lastNameLayout!!.editText!!.text.toString()
        userData["street_address"] = streetAddressLayout!!.editText!!.text.toString()
        userData["city"] = cityLayout!!.editText!!.text.toString()
        userData["state"] = stateLayout!!.editText!!.text.toString()
        userData["zip"] = zipLayout!!.editText!!.text.toString()
        userData["mobile_phone"] = mobilePhoneLayout!!.editText!!.text.toString()
        // country!! throws if the language component has no country set.
        userData["country"] = languageComponent.country!!.code
    }

    /**
     * Get class name.
     */
    override fun getClassName(): kotlin.String {
        // Returns "EditingProfileSectionPH", the same text as TAG.
        return EditingProfileSectionPH::class.java.simpleName
    }

    /**
     * On back button from confirmation page.
     */
    override fun onClickBackConfirm() {
        // Goes back to mode 0, the editable normal form, on the same map, so values stored by
        // prepareSubmission come back into the fields.
        changeSection(EditingProfileSectionPH(mainActivity(), userData, 0))
    }

    /**
     * On next button from mode edit profile.
     */
    override fun onClickNextEdit() {
        // Each early return below sets the next button to clickable and enabled again, so the user
        // can correct the input and press it again.
        val service = AtspService2.sharedInstance().user()
        if (service == null) {
            DLog.logInfo(TAG, "No valid user instance.")
            nextButton!!.isClickable = true
            nextButton!!.isEnabled = true
            return
        }

        val userProfile = service.profile
        if (userProfile == null) {
            DLog.logInfo(TAG, "No valid user profile.")
            nextButton!!.isClickable = true
            nextButton!!.isEnabled = true
            return
        }

        // trim { it <= ' ' } removes leading and trailing characters with codes up to a space,
        // control characters included, so "\tAna " becomes "Ana".
        val firstName = firstNameLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val lastName = lastNameLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val streetAddress = streetAddressLayout!!.editText!!.text.toString().trim { it <= ' ' }

        val city = cityLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val state = stateLayout!!.editText!!.text.toString().trim { it <= ' ' }
        val zip = zipLayout!!.editText!!.text.toString().trim { it <= ' ' }
        // Removing \D+ keeps digits only, so "(012) 345-6789" becomes "0123456789"; this
        // digit-only form is validated, compared and sent.
        var phoneNumber = mobilePhoneLayout!!.editText!!.text.toString().trim { it <= ' ' }

        // Strip all non-digit characters.
        phoneNumber = phoneNumber.replace("\\D+".toRegex(), "")

        // The length limit is checked after trimming; an empty or too long name fails, and the
        // popup text gets the limit in place of its placeholder.
        if (firstName.isEmpty() || firstName.length > Constants.Validation.FIRSTNAME_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.phl_first_name_error).replaceMaxLengthPlaceholder(Constants.Validation.FIRSTNAME_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        if (lastName.isEmpty() || lastName.length > Constants.Validation.LASTNAME_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.phl_last_name_error).replaceMaxLengthPlaceholder(Constants.Validation.LASTNAME_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        if (streetAddress.isEmpty() || streetAddress.length > Constants.Validation.STREET_ADDRESS_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.pha_sta_error).replaceMaxLengthPlaceholder(Constants.Validation.STREET_ADDRESS_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        // City length is limited by DISTRICT_MAX.
        if (city.isEmpty() || city.length > Constants.Validation.DISTRICT_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.phc_city_error).replaceMaxLengthPlaceholder(Constants.Validation.DISTRICT_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        // Both bounds are inclusive and come from the current country's post-code format; if the
        // minimum and maximum were both 4, "1234" would pass and "123" or "12345" would fail;
        // state has no check in this mode.
        if (zip.isEmpty() || zip.length > LanguageComponentProvider.getComponent().country!!.countryConfig.postCodeFormat.maxLength
                || zip.length < LanguageComponentProvider.getComponent().country!!.countryConfig.postCodeFormat.minLength) {
            showFailurePopup(mainActivity(), getString(R.string.invalid_zip_format), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        // Validation runs on the digit-only number, so separators the user typed cannot make it
        // fail.
        if (!Utility.isValidMobileNumber(phoneNumber)) {
            showFailurePopup(mainActivity(), getString(R.string.invalid_mobile_error), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        // If nothing has changed, there is nothing to submit.
        if ((firstName == userProfile.firstName && lastName == userProfile.lastName && streetAddress == userProfile.streetAddress
                        && city == userProfile.city && state == userProfile.state && zip == userProfile.zip
                        && phoneNumber == userProfile.mobilePhone)) {
            // The comparison is exact, so a stored phone that holds separators never equals the
            // digit-only input and counts as changed.
            showFailurePopup(mainActivity(), getString(R.string.profile_values_unchanged), null)
            nextButton!!.isClickable = true
            nextButton!!.isEnabled = true
            return
        }

        // The button is enabled again before the request is started, on the success path too.
        nextButton!!.isClickable = true
        nextButton!!.isEnabled = true

        // Values are trimmed here, unlike the map built in onClickNextNormal.
        val profileValues: HashMap<kotlin.String, Any?> = HashMap()
        profileValues[ProfileFieldKeys.FirstName] = firstName
        profileValues[ProfileFieldKeys.LastName] = lastName
        profileValues[ProfileFieldKeys.StreetAddress] = streetAddress
        profileValues[ProfileFieldKeys.City] = city
        profileValues[ProfileFieldKeys.State] = state
        profileValues[ProfileFieldKeys.Zip] = zip
        profileValues[ProfileFieldKeys.MobilePhone] = phoneNumber.trim { it <= ' ' }

        // If the address is unchanged, skip address validation.
        if (city == userProfile.city && state == userProfile.state && zip == userProfile.zip && streetAddress == userProfile.streetAddress) {
            // Perform request to update the user profile.
            updateUserProfileCall(service, profileValues)
        } else {
            // Any change to street, city, state or zip goes through address validation, which
            // receives the same service and values map.
            validateAddressAndProceed(service, profileValues)
        }
    }

    /**
     * On next button from mode normal.
     */
    override fun onClickNextNormal() {
        val emailAddress = userData!!["email_address"]
        val confirmEmail = confirmEmailLayout!!.editText!!.text.toString()
        val firstName = firstNameLayout!!.editText!!.text.toString()
        val lastName = lastNameLayout!!.editText!!.text.toString()
        val streetAddress = streetAddressLayout!!.editText!!.text.toString()
        val city = cityLayout!!.editText!!.text.toString()
        val zipCode = zipLayout!!.editText!!.text.toString()
        val mobilePhone = mobilePhoneLayout!!.editText!!.text.toString()
        // Only spaces, parentheses and hyphens are removed, so "+1 (2) 345-6789" becomes
        // "+123456789" with the plus sign kept.
        val cleanMobileNumber = mobilePhone.replace("[ ()-]".toRegex(), "")

        // Emptiness is tested on the trimmed text but the length limit on the raw text, so
        // surrounding spaces count towards EMAIL_MAX.
        if (confirmEmail.trim { it <= ' ' }.isEmpty() || confirmEmail.length > Constants.Validation.EMAIL_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.pha_confirm_email_error).replaceMaxLengthPlaceholder(Constants.Validation.EMAIL_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        if (confirmEmail != emailAddress) {
            showFailurePopup(mainActivity(), getString(R.string.pha_match_error), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        // Name checks use the trimmed text, but the map below stores the untrimmed text.
        if (firstName.trim { it <= ' ' }.isEmpty() || firstName.trim { it <= ' ' }.length > Constants.Validation.FIRSTNAME_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.phl_first_name_error).replaceMaxLengthPlaceholder(Constants.Validation.FIRSTNAME_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        if (lastName.trim { it <= ' ' }.isEmpty() || lastName.trim { it <= ' ' }.length > Constants.Validation.LASTNAME_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.phl_last_name_error).replaceMaxLengthPlaceholder(Constants.Validation.LASTNAME_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        // This mode shows pha_error for the street address, while edit mode shows pha_sta_error.
        if (streetAddress.trim { it <= ' ' }.isEmpty() || streetAddress.trim { it <= ' ' }.length > Constants.Validation.STREET_ADDRESS_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.pha_error).replaceMaxLengthPlaceholder(Constants.Validation.STREET_ADDRESS_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        // The zip length must lie between the current country's minimum and maximum, both
        // inclusive.
        if (zipCode.trim { it <= ' ' }.isEmpty() || zipCode.trim { it <= ' ' }.length > LanguageComponentProvider.getComponent().country!!.countryConfig.postCodeFormat.maxLength
                || zipCode.trim { it <= ' ' }.length < LanguageComponentProvider.getComponent().country!!.countryConfig.postCodeFormat.minLength) {
            showFailurePopup(mainActivity(), getString(R.string.invalid_zip_format), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        // Here the city is checked after the zip, so when both are wrong the zip popup appears
        // first.
        if (city.trim { it <= ' ' }.isEmpty() || city.trim { it <= ' ' }.length > Constants.Validation.DISTRICT_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.phc_city_error).replaceMaxLengthPlaceholder(Constants.Validation.DISTRICT_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        if (!Utility.isValidMobileNumber(cleanMobileNumber)) {
            showFailurePopup(mainActivity(), getString(R.string.invalid_mobile_error), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        // The map holds the raw field text and the mobile number as typed, not cleanMobileNumber;
        // state is taken as is and is not checked.
        val profileValues: HashMap<kotlin.String, Any?> = HashMap()
        profileValues[ProfileFieldKeys.FirstName] = firstName
        profileValues[ProfileFieldKeys.LastName] = lastName
        profileValues[ProfileFieldKeys.StreetAddress] = streetAddress
        profileValues[ProfileFieldKeys.City] = city
        profileValues[ProfileFieldKeys.State] = stateLayout!!.editText!!.text.toString()
        profileValues[ProfileFieldKeys.Zip] = zipCode
        profileValues[ProfileFieldKeys.MobilePhone] = mobilePhone
        // The ISD country code is always sent as an empty string from this form.
        profileValues[ProfileFieldKeys.ISDCountryCode] = ""

        // This mode always goes through address validation; there is no unchanged-values check as
        // in edit mode.
        AtspService2.sharedInstance().user().apply { validateAddressAndProceed(this, profileValues) }

    }

    /**
     * Update UI elements.
     */
    protected fun updateUI() {
        // Load the current data into the fields.
        val emailAddress = userData!!["email_address"] ?: ""
        // A missing or null key shows as an empty field.
        val firstName = userData["first_name"] ?: ""
        val lastName = userData["last_name"] ?: ""
        val streetAddress = userData["street_address"] ?: ""
        val city = userData["city"] ?: ""
        val state = userData["state"] ?: ""
        val zipCode = userData["zip"] ?: ""
        // Kept nullable so that a missing number stays null when it is written back below.
        val mobilePhone = userData["mobile_phone"]

        // The calling code is used only if MMCTextUtils.isValidCallingCode accepts it; otherwise
        // formatPhoneNumber gets an empty calling code.
        val jsonCallingCode = userData["isd_Country_Code"]

        // Store the mobile number without spaces, dashes and parentheses.
        userData["mobile_phone"] = mobilePhone?.replace("[ ()-]".toRegex(), "")

        // The display uses the number as it was stored before stripping, not the stripped value
        // now in userData.
        val rawMobileNumber = mobilePhone ?: ""
        val callingCode = if (MMCTextUtils.isValidCallingCode(jsonCallingCode)) jsonCallingCode else ""

        firstNameLayout!!.editText!!.setText(firstName)
        lastNameLayout!!.editText!!.setText(lastName)
        streetAddressLayout!!.editText!!.setText(streetAddress)
        cityLayout!!.editText!!.setText(city)
        zipLayout!!.editText!!.setText(zipCode)
        stateLayout!!.editText!!.setText(state)
        mobilePhoneLayout!!.editText!!.setText(MMCTextUtils.formatPhoneNumber(callingCode, rawMobileNumber))


        // Mode 1 is the confirmation page reached from submitChanges.
        if (mode == 1) {
            confirmEmailLayout!!.editText!!.setText(emailAddress)
            // Removes any drawables at the field's edges, so the email shows as plain text.
            confirmEmailLayout!!.editText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            val uneditableField = arrayOf<EditText?>(confirmEmailLayout!!.editText, firstNameLayout!!.editText, lastNameLayout!!.editText, streetAddressLayout!!.editText, cityLayout!!.editText, stateLayout!!.editText, zipLayout!!.editText, mobilePhoneLayout!!.editText)

            // Fields are read-only on the confirmation page.
            for (field in uneditableField) {
                // Each field is disabled, has a transparent background and cannot take focus, so
                // nothing can be typed on this page.
                field!!.isEnabled = false
                field.setBackgroundColor(Color.TRANSPARENT)
                field.isFocusable = false
            }
        } else if (mode == 2) {

            // All fields are editable here; focus the field given by 'edit_profile_focus'.

            val focusedView: Int
            // edit_profile_focus holds a field index as a string; null or blank means 0, and toInt
            // throws NumberFormatException on any other text that is not an integer.
            val temp = userData["edit_profile_focus"]

            focusedView = if (temp == null || temp.trim { it <= ' ' }.isEmpty()) {
                0
            } else {
                temp.toInt()
            }

            // Indexes follow the form order from first name (0) to mobile phone (6), so "3"
            // focuses the city; any other number focuses the first name.
            when (focusedView) {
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

    companion object {
        /**
         * Log tag passed to DLog in onClickNextEdit.
         */
        private const val TAG = "EditingProfileSectionPH"
    }
}
