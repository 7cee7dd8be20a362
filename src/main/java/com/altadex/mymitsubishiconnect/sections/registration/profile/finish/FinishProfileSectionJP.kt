/*
 * Runs the Japanese step of profile completion. It collects street address, district (city), state
 * and postcode, checks them locally, then asks the server to validate the address before returning
 * the data to the profile entry section. In any mode other than 1, appearing fetches the state
 * list and appends it to the picker items. A passing Next click sends a ValidateAddressCall, and
 * companion helpers handle the reply on the UI thread. Only in mode 0 does success, or an accepted
 * city correction, write the fields into the shared userInfo map and move to EnterProfileSection.
 */
package com.altadex.mymitsubishiconnect.sections.registration.profile.finish

import android.view.View
import app.http.calls.GetAllStatesCall
import app.http.calls.ValidateAddressCall
import com.valrira.atsp.service.model.ProfileFieldKeys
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
import com.altadex.mymitsubishiconnect.sections.registration.account.EnterAccountSetupSectionJP
import com.altadex.mymitsubishiconnect.sections.registration.profile.EnterProfileSection
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds on the shared GUI base with Japan-specific region, country and validation rules. Mode
 * controls two things: whether states are loaded (any mode but 1) and whether a successful
 * validation moves on (mode 0).
 */
