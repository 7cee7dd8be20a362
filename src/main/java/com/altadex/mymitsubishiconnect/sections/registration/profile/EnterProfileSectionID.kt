/*
 * Builds one variant of the profile form and fills it from the shared user info map. Init creates
 * every field and then calls updateUI, which copies the stored values into the fields. The value
 * of profileMode then decides the rest: mode 1 shows the profile read-only, and mode 2 leaves out
 * the confirm-email field and focuses the field picked by "edit_profile_focus". Confirming back
 * moves to the FinishProfileSectionID section.
 */
package com.altadex.mymitsubishiconnect.sections.registration.profile

import android.graphics.Color
import android.view.View
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionID

class EnterProfileSectionID(
  mainActivity: MainActivity2,
  mUserInfo: MutableMap<String, String?>,
  validatedStage: Int
) : EnterProfileBaseSection(mainActivity, mUserInfo, validatedStage) {

  override fun getClassName(): String {
      return EnterProfileSectionID::class.java.simpleName
  }

  init {
    // The create calls must all run before updateUI, which dereferences these layouts with `!!`.
    // The confirm-email layout is skipped in mode 2, and updateUI uses it only in mode 1.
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
    // Passes the same user info map on to the finish section with stage 0.
    changeSection(FinishProfileSectionID(mainActivity(), userInfo, 0))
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
    // Missing map entries are shown as empty text rather than null.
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
        // Clears any icons on the email field so that it shows only the text.
        confirmEmailLayout!!.editText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        // Each field is disabled, made unfocusable and given a transparent background. The
        // editText values are nullable, so the loop uses safe calls.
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
        // An empty or whitespace-only value becomes 0, for example " " gives 0 and "3" gives 3.
        // Any other non-numeric text makes toInt throw NumberFormatException.
        var focus = if (fieldFocus.trim { it <= ' ' }.isEmpty()) "0".toInt() else fieldFocus.toInt()
        // Index 3 selects the city field. No index selects the mobile phone field, and values
        // outside 0..5, such as 7 or -1, fall back to first name.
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
        // Throws if the selected layout was never created.
        focusView!!.requestFocus()
      }
    }
  }
}
