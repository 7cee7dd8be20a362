/*
 * Serves as the base for the car screens: it holds the MainCarActivity and offers shortcuts to its
 * selected vehicle, its strings and the user's vehicles, plus the mapping of remote-operation
 * errors to popups. checkForSimpleErrorReason posts to the main looper and tries a fixed series of
 * error checks first. It then looks up a string resource whose name is built from the action and
 * the error message, and for some models rewords the text. showErrorPopup posts again to display
 * the result, so both methods can be called from any thread.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.exception.Error
import com.valrira.comms.protocol.MqttProtocol
import com.valrira.comms.protocol.mqtt.VehicleOperation
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import java.util.Locale

/** Common parent class for all the auto section for car.  */
open class AutoSection(mainCarActivity: MainCarActivity) {
    private val mMainCarContext: MainCarActivity = mainCarActivity

    fun mainCarContext(): MainCarActivity {
        return mMainCarContext
    }

    /**
     * Store the vin of the selected vehicle
     * @param vin
     */
    fun setSelectedVehicleVin(vin: String) {
        mainCarContext().setSelectedVin(vin)
    }

    /** Returns all vehicle for loged-in user.  */
    fun allVehicles(): Array<Vehicle> {
        // With no logged-in user the result is an empty array, not null.
        return if (AtspService2.sharedInstance().user() == null) {
            emptyArray()
        } else AtspService2.sharedInstance().user().getVehicles()
    }

    fun selectedVehicle(): Vehicle? {
        return mainCarContext().selectedVehicle
    }

    fun getString(resId: Int): String {
        return mainCarContext().getString(resId)
    }

