/*
 * Provides the shared ASEAN-region logic for the profile finishing step: loading state names into
 * the picker, validating the entered address with the service, and handing the finished profile to
 * a subclass. When the screen appears, any mode other than 1 fetches the state list.
 * validateAddressAndProceed sends a ValidateAddressCall and maps each error code to a popup. Most
 * failures re-enable the next button. In mode 0, a clean result or an accepted city suggestion
 * leads to submitProfile. submitProfile writes marketing consent and country into userInfo before
 * calling the subclass's onProfileCollected. Subclasses also supply hideProgress.
 */
package com.altadex.mymitsubishiconnect.sections.registration.profile.finish

import android.view.View
import com.valrira.atsp.service.AtspService
import com.valrira.atsp.service.model.UserAccount
import com.valrira.atsp.service.model.exception.Error
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.language.LanguageComponent
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.valrira.atsp.service.model.ProfileFieldKeys
import org.json.JSONArray
import org.json.JSONObject
import app.http.calls.GetAllStatesCall
import app.http.calls.ValidateAddressCall

abstract class FinishProfileBaseSection(
    mainActivity: MainActivity2,
    mUserInfo: MutableMap<String, String?>,
    profileMode: Int,
    referenceId: String? = "",
    userAccount: UserAccount? = null,
    type: VinInstructionsSection.VinWayType? = VinInstructionsSection.VinWayType.ADD
) : FinishProfileSectionGUI(mainActivity, mUserInfo, profileMode, referenceId, userAccount, type), View.OnClickListener {

    override fun getClassName(): String {
        return FinishProfileBaseSection::class.java.simpleName
    }

    override fun getRegionEnum(): RegionAndCountry.RegionEnum {
        return RegionAndCountry.RegionEnum.ASEAN
    }

    /**
     * In mode 1 the state list is not requested, so pickerItems keeps its current contents.
     */
    override fun onWillAppear() {
        if (mode != 1) {
            populateStates()
        }
    }

    private fun populateStates() {
        // A null or empty stored token becomes "", and that value is used only when no user is
        // signed in.
        val token = userInfo["token"]?.takeIf { it.isNotEmpty() } ?: ""
        val accessToken = if (AtspService.sharedInstance().user() != null) {
            AtspService.sharedInstance().user().accessToken()
        } else {
            token
        }
        mainActivity().showProgress(getString(R.string.general_progress_message))
        val call = GetAllStatesCall(languageComponent.country?.code, languageComponent.language.getLanguageCode(), accessToken)
        // The result is handled on the UI thread, where the progress indicator is dismissed and
        // pickerItems is extended.
        AtspService.sharedInstance().send(call) { result -> mainActivity().runOnUiThread {
            mainActivity().dismissProgress()
            // A service error, a missing "states" array or an empty one leaves the picker
            // unchanged, and nothing is shown to the user.
            if (!result.containsKey("atsp_service_error")) {
                val states = result["states"] as JSONArray?
                if (states != null && states.length() > 0) {
                    val stateCount = states.length()
                    // Non-empty names are appended without clearing pickerItems first. Every
                    // onWillAppear outside mode 1 adds the fetched list again.
                    for (i in 0 until stateCount) {
                        val state = states.optString(i, "")
                        if (state.isNotEmpty()) {
                            pickerItems.add(state)
                        }
                    }
                }
            }
        } }
    }

    /**
     * Supplies the country code and language code for both service calls, and the country code
     * that submitProfile stores.
     */
    private val languageComponent: LanguageComponent = LanguageComponentProvider.getComponent()

    protected abstract fun onProfileCollected()

    protected abstract fun hideProgress()

    /**
     * userInfo is updated before onProfileCollected, so the subclass sees the consent flag ("true"
     * or "false", stored only when the toggle exists) and the country code, which is null if no
     * country is set.
     */
    private fun submitProfile() {
        hideProgress()
        toggleSwitch?.let {
            userInfo["receive_marketing_information"] = it.isChecked.toString()
        }
        userInfo["country"] = languageComponent.country?.code
        onProfileCollected()
    }

    /**
     * Takes the street, state, city and zip from update rather than from userInfo. It always shows
     * progress, which the callback dismisses.
     */
    protected fun validateAddressAndProceed(userAccount: UserAccount?, update: Map<String, String?>) {
        mainActivity().showProgress(getString(R.string.general_progress_message))
        val token = userInfo["token"]?.takeIf { it.isNotEmpty() } ?: ""
        // Unlike populateStates, this uses the passed userAccount rather than the service's
        // signed-in user.
        val accessToken = if (userAccount != null) userAccount.accessToken() else token
        val request = ValidateAddressCall(
            accessToken,
            update[ProfileFieldKeys.STREET_ADDRESS] as String?,
            update[ProfileFieldKeys.STATE] as String?,
            update[ProfileFieldKeys.CITY] as String?,
            update[ProfileFieldKeys.ZIP] as String?,
            languageComponent.country?.code,
            languageComponent.language.getLanguageCode()
        )
        // dismissProgress runs in the callback before the rest of the handling is posted to the UI
        // thread.
        AtspService.sharedInstance().send(request) { result ->
            mainActivity().dismissProgress()
            mainActivity().runOnUiThread {
                if (result.containsKey("atsp_service_error")) {
                    // A 401 status shows an unauthorized popup. Dismissing that popup returns to
                    // VinInstructionsSection and abandons the profile.
                    val error = result["atsp_service_error"] as Error?
                    if (error != null && error.getStatusCode() == 401) {
                        showFailurePopup(mainActivity(), getString(R.string.HTTP_401), object :
                            IPopupCallback() {
                            override fun onPopupDismissed() {
                                changeSection(Section.IGenerator { VinInstructionsSection(mainActivity()) })
                            }
                        })
                    } else if ("MTS-AVR-ERROR-09".equals(error!!.errorDetail, ignoreCase = true)) {
                        showFailurePopup(
                            mainActivity(), getString(R.string.MTS_AVR_ERROR_09), null
                        )
                        nextButton!!.isEnabled = true
                        nextButton!!.isClickable = true
                    } else if ("MTS-AVR-ERROR-07".equals(error.errorDetail, ignoreCase = true)) {
                        showFailurePopup(
                            mainActivity(), getString(R.string.MTS_AVR_ERROR_07), null
                        )
                        nextButton!!.isEnabled = true
                        nextButton!!.isClickable = true
                    } else if (result.containsKey("validAddress")) {
                        if (("MTS-AVR-ERROR-08").equals(error.errorDetail, ignoreCase = true)) {
                            // The service suggests a corrected city; it is applied once the user dismisses the popup
                            val validAddress = result["validAddress"] as JSONObject
                            val newCity = validAddress.optString("city", "")
                            if (newCity.isNotEmpty()) {
                                // The popup text fills its placeholders with both cities. For
                                // example, an entered city of "Ha Noi" and a suggested "Hanoi"
                                // replace ${city} and ${newcity} respectively.
                                this@FinishProfileBaseSection.showInfoPopup(
                                    mainActivity(),
                                    getString(R.string.MTS_AVR_ERROR_08_NEW)
                                        .replace("\${city}", update[ProfileFieldKeys.CITY] as String)
                                        .replace("\${newcity}", newCity),
                                    object : IPopupCallback() {
                                        override fun onPopupDismissed() {
                                            // Only mode 0 writes the trimmed suggested city into
                                            // the field and submits. In other modes the popup
                                            // simply closes.
                                            if (mode == 0) {
                                                cityLayout!!.editText!!.setText(newCity.trim { it <= ' ' })
                                                submitProfile()
                                            }
                                        }
                                    })
                                // Returning here keeps execution from reaching the generic address
                                // error below.
                                return@runOnUiThread
                            }
                        }
                        // This is reached for any validAddress result other than error 08 with a
                        // usable suggestion.
                        checkForSimpleErrorReason(getString(R.string.MTS_AVR_ERROR_00), error)
                    } else {
                        showFailurePopup(
                            mainActivity(), getString(R.string.GENERIC_ERROR), null
                        )
                        nextButton!!.isEnabled = true
                        nextButton!!.isClickable = true
                    }
                } else if (mode == 0) {
                    submitProfile()
                }
            }
        }
    }
}
