/*
 * Shows the account setup form in confirm mode. On confirmation it sends a CreateTempUserCall,
 * built from the stored form fields, through the shared AtspService2. The reply is handled on the
 * UI thread. An error entry shows a failure popup; otherwise a UserAccount is filled from the same
 * fields and the flow moves to the VIN instructions in create mode.
 */
package com.altadex.mymitsubishiconnect.sections.registration.account

import app.http.calls.CreateTempUserCall
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.UserAccount
import com.valrira.atsp.service.model.exception.Error
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection

class ConfirmationAccountSetupSection(mainActivity: MainActivity2, formData: MutableMap<String, String?>?) :
	EnterAccountSetupSectionGUI(mainActivity, formData, EnterAccountSetupSectionGUI.Mode.CONFIRM)
{
	override fun onFormSaved()
	{
		TODO("not implemented")
	}
	
	override fun navigateBack()
	{
	}
	
	override fun onConfirmed()
	{
		mainActivity().showProgress(getString(R.string.mmc_text_please_wait))
		// These keys, including isd_Country_Code, must match the ones the form stored; a missing
		// key yields null, which is passed on unchanged.
		val email = formData!!["email_address"] as String?
		val fname = formData!!["first_name"] as String?
		val lname = formData!!["last_name"] as String?
		val phone = formData!!["mobile_phone"] as String?
		val iso2Code = formData!!["isd_Country_Code"] as String?
		val call: CreateTempUserCall =
			CreateTempUserCall(email, fname, lname, phone, iso2Code)
		AtspService2.sharedInstance().send(call
		) { map -> handleCreateResult(email, fname, lname, phone, iso2Code, map) }
	}
	
	override fun getClassName(): String
	{
		return ConfirmationAccountSetupSection::class.java.simpleName
	}
	
	private fun handleCreateResult(
		email: String?,
		fname: String?,
		lname: String?,
		phone: String?,
		iso2Code: String?,
		map: HashMap<String, Any>?
	)
	{
		// The progress dialog is dismissed before either branch runs, so it closes on both success
		// and failure.
		mainActivity().runOnUiThread(Runnable {
			mainActivity().dismissProgress()
			// An atsp_service_error key marks failure; its value is read as Error and its message
			// is shown.
			if (map!!.containsKey("atsp_service_error"))
			{
				val error = map["atsp_service_error"] as Error?
				showFailurePopup(mainActivity(), error!!.message, null)
			}
			else
			{
				// The account is built only from the submitted fields; nothing else from the reply
				// map is used.
				val account = UserAccount()
				account.profile.email = email
				account.profile.firstName = fname
				account.profile.lastName = lname
				account.profile.phone = phone
				account.profile.isoPhoneCode = iso2Code
				changeSection(
					VinInstructionsSection(
						mainActivity(),
						account,
						VinInstructionsSection.VinWayType.CREATE
					)
				)
			}
		})
	}
}
