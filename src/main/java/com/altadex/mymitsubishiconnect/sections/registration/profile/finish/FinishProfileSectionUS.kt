/*
 * Collects a postal address (street, city, state, zip), checks it locally, sends it to a remote
 * address validation call, and then moves on to the profile entry section. When the section
 * appears, and mode is not 1, it requests the state list and adds the returned names to
 * pickerItems. A next click checks the fields in a fixed order: street, city, state, then zip. The
 * first failure shows a popup and re-enables the next button, while input that passes goes to
 * validateAddressAndProceed. That call's callback moves to the UI thread and turns each error
 * detail into a popup or a city suggestion. On success, and only in mode 0, the field values are
 * copied into the shared userInfo map and EnterProfileSection opens with mode 1.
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
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.profile.EnterProfileSection
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

class FinishProfileSectionUS(
    mainActivity: MainActivity2,
    mUserInfo: MutableMap<String, String?>,
    mode: Int,
    userId: String? = "",
    mUser: UserAccount? = null,
    vinWayType: VinInstructionsSection.VinWayType? = VinInstructionsSection.VinWayType.ADD
) : FinishProfileSectionGUI(mainActivity, mUserInfo, mode, userId, mUser, vinWayType), View.OnClickListener {

    /**
     * Supplies the country and language codes sent with both remote calls, and the country code
     * that goToEnterProfile stores in userInfo.
     */
    private val languageComponent: LanguageComponent =
        LanguageComponentProvider.getComponent()

    /**
     * Returns ASIA when the activity reports the Asia region and NAS otherwise; goToEnterProfile
     * clears isd_Country_Code only for NAS.
     */
    override fun getRegionEnum(): RegionAndCountry.RegionEnum {
        return if (mainActivity().isAsiaRegion) {
            RegionAndCountry.RegionEnum.ASIA
        } else {
            RegionAndCountry.RegionEnum.NAS
        }
    }

    override fun getClassName(): String {
        return TAG
    }

    /**
     * The state list is fetched each time the section appears, except in mode 1, where this
     * section adds nothing to pickerItems.
     */
    override fun onWillAppear() {
        if (mode != 1) {
            populateStates()
        }
    }

    /**
     * Fields are checked in order and the first failure wins; each failure branch makes nextButton
     * enabled and clickable again before returning, so the user can retry.
     */
    override fun onClickNextNormal() {
        val email: String? = userInfo.get("email_address")
        val streetAddress: String =
            streetAddressLayout.editText!!.text.toString() as String
        val city: String = cityLayout.editText!!.text.toString() as String
        val state: String = stateLayout.editText!!.text.toString() as String
        val zip: String = zipLayout.editText!!.text.toString() as String

        // After trimming, the street must be non-blank and no longer than STREET_ADDRESS_MAX; the
        // limit is put into the popup text through replaceMaxLengthPlaceholder.
        if (streetAddress.trim().length == 0
            || streetAddress.trim { it <= ' ' }.length > Constants.Validation.STREET_ADDRESS_MAX.value
        ) {
            val message: String =
                getString(R.string.alert_invalid_streetAddress).replaceMaxLengthPlaceholder(
                    Constants.Validation.STREET_ADDRESS_MAX.value
                )
            showFailurePopup(mainActivity(), message, null)

            nextButton.isEnabled = true
            nextButton.isClickable = true

            return
        } else if (city.trim().length == 0
            || city.trim { it <= ' ' }.length > Constants.Validation.DISTRICT_MAX.value
        ) {
            val message: String = getString(R.string.alert_invalid_city).replaceMaxLengthPlaceholder(
                Constants.Validation.DISTRICT_MAX.value
            )
            showFailurePopup(mainActivity(), message, null)

            nextButton.isEnabled = true
            nextButton.isClickable = true

            return
        } else if (state != null && state.trim { it <= ' ' }.length > 0) {
            // Let M be the default country's postCodeFormat.maxLength. With the vehicle flag set,
            // the trimmed zip must be exactly M long; without it, the zip only needs to be
            // non-empty; in both cases a length over M fails. For M = 5: "1234" fails with the
            // flag set and passes without it, and "123456" always fails.
            val filterByCountry =
                (mainActivity().isVehicleFlagSet
                        && zip.trim { it <= ' ' }.length != LanguageComponentProvider.getComponent()
                    .getDefaultCountry().countryConfig.postCodeFormat.maxLength)
            val vehicleFlagNotSet = !mainActivity().isVehicleFlagSet
            val emptyZip = zip.trim { it <= ' ' }.length == 0
            val inValidZip =
                (zip.trim { it <= ' ' }
                    .length > LanguageComponentProvider.getComponent().getDefaultCountry().countryConfig.postCodeFormat.maxLength)

            if (filterByCountry || vehicleFlagNotSet && emptyZip || inValidZip) {
                showFailurePopup(
                    mainActivity(),
                    getString(R.string.dialog_message_invalid_zip_no_detail),
                    null
                )

                nextButton.isEnabled = true
                nextButton.isClickable = true

                return
            }

            // The map holds the raw field text; trimming was used only for the checks above.
            val address = HashMap<String, String?>()

            address.put(ProfileFieldKeys.StreetAddress, streetAddressLayout.editText!!.text.toString())
            address.put(
                ProfileFieldKeys.City,
                cityLayout.editText!!.text.toString()
            )
            address.put(ProfileFieldKeys.State, stateLayout.editText!!.text.toString())
            address.put(ProfileFieldKeys.Zip, zipLayout.editText!!.text.toString())

            // Passes the current service user, whose access token, when present, replaces the
            // token taken from userInfo.
            validateAddressAndProceed(AtspService2.sharedInstance().user(), address)
        } else {
            showFailurePopup(
                mainActivity(),
                getString(R.string.dialog_message_select_state),
                null
            )

            nextButton.isEnabled = true
            nextButton.isClickable = true

            return
        }
    }

    /**
     * Writes the fields into userInfo under the same keys that updateUI reads back, so
     * EnterProfileSection receives the typed address.
     */
    private fun goToEnterProfile() {
        userInfo.put(
            "street_address",
            streetAddressLayout.editText!!.text.toString()
        )
        userInfo.put("city", cityLayout.editText!!.text.toString())
        userInfo.put("state", stateLayout.editText!!.text.toString())
        userInfo.put("zip", zipLayout.editText!!.text.toString())
        // getCountry() is nullable here, so the stored country can be null.
        userInfo.put("country", languageComponent.getCountry()?.code)

        if (getRegionEnum() === RegionAndCountry.RegionEnum.NAS) {
            userInfo.put("isd_Country_Code", "")
        }

        changeSection(EnterProfileSection(mainActivity(), userInfo, 1))
    }

    /**
     * Token priority: the userInfo token if it is non-empty, then the logged-in user's access
     * token if there is one, otherwise an empty string.
     */
    private fun populateStates() {
        //Populate States
        var token: String? = ""

        if (userInfo != null && userInfo["token"] != null && userInfo["token"]!!.length != 0) {
            token = userInfo["token"]
        }

        if (AtspService2.sharedInstance().user() != null) {
            token = AtspService2.sharedInstance().user().accessToken()
        }

        // The progress shown here is dismissed first thing in handleStatesResponse.
        mainActivity().showProgress(getString(R.string.one_moment_please_))

        AtspService2.sharedInstance().send(
            GetAllStatesCall(
                languageComponent.getCountry()?.code,
                languageComponent.getLanguage().getLanguageCode(),
                token
            ),
            { response: HashMap<String, Any?> -> this.handleStatesResponse(response) })
    }

    /**
     * On success, each non-empty string in the "states" JSONArray is appended to pickerItems; a
     * missing or empty array adds nothing. On error, only status 401 gets a response: a
     * session-expired popup that opens VinInstructionsSection when dismissed. Any other error
     * shows nothing.
     */
    private fun handleStatesResponse(response: HashMap<String, Any?>) {
        mainActivity().dismissProgress()

        if (!response.containsKey("atsp_service_error")) {
            val jsonArray = response["states"] as JSONArray?
            if (jsonArray != null && jsonArray.length() > 0) {
                val length: Int = jsonArray.length()

                for (i in 0..<length) {
                    val item: String = jsonArray.optString(i, "")
                    if (item.length != 0) {
                        pickerItems.add(item)
                    }
                }
            }
        } else if (response.containsKey("atsp_service_error")) {
            val e =
                response["atsp_service_error"] as? Error
            if (e != null) {
                if (e.statusCode == 401) {
                    showFailurePopup(
                        mainActivity(),
                        getString(R.string.msg_session_expired),
                        object : IPopupCallback() {
                            override fun onPopupDismissed() {
                                changeSection {
                                    VinInstructionsSection(mainActivity())
                                }
                            }
                        })
                    return
                }
            }
        }
    }

    /**
     * Dismisses the progress, then posts the result handling through runOnUiThread, so the popups
     * and view updates run on the UI thread.
     */
    private fun handleAddressResponse(
        address: HashMap<String, String?>,
        response: HashMap<String, Any?>?
    ) {
        mainActivity().dismissProgress()

        mainActivity().runOnUiThread(Runnable { this.handleAddressResult(response, address) })
    }

    /**
     * Errors are matched in this order: 401 gives session expired, detail 09 gives invalid
     * address, detail 07 gives invalid state, a missing validAddress gives a communication error,
     * and detail 08 with a suggested city gives a suggestion popup. Everything else goes to
     * checkForSimpleErrorReason. A response with no error proceeds only in mode 0.
     */
    private fun handleAddressResult(
        response: HashMap<String, Any?>?,
        address: HashMap<String, String?>
    ) {
        if (response!!.containsKey("atsp_service_error")) {
            val e =
                response["atsp_service_error"] as Error?
            if (e != null && e.statusCode == 401) {
                showFailurePopup(
                    mainActivity(),
                    getString(R.string.msg_session_expired),
                    object : IPopupCallback() {
                        override fun onPopupDismissed() {
                            changeSection {
                                VinInstructionsSection(mainActivity())
                            }
                        }
                    })
                return
            } else if (e!!.errorDetail.equals(
                    "MTS-AVR-ERROR-09",
                    ignoreCase = true
                )
            ) {
                showFailurePopup(
                    mainActivity(),
                    getString(R.string.dialog_message_invalid_address),
                    null
                )

                nextButton.setEnabled(true)
                nextButton.setClickable(true)

                return
            } else if (e.errorDetail.equals(
                    "MTS-AVR-ERROR-07",
                    ignoreCase = true
                )
            ) {
                showFailurePopup(
                    mainActivity(),
                    getString(R.string.dialog_message_invalid_state),
                    null
                )

                nextButton.setEnabled(true)
                nextButton.setClickable(true)

                return
            } else if (!response.containsKey("validAddress")) {
                showFailurePopup(
                    mainActivity(),
                    getString(R.string.dialog_message_comerr),
                    null
                )

                nextButton.setEnabled(true)
                nextButton.setClickable(true)

                return
            } else if (e.errorDetail.equals(
                    "MTS-AVR-ERROR-08",
                    ignoreCase = true
                )
            ) {
                // The suggested city comes from validAddress; if it is empty, the code falls
                // through to checkForSimpleErrorReason.
                val validAddress = response["validAddress"] as JSONObject?
                val newCity = validAddress!!.optString("city", "")

                if (newCity.length > 0) {
                    // The ${city} placeholder is replaced with the typed city and ${newcity} with
                    // the suggestion. On dismiss in mode 0, the trimmed suggestion is written into
                    // the city field before goToEnterProfile, so the suggestion is what gets
                    // stored.
                    showInfoPopup(
                        mainActivity(),
                        getString(R.string.alert_user_city_suggestion)
                            .replace("${'$'}{city}", address[ProfileFieldKeys.City]!!)
                            .replace("${'$'}{newcity}", newCity),

                        object : IPopupCallback() {
                            override fun onPopupDismissed() {
                                if (mode == 0) {
                                    cityLayout.editText!!
                                        .setText(newCity.trim { it <= ' ' })
                                    goToEnterProfile()
                                }
                            }
                        })
                    return
                }
            }

            checkForSimpleErrorReason(
                getString(R.string.dialog_message_invalid_address_detailed),
                e
            )
            return
        }

        // Outside mode 0, a successful validation only dismisses the progress and stays on this
        // section.
        if (mode == 0) {
            goToEnterProfile()
        }
    }

    /**
     * Picks the token the same way as populateStates, except that the user is passed in, and shows
     * progress that handleAddressResponse dismisses.
     */
    private fun validateAddressAndProceed(user: UserAccount?, address: HashMap<String, String?>) {
        mainActivity().showProgress(getString(R.string.one_moment_please_))

        var token: String? = ""

        if (userInfo != null && userInfo["token"] != null && userInfo["token"]!!.length != 0) {
            token = userInfo["token"]
        }

        if (user != null) {
            token = user.accessToken()
        }

        // The positional order is street, state, city, zip, then the country and language codes.
        val tcsCall = ValidateAddressCall(
            token,
            address[ProfileFieldKeys.StreetAddress],
            address[ProfileFieldKeys.State],
            address[ProfileFieldKeys.City],
            address[ProfileFieldKeys.Zip],
            languageComponent.getCountry()?.code,
            languageComponent.getLanguage().getLanguageCode()
        )

        AtspService2.sharedInstance()
            .send(tcsCall, { response: HashMap<String, Any?> ->
                this.handleAddressResponse(
                    address,
                    response
                )
            })
    }

    /**
     * Fills the fields from userInfo and shows missing values as empty text. mobile_phone has
     * spaces, parentheses and hyphens removed and is written back, so "(12) 34-56" becomes
     * "123456" and a missing phone becomes "".
     */
    override fun updateUI() {
        val streetAddress: String? = userInfo.get("street_address")
        val city: String? = userInfo.get("city")
        val state: String? = userInfo.get("state")
        val zip: String? = userInfo.get("zip")

        val phoneNumber: String = userInfo.get("mobile_phone")
            ?.replace("[ ()-]".toRegex(), "") ?: ""
        userInfo.put("mobile_phone", phoneNumber)

        val displayStreetAddress = streetAddress ?: ""
        val displayCity = city ?: ""
        val displayState = state ?: ""
        val displayZip = zip ?: ""

        streetAddressLayout.editText!!.setText(displayStreetAddress)
        cityLayout.editText!!.setText(displayCity)
        stateLayout.editText!!.setText(displayState)
        zipLayout.editText!!.setText(displayZip)

        // Uppercasing with Locale.ROOT keeps the hint independent of the device locale.
        zipLayout.setHint(getString(R.string.zip_code).uppercase(Locale.ROOT))
    }

    companion object{
        /**
         * Returned by getClassName.
         */
        private const val TAG = "FinishProfileSectionUS"
    }
}
