/*
 * Runs the connect-vehicle registration screen as a self-driving demo. When the demo starts or the
 * screen appears, a task posted through DemoHelper with a 2000 delay clicks the Next button.
 * onNextClicked then shows a progress message for 2500 ms before routing to the next demo section,
 * chosen by the stored registration type. Each move also pushes a back-stack entry that rebuilds
 * the chosen section from an activity, and the rewind control pops that stack through DemoHelper.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration.connect

import android.os.Handler
import android.widget.ImageButton
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack
import com.altadex.mymitsubishiconnect.sections.demosection.IRegistrationDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.sections.demosection.registration.PairingInstructionsSectionDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.registration.keyfob.KeyFobPreparePairingSectionDemoMode
import com.altadex.mymitsubishiconnect.sections.registration.connect.ConnectVehicleSectionGUI
import com.altadex.mymitsubishiconnect.views.DemoFlowControlView

class ConnectVehicleRegistrationDemoMode(
    activity: MainActivity2,
    userInfo: Map<String, String>
) : ConnectVehicleSectionGUI(activity, userInfo), DemoFlowControlView.OnClickListeners,
    IRegistrationDemoMode {

    /**
     * Disabling Next blocks touch input on it, so advancing comes from the scheduled performClick
     * calls. The flow control view is built here because the appear and disappear animations use
     * mDemoFlowControlView.
     */
    init {
        mNext.isEnabled = false
        createDemoFlowControlView(this)
    }

    /**
     * The name comes from the class itself, so it is "ConnectVehicleRegistrationDemoMode" and
     * follows any rename of the class.
     */
    override fun getClassName(): String {
        return ConnectVehicleRegistrationDemoMode::class.java.simpleName
    }

    override fun onRegistrationDemo() {
        DemoHelper.createHandler()
        DemoHelper.postTask(2000) { clickButtonForAutoAdvance(this) }
    }

    override fun onAnimateAppear() {
        super.onAnimateAppear()
        animate(mDemoFlowControlView, 0, 500, 1f, 1f, 1, false)
    }

    override fun onAnimateDisappear() {
        super.onAnimateDisappear()
        animate(mDemoFlowControlView, 0, 500, 1f, 1f, 0, true)
    }

    override fun onDidAppear() {
        super.onDidAppear()
        DemoHelper.postTask(2000) { clickButtonOnAppear(this) }
    }

    /**
     * When playing is true the demo is stopped. Otherwise a new handler is created and the same
     * 2000-delayed click as onRegistrationDemo is scheduled, so resuming advances the screen
     * again.
     */
    override fun onPlayPauseToggled(v: ImageButton, playing: Boolean) {
        v.isActivated = !v.isActivated
        if (playing) {
            DemoHelper.stopDemo()
        } else {
            DemoHelper.createHandler()
            DemoHelper.postTask(2000) { clickButtonOnToggle(this) }
        }
    }

    override fun onRewindClicked(v: ImageButton) {
        DemoHelper.popDemoSection(mainActivity())
    }

    /**
     * The 2500 ms delay uses a plain Handler on the calling thread's looper rather than
     * DemoHelper. DemoHelper holds no reference to this Runnable, so stopping the demo has no
     * handle to cancel a transition already queued here.
     */
    override fun onNextClicked() {

        // show the registration progress
        mainActivity().showProgress(getString(R.string.registration_reg_wait_msg))

        // change the section after a delay
        Handler().postDelayed({
           // dismiss the progress
            mainActivity().dismissProgress()
            // change to next section based on registration type
            if (isIcallWithCode()) {
                changeSection(PairingInstructionsSectionDemoMode(mainActivity()))
                // The section is changed first, and then an entry is pushed that builds a fresh
                // instance of the same type. The back stack therefore keeps a way to recreate the
                // section, not the live section object.
                DemoHelper.backStack.push(object : DemoModeBackStack {
                    override fun createSection(activity: MainActivity2): Section {
                        return PairingInstructionsSectionDemoMode(activity)
                    }
                })
            } else {
                changeSection(KeyFobPreparePairingSectionDemoMode(mainActivity()))
                DemoHelper.backStack.push(object : DemoModeBackStack {
                    override fun createSection(activity: MainActivity2): Section {
                        return KeyFobPreparePairingSectionDemoMode(activity)
                    }
                })
            }
        }, 2500)


    }


    /**
     * Static helpers take the section explicitly, so the posted lambdas only need to capture the
     * instance they click on.
     */
    companion object {

        private fun clickButtonForAutoAdvance(mode: ConnectVehicleRegistrationDemoMode) {
            val nextBtn = mode.mNext
            nextBtn.performClick()
        }


        private fun clickButtonOnAppear(mode: ConnectVehicleRegistrationDemoMode) {
            mode.mNext.performClick()
        }

        private fun clickButtonOnToggle(mode: ConnectVehicleRegistrationDemoMode) {
            mode.mNext.performClick()
        }

    }

    /**
     * Reads the "registrationtype" preference, defaulting to "ICALL". Only "ICALL_WITH_CODE" in
     * any letter case returns true, so an unset preference or "ICALL" leads to the key fob path.
     */
    private fun isIcallWithCode(): Boolean {
        return AppData.getInstance()
            .getStringPrefOrDefault(
                mainActivity(),
                "registrationtype",
                "ICALL"
            )
            .equals("ICALL_WITH_CODE", ignoreCase = true)
    }
}
