/*
 * Edits the street address, city, state and postal code part of a registration profile, using the
 * shared user-info map that the base section holds. updateUI copies that map into the four inputs,
 * and mode decides whether they are read-only or which one takes focus. hideProgress writes the
 * typed values back into the same map keys, so the next updateUI shows them again.
 * onClickNextNormal checks the fields in a fixed order and shows the first failure only. When all
 * checks pass, it hands a ProfileFieldKeys map to validateAddressAndProceed.
 */
package com.altadex.mymitsubishiconnect.sections.registration.profile.finish

import android.graphics.Color
import android.widget.EditText
import com.valrira.atsp.service.model.ProfileFieldKeys
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.extensions.replaceMaxLengthPlaceholder
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.profile.EnterProfileSectionID
import java.util.Locale

class FinishProfileSectionID
    (
    mainActivity: MainActivity2, mUserInfo: MutableMap<String, String?>,mode: Int, valriraUserToken: String? = "",
    uaccount: UserAccount? = null,
    wayType: VinInstructionsSection.VinWayType? = VinInstructionsSection.VinWayType.ADD
) :
    FinishProfileBaseSection(mainActivity, mUserInfo, mode, valriraUserToken, uaccount, wayType) {
    override fun getClassName() = FinishProfileSectionID::class.java.simpleName
    // The base's map: the base constructor calls updateUI before a field of this class is set.
    private val mUserInfo get() = userInfo


    // Moves on to the ID profile entry section in mode 1, passing the same map object so it keeps
    // the collected values.
    override fun onProfileCollected() {
        changeSection(EnterProfileSectionID(mainActivity(),mUserInfo,1))
    }


    override fun hideProgress() {
        // Uses the raw keys that updateUI reads, not ProfileFieldKeys, so that updateUI restores
        // these values.
        mUserInfo["street_address"] = streetAddressLayout.editText!!.text.toString()
        mUserInfo["city"] = cityLayout.editText!!.text.toString()
        mUserInfo["state"] = stateLayout.editText!!.text.toString()
        mUserInfo["zip"] = zipLayout.editText!!.text.toString()
    }


    override fun onClickNextNormal() {

        // Raw text is read here; the checks below trim it only for measuring and for the empty
        // test.
        val sSectionStreetAddress = streetAddressLayout.editText!!.text.toString()
        val sSectionZip = zipLayout.editText!!.text.toString()
        val sSectionCity = cityLayout.editText!!.text.toString()
        val sSectionState = stateLayout.editText!!.text.toString()


        // Every failing branch re-enables the next button and leaves the later checks unrun. For
        // example, an empty city with an empty zip reports only the city error.
        if (sSectionStreetAddress.trim().isEmpty() || sSectionStreetAddress.trim { it <= ' ' }.length > Constants.Validation.STREET_ADDRESS_MAX.getValue()) showFailurePopup(
            mainActivity(), getString(R.string.sp2_validate_street_address).replaceMaxLengthPlaceholder(Constants.Validation.STREET_ADDRESS_MAX.getValue()
            ), null
        ).also {
            nextButton.isEnabled = true
            nextButton.isClickable = true
        }
        else if (sSectionCity.trim().isEmpty() || sSectionCity.trim { it <= ' ' }.length > Constants.Validation.DISTRICT_MAX.getValue() ) showFailurePopup(
            mainActivity(), getString(R.string.enterprofile_cityError).replaceMaxLengthPlaceholder(Constants.Validation.DISTRICT_MAX.getValue()
            ), null
        ).also {
            nextButton.isEnabled = true
            nextButton.isClickable = true
        }
        else if (sSectionState.trim { it <= ' ' }.isEmpty() ) showFailurePopup(
            mainActivity(), getString(R.string.state_province_required), null).also {
            nextButton.isEnabled = true
            nextButton.isClickable = true
        }
        else if (sSectionZip.trim().isEmpty() ) showFailurePopup(
            mainActivity(), getString(R.string.enterprofile_zipMissing), null
        ).also {
            nextButton.isEnabled = true
            nextButton.isClickable = true
        }


        // Zip length limits come from the current language's validation rules
        else if (sSectionZip.trim { it <= ' ' }.length > LanguageComponentProvider.getComponent().defaultCountry.countryConfig.postCodeFormat.maxLength ||
            sSectionZip.trim { it <= ' ' }.length < LanguageComponentProvider.getComponent().defaultCountry.countryConfig.postCodeFormat.minLength
        ) showFailurePopup(
            mainActivity(), getString(R.string.enterprofile_zipMissing), null
        ).also {
            nextButton.isEnabled = true
            nextButton.isClickable = true
        }
        else {
            // The values sent on are the untrimmed field texts, so surrounding spaces are kept
            // even though the checks ignored them.
            val userProfileInfo: MutableMap<String, String?> =
                HashMap()
            userProfileInfo[ProfileFieldKeys.StreetAddress] =
                streetAddressLayout.editText!!.text.toString()
            userProfileInfo[ProfileFieldKeys.City] =
                cityLayout.editText!!.text.toString()
            userProfileInfo[ProfileFieldKeys.State] =
                stateLayout.editText!!.text.toString()
            userProfileInfo[ProfileFieldKeys.Zip] =
                zipLayout.editText!!.text.toString()

            validateAddressAndProceed(AtspService2.sharedInstance().user(), userProfileInfo)
        }


    }
    // Reads the values from the map rather than from a field of this class. Phone cleanup runs on
    // every call and writes back into the map: "(03) 1234-5678" becomes "0312345678", and a
    // missing phone is stored as an empty string.
    override fun updateUI() {

        var sSectionStreetAddress = mUserInfo["street_address"]
        var zipString = mUserInfo["zip"]
        var cityString = mUserInfo["city"]

        var stateString = mUserInfo["state"]
        var phoneString = mUserInfo["mobile_phone"]
        phoneString = phoneString?.replace("[ ()-]".toRegex(), "") ?: ""
        mUserInfo["mobile_phone"] = phoneString


        // Missing keys become empty strings so that setText always gets a value.
        if (sSectionStreetAddress == null) sSectionStreetAddress = ""
        if (cityString == null) cityString = ""
        if (stateString == null) stateString = ""
        if (zipString == null) zipString = ""

        streetAddressLayout.editText!!.setText(sSectionStreetAddress)
        cityLayout.editText!!.setText(cityString)
        stateLayout.editText!!.setText(stateString)
        zipLayout.editText!!.setText(zipString)
        zipLayout.hint = getString(R.string.postal_code).uppercase(Locale.ROOT)
        // Mode 1 locks all four inputs for display only. Mode 2 sets the starting focus. Any other
        // mode leaves the inputs editable with no focus request.
        when (mode) {
            1 -> {
                for (view in arrayOf<EditText?>(
                    streetAddressLayout.editText,
                    zipLayout.editText,
                    cityLayout.editText,
                    stateLayout.editText
                )) {
                    view?.isEnabled = false
                    // A transparent background makes the locked inputs look like plain text.
                    // Turning off focus stops the keyboard from opening.
                    view?.setBackgroundColor(Color.TRANSPARENT)
                    view?.isFocusable = false
                }

            }
            2 -> {
                var fieldFocus = mUserInfo["edit_profile_focus"]
                if (fieldFocus == null || fieldFocus.trim { it <= ' ' }.isEmpty()) {
                    // A blank or missing focus value becomes "0", which matches no branch, so no
                    // field is focused. Codes 2 to 5 pick street, city, state and zip.
                    fieldFocus = "0"
                }
                when (fieldFocus.toInt()) {
                    2 -> streetAddressLayout.requestFocus()
                    3 -> cityLayout.requestFocus()
                    4 -> stateLayout.requestFocus()
                    5 -> zipLayout.requestFocus()
                }
            }
        }
    }
}
