/*
 * Drives a key fob pairing step of vehicle registration. When the section appears, it asks the
 * shared KeyFobPairingManager to start pairing for the action type a subclass picks, and it keeps
 * the screen on while visible. The manager reports back through onPairingAction: a success
 * vibrates the device and shows a popup whose dismissal either moves from the lock step to the
 * unlock section or, after unlock, stores the token in userInfo and opens the success section.
 * Errors go through checkForSimpleErrorReason to popups whose buttons either re-query pairing
 * status or navigate to VIN entry or vehicle connection. Leaving the section stops pairing and
 * drops the manager reference.
 */
package com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing

import android.graphics.Color
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import com.valrira.atsp.service.AtspService
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.registration.GetPairingMetadataResponse.PairingAction
import com.valrira.atsp.service.model.registration.GetPairingMetadataResponse.PairingAction.ActionType
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.ZendeskUtility
import com.altadex.mymitsubishiconnect.extras.keyfob.KeyFobPairingDelegate
import com.altadex.mymitsubishiconnect.extras.keyfob.KeyFobPairingManager
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.registration.PairSuccessSection
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.connect.ConnectVehicleSection
import com.altadex.mymitsubishiconnect.tools.DLog

/**
 * Parent class for the key fob pairing sections.
 * Holds the generic pairing logic shared by them.
 */