    /**
     * Maps five operation names to localized labels, ignoring case; any other input comes back
     * unchanged.
     */
    private fun splitOperationName(inputString: String): String
    {
        var operationName = inputString
        if(operationName.equals(RemoteOperationConstants.OperationName.RemoteEngineOff.toString(), ignoreCase = true))
        {
            operationName = mainCarContext().getString(R.string.engine_function_s)!!
        }else if(operationName.equals(RemoteOperationConstants.OperationName.RemoteDoorLock.toString(), ignoreCase = true))
        {
            operationName = mainCarContext().getString(R.string.operation_name_door_lock)!!
        }else if(operationName.equals(RemoteOperationConstants.OperationName.RemoteDoorUnlock.toString(), ignoreCase = true))
        {
            operationName = mainCarContext().getString(R.string.operation_name_door_unlock)!!
        }else if(operationName.equals(RemoteOperationConstants.OperationName.RemoteSpeedAlert.toString(), ignoreCase = true))
        {
            operationName = mainCarContext().getString(R.string.speed_limit_s)!!
        }else if(operationName.equals(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString(), ignoreCase = true))
        {
            operationName = mainCarContext().getString(R.string.privacy_mode_s)!!
        }
        return operationName
    }
    private fun showErrorPopup(header: String, status: String) {
        // The display is posted to the main looper; an empty header is replaced by the generic
        // error title.
        Handler(Looper.getMainLooper()).post {
            @SuppressLint("RestrictedApi") val headerTxt =
                if (header.isEmpty()) mainCarContext().getString(R.string.common_error) else header
            mainCarContext().showPopupView(headerTxt, status)
        }
    }
    protected fun checkForSimpleErrorReason(actionName: String?, error: Error?) {
        Handler(Looper.getMainLooper()).post {
            val errorMsg: String
            // With no error object, the action name itself becomes the popup text, or "Internal
            // Error" when it is null as well.
            if (error == null) {
                @SuppressLint("RestrictedApi") val title = mainCarContext().getString(R.string.common_error)
                showErrorPopup(title, actionName ?: "Internal Error")
                return@post
            }
            // The checks run in order and the first match wins, for example not-connected before
            // deep sleep.
            if (error.errorMessage == AtspService2.ErrorType.NOT_CONNECTED.toString()) {
                errorMsg = mainCarContext().getString(R.string.hermes_common_need_internet_connection)!!
                showErrorPopup("", errorMsg)
                return@post
            } else if (error.errorDetail == VehicleOperation.Errors.VEHICLE_IN_DEEP_SLEEP.toString()) {
                errorMsg = mainCarContext().getString(R.string.hermes_common_retry_timeout_header_error)!!
                showErrorPopup("", errorMsg)
                return@post
            } else if (error.errorDetail == "605") {
                errorMsg = mainCarContext().getString(R.string.hermes_common_not_able_to_connect)!!
                showErrorPopup("", errorMsg)
                return@post
            } else if (error.errorCode == MqttProtocol.Errors.SEND_TIMEOUT.toString()) {
                errorMsg = mainCarContext().getString(R.string.hermes_common_not_able_to_connect)!!
                showErrorPopup("", errorMsg)
                return@post
            } else if (error.errorDetail
                    .equals("914", ignoreCase = true)
            ) { // when the cellular is disabled
                errorMsg = mainCarContext().getString(R.string.hermes_msg_cellular_disabled)!!
                showErrorPopup("", errorMsg)
                return@post
            }
            // The action is uppercased with the default locale; the result is used both to match
            // operation names and to build resource names.
            val action = actionName!!.uppercase(Locale.getDefault())
            // VHR failures always get one fixed message, and the resource lookup is skipped.
            if (action.equals(RemoteOperationConstants.OperationName.RemoteVHR.toString(), ignoreCase = true)) {
                errorMsg = mainCarContext().getString(R.string.section_temp)!!
                showErrorPopup("", errorMsg)
                return@post
            }
            // Example: action "X" and error message "12" look up "ERROR_RO_X_RC_12" first, then
            // "ERROR_RO_X_RC_80H".
            val rScode80H =
                "ERROR_RO_" + action + "_RC_80H"
            val errorCode =
                "ERROR_RO_" + action + "_RC_" + error.errorMessage
            var normalResId = mainCarContext().getResources().getIdentifier(
                errorCode, "string", mainCarContext().getPackageName()
            )
            if (normalResId == 0) {
                normalResId = mainCarContext().getResources().getIdentifier(
                    rScode80H, "string",
                    mainCarContext().getPackageName()
                )
            }
            // When neither name resolves, the generic internal-error text is shown.
            if (normalResId == 0) {
                errorMsg = mainCarContext().getString(R.string.common_internal_error)!!
                showErrorPopup("", errorMsg)
                return@post
            }
            errorMsg = getString(normalResId)

            // The model comes from the AppData selected vehicle. Only DG and DGE replace the
            // looked-up text with the already-running wording; other models keep it.
            val model = AppData.getInstance().selectedVehicle.model()
            var msgText = errorMsg
            if (model.equals("DG", ignoreCase = true) ||
                model.equals("DGE", ignoreCase = true)
            ) {
                if (action.equals(RemoteOperationConstants.OperationName.RemoteLights.toString(), ignoreCase = true)) msgText =
                    mainCarContext().getString(R.string.operation_alreay_running_headlights_replacenment_text)!!
                else if (action.equals(
                        RemoteOperationConstants.OperationName.RemoteHorn.toString(),
                        ignoreCase = true
                    )
                ) msgText =
                    mainCarContext().getString(R.string.operation_alreay_running_horn_replacenment_text)!!
                else if (action.equals(RemoteOperationConstants.OperationName.RemoteAC.toString(), ignoreCase = true)) {
                    val headerResponse =
                        mainCarContext().getString(R.string.operation_alreay_running_replacement_text)!!
                    val replacementText: String =
                        MMCTextUtils.capitalizeFirst(mainCarContext().getString(R.string.operation_name_air_conditioning))
                    // Replaces the literal placeholder "${Operation_Name}" case-sensitively.
                    msgText = headerResponse.replace("\${Operation_Name}", replacementText, false)
                } else {
                    // Other actions get their label from splitOperationName; unmatched actions
                    // keep their uppercased name before capitalizeFirst.
                    val operationName =
                        splitOperationName(action)
                    val headerResponse =
                        mainCarContext().getString(R.string.operation_alreay_running_replacement_text)!!
                    val replacementText: String =
                        MMCTextUtils.capitalizeFirst(operationName)
                    msgText = headerResponse.replace("\${Operation_Name}", replacementText, false)
                }
            }
            showErrorPopup("", msgText)
        }
    }
}
