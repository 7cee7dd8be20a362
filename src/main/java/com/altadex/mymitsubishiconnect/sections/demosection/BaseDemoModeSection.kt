/*
 * Shared base for demo-mode sections. Its constructor attaches a demo flow control view and
 * registers the section as that view's click listener. Play, rewind and the appear and disappear
 * animations are then routed to DemoHelper and that view. Subclasses override onRegistrationDemo
 * to run their own demo script after the handler is created.
 */
package com.altadex.mymitsubishiconnect.sections.demosection

import android.widget.ImageButton

import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.sections.demosection.registration.VinInstructionsSectionDemoMode
import com.altadex.mymitsubishiconnect.views.DemoFlowControlView

abstract class BaseDemoModeSection protected constructor(activity: MainActivity2) : Section(activity), DemoFlowControlView.OnClickListeners, IRegistrationDemoMode {

    override fun onPlayPauseToggled(playPauseButton: ImageButton, playing: Boolean) {
        // The activated state is flipped before branching. A true playing flag stops the demo, and
        // false restarts it through onRegistrationDemo, which subclasses may override.
        playPauseButton.isActivated = !playPauseButton.isActivated;
        if (playing) {
            DemoHelper.stopDemo();
        } else {
            this.onRegistrationDemo();
        }
    }

    override fun onRegistrationDemo() {
        DemoHelper.createHandler();
    }

    override fun onActivityResume() {
        super.onActivityResume()
    }

    override fun onAnimateAppear() {
        animate(mDemoFlowControlView, 0, 500, 1.0f, 1.0f, 1, false)
    }

    override fun onAnimateDisappear() {
        animate(mDemoFlowControlView, 0, 500, 1.0f, 1.0f, 0, true)
    }

    override fun onRewindClicked(rewindButton: ImageButton) {
        DemoHelper.popDemoSection(mainActivity())
    }

    init {
        // This check runs in the base constructor, before any subclass init block. The VIN
        // instructions step gets the view built with false and has rewind disabled.
        if (this is VinInstructionsSectionDemoMode) {
            createDemoFlowControlView(this, false)
            mDemoFlowControlView.disablingRewind = true
        } else {
            createDemoFlowControlView(this)
        }
    }
}
