/*
 * Demo-mode key fob preparation step that starts fetching pairing metadata when it is constructed,
 * by passing navigateToNextSection to DemoHelper.postDefault. The fetch goes to
 * KeyFobPairingManager with fixed literal vehicle values. A 401 error shows a popup whose
 * dismissal routes to VIN instructions, other errors go to checkForSimpleErrorReason, and success
 * moves to the demo lock pairing section. The back button is created disabled, enabled once the
 * section has appeared, and removed from its parent after the disappear animation.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration.keyfob

import android.view.View
import android.widget.ImageButton
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.registration.GetPairingMetadataResponse
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.keyfob.KeyFobPairingManager
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.demosection.IRegistrationDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing.KeyFobPairingData
import com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing.KeyFobPreparePairingGUI
import com.altadex.mymitsubishiconnect.views.DemoFlowControlView

class KeyFobPreparePairingSectionDemoMode(
    mainActivity2: MainActivity2
) : KeyFobPreparePairingGUI(
    mainActivity2
), DemoFlowControlView.OnClickListeners, IRegistrationDemoMode {


    /**
     * Both views are created before navigation is handed to DemoHelper, since the animation and
     * appear callbacks use mBtnNavBack and mDemoFlowControlView.
     */
    init {

        createNavigationBack()
        createDemoFlowControlView(this)
        DemoHelper.postDefault(Runnable { navigateToNextSection() })

    }

    /**
     * Wrappers that take the section explicitly, used from lambdas and anonymous objects where
     * this refers to another receiver.
     */
    companion object {
        private fun changeSectionTo(
            mode: KeyFobPreparePairingSectionDemoMode,
            section: Section
        ) {
            mode.changeSection(section)
        }

        private fun changeSectionWithGenerator(
            mode: KeyFobPreparePairingSectionDemoMode,
            generator: Section.IGenerator
        ) {
            mode.changeSection(generator)
        }

        private fun getStringById(mode: KeyFobPreparePairingSectionDemoMode, i: Int): String? {
            return mode.getString(i)
        }

        private fun removeBackButton(mode: KeyFobPreparePairingSectionDemoMode) {
            mode.removeViewFromParent(mode.mBtnNavBack);
        }
    }

    override fun onClick(v: View?) {

    }

    /**
     * Resuming only recreates the handler through onRegistrationDemo. Nothing is reposted, so the
     * fetch queued in init is not repeated.
     */
    override fun onPlayPauseToggled(v: ImageButton, playing: Boolean) {
        v.isActivated = !v.isActivated
        if (playing) {
            DemoHelper.stopDemo()
        } else {
            onRegistrationDemo()
        }
    }

    /**
     * The back button is disabled at creation and enabled only in onDidAppear, so it cannot be
     * tapped until the section has fully appeared.
     */
    override fun createNavigationBack() {
        super.createNavigationBack()
        mBtnNavBack.isEnabled = false
    }

    override fun getClassName(): String {
        return "KeyFobPreparePairingDemoModeSection";
    }

    override fun onRegistrationDemo() {
        DemoHelper.createHandler()
    }

    override fun onAnimateAppear() {
        super.onAnimateAppear()
        animate(mDemoFlowControlView, 0, 500, 1f, 1f, 1, false)
        // Restores the back button to full scale and opacity over 500 ms, undoing the half-size
        // fade applied on disappear.
        mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(1f)
            .scaleY(1f).alpha(1f).withLayer()
    }

    override fun onAnimateDisappear() {
        animate(mDemoFlowControlView, 0, 500, 1f, 1f, 0, true)
        // Shrinks the back button to half size and fades it out over 500 ms. The end action then
        // removes it from its parent view, so the button only leaves the layout after the
        // animation finishes.
        mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(0.5f)
            .scaleY(0.5f).alpha(0f).withEndAction {
                removeBackButton(this)
            }.withLayer()
    }

    override fun onDidAppear() {
        mBtnNavBack.isEnabled = true
    }

    override fun onWillAppear() {}
    override fun onDidDisappear() {
        // Clears isSectionAboutDisappear once the section has gone.
        isSectionAboutDisappear = false
    }

    /**
     * The metadata callback first dismisses the progress spinner, which happens in every outcome,
     * and then branches on whether an error was returned.
     */
    override fun navigateToNextSection() {
        // Show progress spinner.
        mainActivity().showProgress(getString(R.string.KeyFobPairingSection_fetch_data))

        val manager = KeyFobPairingManager

        manager.fetchPairingMetadata(mainActivity(), "vin", "make", "model", "year", "token"
        ) { error: Error?, metadataResponse: GetPairingMetadataResponse? ->
            // Hide progress spinner.
            mainActivity().dismissProgress()
            // Only statusCode 401 gets the popup; every other error is handed to
            // checkForSimpleErrorReason.
            if (error != null) {
                // Failure to load pairing data.
                if (error.statusCode == 401) {
                    // The popup and its dismissal handling are posted to the UI thread through
                    // runOnUiThread.
                    mainActivity().runOnUiThread(
                        Runnable {
                            showFailurePopup(
                                    mainActivity(),
                                    getStringById(
                                        this@KeyFobPreparePairingSectionDemoMode,
                                        R.string.vin_get_err_msg
                                    ),
                                    object : IPopupCallback() {
                                        override fun onPopupDismissed() {
                                            // After dismissal the VIN screen is chosen by login
                                            // state. With a current AtspService2 user it opens in
                                            // ADD mode for that user; otherwise the no-user
                                            // constructor is used. In both cases the section is
                                            // passed as a generator rather than built here.
                                            if (AtspService2.sharedInstance().user() != null) {
                                                changeSectionWithGenerator(
                                                    this@KeyFobPreparePairingSectionDemoMode,
                                                    Section.IGenerator {
                                                        VinInstructionsSection(
                                                            mainActivity(),
                                                            AtspService2.sharedInstance()
                                                                .user(),
                                                            VinInstructionsSection.VinWayType.ADD
                                                        )
                                                    })
                                            } else {
                                                changeSectionWithGenerator(
                                                    this@KeyFobPreparePairingSectionDemoMode,
                                                    Section.IGenerator {
                                                        VinInstructionsSection(
                                                            mainActivity()
                                                        )
                                                    })
                                            }
                                        }
                                    })
                        })

                } else {
                    checkForSimpleErrorReason("", error)
                }
            } else {
                // We succeeded. Create pairing params and data and move to next section.
                val registrationParams = mutableMapOf<String, String>()
                // On success the pairing data is built from empty strings, an empty map and null,
                // not from the fetched response, and is handed to the demo lock pairing section.
                val registrationParamsData = KeyFobPairingData(
                    "", registrationParams,
                    null,
                   "", "", "", ""
                );
                changeSectionTo(this@KeyFobPreparePairingSectionDemoMode, KeyFobLockPairingSectionDemoMode(
                    mainActivity(),
                    registrationParamsData
                ));

            }
        }

    }

    override fun onRewindClicked(v: ImageButton) {
        // Rewind relies on DemoHelper's back stack rather than naming a section, unlike the lock
        // and unlock demo steps, which name their previous section directly.
        DemoHelper.popDemoSection(mainActivity())

    }
}
