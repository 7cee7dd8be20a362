/*
 * Builds the PH variant of the profile form and fills it from the shared user info map. Init
 * creates the fields in order and then calls updateUI, which writes the stored values into them.
 * What follows depends on profileMode: mode 1 locks every field for viewing, and mode 2 has no
 * confirm-email field and focuses the field indexed by "edit_profile_focus". Confirming back
 * switches to FinishProfileSectionPH.
 */
package com.altadex.mymitsubishiconnect.sections.registration.profile

import android.graphics.Color
import android.view.View
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionPH

class EnterProfileSectionPH(
  mainActivity: MainActivity2,
  mUserInfo: MutableMap<String, String?>,
  validatedStage: Int
) : EnterProfileBaseSection(mainActivity, mUserInfo, validatedStage) {

  override fun getClassName(): String {
      return EnterProfileSectionPH::class.java.simpleName
  }

  init {
    // All layouts must exist before updateUI runs, because it uses `!!` on them. Confirm email is
    // not created in mode 2, and updateUI touches it only in mode 1.
    createFirstName()
    createLastName()
    if (profileMode != 2) {
      createConfirmEmail()
    }
    createMobilePhone()
    createStreetAddress()
    createCity()
    createState()
    createZip()
    createNext()
    updateUI()
  }

  override fun onClickBackConfirm() {
    // Hands the same user info map to the finish section, with stage 0.
    changeSection(FinishProfileSectionPH(mainActivity(), userInfo, 0))
  }

  protected fun updateUI() {
    var emailAddressValue = userInfo["email_address"]
    var firstNameValue = userInfo["first_name"]
    var lastNameValue = userInfo["last_name"]
    var streetAddressValue = userInfo["street_address"]
    var cityValue = userInfo["city"]
    var stateValue = userInfo["state"]
    var zipValue = userInfo["zip"]
    var mobilePhoneValue = userInfo["mobile_phone"]
    // Strip out the formatting for the mobile phone
    userInfo["mobile_phone"] = mobilePhoneValue?.replace("[ ()-]".toRegex(), "") ?: ""
    // Null entries are displayed as empty strings.
    if (emailAddressValue == null) {
      emailAddressValue = ""
    }
    if (firstNameValue == null) {
      firstNameValue = ""
    }
    if (lastNameValue == null) {
      lastNameValue = ""
    }
    if (streetAddressValue == null) {
      streetAddressValue = ""
    }
    if (cityValue == null) {
      cityValue = ""
    }
    if (stateValue == null) {
      stateValue = ""
    }
    if (zipValue == null) {
      zipValue = ""
    }
    if (mobilePhoneValue == null) {
      mobilePhoneValue = ""
    }
    firstNameLayout!!.editText!!.setText(firstNameValue)
    lastNameLayout!!.editText!!.setText(lastNameValue)
    streetAddressLayout!!.editText!!.setText(streetAddressValue)
    cityLayout!!.editText!!.setText(cityValue)
    stateLayout!!.editText!!.setText(stateValue)
    zipLayout!!.editText!!.setText(zipValue)
    mobilePhoneLayout!!.editText!!.setText(
      LanguageComponentProvider.getComponent().country?.countryConfig?.phoneNumberFormat?.formatNumber(mobilePhoneValue)
    )
    when (profileMode) {
      1 -> {
          // Show the stored profile read-only
          confirmEmailLayout!!.editText!!.setText(emailAddressValue)
          // Removes the email field's compound drawables in read-only mode.
          confirmEmailLayout!!.editText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
          // Disables each field, blocks focus on it and makes its background transparent. The
          // nullable editText values are handled with safe calls.
          for (editText in arrayOf(
              confirmEmailLayout!!.editText,
              firstNameLayout!!.editText,
              lastNameLayout!!.editText,
              streetAddressLayout!!.editText,
              cityLayout!!.editText,
              stateLayout!!.editText,
              zipLayout!!.editText,
              mobilePhoneLayout!!.editText
          )) {
            editText?.isEnabled = false
            editText?.setBackgroundColor(Color.TRANSPARENT)
            editText?.isFocusable = false
          }
      }
      2 -> {
        // Focus the field chosen for editing
        val focusView: View?
        val fieldFocus = userInfo["edit_profile_focus"] ?: "0"
        // Blank input counts as 0, for example "" gives 0 and "4" gives 4. Non-numeric text such
        // as "a" throws NumberFormatException from toInt.
        var focus = if (fieldFocus.trim { it <= ' ' }.isEmpty()) "0".toInt() else fieldFocus.toInt()
        // An index of 4 selects state. Mobile phone has no index, and anything outside 0..5 goes
        // to first name.
        when (focus) {
          0 -> {
            focusView = firstNameLayout
          }
          1 -> {
            focusView = lastNameLayout
          }
          2 -> {
            focusView = streetAddressLayout
          }
          3 -> {
            focusView = cityLayout
          }
          4 -> {
            focusView = stateLayout
          }
          5 -> {
            focusView = zipLayout
          }
          else -> {
            // Default to first name.
            focusView = firstNameLayout
          }
        }
        // `!!` throws if the chosen layout is null.
        focusView!!.requestFocus()
      }
    }
  }
}
