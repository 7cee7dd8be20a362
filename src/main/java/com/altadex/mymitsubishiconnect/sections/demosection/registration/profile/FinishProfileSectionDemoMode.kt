/*
 * Runs the address step of the registration demo: the finish-profile screen is made read-only,
 * filled with a generated demo user's address and then advanced by code. When the section appears,
 * onDidAppear disables navigation and calls fillFields. fillFields pairs each address field with
 * its demo value in a queue and hands it to DemoHelper.typeQueue with a callback that clicks the
 * next button. The next handler copies the whole demo profile into the shared userInfo map,
 * records a back-stack entry and switches to the enter-profile demo section. The activity's region
 * flag picks between the state-based and the country-based field set throughout.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration.profile

import android.text.InputFilter
import android.widget.EditText
import android.widget.ImageButton

import androidx.core.util.Pair

import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack
import com.altadex.mymitsubishiconnect.sections.demosection.IRegistrationDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.sections.registration.profile.finish.FinishProfileSectionGUI
import com.altadex.mymitsubishiconnect.views.DemoFlowControlView

import java.util.LinkedList
import java.util.Locale
import java.util.Queue

/**
 * Extends the normal finish-profile screen and also implements the demo flow-control callbacks
 * (play/pause, rewind) and the registration-demo hooks.
 */