class FinishProfileSectionJP(
    mainActivity: MainActivity2,
    mUserInfo: MutableMap<String, String?>,
    mode: Int,
    referenceId: String? = "",
    userAccount: UserAccount? = null,
    vinWayType: VinInstructionsSection.VinWayType? = VinInstructionsSection.VinWayType.CREATE
) : FinishProfileSectionGUI(mainActivity, mUserInfo, mode, referenceId, userAccount, vinWayType), View.OnClickListener {

    /**
     * Supplies the country code and language code sent with both server calls, plus the postcode
     * length limits.
     */
    private val languageComponent: LanguageComponent = LanguageComponentProvider.getComponent()

    override fun getClassName(): String = TAG

    /**
     * Because this returns ASIA, the NAS branch in saveFormToEnterProfile does not clear
     * isd_Country_Code for this class.
     */
    override fun getRegionEnum(): RegionAndCountry.RegionEnum = RegionAndCountry.RegionEnum.ASIA

    public override fun navigateToEnterAccountSetup() {
        // Passes the current userInfo, referenceId, vehicleInfo and vinWayType, so the account
        // step keeps the same registration context.
        changeSection(EnterAccountSetupSectionJP(mainActivity(), userInfo, referenceId, vehicleInfo, vinWayType))
    }

    override fun getDestinationCountry(): RegionAndCountry.CountryEnum {
        return RegionAndCountry.CountryEnum.JAPAN
    }

    override fun onWillAppear() {
        // Mode 1 skips the state request; every other mode sends it each time the section appears.
        if (mode != 1) {
            populateStates()
        }
    }


    /**
     * Checks run in order: street, city, state, zip. The first failure shows its popup and
     * re-enables Next, so each click reports at most one problem. For example, a blank street and
     * a blank city report only the street message.
     */
    override fun onClickNextNormal() {

        val emailAddress = userInfo["email_address"]
        // The trim { it <= ' ' } calls below strip spaces and control characters, so input made
        // only of whitespace counts as empty.
        var streetAddress = streetAddressLayout!!.editText!!.text.toString()
        var city = cityLayout!!.editText!!.text.toString()
        var state = stateLayout!!.editText!!.text.toString()
        var zip = zipLayout!!.editText!!.text.toString()

        // Japan has a limit on the length of street address.
        if (streetAddress.trim().isEmpty() || streetAddress.trim { it <= ' ' }.length > Constants.Validation.JP_STREET_ADDRESS_MAX.value) {
            // The message's max-length placeholder is filled with the same limit used in the
            // check.
            showFailurePopup(mainActivity(), getString(R.string.text_street_address_length_validation).replaceMaxLengthPlaceholder(Constants.Validation.JP_STREET_ADDRESS_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
        } else if (city.trim().isEmpty() || city.trim { it <= ' ' }.length > Constants.Validation.DISTRICT_MAX.value) {
            showFailurePopup(mainActivity(), getString(R.string.districtValidation).replaceMaxLengthPlaceholder(Constants.Validation.DISTRICT_MAX.value), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
        } else if (state.trim { it <= ' ' }.isEmpty()) {
            showFailurePopup(mainActivity(), getString(R.string.text_state_length_validation), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
        } else if (zip.trim { it <= ' ' }.length < languageComponent.defaultCountry.countryConfig.postCodeFormat.minLength
            || zip.trim { it <= ' ' }.length > languageComponent.defaultCountry.countryConfig.postCodeFormat.maxLength
        ) {
            // The trimmed postcode length must fall within the configured minimum and maximum,
            // both inclusive. For example, if both were 7, an eight-character entry such as one
            // with a hyphen would fail.
            showFailurePopup(mainActivity(), getString(R.string.text_zip_length_validation), null)
            nextButton!!.isEnabled = true
            nextButton!!.isClickable = true
        } else {
            // Stores the untrimmed text, so the server receives any leading or trailing spaces
            // exactly as typed.
            val userData: HashMap<String, String> = HashMap()
            userData[ProfileFieldKeys.StreetAddress] = streetAddressLayout!!.editText!!.text.toString()
            userData[ProfileFieldKeys.City] = cityLayout!!.editText!!.text.toString()
            userData[ProfileFieldKeys.State] = stateLayout!!.editText!!.text.toString()
            userData[ProfileFieldKeys.Zip] = zipLayout!!.editText!!.text.toString()
            validateAddressAndProceed(AtspService2.sharedInstance().user(), userData)
        }
    }

    private fun populateStates() {
        // Uses the token from userInfo only when it is present and non-empty; otherwise falls back
        // to an empty string.
        val accessToken = when {
            userInfo["token"] != null && userInfo["token"]!!.isNotEmpty() -> userInfo["token"]
            else -> ""
        }

        val user = AtspService2.sharedInstance().user()
        // A signed-in user's own access token takes priority over the registration token.
        val userAccessToken = when {
            user != null -> user.accessToken()
            else -> accessToken
        }

        // This progress indicator is dismissed in handleStatesResponse, whatever the outcome.
        mainActivity().showProgress(this.getString(R.string.please_wait_text))

        AtspService2.sharedInstance().send(
            GetAllStatesCall(languageComponent.country?.code, languageComponent.language.getLanguageCode(), userAccessToken)
        ) { map -> handleStatesResponse(this, map) }
    }

    /**
     * Uses the same token precedence as populateStates: the user's token, then a non-empty
     * userInfo token, else "".
     */
    private fun validateAddressAndProceed(user: UserAccount?, userInfoToCheck: HashMap<String, String>) {
        mainActivity().showProgress(this.getString(R.string.please_wait_text))
        val userAccessToken = when {
            user != null -> user.accessToken()

            userInfo["token"] != null && userInfo["token"]!!.isNotEmpty() ->
                userInfo["token"]

            else -> ""
        }

        // The call takes state before city, unlike the field order on screen.
        val handshakeCall = ValidateAddressCall(
            userAccessToken,
            userInfoToCheck[ProfileFieldKeys.StreetAddress],
            userInfoToCheck[ProfileFieldKeys.State],
            userInfoToCheck[ProfileFieldKeys.City],
            userInfoToCheck[ProfileFieldKeys.Zip],
            languageComponent.country?.code,
            languageComponent.language.getLanguageCode()
        )
        AtspService2.sharedInstance().send(handshakeCall
        ) { map -> onAddressValidationReply(this@FinishProfileSectionJP, userInfoToCheck, map) }
    }

    companion object {
        private val TAG = "FinishProfileSectionJP"

        /**
         * Dismisses progress first. On a service error it adds nothing, leaving the picker as it
         * was. Otherwise it appends each non-empty string from the states array, skipping blank
         * entries.
         */
        private fun handleStatesResponse(finishProfileSectionJP: FinishProfileSectionJP, map: HashMap<String, Any>) {
            finishProfileSectionJP.mainActivity().dismissProgress()
            if (!map.containsKey("atsp_service_error")) {
                val statesArray = map["states"] as JSONArray?
                if (statesArray != null && statesArray.length() > 0) {
                    for (i in 0 until statesArray.length()) {
                        val state = statesArray.optString(i, "")
                        if (state.isNotEmpty()) {
                            finishProfileSectionJP.pickerItems.add(state)
                        }
                    }
                }
            }
        }

        /**
         * Dismisses progress before switching to the UI thread, where the result handler touches
         * views and popups.
         */
        private fun onAddressValidationReply(finishProfileSectionJP: FinishProfileSectionJP, userInfoToCheck: HashMap<String, String>, map: HashMap<String, Any>) {
            finishProfileSectionJP.mainActivity().dismissProgress()
            finishProfileSectionJP.mainActivity().runOnUiThread { applyAddressValidationResult(map, finishProfileSectionJP, userInfoToCheck) }
        }

        /**
         * Checks in a fixed order: 401 first, then ERROR-09, ERROR-07, then a missing
         * validAddress, then ERROR-08 with a suggested city, and finally the generic reason.
         * Because the validAddress check comes before ERROR-08, any error without that key shows
         * address_wrong and never reaches checkForSimpleErrorReason.
         */
        private fun applyAddressValidationResult(map: HashMap<String, Any>, finishProfileSectionJP: FinishProfileSectionJP, userInfoToCheck: HashMap<String, String>) {
            if (map.containsKey("atsp_service_error")) {
                val error = map["atsp_service_error"] as Error?
                if (error != null && error.statusCode == 401) {
                    // After the unauthenticated popup is dismissed, the flow returns to
                    // VinInstructionsSection rather than re-enabling Next.
                    finishProfileSectionJP.showFailurePopup(finishProfileSectionJP.mainActivity(), finishProfileSectionJP.getString(R.string.unauthenticated), object : IPopupCallback() {
                        override fun onPopupDismissed() {
                            finishProfileSectionJP.changeSection(Section.IGenerator { VinInstructionsSection(finishProfileSectionJP.mainActivity()) })
                        }
                    })
                    return
                }
                // From here the error is assumed to be present whenever the service error key
                // exists.
                if (error!!.errorDetail.equals("MTS-AVR-ERROR-09", ignoreCase = true)) {
                    finishProfileSectionJP.showFailurePopup(finishProfileSectionJP.mainActivity(), finishProfileSectionJP.getString(R.string.As_INVALID_COUNTRY), null)
                    finishProfileSectionJP.nextButton!!.isEnabled = true
                    finishProfileSectionJP.nextButton!!.isClickable = true
                    return
                }
                if (error.errorDetail.equals("MTS-AVR-ERROR-07", ignoreCase = true)) {
                    finishProfileSectionJP.showFailurePopup(finishProfileSectionJP.mainActivity(), finishProfileSectionJP.getString(R.string.country_not_supported), null)
                    finishProfileSectionJP.nextButton!!.isEnabled = true
                    finishProfileSectionJP.nextButton!!.isClickable = true
                    return
                }
                if (!map.containsKey("validAddress")) {
                    finishProfileSectionJP.showFailurePopup(finishProfileSectionJP.mainActivity(), finishProfileSectionJP.getString(R.string.address_wrong), null)
                    finishProfileSectionJP.nextButton!!.isEnabled = true
                    finishProfileSectionJP.nextButton!!.isClickable = true
                    return
                }
                // ERROR-08 carries a corrected address. For example, if the user typed "A" and the
                // server suggests "B", the prompt replaces ${city} with "A" and ${newcity} with
                // "B". An empty suggested city falls through to the generic error handling.
                if (error.errorDetail.equals("MTS-AVR-ERROR-08", ignoreCase = true)) {
                    val validAddress = map["validAddress"] as JSONObject?
                    val city = validAddress!!.optString("city", "")
                    if (city.isNotEmpty()) {
                        finishProfileSectionJP.showInfoPopup(
                            finishProfileSectionJP.mainActivity(),
                            finishProfileSectionJP.getString(R.string.warning_city_changed_prompt).replace("\${city}", userInfoToCheck[ProfileFieldKeys.City]!!).replace("\${newcity}", city),
                            object : IPopupCallback() {
                                override fun onPopupDismissed() {
                                    // Only mode 0 applies the correction and saves. In other
                                    // modes, dismissing the prompt does nothing more.
                                    if (finishProfileSectionJP.mode == 0) {
                                        // Writing the trimmed suggestion into the field first
                                        // means saveFormToEnterProfile reads the corrected city.
                                        finishProfileSectionJP.cityLayout!!.editText!!.setText(city.trim { it <= ' ' })
                                        saveFormToEnterProfile(finishProfileSectionJP)
                                    }
                                }
                            })
                        return
                    }
                }
                finishProfileSectionJP.checkForSimpleErrorReason(finishProfileSectionJP.getString(R.string.address_validation_failed), error)
            } else {
                // No service error key means the address passed; only mode 0 moves forward.
                if (finishProfileSectionJP.mode == 0) {
                    saveFormToEnterProfile(finishProfileSectionJP)
                }
            }
        }

        /**
         * Reads the edit texts at save time, not the validated map, so it picks up any correction
         * just applied. It writes into the same userInfo map that is handed to the next section.
         */
        private fun saveFormToEnterProfile(finishProfileSectionJP: FinishProfileSectionJP) {
            finishProfileSectionJP.userInfo["street_address"] = finishProfileSectionJP.streetAddressLayout!!.editText!!.text.toString()
            finishProfileSectionJP.userInfo["city"] = finishProfileSectionJP.cityLayout!!.editText!!.text.toString()
            finishProfileSectionJP.userInfo["state"] = finishProfileSectionJP.stateLayout!!.editText!!.text.toString()
            finishProfileSectionJP.userInfo["zip"] = finishProfileSectionJP.zipLayout!!.editText!!.text.toString()
            // Country comes from the language component, not from user input, and may be null.
            finishProfileSectionJP.userInfo["country"] = finishProfileSectionJP.languageComponent.country?.code
            if (finishProfileSectionJP.getRegionEnum() == RegionAndCountry.RegionEnum.NAS) {
                finishProfileSectionJP.userInfo["isd_Country_Code"] = ""
            }
            // Returns to the profile entry section in mode 1 with the enriched userInfo.
            finishProfileSectionJP.changeSection(EnterProfileSection(finishProfileSectionJP.mainActivity(), finishProfileSectionJP.userInfo, 1))
        }
    }

    /**
     * Fills the four address fields from userInfo, using an empty string for any missing key. It
     * also normalizes the stored mobile number.
     */
    override fun updateUI() {

        var streetAddressz: String
        var cityz: String
        var statez: String
        var zipz: String

        val streetAddress = userInfo["street_address"]
        val city = userInfo["city"]
        val state = userInfo["state"]
        val zip = userInfo["zip"]

        val phoneNumber = userInfo["mobile_phone"]
        // Strips spaces, parentheses and hyphens, so "(03) 1234-5678" becomes "0312345678". A
        // missing number is stored as "".
        userInfo["mobile_phone"] = phoneNumber?.replace("""[ ()-]""".toRegex(), "") ?: ""

        streetAddressz = streetAddress ?: ""
        cityz = city ?: ""
        statez = state ?: ""
        zipz = zip ?: ""

        streetAddressLayout!!.editText!!.setText(streetAddressz)
        cityLayout!!.editText!!.setText(cityz)
        stateLayout!!.editText!!.setText(statez)
        zipLayout!!.editText!!.setText(zipz)
        // Both hints are uppercased.
        zipLayout!!.hint = this.getString(R.string.zip_code).uppercase()
        stateLayout?.hint = this.getString(R.string.state).uppercase()

    }
}
