/*
 * Demo-mode version of the key fob lock pairing step. It adds the demo flow control view, sends
 * the unlock step to the demo unlock section, and maps rewind to the demo prepare section.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration.keyfob

import android.widget.ImageButton
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.sections.demosection.IRegistrationDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing.KeyFobLockPairingSection
import com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing.KeyFobPairingData
import com.altadex.mymitsubishiconnect.views.DemoFlowControlView

class KeyFobLockPairingSectionDemoMode(
    mainActivity2: MainActivity2,
    keyFobPairingData: KeyFobPairingData
) : KeyFobLockPairingSection(
    mainActivity2, keyFobPairingData
), DemoFlowControlView.OnClickListeners, IRegistrationDemoMode {
    init {
        createDemoFlowControlView(this)
    }

    /**
     * The next section is built from the activity alone, so the pairing data given to this section
     * is not carried forward.
     */
    override fun showUnlockPairingSection() {
        changeSection(KeyFobUnLockPairingSectionDemoMode(mainActivity()))
    }

    /**
     * This name differs from the Kotlin class name, so any code comparing section names must use
     * this exact string.
     */
    override fun getClassName(): String {
        return "KeyFobLockPairingDemoModeSection";
    }

    /**
     * Only recreates the DemoHelper handler and posts no task, so resuming from pause does not
     * advance this screen by itself.
     */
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

    override fun onPlayPauseToggled(v: ImageButton, playing: Boolean) {
        v.isActivated = !v.isActivated
        if (playing) {
            DemoHelper.stopDemo()
        } else {
            onRegistrationDemo()
        }
    }

    override fun onRewindClicked(v: ImageButton) {
        // Rewind names the prepare section directly instead of popping DemoHelper's back stack.
        changeSection(KeyFobPreparePairingSectionDemoMode(mainActivity()))
    }
}
