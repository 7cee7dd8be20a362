/*
 * Runs the edit-mode account form as a scripted demo. The section locks its inputs in init and
 * starts the typing script both when it appears and when play is pressed. It then hands the saved
 * formData to the profile demo step. Play, rewind and the flow-control animations repeat the
 * behaviour of BaseDemoModeSection, because this class extends the form GUI instead of that base.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration.account

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageButton

import androidx.core.util.Pair

import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack
import com.altadex.mymitsubishiconnect.sections.demosection.IRegistrationDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.sections.demosection.registration.profile.FinishProfileSectionDemoMode
import com.altadex.mymitsubishiconnect.sections.getstarted.LetsGetStartSection
import com.altadex.mymitsubishiconnect.sections.registration.account.EnterAccountSetupSectionGUI
import com.altadex.mymitsubishiconnect.views.DemoFlowControlView

import java.util.LinkedList

/**
 * Edit-mode demo account form. Fields are filled through DemoHelper.typeQueue, and then
 * btnNext is clicked from code. That saves formData and pushes the profile step onto the demo back
 * stack.
 */
class EnterAccountSetupSectionRegistrationDemoMode(mainActivity: MainActivity2, accountDetails: MutableMap<String, String?>?) : EnterAccountSetupSectionGUI(mainActivity, accountDetails, EnterAccountSetupSectionGUI.Mode.EDIT), DemoFlowControlView.OnClickListeners, IRegistrationDemoMode {

    override fun setupEmailField() {
        super.setupEmailField()

        //add listener here...
        edtEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // The validation icon is shown once the typed length equals the length of the demo
                // user's email, which is looked up again on every change. Nothing here removes the
                // icon if the text changes later.
                if (editable.length == DemoHelper.createUser(null).profile.email.length) {
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.mmc_validation_rectangle), null)
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    override fun setupPhoneField() {
        edtPhoneNumber.inputType = 8192
    }

    override fun onPlayPauseToggled(playPauseButton: ImageButton, playing: Boolean) {
        // Same toggle as in BaseDemoModeSection: flip the button, then either stop the demo or
        // restart it through onRegistrationDemo.
        playPauseButton.isActivated = !playPauseButton.isActivated;
        if (playing) {
            DemoHelper.stopDemo();
        } else {
            this.onRegistrationDemo();
        }
    }

    override fun getClassName(): String {
        return EnterAccountSetupSectionRegistrationDemoMode::class.java.simpleName
    }

    private fun autoSubmitPrefilled() {
        // Passed to typeQueue as its follow-up. performClick reaches the submitForm listener set
        // in init even though btnNext is disabled.
        btnNext.performClick()
    }

    private fun prefillFields() {
        val userAccount = DemoHelper.createUser(mainActivity())

        //prefill...
        val edtTitle = edtCountryCode
        // The demo calling code goes into the country code field. A null code becomes an empty string.
        edtTitle.setText(userAccount.profile.isdCountryCode ?: "")
        // edtFields and edtExistingValues are matched by index, so both arrays must keep the same
        // order and length. The phone field is tagged "PHONE_NUMBER", and its value has its spaces
        // removed, so "555 123" becomes "555123".
        val edtFields: Array<EditText> = arrayOf(edtFirstName, edtLastName, edtEmail, edtPhoneNumber.apply {tag = "PHONE_NUMBER"})
        val edtExistingValues: Array<String?> = arrayOf(userAccount.profile.firstName, userAccount.profile.lastName, userAccount.profile.email, userAccount.profile.phone.replace(" ", ""))
        val list = ArrayList<Pair<EditText, String?>>()
        edtFields.forEachIndexed { index, editText ->
            list.add(Pair(editText, edtExistingValues[index]))
        }
        // The fields are queued in the order first name, last name, email, phone, with
        // autoSubmitPrefilled passed as the follow-up.
        DemoHelper.typeQueue(LinkedList(list)) { this.autoSubmitPrefilled() }
    }

