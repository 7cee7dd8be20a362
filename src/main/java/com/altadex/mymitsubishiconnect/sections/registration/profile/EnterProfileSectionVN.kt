/*
 * Builds a profile-entry screen whose input fields are created in a fixed order during
 * construction and then filled from the userInfo map. The profileMode value decides what happens
 * after the fields are filled. Mode 1 shows the data read-only. Mode 2 has no confirm-email field
 * and moves focus to the field chosen by the "edit_profile_focus" entry. Confirming back
 * navigation moves on to FinishProfileSectionVN with mode 0.
 */
package com.altadex.mymitsubishiconnect.sections.registration.profile

import android.graphics.Color
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionVN

class EnterProfileSectionVN(mainActivity: MainActivity2, mUserInfo: MutableMap<String, String?>, profileMode: Int) :
    EnterProfileBaseSection(mainActivity, mUserInfo, profileMode) {
    override fun onClickBackConfirm() {
        // Passes the current userInfo to the finish step, so values gathered here stay available
        // there.
        changeSection(FinishProfileSectionVN(mainActivity(), userInfo, 0))
    }

    fun updateUI() {
        // Missing keys become empty strings, so every field gets a value even on a fresh
        // registration.
        val email = userInfo["email_address"] ?: ""
        val firstName = userInfo["first_name"] ?: ""
        val lastName = userInfo["last_name"] ?: ""
        val streetAddress = userInfo["street_address"] ?: ""
        val city = userInfo["city"] ?: ""
        val state = userInfo["state"] ?: ""
        val zip = userInfo["zip"] ?: ""
        val mobilePhone = userInfo["mobile_phone"] ?: ""
        // The stored number is stripped of separators; the field shows the original number formatted for the country
        userInfo["mobile_phone"] = mobilePhone.replace("[ ()-]".toRegex(), "")
        firstNameLayout!!.editText!!.setText(firstName)
        lastNameLayout!!.editText!!.setText(lastName)
        streetAddressLayout!!.editText!!.setText(streetAddress)
        cityLayout!!.editText!!.setText(city)
        stateLayout!!.editText!!.setText(state)
        zipLayout!!.editText!!.setText(zip)
        // The safe-call chain yields null if no country, config or phone format is available, and
        // that null is what setText receives.
        mobilePhoneLayout!!.editText!!.setText(
            LanguageComponentProvider.getComponent().country?.countryConfig?.phoneNumberFormat?.formatNumber(
                mobilePhone
            )
        )
        // Any other mode, such as 0, leaves every field editable and does not change focus.
        when (profileMode) {
            1 -> {
                confirmEmailLayout!!.editText!!.setText(email)
                confirmEmailLayout!!.editText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                // In mode 1 the confirm-email layout exists, because init creates it for every
                // mode except 2.
                for (editText in arrayOf(
                    confirmEmailLayout!!.editText, firstNameLayout!!.editText, lastNameLayout!!.editText,
                    streetAddressLayout!!.editText, cityLayout!!.editText, stateLayout!!.editText,
                    zipLayout!!.editText, mobilePhoneLayout!!.editText
                )) {
                    editText?.isEnabled = false
                    editText?.setBackgroundColor(Color.TRANSPARENT)
                    editText?.isFocusable = false
                }
            }
            2 -> {
                var focus = userInfo["edit_profile_focus"]
                // A missing or blank entry falls back to "0", so the first name gets focus. A
                // non-blank value must be an integer string, or parseInt throws.
                if (focus == null || focus.trim { it <= ' ' }.isEmpty()) {
                    focus = "0"
                }
                // For example, "3" focuses the city field, while "0" or "9" reach the else branch
                // and focus the first name.
                when (Integer.parseInt(focus)) {
                    1 -> lastNameLayout!!.requestFocus()
                    2 -> streetAddressLayout!!.requestFocus()
                    3 -> cityLayout!!.requestFocus()
                    4 -> stateLayout!!.requestFocus()
                    5 -> zipLayout!!.requestFocus()
                    else -> firstNameLayout!!.requestFocus()
                }
            }
        }
    }

    /**
     * The fields must exist before updateUI runs, because it dereferences their layouts with !!.
     * The confirm-email field is skipped in mode 2, and updateUI touches that field only in mode
     * 1.
     */
    init {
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
}
