/*
 * Runs the vehicle-connect step of registration: on Next it verifies the VIN with a remote call,
 * stores the fleet and trial flags in AppData, then goes to a fleet dialog, to key fob pairing, or
 * to a pairing-code request followed by pairing instructions. Service callbacks arrive off the UI
 * thread, so their handling is posted with runOnUiThread before any popup or section change.
 * registrationResponse carries the verify result forward to the later steps. Whether an account
 * object was passed in decides between the CREATE and ADD flows and where the back button leads.
 */
package com.altadex.mymitsubishiconnect.sections.registration.connect

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.UserAccount
import com.valrira.atsp.service.model.exception.Error
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.ZendeskUtility
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.language.LanguageComponent
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.registration.AutoPairingInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.DGAutoPairingInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.PairingInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.PinEntrySection
import com.altadex.mymitsubishiconnect.sections.registration.VinConfirmSection
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing.KeyFobPairingData
import com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing.KeyFobPreparePairingSection
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.views.MMCTextView
import app.remote.requests.VerifyVinCall
import app.http.calls.CreatePairingCodeCall

/**
 * A null atspService means the user has no account yet: pairing sections get CREATE, and back
 * leads to PIN entry instead of VIN confirmation.
 */
class ConnectVehicleSection(
    mainActivity: MainActivity2,
    userInfo: MutableMap<String, String>,
    private val atspService: UserAccount?
) : ConnectVehicleSectionGUI(mainActivity, userInfo) {
    /**
     * Created once with the VIN; make, model, year and token are filled in only just before the
     * key fob section opens.
     */
    private val keyFobData: KeyFobPairingData
    /**
     * Stays empty until a VIN verification succeeds, then holds the whole response map that
     * proceedAfterRegistration and openKeyFobPreparePairing read.
     */
    private var registrationResponse = HashMap<String, Any?>()
    /**
     * Lazy, so the provider is first queried when getLanguageIsoCode runs.
     */
    private val languageComponent: LanguageComponent by lazy {
        LanguageComponentProvider.getComponent()
    }

    init {
        // Leaves the back button disabled; onDidAppear enables it once the section is on screen.
        createNavigationBack()
        // A missing "vin" entry becomes an empty string here.
        this.keyFobData = KeyFobPairingData(
            userInfo["vin"] ?: "",
            userInfo,
            atspService
        )
    }

    override fun getClassName(): String {
        return "ConnectVehicleSection"
    }


    override fun onAnimateAppear() {
        super.onAnimateAppear()
        // Grows the back button to full size and opacity over 500 ms, the reverse of
        // onAnimateDisappear.
        mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(1f).scaleY(1f).alpha(1f)
            .withLayer()
    }

    override fun onAnimateDisappear() {
        super.onAnimateDisappear()
        // Shrinks to half size and fades out, then removes the button from its parent once the
        // animation ends.
        mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(0.5f).scaleY(0.5f).alpha(0f)
            .withEndAction { removeViewFromParent(mBtnNavBack) }.withLayer()
    }

    override fun onDidAppear() {
        super.onDidAppear()
        // Enabling only after appearance keeps a tap during the entry animation from starting
        // navigation.
        mBtnNavBack.isEnabled = true
    }

    override fun onNextClicked() {
        // Starts the chain: verify VIN, then proceedAfterRegistration, then pairing.
        sendVehicleInfoRequest()
    }

    override fun createNavigationBack() {
        super.createNavigationBack()
        mBtnNavBack.isEnabled = false
        mBtnNavBack.setOnClickListener {
            // Disabled at once so repeated taps cannot queue several section changes.
            mBtnNavBack.isEnabled = false
            if (atspService != null) {
                val vin = userInfo["vin"]

                // The cast needs userInfo to be a HashMap at runtime, otherwise it throws
                // ClassCastException; the same holds for the other HashMap casts below.
                changeSection(
                    VinConfirmSection(
                        mainActivity(),
                        vin,
                        atspService,
                        VinInstructionsSection.VinWayType.ADD,
                        userInfo as HashMap<String, String>
                    )
                )

            } else {
                // The last argument is passed as a plain label string to PinEntrySection.
                changeSection(
                    PinEntrySection(
                        mainActivity(),
                        userInfo,
                        null,
                        "AccountSetupSection"
                    )
                )
            }
        }
    }


    private fun openAutoPairingInstructions() {
        val vin = userInfo["vin"] ?: ""
        // CREATE when no account object was given, ADD otherwise.
        val type: VinInstructionsSection.VinWayType =
            if (atspService == null) VinInstructionsSection.VinWayType.CREATE else VinInstructionsSection.VinWayType.ADD

        changeSection {
            val v = mainActivity().vehicleView.getVehicle()
            // AutoPairing needs the vehicle in vehicleView to exist, to have this same VIN and a
            // model equal to "NS" ignoring case; e.g. model "ns" with a matching VIN gives
            // AutoPairing, while a null vehicle or another VIN gives DGAutoPairing.
            if ((v != null && vin == v.vin() && "NS".equals(v.model(), ignoreCase = true)))
                AutoPairingInstructionsSection(
                    mainActivity(),
                    vin,
                    atspService,
                    type,
                    userInfo as HashMap<String, String>
                )
            else
                DGAutoPairingInstructionsSection(
                    mainActivity(),
                    vin,
                    atspService,
                    type,
                    userInfo as HashMap<String, String>
                )
        }

    }


    private fun openPairingInstructions() {
        val vin = userInfo["vin"] ?: ""
        val type: VinInstructionsSection.VinWayType =
            if (atspService == null) VinInstructionsSection.VinWayType.CREATE else VinInstructionsSection.VinWayType.ADD

        changeSection {
            val sections = PairingInstructionsSection(
                mainActivity(),
                vin,
                atspService,
                type,
                userInfo as HashMap<String, String>
            )
            sections
        }

    }

    private fun startPairing() {
        // Registration type ICALL_WITH_CODE picks the manual pairing instructions; any other type
        // picks the auto-pairing ones.
        if (isIcallWithCode())
            openPairingInstructions()
        else
            openAutoPairingInstructions()
    }

    private fun getLanguageIsoCode(): String {
        var languageISOCode = languageComponent.getLanguage().getLanguageCode()
        // The device locale is used only when the configured code is empty and flag B is set;
        // otherwise the configured code is returned even if empty.
        if (!MMCTextUtils.isNonEmpty(languageISOCode) && mainActivity().isAppDataFlagSetB()) {
            languageISOCode = MMCTextUtils.getLanguageCode(MMCTextUtils.getLocaleCode())
        }
        return languageISOCode
    }

    private fun openKeyFobPreparePairing() {
        // These casts need the verify response to carry make, model and year as non-null strings;
        // a missing key or another type throws.
        keyFobData.make = registrationResponse["make"] as String
        keyFobData.model = registrationResponse["model"] as String
        keyFobData.year = registrationResponse["year"] as String
        // A missing token becomes an empty string.
        keyFobData.token = userInfo["token"] ?: ""

        val activity = mainActivity()
        changeSection(KeyFobPreparePairingSection(activity, keyFobData))
    }

    private fun sendVehicleInfoRequest() {
        // The progress stays up until an error popup, the fleet dialog, key fob pairing or the
        // pairing-code response dismisses it.
        mainActivity().showProgress(getString(R.string.reg_validating_vin_pairing))
        val vin = userInfo["vin"]
        // The service reports failure by putting an Error under "atsp_service_error" in the result
        // map instead of throwing.
        AtspService2.sharedInstance().send(VerifyVinCall(vin)) { jsonObject ->
            // We get this from an async background thread, so get the main activity and run on UI

            mainActivity().runOnUiThread {
                if (jsonObject.containsKey("atsp_service_error")) {
                    val errorObj = jsonObject["atsp_service_error"] as Error
                    var displayText = getString(R.string.reg_invalid_vin_msg)

                        // The generic invalid-VIN text is kept unless the code, after trimming
                        // characters up to space, equals "REG004"; e.g. " REG004\n" matches and
                        // selects the alternate text.
                        if (errorObj.errorCode != null) {
                            val str = errorObj.errorCode
                            val trimmedStr = str.trim { it <= ' ' } // Trim whitespace
                            if (trimmedStr == "REG004") {
                                displayText = getString(R.string.reg_invalid_vin_msg_mycm)
                            }
                        }

                    mainActivity().dismissProgress()
                    showFailurePopup(mainActivity(), displayText, null)

                } else {
                    // Kept for later steps, which read roPairing, make, model and year from it.
                    registrationResponse = jsonObject as HashMap<String, Any?>

                    // Only a real Boolean counts; a missing key or a string such as "true" yields
                    // false.
                    val isFleet = if (jsonObject.containsKey("isFleet") && jsonObject["isFleet"] is Boolean)
                        jsonObject["isFleet"] as Boolean
                    else
                        false

                    // The dateOfSale preference is written only when a value comes back, so an
                    // older stored value remains otherwise; showTrial stays false in that case.
                    var showTrial = false
                    if (jsonObject.containsKey("dateOfSale") && jsonObject["dateOfSale"] != null) {
                        val dateOfSale = jsonObject["dateOfSale"] as String
                        AppData.getInstance().setStringPref(mainActivity(), "dateOfSale", dateOfSale)
                        showTrial = Utility.isDateStringOver90Days(dateOfSale)
                    }

                    // Same Boolean-only rule as isFleet.
                    val isTrialPhaseExpired = if (jsonObject.containsKey("hasTrialPeriodExpired") && jsonObject["hasTrialPeriodExpired"] is Boolean)
                        jsonObject["hasTrialPeriodExpired"] as Boolean
                    else
                        false

                    // These must be stored before proceedAfterRegistration, which reads isFleet
                    // back from AppData rather than from the local value.
                    AppData.getInstance().setBooleanPref(mainActivity(), "isFleet", isFleet)
                    AppData.getInstance().setBooleanPref(mainActivity(), "isTrialExpired", showTrial)
                    AppData.getInstance().setBooleanPref(mainActivity(), "hasVehicleTrialPhaseExpired", isTrialPhaseExpired)

                    proceedAfterRegistration()


                }

            }


        }
    }

    /**
     * With no stored "registrationtype" the default "ICALL" applies, which is not ICALL_WITH_CODE;
     * the compare ignores case.
     */
    private fun isIcallWithCode()=
        mainActivity().let { activity ->
            val registrationType = AppData.getInstance().getStringPrefOrDefault(activity, "registrationtype", "ICALL")
            registrationType.equals("ICALL_WITH_CODE", ignoreCase = true)
        }

    private fun proceedAfterRegistration() {
        // The fleet check comes first, so a fleet vehicle gets the dialog even when roPairing is
        // true.
        if(AppData.getInstance().getBooleanPref(mainActivity(), "isFleet")){
            mainActivity().dismissProgress()
            showRegistrationDialog()
        }
        else{
            // roPairing must be Boolean true; absent or null continues to the pairing-code
            // request.
            if ((registrationResponse["roPairing"] as Boolean?) == true) {
                mainActivity().dismissProgress()
                openKeyFobPreparePairing()
            } else {
                val languageISOCode = getLanguageIsoCode()
                DLog.logWarning(
                    "ConnectVehicleSection",
                    "onClick: languageISOCode = $languageISOCode"
                )

                val vin = userInfo["vin"] ?: ""
                val token = userInfo["token"]

                // The token may be null here, unlike the key fob path, which substitutes an empty
                // string.
                val atspServiceCall = CreatePairingCodeCall(vin, languageISOCode, token)
                // Every response, success or error, dismisses the progress before branching.
                AtspService2.sharedInstance().send(atspServiceCall) { errResponse ->
                    mainActivity().dismissProgress()
                    mainActivity().runOnUiThread {
                        // The non-null assertion means a null response map throws here.
                        if (errResponse!!.containsKey("atsp_service_error")) {

                            // Status 401 shows the ownership message and, once dismissed, returns
                            // to VIN instructions in ADD mode when a user is signed in, or to the
                            // plain VIN instructions otherwise.
                            val errorObj = errResponse["atsp_service_error"] as Error?

                            if (errorObj != null && errorObj.getStatusCode() == 401) {
                                showFailurePopup(mainActivity(), getString(R.string.ownership_issue), object : IPopupCallback() {
                                    override fun onPopupDismissed() {
                                        if (AtspService2.sharedInstance().user() != null) {
                                            changeSection {
                                                VinInstructionsSection(
                                                    mainActivity(),
                                                    AtspService2.sharedInstance().user(),
                                                    VinInstructionsSection.VinWayType.ADD
                                                )
                                            }
                                        } else {
                                            changeSection {
                                                VinInstructionsSection(mainActivity())
                                            }
                                        }
                                    }
                                })

                            } else if (errorObj!!.errorCode == "REG0001" || errorObj.getErrorMessage() == "Active PIN already present.") {

                                // Error code "REG0001" or that exact message means a PIN is
                                // already active; the user is informed and pairing then continues
                                // as on success. E.g. not ICALL_WITH_CODE with a selected "NS"
                                // vehicle gives ns_active_pin_msg_redirect_agrId; ICALL_WITH_CODE
                                // always gives the icall text.
                                var displayText = if (isIcallWithCode())
                                    getString(R.string.active_pin_msg_redirect_icall) else
                                    getString(R.string.active_pin_msg_redirect_agrId)
                                if (AppData.getInstance().getSelectedVehicle() != null &&
                                    "NS".equals(
                                        AppData.getInstance().getSelectedVehicle().model(),
                                        ignoreCase = true
                                    )
                                ) {
                                    displayText = if (isIcallWithCode())
                                        getString(R.string.active_pin_msg_redirect_icall) else
                                        getString(R.string.ns_active_pin_msg_redirect_agrId)
                                }

                                showInfoPopup(mainActivity(), displayText, object : IPopupCallback() {
                                    override fun onPopupDismissed() {
                                        startPairing()
                                    }
                                })
                            } else {
                                // Any other error is passed on with reg_pair_no_icall as the
                                // default text.
                                checkForSimpleErrorReason(
                                    getString(R.string.reg_pair_no_icall),
                                    errorObj
                                )
                            }
                        } else {
                            // No error, continue with normal state machine

                            startPairing()
                        }
                    }
                }
            }
        }
    }

    //------------------------------------------------------------------------------------------
    // PRIVATE
    //------------------------------------------------------------------------------------------
    private fun showRegistrationDialog() {
        val registrationFleetTitleText = getString(R.string.openEndedRegistration_fleetOwned_title)
        // EU users get a "got it" button leading to the help center, others a "call us" button.
        val registrationFleetButtonText = if (AppData.getInstance().isEu(mainActivity()))
                                            getString(R.string.openEndedRegistration_fleetOwned_btnGotIt)
                                          else
                                            getString(R.string.openEndedRegistration_fleetOwned_btnCallUs)

        val builder: AlertDialog.Builder = AlertDialog.Builder(mainActivity())
        val inflater: LayoutInflater = mainActivity().layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.dialog_oe_registration, null)
        val titleText = dialogLayout.findViewById<View>(R.id.tv_title) as MMCTextView
        val closeButton = dialogLayout.findViewById<View>(R.id.dialog_button) as Button

        titleText.text = registrationFleetTitleText
        builder.setView(dialogLayout)

        closeButton.text = registrationFleetButtonText
        val dialog = builder.create()

        // The dialog is set up and shown only while the activity is not finishing.
        if (!mainActivity().isFinishing) {

            // Set window to not focusable
            dialog.window?.setFlags(

                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

            // It is shown while still non-focusable so that the activity's system UI visibility
            // can be copied onto it before focus is restored, keeping the system bars as the
            // activity has them.
            dialog.show()
            dialog.window?.decorView?.systemUiVisibility =  mainActivity().window.decorView.systemUiVisibility

            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            val lp = WindowManager.LayoutParams()
            // The slide-in animation is set on the live attributes before copyFrom, so lp carries
            // it along with the 300 dp width.
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationSlideIn
            lp.copyFrom(dialog.window?.attributes)
            val width = dpToPx(300)
            lp.width = width
            dialog.window?.attributes =  lp
            dialog.window?.setBackgroundDrawable(getDrawable(R.drawable.bg_round_dialog))
        }
        // EU opens the FAQ hook and the help center; elsewhere it dials the support link when
        // non-empty, or shows the call-center message; the dialog is dismissed in every branch.
        closeButton.setOnClickListener { v ->
            if (AppData.getInstance().isEu(mainActivity())) {
                mainActivity().currentSection.onClickButtonFaq()
                ZendeskUtility.showHelpCenter(mainActivity())
            } else {
                val supportNumber: String? = AppData.getInstance().getSupportLink()
                if (supportNumber != null && supportNumber.isNotEmpty()) {
                    makePhoneCall(supportNumber)
                } else {
                    showFailurePopup(
                        mainActivity(), getString(R.string.reg_add_vehicle_msg_to_call_center),
                        null
                    )
                }
            }
            dialog.dismiss()
        }

        //Prevent dismissing by touching outside or using back button
        dialog.setCancelable(false)

    }
}