open class KeyFobPairingBaseSection(mainActivity2: MainActivity2, private val keyFobPairingData: KeyFobPairingData
): KeyFobPairingBaseGUI(mainActivity2), KeyFobPairingDelegate {
    /**
     * Nullable so onDidDisappear can release it; every use goes through ?., so calls made after
     * disappearance do nothing.
     */
    private var keyFobPairingManager: KeyFobPairingManager? = null

    init {
        // Runs from the base class init, before a subclass's own property initializers and init
        // blocks, so overrides must not depend on subclass fields being set yet.
        setupViews()
        keyFobPairingManager = KeyFobPairingManager.getManager()
        // Registers this section to receive onPairingAction callbacks from the manager.
        keyFobPairingManager?.setDelegate(this)
    }

    open fun setupViews() {}
    open fun getPairingMessage(): String {
        return getString(R.string.keyfob_other_app_instruction_LocalizedKeySNE)
    }

    /**
     * Defaults to doorLock; showSuccessPopupForAction treats doorLock as the first step leading to
     * the unlock section and doorUnlock as the final step.
     */
    open fun getPairingActionType(): PairingAction.ActionType = PairingAction.ActionType.doorLock

    fun getKeyFobPairingData(): KeyFobPairingData {
        return keyFobPairingData
    }

    private fun goToConnectVehicle() {
        changeSection(
            ConnectVehicleSection(
                mainActivity(),
                keyFobPairingData.userInfo,
                keyFobPairingData.user
            )
        )
    }

    /**
     * Builds the success section from the stored userInfo and user; showPairSuccessSection hands
     * this to the lambda form of changeSection.
     */
    private fun gotoPairSuccessSection(): Section {
        return PairSuccessSection(
            mainActivity(),
            keyFobPairingData.userInfo as HashMap<String, String>, keyFobPairingData.user
        )
    }

    open fun showUnlockPairingSection() {
        changeSection(KeyFobUnLockPairingSection(mainActivity(), keyFobPairingData))
    }

    open fun showPairSuccessSection() {
        changeSection { gotoPairSuccessSection() }
    }

    private fun showRetryOrFaqPopup() {
        // Red two-button alert: Retry re-checks pairing status with the default CLOSE action,
        // while FAQ re-checks with FAQ, which also opens a help article before going to vehicle
        // connection.
        show2MessageWithProceedOrCancel(
            mainActivity(), "",
            getString(R.string.something_went_wrong_alert_message), getPairingMessage(), Color.RED,
            getString(R.string.retry), getString(R.string.faq_text),
            getDrawable(R.drawable.faq_icon_bg), object : IAlertCallback {
                override fun onConfirm() {
                    updatePairingStatusIfNeed()
                }

                override fun onCancel() {
                    updatePairingStatusIfNeed(PopupFailureAction.FAQ)
                }
            }, false
        )
    }

    private fun showSuccessPopupForAction(pairingAction: ActionType) {
        // Only doorUnlock and doorLock lead anywhere; a success for any other action type shows no
        // popup and changes no section.
        when (pairingAction) {
            ActionType.doorUnlock -> showPopup(mainActivity(),
                getString(R.string.pairing_complete_text),
                object : IPopupCallback() {
                    override fun onPopupDismissed() {
                        KeyFobPairingManager.clear()
                        // The token is copied into userInfo under "token" before
                        // showPairSuccessSection builds the success section from that same map.
                        getKeyFobPairingData().userInfo.put("token", getKeyFobPairingData().token)
                        showPairSuccessSection()
                    }
                }, Section.PopUpType.SUCCESS, false)

            ActionType.doorLock -> showPopup(mainActivity(),
                getString(R.string.pairing_complete_text),
                object : IPopupCallback() {
                    override fun onPopupDismissed() {
                        showUnlockPairingSection()
                    }
                }, Section.PopUpType.SUCCESS, false)

            else -> {}
        }
    }

    enum class PopupFailureAction {
        CLOSE, FAQ
    }

    private fun showFailurePopupWithAction(
        header: String,
        message: String,
        @ColorInt color: Int?,
        action: () -> Unit
    ) {
        // The caller's action runs only once the popup is dismissed, so the caller decides the
        // next navigation.
        PopupUtils.showFailurePopupWithButton(mainActivity(), header, message, color,
            object : IPopupCallback() {
                override fun onPopupDismissed() {
                    action.invoke()
                }
            })
    }

    /**
     * Pausing clears the keep-screen-on flag and resuming sets it again, matching onDidAppear and
     * onDidDisappear.
     */
    override fun onActivityPause() {
        mainActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onActivityResume() {
        mainActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDidAppear() {
        super.onDidAppear()
        // Pairing restarts each time the section appears, using the subclass's action type; once
        // onDidDisappear has nulled the manager, this call does nothing.
        keyFobPairingManager?.startPairing(getPairingActionType(), mainActivity())
        mainActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDidDisappear() {
        super.onDidDisappear()
        isSectionAboutDisappear = false
        keyFobPairingManager?.stopPairing()
        keyFobPairingManager = null
        mainActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPairingAction(
        actionType: PairingAction.ActionType,
        success: Boolean,
        error: Error?
    ) {
        // The error and success are handled independently, so if both are reported, an error popup
        // and a success popup are both shown.
        error?.let {
            checkForSimpleErrorReason("", it)
        }
        if (success){
            vibrateDevice()
            showSuccessPopupForAction(actionType)
        }
    }

    override fun checkForSimpleErrorReason(msg: String?, error: Error?) {
        // Checked in order: the NOT_CONNECTED code, then status 401, then the ERR1008 detail. Any
        // other error falls through to the retry/FAQ popup, and so does a null error, because each
        // earlier comparison with null is false.
        when {
            error?.errorCode == AtspService2.ErrorCode.NOT_CONNECTED.toString() -> {
                showFailurePopup(
                    mainActivity(),
                    getString(R.string.server_time_out),
                    object : IPopupCallback() {
                        override fun onPopupDismissed() {
                            updatePairingStatusIfNeed()
                        }
                    })
            }

            error != null && error.statusCode == 401 -> {
                showFailurePopup(
                    mainActivity(),
                    getString(R.string.error1002),
                    object : IPopupCallback() {
                        override fun onPopupDismissed() {
                            // With a signed-in user, VIN entry opens in ADD mode for that user;
                            // otherwise it opens with no user.
                            if (AtspService.sharedInstance().user() != null) {
                                changeSection {
                                    VinInstructionsSection(
                                        mainActivity(),
                                        AtspService.sharedInstance().user(),
                                        VinInstructionsSection.VinWayType.ADD
                                    )
                                }
                            } else {
                                changeSection { VinInstructionsSection(mainActivity()) }
                            }
                        }
                    })
            }

            // Shown in black, and dismissing it leads to vehicle connection.
            error?.errorDetail == "ERR1008" -> {
                val header = getString(R.string.looking_finding_your_subscription_Localized)
                val message = getString(R.string.this_will_take_a_few_minutes_Localized)
                showFailurePopupWithAction(
                    header,
                    message,
                    Color.BLACK
                ) { goToConnectVehicle() }
            }

            else -> {
                showRetryOrFaqPopup()
            }
        }
    }

    override fun getClassName(): String {
        // Returns a fixed name, so every subclass reports the same name unless it overrides this.
        return "PairingVehicleSection"
    }

    private fun vibrateDevice(){
        val vibrator = mainActivity().getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator
       val effect: VibrationEffect
       // On API 26 and above, a 500 ms one-shot VibrationEffect at default amplitude is used;
       // older versions use the deprecated vibrate(long) with the same duration.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            effect = VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE)
            vibrator.vibrate(effect)
       } else {
           @Suppress("DEPRECATION")
            vibrator.vibrate(500)
        }
    }

    private fun updatePairingStatusIfNeed(
       action: PopupFailureAction = PopupFailureAction.CLOSE
    ) {
        // The progress indicator is shown before the status request and dismissed as the first
        // step of the callback, whatever the outcome.
        mainActivity().showProgress(getString(R.string.Loading))
        keyFobPairingManager?.updatePairingStatusIfNeeded { errorInfo ->
            run {
                mainActivity().dismissProgress()
                // A 401 leads to VIN entry as in checkForSimpleErrorReason; any other error, or no
                // error at all, ends in vehicle connection.
                if (errorInfo != null){
                    DLog.logDebug("[KeyFobPairingBaseSection]", errorInfo.message.toString())
                    when {
                        errorInfo.statusCode == 401 -> showFailurePopup(
                            mainActivity(),
                            getString(R.string.error1002),
                            object : IPopupCallback() {
                                override fun onPopupDismissed() {
                                    if (AtspService.sharedInstance().user() != null) {
                                        changeSection {
                                            VinInstructionsSection(
                                                mainActivity(),
                                                AtspService.sharedInstance().user(),
                                                VinInstructionsSection.VinWayType.ADD
                                            )
                                        }
                                    } else {
                                        changeSection { VinInstructionsSection(mainActivity()) }
                                    }
                                }
                            })

                        else -> {
                            goToConnectVehicle()
                        }
                    }
                }
                else{
                    // Opening the FAQ article does not replace navigation; the connect vehicle
                    // section still follows it.
                    if (action == PopupFailureAction.FAQ){
                        ZendeskUtility.showArticle(mainActivity())
                    }
                    goToConnectVehicle()
                }
            }
        }
    }
}
