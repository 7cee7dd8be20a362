/*
 * Collects and checks the EU postal address step of profile setup, stores the entered values in
 * the shared userInfo map, and then opens EnterProfileSectionEU in mode 1. When the section
 * appears, the EU country list is requested unless mode is 1. The response fills countryMap, a map
 * from displayed country name to country code. onClickNextNormal uses that map both to accept the
 * typed country and to look up its code. updateUI copies saved values from userInfo back into the
 * fields, then either focuses one chosen field (mode 2) or makes every address field read-only
 * (mode 1).
 */
package com.altadex.mymitsubishiconnect.sections.registration.profile.finish

import android.graphics.Color
import android.view.View
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.UserAccount
import com.valrira.atsp.service.model.exception.Error
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.extensions.replaceMaxLengthPlaceholder
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.language.LanguageComponent
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.profile.EnterProfileSectionEU
import app.http.calls.GetAllCountriesCall
import java.util.Locale

/**
 * Every constructor argument is passed unchanged to FinishProfileSectionGUI; this subclass adds
 * only the EU region, country loading, validation and field filling.
 */
class FinishProfileSectionEU(
    mainActivity: MainActivity2,
    mUserInfo: MutableMap<String, String?>,
    mode: Int,
    referenceId: String? = "",
    vehicleInfo: UserAccount? = null,
    wayType: VinInstructionsSection.VinWayType? = VinInstructionsSection.VinWayType.ADD
) : FinishProfileSectionGUI(mainActivity, mUserInfo, mode, referenceId, vehicleInfo, wayType), View.OnClickListener {

    private val languageComponent: LanguageComponent = LanguageComponentProvider.getComponent()

    /**
     * Uses the signed-in AtspService2 user's access token when a user exists, otherwise the
     * "token" entry of userInfo, and an empty string if that entry is missing.
     */
    private fun loadCountries() {
        val token = userInfo["token"]?.ifEmpty { "" } ?: ""
        val accessToken = if (AtspService2.sharedInstance().user() != null) {
            AtspService2.sharedInstance().user().accessToken()
        } else token

        // The progress indicator shown here is dismissed first thing in onCountriesReceived,
        // whether the request succeeded or failed.
        mainActivity().showProgress(getString(R.string.loading_country_regions))

        val request = GetAllCountriesCall(RegionAndCountry.RegionEnum.EU.code, accessToken)
        AtspService2.sharedInstance().send(request) { results ->
            onCountriesReceived(results)
        }
    }

    /**
     * A result without the "atsp_service_error" key counts as success, and its "countries" entry
     * is read as a name-to-code map.
     */
    private fun onCountriesReceived(results: HashMap<String, Any>) {
        mainActivity().dismissProgress()

        if (!results.containsKey("atsp_service_error")) {
            countryMap = results["countries"] as HashMap<String, String>?
            if (countryMap == null || countryMap!!.size <= 0) {
                countryMap = HashMap()
            }
            return
        }

        if (results.containsKey("atsp_service_error")) {
            val errObj = results["atsp_service_error"]
            // The safe cast yields null for any other error type, so the 401 check below is false
            // and this method shows nothing for it.
            val error = errObj as? Error
            if (error?.statusCode == 401) {
                // Only a 401 status produces a popup, and dismissing it replaces this section with
                // VinInstructionsSection; for other errors countryMap keeps whatever value it had.
                showFailurePopup(
                    mainActivity(),
                    getString(R.string.failed_to_get_country_region_info),
                    object : IPopupCallback() {
                        override fun onPopupDismissed() {
                            changeSection(
                                Section.IGenerator { VinInstructionsSection(mainActivity()) }
                            )
                        }
                    }
                )
            }
        }
    }

    override fun getRegionEnum(): RegionAndCountry.RegionEnum {
        return RegionAndCountry.RegionEnum.EU
    }

    override fun getClassName(): String {
        return FinishProfileSectionEU::class.java.simpleName
    }

    /**
     * Checks run in a fixed order, and only the first failing check shows its popup; each failure
     * branch re-enables nextButton so the user can correct the field and press it again. The state
     * field is stored without any check.
     */
    override fun onClickNextNormal() {
        val enteredEmailAddress = userInfo["email_address"] as String?

        var streetAddress = streetAddressLayout!!.editText!!.text.toString()
        var streetAddressTwo = streetAddressTwoLayout!!.editText!!.text.toString()
        var zipCode = zipLayout!!.editText!!.text.toString()
        var city = cityLayout!!.editText!!.text.toString()
        var state = stateLayout!!.editText!!.text.toString()
        var country = countryLayout!!.editText!!.text.toString()

        // The street address is required, and its trimmed length must not exceed
        // STREET_ADDRESS_MAX; trimming with it <= ' ' also strips control characters.
        if (streetAddress.trim().isEmpty() || streetAddress.trim { it <= ' ' }.length > Constants.Validation.STREET_ADDRESS_MAX.value) {
            showFailurePopup(
                mainActivity(),
                getString(R.string.string_preformat_street_address_must_be_max).replaceMaxLengthPlaceholder(Constants.Validation.STREET_ADDRESS_MAX.value
                ),
                null
            )
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
        } else if (streetAddressTwo.trim { it <= ' ' }.length > Constants.Validation.STREET_ADDRESS_MAX.value) {
            // The second address line may be empty and only its maximum length is checked.
            showFailurePopup(
                mainActivity(),
                getString(R.string.string_preformat_street_address_two_must_be_max).replaceMaxLengthPlaceholder(Constants.Validation.STREET_ADDRESS_MAX.value
                ),
                null
            )
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
        } else if (zipCode.trim().isEmpty()) {
            showFailurePopup(
                mainActivity(),
                getString(R.string.please_enter_postal_code),
                null
            )
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
        } else if (zipCode.trim { it <= ' ' }.length > LanguageComponentProvider.getComponent().defaultCountry.countryConfig.postCodeFormat.maxLength || zipCode.trim { it <= ' ' }
                .length < LanguageComponentProvider.getComponent().defaultCountry.countryConfig.postCodeFormat.minLength
        ) {
            // Length limits come from the default country's postCodeFormat and are inclusive, e.g.
            // with min 4 and max 5, "123" and "123456" fail while "1234" and "12345" pass.
            showFailurePopup(
                mainActivity(),
                getString(R.string.please_enter_postal_code),
                null
            )
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
        } else if (city.trim().isEmpty() || city.trim { it <= ' ' }
                .length > Constants.Validation.DISTRICT_MAX.value
        ) {
            // The city uses DISTRICT_MAX as its limit and shares the required-or-too-long popup.
            showFailurePopup(
                mainActivity(),
                getString(R.string.string_preformat_city_must_be_max).replaceMaxLengthPlaceholder(Constants.Validation.DISTRICT_MAX.value
                ),
                null
            )
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
        } else if (country.trim().isEmpty() || countryMap?.get(country) == null) {
            // The typed country must exactly match a key in countryMap, and a null or empty map
            // rejects every value.
            showFailurePopup(
                mainActivity(),
                getString(R.string.please_enter_country),
                null
            )
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
        } else {
            // Values are stored as typed, untrimmed, so later steps receive any surrounding
            // spaces.
            userInfo["street_address"] = streetAddress
            userInfo["street_address_two"] = streetAddressTwo
            userInfo["city"] = city
            // The country field holds a name that is a key in countryMap, as checked above. The
            // mapped code is stored under "country", and the displayed name under "countryName".
            userInfo["country"] = countryMap!![country]!!
            userInfo["countryName"] = country
            userInfo["state"] = state
            userInfo["zip"] = zipCode
            // The marketing choice is written as "true" or "false" only when the switch exists;
            // otherwise any earlier value in userInfo stays.
            toggleSwitch?.let {
                userInfo["receive_marketing_information"] = it.isChecked.toString()
            }
            // The same userInfo map, now holding the address, is passed on with mode 1.
            changeSection(EnterProfileSectionEU(mainActivity(), userInfo, 1))
        }
    }

    override fun onWillAppear() {
        // Mode 1 skips the country request.
        if (mode != 1) {
            loadCountries()
        }
    }

    override fun updateUI() {

        // The country field is filled from "countryName", the displayed name, so the text matches
        // a countryMap key when validated.
        var enteredStreetAddress = userInfo["street_address"] as String?
        var enteredStreetAddressTwo = userInfo["street_address_two"] as String?
        var enteredZip = userInfo["zip"] as String?
        var enteredCity = userInfo["city"] as String?
        var enteredState = userInfo["state"] as String?
        var enteredCountry = userInfo["countryName"] as String?
        var enteredMobilePhone = userInfo["mobile_phone"] as String?
        var enteredCountryCode = userInfo["country_code"] as String?
        var enteredISDCountryCode = userInfo["isd_Country_Code"] as String?

        enteredMobilePhone =
            enteredMobilePhone?.replace("[ ()-]".toRegex(), "") ?: "";
        userInfo["mobile_phone"] = enteredMobilePhone

        // Missing entries become empty strings so each field is cleared instead of keeping earlier
        // text.
        enteredStreetAddress = enteredStreetAddress ?: ""
        enteredStreetAddressTwo = enteredStreetAddressTwo ?: ""
        enteredCity = enteredCity ?: ""
        enteredState = enteredState ?: ""
        enteredCountry = enteredCountry ?: ""
        enteredZip = enteredZip ?: ""

        streetAddressLayout!!.editText!!.setText(enteredStreetAddress)
        streetAddressTwoLayout!!.editText!!.setText(enteredStreetAddressTwo)
        cityLayout!!.editText!!.setText(enteredCity)
        stateLayout!!.editText!!.setText(enteredState)
        countryLayout!!.editText!!.setText(enteredCountry)
        zipLayout!!.editText!!.setText(enteredZip)

        // Locale.ROOT keeps the uppercase result independent of the device locale.
        zipLayout!!.hint = getString(R.string.postal_code).uppercase(Locale.ROOT)

        if (mode != 1) {
            if (mode == 2) {
                // Missing or blank "edit_profile_focus" falls back to "0", which matches no
                // branch. A non-blank value must parse as an integer for toInt.
                var showSubSection: String? = "0"
                val temp = userInfo["edit_profile_focus"] as String?
                if (temp != null) {
                    if (temp.trim { it <= ' ' }.isNotEmpty()) {
                        showSubSection = temp
                    }
                }
                // For example, "4" focuses the postal code field, and values outside 2 to 7 leave
                // focus unchanged.
                when (showSubSection!!.toInt()) {
                    2 -> streetAddressLayout!!.requestFocus()
                    3 -> streetAddressTwoLayout!!.requestFocus()
                    4 -> zipLayout!!.requestFocus()
                    5 -> cityLayout!!.requestFocus()
                    6 -> stateLayout!!.requestFocus()
                    7 -> countryLayout!!.requestFocus()
                    else -> {}
                }
            }
        } else {
            // In mode 1 all six fields become display-only: disabled, not focusable, with a
            // transparent background. Null edit texts are skipped by the safe call.
            listOf(
                streetAddressLayout!!.editText,
                streetAddressTwoLayout!!.editText,
                zipLayout!!.editText,
                cityLayout!!.editText,
                stateLayout!!.editText,
                countryLayout!!.editText
            ).forEach {
                it?.apply {
                    isEnabled = false
                    setBackgroundColor(Color.TRANSPARENT)
                    isFocusable = false
                }
            }
        }
    }

}