    private fun submitForm() {
        // Names and email are trimmed. The country code and phone are stored exactly as they
        // appear in the fields.
        val emailAddress = edtEmail.text.toString().trim()
        val firstName = edtFirstName.text.toString().trim()
        val firstNameAddOn = edtFirstNameAddon.text.toString().trim()
        val lastName = edtLastName.text.toString().trim()
        val lastNameAddOn = edtLastNameAddon.text.toString().trim()
        val countryCode = edtCountryCode.text.toString()
        if (formData == null) {
            formData = HashMap()
        }

//save into our model...
        formData!!["email_address"] = emailAddress
        // These keys match the ones read by
        // ConfirmationAccountSetupSectionRegistrationDemoMode.onConfirmed.
        formData!!["first_name"] = firstName
        // An add-on that is empty after trimming is stored as null, so "  " becomes null rather
        // than "".
        formData!!["first_name_addon"] = if (firstNameAddOn.isEmpty()) null else firstNameAddOn
        formData!!["last_name"] = lastName
        formData!!["last_name_addon"] = if (lastNameAddOn.isEmpty()) null else lastNameAddOn
        formData!!["mobile_phone"] = edtPhoneNumber.text.toString()
        formData!!["isd_Country_Code"] = countryCode
        onFormSaved()
    }

    override fun onFormSaved() {
        // formData must be non-null here. submitForm guarantees this because it creates the map
        // when missing before calling this method.
        changeSection(FinishProfileSectionDemoMode(mainActivity(), formData!!, 0))

        //Add our next section into tracker...
        DemoHelper.backStack.push(object : DemoModeBackStack {
            override fun createSection(activity: MainActivity2): Section {
                return FinishProfileSectionDemoMode(activity, formData!!, 0)
            }
        })
    }

    override fun navigateBack() {
        // onConfirm only re-enables the back button and keeps the user here, while onCancel leaves
        // the flow for LetsGetStartSection.
        showMessageWithProceedOrCancel(mainActivity(),
                getString(R.string.dialog_desc_confirm_exit_account_setup),
                getString(R.string.dialog_title_confirm_exit_account_setup),
                Color.BLACK,
                getString(R.string.yesText),
                getString(R.string.noText),
                null,
                object : IAlertCallback {
                    override fun onConfirm() {
                        mBtnNavBack.isEnabled = true
                    }

                    override fun onCancel() {
                        changeSection(LetsGetStartSection(mainActivity()))
                    }
                }, false)
    }

    override fun onRegistrationDemo() {
        // The handler is created before the typing script starts. onDidAppear starts the same
        // script without creating it.
        DemoHelper.createHandler();
        prefillFields()
    }

    override fun onConfirmed() {
        TODO("not implemented")
    }

    override fun onAnimateAppear() {
        super.onAnimateAppear()
        // The base form animation runs first, then the flow-control view is animated in alongside
        // it.
        animate(mDemoFlowControlView, 0, 500, 1.0f, 1.0f, 1, false)
    }

    override fun onAnimateDisappear() {
        super.onAnimateDisappear()
        animate(mDemoFlowControlView, 0, 500, 1.0f, 1.0f, 0, true)
    }

    override fun onDidAppear() {
        // Entering the section disables back navigation and starts the typing at once, without
        // waiting for play.
        mBtnNavBack.isEnabled = false
        prefillFields()
    }

    override fun onRewindClicked(rewindButton: ImageButton) {
        DemoHelper.popDemoSection(mainActivity())
    }


    init {
        // The inputs are non-focusable and btnNext is disabled, so only the script fills in and
        // submits the form.
        this.edtCountryCode.isFocusable = false
        this.edtEmail.isFocusable = false
        this.edtFirstName.isFocusable = false
        this.edtLastName.isFocusable = false
        this.edtPhoneNumber.isFocusable = false
        this.mBtnNavBack.isEnabled = false
        this.btnNext.isEnabled = false
        createDemoFlowControlView(this)
        // This listener replaces any listener set earlier, so a click on Next here always goes to
        // submitForm.
        btnNext.setOnClickListener {
            submitForm()
        }
        //edit mode...
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        // The 100-character limit applies to the four typed fields but not to the country code.
        // InputFilter also truncates text set from code.
        edtFirstName.filters = filters
        edtLastName.filters = filters
        edtEmail.filters = filters
        edtPhoneNumber.filters = filters
    }

    companion object
}
