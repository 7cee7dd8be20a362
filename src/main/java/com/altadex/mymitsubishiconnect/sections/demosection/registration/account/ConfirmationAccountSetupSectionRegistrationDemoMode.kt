/*
 * Demo-mode confirmation of the account form. The fields are locked, and three seconds after the
 * section appears btnNext is clicked from code. onConfirmed then reads formData under the same
 * keys the edit-mode demo form writes. It shows progress for another three seconds and then moves
 * on to the VIN instructions demo section.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration.account

import android.os.Handler

import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.demosection.IRegistrationDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.registration.VinInstructionsSectionDemoMode
import com.altadex.mymitsubishiconnect.sections.registration.account.EnterAccountSetupSectionGUI

class ConfirmationAccountSetupSectionRegistrationDemoMode(mainActivity: MainActivity2, accountDetails: MutableMap<String, String?>?)
    : EnterAccountSetupSectionGUI(mainActivity,
        accountDetails, EnterAccountSetupSectionGUI.Mode.CONFIRM), IRegistrationDemoMode {

    init {
        // The fields are non-focusable and both buttons are disabled, so the user cannot edit or
        // navigate while the demo drives the screen.
        this.edtCountryCode.isFocusable = false
        this.edtEmail.isFocusable = false
        this.edtFirstName.isFocusable = false
        this.edtLastName.isFocusable = false
        this.edtPhoneNumber.isFocusable = false
        this.mBtnNavBack.isEnabled = false
        this.btnNext.isEnabled = false
    }

    private fun autoClickNext() {
        // performClick calls the button's click listener directly, so the disabled state set in
        // init does not block it.
        btnNext.performClick()
    }

    override fun getClassName(): String {
        return ConfirmationAccountSetupSectionRegistrationDemoMode::class.java.simpleName
    }

    override fun onRegistrationDemo() {
        TODO("Not yet implemented")
    }

    override fun onFormSaved() {
        TODO("not implemented")
    }

    /**
     * Left empty, so back navigation does nothing while this step is shown.
     */
    override fun navigateBack() {
    }

    override fun onConfirmed() {
        mainActivity().showProgress(getString(R.string.message_action_in_progress))
        // formData must be non-null here or the !! throws. A key that is absent yields a null
        // value, which is passed on as null.
        val emailAddress = formData!!["email_address"]
        val firstName = formData!!["first_name"]
        val lastName = formData!!["last_name"]
        val phoneNumber = formData!!["mobile_phone"]
        val countryCode = formData!!["isd_Country_Code"]
        formData!!["using_phone_for_password_recover"]!!.toBoolean()
        val trimmedCountryCode = countryCode?.trim()
        // Example: " 555 123 4567 " becomes "5551234567". The country code is only trimmed.
        val trimmedPhoneNumber = phoneNumber?.trim()?.replace(" ", "")
        // Handler() binds to the calling thread's looper, so the save runs there after 3000 ms
        // while the progress indicator stays visible.
        Handler().postDelayed({
            saveProfileAndContinue(emailAddress, firstName, lastName, trimmedPhoneNumber, trimmedCountryCode)
        }, 3000L)
    }

    private fun saveProfileAndContinue(emailAddress: String?, firstName: String?, lastName: String?, phoneNumber: String?, countryCode: String?) {
        // The progress shown in onConfirmed is dismissed before the switch to the VIN instructions
        // demo section.
        this.mainActivity().dismissProgress()
        val userAccount = UserAccount()
        userAccount.profile = UserAccount.Profile()
        userAccount.profile.address = emailAddress
        userAccount.profile.firstName = firstName
        userAccount.profile.email = lastName
        userAccount.profile.postalCode = phoneNumber
        userAccount.profile.dateOfBirth = countryCode
        this.changeSection(VinInstructionsSectionDemoMode(this.mainActivity()))
    }

    override fun onDidAppear() {
        mBtnNavBack.isEnabled = false
        Handler().postDelayed({ autoClickNext() }, 3000L)
    }
}
