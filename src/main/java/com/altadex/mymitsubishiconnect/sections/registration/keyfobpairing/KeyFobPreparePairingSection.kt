/*
 * Concrete preparation step of key fob pairing: it keeps the KeyFobPairingData, adds a back button
 * that returns to ConnectVehicleSection, and on start fetches pairing metadata through
 * KeyFobPairingManager. A progress spinner is shown before the request and dismissed when the
 * callback arrives. Success moves to KeyFobLockPairingSection with the same data, a 401 opens a
 * session-expired popup that leads to VIN instructions, and any other error goes to
 * checkForSimpleErrorReason. The back button stays disabled until onDidAppear and is faded out and
 * detached when the section animates away.
 */
package com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing

import android.view.View
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.registration.GetPairingMetadataResponse
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.keyfob.KeyFobPairingManager
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.connect.ConnectVehicleSection

class KeyFobPreparePairingSection(mainActivity2: MainActivity2, keyFobPairingData: KeyFobPairingData) : KeyFobPreparePairingGUI(mainActivity2) {
    private val pairingData: KeyFobPairingData = keyFobPairingData

    /**
     * Runs after the base class init, so the content views already exist when the back button is
     * added.
     */
    init {
        createNavigationBack()
    }

    /**
     * The returned name is fixed and does not match the class name.
     */
    override fun getClassName(): String {
        return "PreparePairingVehicleSection"
    }

    override fun createNavigationBack() {
        super.createNavigationBack();
        // Disabled so taps during the appear animation are ignored; onDidAppear turns it back on.
        mBtnNavBack.isEnabled = false
        mBtnNavBack.setOnClickListener {
            this.onNavBackClicked(it)
        }
    }

    private fun onNavBackClicked(it: View?) {
        // Disabled on the first tap so a second tap before the change completes cannot create
        // another ConnectVehicleSection.
        mBtnNavBack.isEnabled = false
        this.changeSection(
            ConnectVehicleSection(
                mainActivity(),
                pairingData.userInfo,
                pairingData.user
            )
        )
    }

    override fun onAnimateAppear() {
        super.onAnimateAppear()

        // Runs alongside the base content animation, bringing the button to full scale and
        // opacity.
        val anim = mBtnNavBack.animate().setStartDelay(0).setDuration(500)
        anim.scaleX(1F).scaleY(1F).alpha(1.0F).withLayer()
    }

    override fun onAnimateDisappear() {
        val anim = mBtnNavBack.animate().setStartDelay(0).setDuration(500)
        // Once the shrink and fade finish, the button is detached from its parent and stays
        // detached from then on.
        anim.scaleX(0.5F).scaleY(0.5F).alpha(0.0F).withEndAction(Runnable {
            removeNavBack()
        }).withLayer()
    }

    private fun removeNavBack() {
        this.removeViewFromParent(mBtnNavBack)
    }

    override fun onDidAppear() {
        mBtnNavBack.isEnabled = true
    }

    override fun onDidDisappear() {
        // Clears the disappearing flag once the section is fully gone.
        isSectionAboutDisappear = false
    }


    override fun navigateToNextSection() {

        // handlePairingResponse dismisses this spinner on both the error and success paths.
        this.mainActivity().showProgress(getString(R.string.spin_progress))
        KeyFobPairingManager.fetchPairingMetadata(
            this.mainActivity(),
            pairingData.vin,
            pairingData.make,
            pairingData.model,
            pairingData.year,
            pairingData.token
        ) { getPairingMetadataResponseError: Error?, getPairingMetadataResponse: GetPairingMetadataResponse? ->
            this.handlePairingResponse(
                getPairingMetadataResponseError,
                getPairingMetadataResponse
            )
        }
    }

    private fun handlePairingResponse(
        getPairingMetadataResponseError: Error?,
        getPairingMetadataResponse: GetPairingMetadataResponse?
    ) {



            // Dismissed before any branching, so no outcome leaves the spinner up.
            this.mainActivity().dismissProgress()

        // Only the error's nullness decides the path; the response object is not read here, and
        // the next section receives only pairingData.
        if (getPairingMetadataResponseError != null) {
            // Handle error


            if (getPairingMetadataResponseError.statusCode == 401) {
                // Handle 401 error
                this.mainActivity().runOnUiThread {  showSessionExpiredPopup() }

            } else {
                // Any status other than 401 goes here with an empty first argument.
                checkForSimpleErrorReason(
                    "",
                    getPairingMetadataResponseError
                )
            }
        } else {

            this.changeSection(
                KeyFobLockPairingSection(
                    this.mainActivity(),
                    this.pairingData
                )
            )
        }
    }

    /**
     * The destination is chosen only when the popup is dismissed, and that section is built lazily
     * through an IGenerator.
     */
    private fun showSessionExpiredPopup() {

        this.showFailurePopup(
            this.mainActivity(),
            getString(R.string.section_keyfob_unlock_pairing_session_expired),
            object : IPopupCallback() {
                override fun onPopupDismissed() {

                    // Checks for a logged-in user at dismissal time: with a user, the VIN screen
                    // opens in ADD mode for that user; otherwise a plain VIN screen opens.
                    if (AtspService2.sharedInstance().user() != null) {
                        this@KeyFobPreparePairingSection.changeSection(Section.IGenerator {
                            this@KeyFobPreparePairingSection.createVinSectionWithUser()
                        })

                    } else {
                        this@KeyFobPreparePairingSection.changeSection(Section.IGenerator {
                            this@KeyFobPreparePairingSection.createVinSection()
                        })
                    }
                }
            })
    }

    private fun createVinSectionWithUser(): Section {
        return VinInstructionsSection(
            this.mainActivity(),
            AtspService2.sharedInstance().user(),
            VinInstructionsSection.VinWayType.ADD
        )

    }

    private fun createVinSection(): Section {
        return VinInstructionsSection(this.mainActivity())
    }

    /**
     * Left empty because the start and back buttons use their own lambdas.
     */
    override fun onClick(view: View?) {}

    override fun onWillAppear() {}
}
