/*
 * Drives the Japanese variant of the account-setup form in registration: it shows two extra
 * reading fields, checks the four name fields before the base checks, and on save sends a
 * temporary-user request to the service. The response is handled on the UI thread. An error picks
 * a popup, and a success carries the entered data into FinishProfileSectionJP. Going back asks for
 * confirmation, and only the cancel path returns to VinConfirmSection with the VIN, registration
 * and user info this section was built with.
 */
package com.altadex.mymitsubishiconnect.sections.registration.account

import android.graphics.Color
import android.text.InputType
import android.view.View
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.UserAccount
import com.valrira.atsp.service.model.exception.Error
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.extensions.replaceMaxLengthPlaceholder
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.language.util.isHalfwidthKatakana
import com.altadex.mymitsubishiconnect.language.util.isJapaneseText
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.registration.VinConfirmSection
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionJP
import app.http.calls.CreateTempUserCall
import java.util.HashMap

/**
 * userInfo goes to the base form in EDIT mode and is later passed back to VinConfirmSection. vin
 * and vinWayType go forward to the finish section, while registration is used only on the way
 * back.
 */
class EnterAccountSetupSectionJP(
    mainActivity: MainActivity2,
    val userInfo: MutableMap<String, String?>,
    val vin: String?,
    val registration: UserAccount?,
    val vinWayType: VinInstructionsSection.VinWayType?
) : EnterAccountSetupSectionGUI(mainActivity, userInfo, EnterAccountSetupSectionGUI.Mode.EDIT) {

    override fun getClassName(): String = EnterAccountSetupSectionJP::class.java.simpleName

    override fun onFormSaved() {
        // The progress indicator stays up until the response callback dismisses it on the UI
        // thread.
        mainActivity().showProgress(getString(R.string.action_processing))

        // formData must be set when save fires, because each !! here throws if it is null.
        val email = formData!!["email_address"]
        val firstName = formData!!["first_name"]
        val firstNameAdd = formData!!["first_name_addon"]
        val lastName = formData!!["last_name"]
        val lastNameAdd = formData!!["last_name_addon"]
        // Only the digits of the phone number are sent
        val mobilePhone = formData!!["mobile_phone"]?.replace(
            "\\D+".toRegex(), ""
        )
        val isdCountryCode = formData!!["isd_Country_Code"]

        // The phone value has already been stripped, so +81 90-1234-5678 is sent as 819012345678,
        // with the country code as a separate argument.
        val call = CreateTempUserCall(
            email,
            firstName,
            firstNameAdd,
            lastName,
            lastNameAdd,
            mobilePhone,
            isdCountryCode
        )
        // All view and navigation work in the callback is posted to the UI thread through
        // runOnUiThread.
        AtspService2.sharedInstance().send(call) { response ->
            mainActivity().runOnUiThread {
                mainActivity().dismissProgress()
                // A failed request carries its error object under this key
                if (response.containsKey("atsp_service_error")) {
                    // A value under that key that is not an Error becomes null, which falls
                    // through to the generic message in the else branch below.
                    val error = response["atsp_service_error"] as? Error
                    // A 401 is reported as a duplicate request. Once the popup is closed, the user
                    // is sent back to VinInstructionsSection instead of staying on the form.
                    if (error?.statusCode == 401) {
                        showFailurePopup(mainActivity(),
                            getString(R.string.action_duplicate_request), object : IPopupCallback() {
                                override fun onPopupDismissed() {
                                    changeSection(Section.IGenerator {
                                        VinInstructionsSection(mainActivity())
                                    })
                                }
                            }
                        )
                    } else {
                        // Known errorDetail codes map to specific duplicate messages. Any other
                        // code, or a null error, gets err_http_other, and the error object is
                        // passed along with the chosen text.
                        checkForSimpleErrorReason(
                            when (error?.errorDetail) {
                                "MTS0031" -> getString(R.string.error_duplicate_email)
                                "MTS0006" -> getString(R.string.error_duplicate_phone_number)
                                "MTS0066" -> getString(R.string.error_relay_code_duplicate)
                                else -> getString(R.string.err_http_other)
                            }, error
                        )
                    }
                } else {
                    // On success the profile is built from the values that were sent, not from the
                    // response, so the finish section gets exactly what the user entered,
                    // including the digits-only phone.
                    val userAccount = UserAccount()
                    userAccount.profile = UserAccount.Profile()
                    userAccount.profile.email = email
                    userAccount.profile.firstName = firstName
                    userAccount.profile.firstNameAddon = firstNameAdd
                    userAccount.profile.lastName = lastName
                    userAccount.profile.lastNameAddon = lastNameAdd
                    userAccount.profile.mobilePhone = mobilePhone
                    userAccount.profile.isoPhoneCode = isdCountryCode
                    // The whole formData map goes on alongside the account, with 0 as the third
                    // argument.
                    changeSection(
                        FinishProfileSectionJP(
                            mainActivity(),
                            formData!!,
                            0,
                            vin,
                            userAccount,
                            vinWayType
                        )
                    )
                }
            }
        }
    }

    /**
     * Checks run in this order: last name, first name, last-name reading, first-name reading. The
     * first failure shows its popup and returns false, so at most one popup appears per attempt.
     * Lengths are measured after trimming, so if LASTNAME_MAX were 10, an 11-character last name
     * fails. The base-class validation runs only once all four pass.
     */
    override fun validateInputs(): Boolean {
        val firstName = edtFirstName.text.toString().trim()
        val firstNameAdd = edtFirstNameAddon.text.toString().trim()
        val lastName = edtLastName.text.toString().trim()
        val lastNameAdd = edtLastNameAddon.text.toString().trim()

        // All four name fields are required; the addon fields take the reading in katakana
        return if (lastName.isEmpty() || lastName.trim { it <= ' ' }.length > Constants.Validation.LASTNAME_MAX.value || !lastName.isJapaneseText()) {
            showFailurePopup(
                mainActivity(), getString(R.string.invalid_last_name_jp)
                    .replaceMaxLengthPlaceholder(Constants.Validation.LASTNAME_MAX.value), null
            )
            false
        } else if (firstName.isEmpty() || firstName.trim { it <= ' ' }.length > Constants.Validation.FIRSTNAME_MAX.value || !firstName.isJapaneseText()) {
            showFailurePopup(
                mainActivity(), getString(R.string.invalid_first_name_jp)
                    .replaceMaxLengthPlaceholder(Constants.Validation.FIRSTNAME_MAX.value), null
            )
            false
        } else if (lastNameAdd.isEmpty() || lastNameAdd.trim { it <= ' ' }.length > Constants.Validation.LASTNAME_MAX.value || !lastNameAdd.isHalfwidthKatakana()) {
            showFailurePopup(
                mainActivity(), getString(R.string.invalid_last_name_addon_jp)
                    .replaceMaxLengthPlaceholder(Constants.Validation.LASTNAME_MAX.value), null
            )
            false
        } else if (firstNameAdd.isEmpty() || firstNameAdd.trim { it <= ' ' }.length > Constants.Validation.FIRSTNAME_MAX.value || !firstNameAdd.isHalfwidthKatakana()) {
            showFailurePopup(
                mainActivity(), getString(R.string.invalid_first_name_addon_jp)
                    .replaceMaxLengthPlaceholder(Constants.Validation.FIRSTNAME_MAX.value), null
            )
            false
        } else {
            super.validateInputs()
        }
    }

    override fun navigateBack() {
        // Back navigation goes through a warning dialog instead of leaving at once.
        showMessageWithProceedOrCancel(
            mainActivity(), getString(R.string.text_registration_header),
            getString(R.string.label_register_cancel_warning), Color.BLACK,
            getString(R.string.label_yes_lower), getString(R.string.label_no_lower_jp),
            null, object : IAlertCallback {
                // This path keeps the user on the form and only makes the back button usable
                // again.
                override fun onConfirm() {
                    mBtnNavBack.isEnabled = true
                }

                override fun onCancel() {
                    // This path abandons the form and returns to VinConfirmSection with the
                    // constructor's vin, registration, vinWayType and userInfo.
                    changeSection(
                        VinConfirmSection(
                            mainActivity(),
                            vin,
                            registration,
                            vinWayType,
                            userInfo as HashMap<String, String>
                        )
                    )
                }
            }, false
        )
    }

    override fun onViewsBound() {
        // super runs first so that the layouts and edit fields exist before they are changed here.
        super.onViewsBound()
        // Showing both reading layouts is what lets validateInputs require their content.
        tilFirstNameAddon.visibility = View.VISIBLE
        tilLastNameAddon.visibility = View.VISIBLE

        listOf(edtFirstName, edtFirstNameAddon, edtLastName, edtLastNameAddon).forEach {
            // All four name fields take plain text with suggestions turned off.
            it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }
    }

    override fun onConfirmed() {
        TODO("not implemented")
    }
}
