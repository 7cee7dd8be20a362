/*
 * Collects the account form's values, sends them as a temporary-user request, and on the reply
 * moves the user to the next registration screen. onFormSaved shows a progress indicator and sends
 * the call. The reply callback hops to the UI thread via handleSendResponse, and handleSendResult
 * dismisses progress before branching. An error reply shows either a login-failure popup or a
 * mapped error message, while success builds a UserAccount profile and opens a region-specific
 * finish-profile section. The vin, accountData and vinWayType given to the constructor are passed
 * unchanged to whichever section comes next, including on back navigation.
 */
package com.altadex.mymitsubishiconnect.sections.registration.account

import android.graphics.Color
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.UserAccount
import com.valrira.atsp.service.model.exception.Error
import app.http.calls.CreateTempUserCall
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.registration.VinConfirmSection
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection.VinWayType
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionEU
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionGUI
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionID
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionPH
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionUS
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionVN

/**
 * Runs the base form in EDIT mode; vinWayType defaults to CREATE when the argument is omitted.
 */
class EnterAccountSetupSection constructor(mainActivity: MainActivity2, val userInfo: MutableMap<String, String?>, vin: String?, accountData: UserAccount?, vinWayType: VinWayType? = VinWayType.CREATE) : EnterAccountSetupSectionGUI(mainActivity, userInfo, EnterAccountSetupSectionGUI.Mode.EDIT) {
    override fun getClassName(): String {
        return EnterAccountSetupSection::class.java.simpleName
    }

    /**
     * Set once in init from the constructor argument and only read afterwards, to hand on to later
     * sections.
     */
    val vin: String?
    val accountData: UserAccount?
    val vinWayType: VinWayType?
    override fun onFormSaved() {
        // Progress stays visible until handleSendResult dismisses it, on both the success and the
        // error path.
        mainActivity().showProgress(getString(R.string.creating_profile_message))
        // formData must be non-null here; the !! throws otherwise.
        val email = formData!!.get("email_address") as String?
        val firstName = formData!!.get("first_name") as String?
        val lastName = formData!!.get("last_name") as String?
        // keep only the digits of the phone number
        val phone: String? = (formData!!.get("mobile_phone") as String?)?.replace("\\D+".toRegex(), "")
        val isdCountryCode = formData!!.get("isd_Country_Code") as String?
        val tempUserCall: CreateTempUserCall = CreateTempUserCall(email, firstName, lastName, phone, isdCountryCode)
        // The reply arrives in a callback, so the field values captured here are carried through
        // to the result handler.
        AtspService2.sharedInstance().send(tempUserCall) { info ->
            handleSendResponse(email, firstName, lastName, phone, isdCountryCode, info)
        }
    }

    private fun handleSendResponse(email: String?, firstName: String?, lastName: String?, phone: String?, isdCountryCode: String?, info: HashMap<String, Any>) {
        // The reply is handled on the UI thread because it dismisses progress, shows popups and
        // changes sections.
        mainActivity().runOnUiThread(Runnable { handleSendResult(info, email, firstName, lastName, phone, isdCountryCode) })
    }

    private fun handleSendResult(info: HashMap<String, Any>, email: String?, firstName: String?, lastName: String?, phone: String?, isdCountryCode: String?) {
        mainActivity().dismissProgress()
        // Any reply containing this key counts as failure; if its value is not an Error, error
        // becomes null and the generic creation message is used.
        if (info.containsKey("atsp_service_error")) {
            val error: Error? = info.get("atsp_service_error") as? Error
            // On a 401, the user sees the username-or-password message and, once the popup closes,
            // returns to VIN instructions.
            if (error?.getStatusCode() == 401) {
                showFailurePopup(mainActivity(), getString(R.string.incorrect_username_or_password_error), object : IPopupCallback() {
                    override fun onPopupDismissed() {
                        changeSection(Section.IGenerator { VinInstructionsSection(mainActivity()) })
                    }
                })
            } else {
                // errorDetail holds a service error code; a missing or unlisted code falls back to
                // the generic profile creation message.
                val key = error?.errorDetail
                var finalErrorText: String? = null
                if (key != null) {
                    // map known service error codes to their messages
                    finalErrorText = when (key) {
                        "MTS0066" -> getString(R.string.username_exists_error)
                        "MTS0031" -> getString(R.string.email_exists_error)
                        "MTS0006" -> getString(R.string.existing_username_entered_error)
                        else -> getString(R.string.profile_creation_error)
                    }
                } else finalErrorText = getString(R.string.profile_creation_error)
                // Display is delegated with both the chosen text and the raw error, which may be
                // null.
                checkForSimpleErrorReason(finalErrorText, error)
            }
        } else {
            // On success, a new account holds only the profile fields that were sent in the
            // request.
            val accountData = UserAccount()
            accountData.profile = UserAccount.Profile()
            accountData.profile.email = email
            accountData.profile.firstName = firstName
            accountData.profile.lastName = lastName
            accountData.profile.phone = phone
            accountData.profile.isoPhoneCode = isdCountryCode
            var nxtSection: FinishProfileSectionGUI
            // Conditions are checked in order, so the first match wins: isAppDataFlagSetB outranks
            // every region check, and the US section is the fallback. Each candidate receives the
            // full form data, the literal 0, and the constructor's vin and vinWayType.
            nxtSection = if (mainActivity().isAppDataFlagSetB()) {
                FinishProfileSectionEU(mainActivity(), formData!!, 0, vin, accountData, vinWayType)
            } else if (mainActivity().isIndonesiaRegion()) {
                FinishProfileSectionID(mainActivity(), formData!!, 0, vin, accountData, vinWayType)
            } else if (mainActivity().isVietnamRegion()) {
                FinishProfileSectionVN(mainActivity(), formData!!, 0, vin, accountData, vinWayType)
            } else if (mainActivity().isPhilippinesRegion()) {
                FinishProfileSectionPH(mainActivity(), formData!!, 0, vin, accountData, vinWayType)
            } else {
                FinishProfileSectionUS(mainActivity(), formData!!, 0, vin, accountData, vinWayType)
            }
            changeSection(nxtSection)
        }
    }

    override fun navigateBack() {
        // Back asks for confirmation. Choosing next keeps the user here and re-enables the back
        // button. Choosing cancel returns to VinConfirmSection with the original VIN data and user
        // info.
        showMessageWithProceedOrCancel(mainActivity(), getString(R.string.userid_and_password_popup_message), getString(R.string.userid_and_password_popup_title), Color.BLACK, getString(R.string.next), getString(R.string.cancel), null, object : IAlertCallback {
            override fun onConfirm() {
                mBtnNavBack.setEnabled(true)
            }

            override fun onCancel() {
                changeSection(VinConfirmSection(mainActivity(), vin, accountData, vinWayType, userInfo as HashMap<String, String?>?))
            }
        }, false)
    }

    override fun onConfirmed() {
        TODO("not implemented")
    }

    /**
     * Kotlin runs this after the superclass constructor, so these fields are still unset while
     * EnterAccountSetupSectionGUI is being constructed.
     */
    init {
        this.vin = vin
        this.accountData = accountData
        this.vinWayType = vinWayType
     }
}
