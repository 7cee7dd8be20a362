/*
 * Collects and checks the four address fields of a profile, using the text layouts and the shared
 * userInfo map held by the base section. updateUI fills the fields from userInfo, then either
 * locks them or focuses one of them, depending on mode. onClickNextNormal validates the fields in
 * a fixed order and passes them to validateAddressAndProceed. hideProgress copies the typed text
 * back into userInfo under the same keys that updateUI reads.
 */
package com.altadex.mymitsubishiconnect.sections.registration.profile.finish

import android.graphics.Color
import com.valrira.atsp.service.AtspService
import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.extensions.replaceMaxLengthPlaceholder
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.profile.EnterProfileSectionVN
import com.valrira.atsp.service.model.ProfileFieldKeys
import java.util.Locale

class FinishProfileSectionVN : FinishProfileBaseSection {
    constructor(
        mainActivity: MainActivity2,
        mUserInfo: MutableMap<String, String?>,
        mode: Int,
        referenceId: String? = "",
        userAccount: UserAccount? = null,
        type: VinInstructionsSection.VinWayType? = VinInstructionsSection.VinWayType.ADD
    ) : super(
        mainActivity = mainActivity,
        mUserInfo = mUserInfo,
        profileMode = mode,
        referenceId = referenceId,
        userAccount = userAccount,
        type = type
    )

    override fun getClassName(): String = FinishProfileSectionVN::class.java.simpleName

    override fun onProfileCollected() {
        // Passes the same userInfo map instance, so values already stored there stay visible to
        // the next section.
        changeSection(EnterProfileSectionVN(mainActivity(), userInfo, 1))
    }

    override fun hideProgress() {
        // Keeps the typed text in userInfo so that a later updateUI call can restore it.
        userInfo["street_address"] = streetAddressLayout!!.editText!!.text.toString()
        userInfo["city"] = cityLayout!!.editText!!.text.toString()
        userInfo["state"] = stateLayout!!.editText!!.text.toString()
        userInfo["zip"] = zipLayout!!.editText!!.text.toString()
    }

    override fun onClickNextNormal() {

        val streetAddress = streetAddressLayout!!.editText!!.text.toString()
        val zipCode = zipLayout!!.editText!!.text.toString()
        val city = cityLayout!!.editText!!.text.toString()
        val state = stateLayout!!.editText!!.text.toString()

        // Validation for street address
        if (streetAddress.trim().isEmpty() || streetAddress.trim { it <= ' ' }.length > Constants.Validation.STREET_ADDRESS_MAX.value) {
            // Each check returns early, so only the first invalid field is reported.
            showFailurePopup(
                mainActivity(), getString(R.string.richTxt_streetAddressInvalid).replaceMaxLengthPlaceholder(Constants.Validation.STREET_ADDRESS_MAX.value), null)
            // The button is enabled again so the user can correct the field and retry.
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        // Validation for city field
        if (city.trim().isEmpty() || city.trim { it <= ' ' }.length > Constants.Validation.DISTRICT_MAX.value) {
            showFailurePopup(
                mainActivity(), getString(R.string.richTxt_required_field_cityDistrict).replaceMaxLengthPlaceholder(Constants.Validation.DISTRICT_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        // Validation for state/province field
        if (state.trim { it <= ' ' }.isEmpty()) {
            showFailurePopup(mainActivity(), getString(R.string.finish_profile_vn_error), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        // Validation for postal code field
        if (zipCode.trim().isEmpty() ||
            zipCode.trim { it <= ' ' }.length > LanguageComponentProvider.getComponent().defaultCountry.countryConfig.postCodeFormat.maxLength ||
            zipCode.trim { it <= ' ' }.length < LanguageComponentProvider.getComponent().defaultCountry.countryConfig.postCodeFormat.minLength
        ) {
            showFailurePopup(mainActivity(), getString(R.string.email_zipCode_Error), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
            return
        }

        // Validation only checked trimmed lengths, but the untrimmed text is what gets sent.
        val data: HashMap<String, String?> = HashMap()
        data[ProfileFieldKeys.StreetAddress] = streetAddressLayout!!.editText!!.text.toString()
        data[ProfileFieldKeys.City] = cityLayout!!.editText!!.text.toString()
        data[ProfileFieldKeys.State] = stateLayout!!.editText!!.text.toString()
        data[ProfileFieldKeys.Zip] = zipLayout!!.editText!!.text.toString()

        // Uses the current user from the shared AtspService instance.
        validateAddressAndProceed(AtspService.sharedInstance().user(), data)

    }

    override fun updateUI() {
        val streetAddress = userInfo["street_address"]
        val zipCode = userInfo["zip"]
        val city = userInfo["city"]
        val state = userInfo["state"]
        // Strips spaces, parentheses and hyphens, so "(091) 234-5678" becomes "0912345678". A
        // missing number becomes "".
        val mobileNumber = userInfo["mobile_phone"]?.replace("[ ()-]".toRegex(), "") ?: ""
        // The normalized number is written back, so later readers of userInfo get the stripped
        // form.
        userInfo["mobile_phone"] = mobileNumber

        // Safely handle null values using Elvis operator
        val safeStreetAddress: String = streetAddress ?: ""
        val safeCity: String = city ?: ""
        val safeState: String = state ?: ""
        val safeZipCode: String = zipCode ?: ""

        // Missing keys show as empty fields instead of the text "null".
        streetAddressLayout!!.editText!!.setText(safeStreetAddress)
        cityLayout!!.editText!!.setText(safeCity)
        stateLayout!!.editText!!.setText(safeState)
        zipLayout!!.editText!!.setText(safeZipCode)
        // Locale.ROOT keeps the uppercase hint the same whatever the device locale is.
        zipLayout!!.setHint(getString(R.string.postalCode).uppercase(Locale.ROOT))

        val focus: String?
        when (mode) {
            // Mode 1 makes all four fields read-only; any mode other than 1 or 2 leaves them as
            // they are.
            1 -> {
                arrayOf(
                    streetAddressLayout!!.editText, zipLayout!!.editText,
                    cityLayout!!.editText, stateLayout!!.editText
                ).forEach {
                    it?.isEnabled = false
                    it?.setBackgroundColor(Color.TRANSPARENT)
                    it?.isFocusable = false
                }
            }
            2 -> {
                // A missing or blank focus value falls back to "0", which focuses nothing
                focus = userInfo["edit_profile_focus"]?.let { if (it.trim { c -> c <= ' ' }.isEmpty()) "0" else it } ?: "0"
                // Codes 2 to 5 map to street, city, state and postal code in that order; any other
                // number focuses nothing.
                when (focus.toInt()) {
                    2 -> streetAddressLayout!!.requestFocus()
                    3 -> cityLayout!!.requestFocus()
                    4 -> stateLayout!!.requestFocus()
                    5 -> zipLayout!!.requestFocus()
                }
            }
        }
    }
}