class FinishProfileSectionDemoMode(mainActivity: MainActivity2, mUserInfo: MutableMap<String, String?>, serviceType: Int) :
    FinishProfileSectionGUI(mainActivity, mUserInfo, 3), DemoFlowControlView.OnClickListeners, IRegistrationDemoMode {

    /**
     * Every address field is made non-focusable, so the keyboard cannot open and demo values
     * arrive only through code. The next and back buttons also start disabled.
     */
    init {
        streetAddressLayout?.editText?.run {
            isFocusable = false
        }
        cityLayout?.editText?.run {
            isFocusable = false
        }
        zipLayout?.editText?.run {
            isFocusable = false
        }
        countryLayout?.editText?.run {
            isFocusable = false
        }
        nextButton?.isEnabled = false
        stateLayout?.editText?.apply {
            isFocusable = false
        }
        mBtnNavBack.isEnabled = false
        // Assigning a new filters array replaces any filters already on the zip field, leaving
        // only a 100-character cap.
        zipLayout?.editText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
    }

    // The EU flow has a country field instead of a state field
    protected val isNorthAmerica: Boolean
        get() = !mainActivity().isAppDataFlagSetB

    /**
     * Returns EU when the activity's data flag is set and NAS otherwise, which is the same test
     * that isNorthAmerica inverts.
     */
    override fun getRegionEnum(): RegionAndCountry.RegionEnum {
        return if (mainActivity().isAppDataFlagSetB) RegionAndCountry.RegionEnum.EU else RegionAndCountry.RegionEnum.NAS
    }

    /**
     * Flips the button's activated state on every tap. A start toggle stops the running demo; any
     * other toggle restarts the registration demo and refills the fields.
     */
    override fun onPlayPauseToggled(v: ImageButton, isStart: Boolean) {
        v.isActivated = !v.isActivated
        if (isStart) DemoHelper.stopDemo()
        else onRegistrationDemo()
    }

    override fun getClassName(): String {
        return FinishProfileSectionDemoMode::class.java.simpleName
    }

    /**
     * Calls the activity's registration-demo start, then refills the address fields from a freshly
     * created demo user.
     */
    override fun onRegistrationDemo() {
        mainActivity().startRegistrationDemo()
        fillFields()
    }

    /**
     * Builds two parallel arrays whose indexes must line up, so field i receives value i. North
     * America gets street, city, state and zip (4 pairs). EU gets street, city and zip (3 pairs);
     * the country is set directly without queueing and falls back to an empty string when
     * countryName is null.
     */
    private fun fillFields() {
        val account = DemoHelper.createUser(mainActivity())

        val editTexts: Array<EditText> =
            if (isNorthAmerica) arrayOf(
                streetAddressLayout!!.editText!!, cityLayout!!.editText!!, stateLayout!!.editText!!,
                zipLayout!!.editText!!
            ) else {
                countryLayout?.editText?.setText(account.profile.countryName ?: "")
                arrayOf(
                    streetAddressLayout!!.editText!!,
                    cityLayout!!.editText!!,
                    zipLayout!!.editText!!
                )
            }
        val demoTemps: Array<String> =
            if (isNorthAmerica){
                arrayOf(
                    account.profile.streetAddress,
                    account.profile.city,
                    account.profile.state,
                    account.profile.zip
                )
            }
            else {
                arrayOf(
                    account.profile.streetAddress,
                    account.profile.city,
                    account.profile.zip
                )
            }

        // Queue order follows the array order, so the street field is handed over first and zip
        // last.
        val queue: Queue<Pair<EditText, String>> = LinkedList<Pair<EditText, String>>()

        for (i in editTexts.indices) {
            queue.add(
                Pair(editTexts[i], demoTemps[i])
            )
        }
        // The callback passes this section to performViewClick, which clicks nextButton.
        DemoHelper.typeQueue(queue) { performViewClick(this) }
    }

    /**
     * Runs the superclass animation first, then animates the demo control view. onAnimateDisappear
     * makes the same call except for its last two arguments.
     */
    override fun onAnimateAppear() {
        super.onAnimateAppear()
        animate(
            mDemoFlowControlView,
            0,
            500,
            1.0f,
            1.0f,
            1,
            false
        )
    }

    override fun onAnimateDisappear() {
        super.onAnimateDisappear()
        animate(
            mDemoFlowControlView,
            0,
            500,
            1.0f,
            1.0f,
            0,
            true
        )
    }

    /**
     * Creates the demo user again rather than reusing the account from fillFields, then overwrites
     * the registration keys in userInfo. The EU branch writes countryName, country_code and
     * isd_Country_Code in place of state.
     */
    override fun onClickNextNormal() {
        val account = DemoHelper.createUser(mainActivity())

        if (isNorthAmerica){
            userInfo["email_address"] = account.username()
            userInfo["first_name"] = account.profile.firstName
            userInfo["last_name"] = account.profile.lastName
            userInfo["street_address"] = account.profile.streetAddress
            userInfo["city"] = account.profile.city
            userInfo["state"] = account.profile.state
            userInfo["zip"] = account.profile.zip
            userInfo["mobile_phone"] = account.profile.mobilePhone

        }else{
            userInfo["email_address"] = account.username()
            userInfo["first_name"] = account.profile.firstName
            userInfo["last_name"] = account.profile.lastName
            userInfo["street_address"] = account.profile.streetAddress
            userInfo["city"] = account.profile.city
            userInfo["countryName"] = account.profile.countryName
            userInfo["zip"] = account.profile.zip
            userInfo["mobile_phone"] = account.profile.mobilePhone
            userInfo["country_code"] = account.profile.country
            userInfo["isd_Country_Code"] = account.profile.isdCountryCode

        }
        // The back-stack entry is pushed before switching so a later rewind can rebuild the next
        // section. Its factory captures the same userInfo map, so a rebuilt section sees whatever
        // values the map holds at that time.
        changeSection(
            if (isNorthAmerica) run {
                DemoHelper.backStack.push( object : DemoModeBackStack {
                    override fun createSection(activity: MainActivity2): EnterProfileSectionDemoMode {
                        return EnterProfileSectionDemoMode(activity, userInfo, 1)
                    }
                })
                EnterProfileSectionDemoMode(mainActivity(), userInfo, 1)

            }
            else run {
                DemoHelper.backStack.push( object : DemoModeBackStack {
                    override fun createSection(activity: MainActivity2): EnterProfileSectionEUDemoMode {
                        return EnterProfileSectionEUDemoMode(activity, userInfo, 1)
                    }

                })
                EnterProfileSectionEUDemoMode(mainActivity(), userInfo, 1)
            })

    }

    /**
     * Rewind hands the activity to DemoHelper.popDemoSection to step back through the demo back
     * stack.
     */
    override fun onRewindClicked(v: ImageButton) {
        DemoHelper.popDemoSection(mainActivity())
    }

    /**
     * Creates the demo control view for this section, then clears each address field; the country
     * field is not in this list.
     */
    override fun updateUI() {
        createDemoFlowControlView(this)
        for (e in arrayOf(
            streetAddressLayout?.editText,
            cityLayout?.editText, stateLayout?.editText, zipLayout?.editText
        ).asList()) {
            e?.let {
                // Clearing is posted to the view's message queue, so it runs after the current UI
                // work rather than immediately.
                it.post {
                    clearText(it)
                }
            }
        }
        stateLayout?.editText?.isFocusable = false
        stateLayout?.editText?.isClickable = false
        val stringHintId =
            if (getRegionEnum() == RegionAndCountry.RegionEnum.EU) R.string.hint_postal else R.string.hint_zip
        // Chooses the postal hint for EU and the zip hint otherwise. It is upper-cased with
        // Locale.ROOT so the device language cannot change the casing (for example, a Turkish i).
        zipLayout!!.hint =
            getString(stringHintId)
                .uppercase(Locale.ROOT)
    }

    private fun clearText(text: EditText) {
        text.setText("")
    }

    /**
     * Turns off back and next before fillFields, so taps cannot leave the screen while the fields
     * are being filled.
     */
    override fun onDidAppear() {
        super.onDidAppear()
        mBtnNavBack.apply {
            isEnabled = false
            isClickable = false
        }
        nextButton!!.apply {
            isEnabled = false
            isClickable = false
        }
        fillFields()
    }

    /**
     * Left empty, so nothing runs before the section appears and the superclass version is never
     * called.
     */
    override fun onWillAppear() {}

    companion object {
        /**
         * Clicks the section's nextButton if it exists; a null button means no click happens.
         */
        private fun performViewClick(it: FinishProfileSectionDemoMode) {
            it.nextButton?.performClick()
        }
    }
}
