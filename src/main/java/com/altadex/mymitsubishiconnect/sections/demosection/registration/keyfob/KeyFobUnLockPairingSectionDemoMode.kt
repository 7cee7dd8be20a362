/*
 * Demo-mode version of the key fob unlock pairing step. It is built with empty pairing data (empty
 * strings, an empty map and null) rather than data passed in. It adds the demo flow control view,
 * sends success to the demo pair-success section, and maps rewind back to the demo lock section.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration.keyfob

import android.widget.ImageButton
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.sections.demosection.IRegistrationDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.sections.demosection.registration.PairSuccessSectionDemoMode
import com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing.KeyFobPairingData
import com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing.KeyFobUnLockPairingSection
import com.altadex.mymitsubishiconnect.views.DemoFlowControlView

class KeyFobUnLockPairingSectionDemoMode(mainActivity2: MainActivity2) : KeyFobUnLockPairingSection(
    mainActivity2, KeyFobPairingData("", mutableMapOf<String, String>(),
        null,
        "", "", "", ""), ), DemoFlowControlView.OnClickListeners, IRegistrationDemoMode {

    init {
        createDemoFlowControlView(this)
    }
    /**
     * Replaces the success step with the demo pair-success section, built from the activity alone.
     */
    override fun showPairSuccessSection() {
        changeSection(PairSuccessSectionDemoMode(mainActivity()))
    }
    /**
     * Like the other key fob demo steps, this name differs from the Kotlin class name, so lookups
     * by name must use this string.
     */
    override fun getClassName(): String {
        return "KeyFobUnLockPairingDemoModeSection";
    }

    /**
     * Resuming goes through onRegistrationDemo, which only recreates the handler, so no step is
     * scheduled here.
     */
    override fun onPlayPauseToggled(v: ImageButton, playing: Boolean) {
        v.isActivated = !v.isActivated
        if (playing) {
            DemoHelper.stopDemo()
        } else {
            onRegistrationDemo()
        }
    }

    override fun onRegistrationDemo() {
        DemoHelper.createHandler()
    }

    override fun onAnimateAppear() {
        super.onAnimateAppear()
        animate(mDemoFlowControlView, 0, 500, 1f, 1f, 1, false)
    }

    override fun onAnimateDisappear() {
        animate(mDemoFlowControlView, 0, 500, 1f, 1f, 0, true)
    }

    /**
     * Rewind rebuilds the lock section with new empty pairing data, the same shape of data this
     * section was built with.
     */
    override fun onRewindClicked(v: ImageButton) {
        changeSection(KeyFobLockPairingSectionDemoMode(mainActivity(), KeyFobPairingData("", mutableMapOf<String, String>(),
            null,
            "", "", "", "")))
    }

}
