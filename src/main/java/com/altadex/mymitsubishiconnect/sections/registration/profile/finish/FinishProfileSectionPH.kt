/*
 * Collects and checks the user's postal address in the finish-profile flow, extending
 * FinishProfileBaseSection. updateUI fills the street, city, state and zip fields from the shared
 * userInfo map and strips separators from the stored mobile phone. Depending on mode, it then
 * either locks the fields or focuses one of them. hideProgress writes the typed text back into
 * userInfo under the same keys. onClickNextNormal validates the fields in a fixed order and, only
 * when all pass, hands an address map to validateAddressAndProceed.
 */
package com.altadex.mymitsubishiconnect.sections.registration.profile.finish

import android.graphics.Color
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.extensions.replaceMaxLengthPlaceholder
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.profile.EnterProfileSectionPH
import com.valrira.atsp.service.model.ProfileFieldKeys

class FinishProfileSectionPH(
    mainActivity: MainActivity2,
    mUserInfo: MutableMap<String, String?>,
    mode: Int,
    referenceId: String? = "",
    userAccount: UserAccount? = null,
    type: VinInstructionsSection.VinWayType? = VinInstructionsSection.VinWayType.ADD
) :
    FinishProfileBaseSection(mainActivity,
        mUserInfo, mode, referenceId, userAccount, type
    ) {
    override fun getClassName(): String = FinishProfileSectionPH::class.java.simpleName

    override fun onProfileCollected() {
        // Passes the same userInfo map on, so values collected here stay available to the next
        // section.
        changeSection(EnterProfileSectionPH(mainActivity(), userInfo, 1))
    }

    override fun hideProgress() {
        // Every field layout and its editText must already exist, or the not-null assertions
        // throw.
        userInfo["street_address"] = streetAddressLayout!!.editText!!.text.toString()
        userInfo["city"] = cityLayout!!.editText!!.text.toString()
        userInfo["state"] = stateLayout!!.editText!!.text.toString()
        userInfo["zip"] = zipLayout!!.editText!!.text.toString()
    }

    override fun onClickNextNormal() {
        val streetAddress = streetAddressLayout!!.editText!!.text.toString()
        val postalCode = zipLayout!!.editText!!.text.toString()
        val city = cityLayout!!.editText!!.text.toString()
        val state = stateLayout!!.editText!!.text.toString()
        // Rejects a blank street address or one whose trimmed length exceeds the limit. For
        // example, "  12 Main St  " counts as 11 characters. The limit is also inserted into the
        // error text.
        if (streetAddress.trim().isEmpty() || streetAddress.trim { it <= ' ' }.length > Constants.Validation.STREET_ADDRESS_MAX.value) {
            showFailurePopup(mainActivity(),
                getString(R.string.err_add_rc_text2).replaceMaxLengthPlaceholder(Constants.Validation.STREET_ADDRESS_MAX.value), null)
            // The return stops at the first failing field, so only one popup shows per click.
            // Re-enabling the button lets the user retry after correcting that field.
            nextButton.isEnabled = true
            nextButton.isClickable = true
            return
        }
        if (city.trim().isEmpty() || city.trim { it <= ' ' }.length > Constants.Validation.DISTRICT_MAX.value) {
            showFailurePopup(mainActivity(),
                getString(R.string.err_enter_city).replaceMaxLengthPlaceholder(Constants.Validation.DISTRICT_MAX.value), null)
            nextButton.isEnabled = true
            nextButton.isClickable = true
            return
        }
        // The state only has to be non-blank; no length limit is applied to it.
        if (state.trim { it <= ' ' }.isEmpty()) {
            showFailurePopup(mainActivity(), getString(R.string.err_enter_state), null)
            nextButton.isEnabled = true
            nextButton.isClickable = true
            return
        }
        if (postalCode.trim().isEmpty()) {
            showFailurePopup(mainActivity(), getString(R.string.err_enter_zip), null)
            nextButton.isEnabled = true
            nextButton.isClickable = true
            return
        }
        // Both postcode bounds come from the default country's configuration, not from Constants.
        val maxLength: Int =
            LanguageComponentProvider.getComponent().defaultCountry.countryConfig.postCodeFormat.maxLength
        val minLength: Int =
            LanguageComponentProvider.getComponent().defaultCountry.countryConfig.postCodeFormat.minLength

        // Validate
        if (postalCode.trim { it <= ' ' }.length > maxLength || postalCode.trim { it <= ' ' }.length < minLength
        ) {
            // With minLength 4 and maxLength 4, "123" and "12345" fail while " 1234 " passes after
            // trimming. An empty zip already failed above with the same message.
            showFailurePopup(mainActivity(), getString(R.string.err_enter_zip), null)
            nextButton.isEnabled = true
            nextButton.isClickable = true
            return
        }

        // Build map
        val addressMap: MutableMap<String, String> = HashMap()
        // The map holds the raw field text, including any surrounding spaces that the length
        // checks ignored.
        addressMap[ProfileFieldKeys.StreetAddress] = streetAddressLayout!!.editText!!.text.toString()
        addressMap[ProfileFieldKeys.City] = cityLayout!!.editText!!.text.toString()
        addressMap[ProfileFieldKeys.State] = stateLayout!!.editText!!.text.toString()
        addressMap[ProfileFieldKeys.Zip] = zipLayout!!.editText!!.text.toString()

        // Perform validation
        validateAddressAndProceed(
            AtspService2.sharedInstance().user(),
            addressMap
        )
    }

    override fun updateUI() {
        // Keys may be absent from userInfo; their null values are turned into empty strings before
        // setText.
        val streetAddress = userInfo["street_address"]
        val zip = userInfo["zip"]
        val city = userInfo["city"]
        val state = userInfo["state"]
        val phone = userInfo["mobile_phone"]

        // Remove spaces, parentheses and dashes from phone number
        userInfo["mobile_phone"] = phone?.replace("[ ()-]".toRegex(), "") ?: ""

        // Ensure non-null values for setText
        val address = streetAddress ?: ""
        val cityText = city ?: ""
        val stateText = state ?: ""
        val zipText = zip ?: ""

        streetAddressLayout!!.editText!!.setText(address)
        cityLayout!!.editText!!.setText(cityText)
        stateLayout!!.editText!!.setText(stateText)
        zipLayout!!.editText!!.setText(zipText)
        // Replaces the layout's hint with an uppercased localized label on every updateUI call.
        zipLayout!!.hint = getString(R.string.GLOBAL_PROFILE_PREFERRED_ZIPCODE).uppercase()

        // Handle different modes using when expression
        when (mode) {
            // Read-only mode: fields cannot be edited
            1 -> {
                val fields = arrayOf(
                    streetAddressLayout!!.editText,
                    zipLayout!!.editText,
                    cityLayout!!.editText,
                    stateLayout!!.editText
                )
                for (field in fields) {
                    // The editText is nullable, so a missing one is skipped. Each field is
                    // disabled, made non-focusable and given a transparent background.
                    field?.isEnabled = false
                    field?.setBackgroundColor(Color.TRANSPARENT)
                    field?.isFocusable = false
                }
            }

            // Edit mode: focus the field requested by the caller
            2 -> {
                // Get the focus field with null safety
                val focusField = userInfo["edit_profile_focus"]
                // A missing or blank focus key falls back to "0", which matches no branch, so
                // nothing is focused. A non-numeric value makes toInt throw NumberFormatException.
                val finalFocusField = if (focusField == null || focusField.trim { it <= ' ' }.isEmpty()) "0" else focusField

                when (finalFocusField.toInt()) {
                    // The numbers map to fields as follows: "2" focuses the street, "3" the city,
                    // "4" the state and "5" the zip. Any other number leaves focus unchanged.
                    2 -> streetAddressLayout!!.requestFocus()
                    3 -> cityLayout!!.requestFocus()
                    4 -> stateLayout!!.requestFocus()
                    5 -> zipLayout!!.requestFocus()
                }
            }
        }
    }
}
