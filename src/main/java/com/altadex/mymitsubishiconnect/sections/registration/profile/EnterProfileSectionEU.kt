package com.altadex.mymitsubishiconnect.sections.registration.profile

import android.graphics.Color
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionEU

/**
 * Profile form of the European countries: profileMode 1 shows the collected profile read-only for
 * confirmation, the address as FinishProfileSectionEU took it (postal code before city).
 */
class EnterProfileSectionEU(mainActivity: MainActivity2, mUserInfo: MutableMap<String, String?>, profileMode: Int) :
    EnterProfileBaseSection(mainActivity, mUserInfo, profileMode) {

    init {
        createFirstName()
        createLastName()
        if (profileMode != 2) {
            createConfirmEmail()
        }
        createMobilePhone()
        createStreetAddress()
        createZip()
        createCity()
        createNext()
        updateUI()
    }

    override fun getClassName(): String = EnterProfileSectionEU::class.java.simpleName

    override fun onClickBackConfirm() {
        changeSection(FinishProfileSectionEU(mainActivity(), userInfo, 0))
    }

    private fun updateUI() {
        // European numbers are shown as entered.
        val mobilePhone = userInfo["mobile_phone"] ?: ""
        userInfo["mobile_phone"] = mobilePhone.replace("[ ()-]".toRegex(), "")
        firstNameLayout!!.editText!!.setText(userInfo["first_name"] ?: "")
        lastNameLayout!!.editText!!.setText(userInfo["last_name"] ?: "")
        streetAddressLayout!!.editText!!.setText(userInfo["street_address"] ?: "")
        zipLayout!!.editText!!.setText(userInfo["zip"] ?: "")
        cityLayout!!.editText!!.setText(userInfo["city"] ?: "")
        mobilePhoneLayout!!.editText!!.setText(mobilePhone)
        if (profileMode == 1) {
            confirmEmailLayout!!.editText!!.setText(userInfo["email_address"] ?: "")
            confirmEmailLayout!!.editText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            for (editText in arrayOf(
                confirmEmailLayout!!.editText, firstNameLayout!!.editText, lastNameLayout!!.editText,
                streetAddressLayout!!.editText, zipLayout!!.editText, cityLayout!!.editText,
                mobilePhoneLayout!!.editText
            )) {
                editText?.isEnabled = false
                editText?.setBackgroundColor(Color.TRANSPARENT)
                editText?.isFocusable = false
            }
        }
    }
}
