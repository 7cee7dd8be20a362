package com.altadex.mymitsubishiconnect.sections.registration.profile

import android.graphics.Color
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionJP
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionUS

/**
 * Profile form of the countries without a form of their own (North America, Japan, Thailand,
 * Oceania): profileMode 1 shows the collected profile read-only for confirmation.
 */
class EnterProfileSection(mainActivity: MainActivity2, mUserInfo: MutableMap<String, String?>, profileMode: Int) :
    EnterProfileBaseSection(mainActivity, mUserInfo, profileMode) {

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

    override fun getClassName(): String = EnterProfileSection::class.java.simpleName

    override fun onClickBackConfirm() {
        // Japan collects its address on its own finish screen.
        if (LanguageComponentProvider.getComponent().country == RegionAndCountry.CountryEnum.JAPAN) {
            changeSection(FinishProfileSectionJP(mainActivity(), userInfo, 0))
        } else {
            changeSection(FinishProfileSectionUS(mainActivity(), userInfo, 0))
        }
    }

    private fun updateUI() {
        val mobilePhone = userInfo["mobile_phone"] ?: ""
        userInfo["mobile_phone"] = mobilePhone.replace("[ ()-]".toRegex(), "")
        firstNameLayout!!.editText!!.setText(userInfo["first_name"] ?: "")
        lastNameLayout!!.editText!!.setText(userInfo["last_name"] ?: "")
        streetAddressLayout!!.editText!!.setText(userInfo["street_address"] ?: "")
        cityLayout!!.editText!!.setText(userInfo["city"] ?: "")
        stateLayout!!.editText!!.setText(userInfo["state"] ?: "")
        zipLayout!!.editText!!.setText(userInfo["zip"] ?: "")
        mobilePhoneLayout!!.editText!!.setText(
            LanguageComponentProvider.getComponent().country?.countryConfig?.phoneNumberFormat?.formatNumber(mobilePhone)
        )
        if (profileMode == 1) {
            confirmEmailLayout!!.editText!!.setText(userInfo["email_address"] ?: "")
            confirmEmailLayout!!.editText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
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
    }
}
