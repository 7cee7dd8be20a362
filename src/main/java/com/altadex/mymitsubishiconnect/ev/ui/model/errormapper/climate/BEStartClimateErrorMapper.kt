/*
 * Turns remote climate-start failures into user-facing text whose wording depends on the vehicle
 * model held in modelVehicle. Text is produced in three places: generalErrorMessage,
 * handleRoFailureException, and the label handler returned by
 * getHandleErrorHasErrorLabelInterface. All three fall back on getGeneralErrorMessage, so
 * modelVehicle must be set before an error is mapped for the model-specific wording to appear.
 * Only a labelled error whose detail is "1008" gets different text, the local-battery message.
 */
package com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate

import android.content.Context
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.exception.Error
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.exception.RoFailureException
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.BaseRoErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.HandleErrorHasErrorLabel
import com.altadex.mymitsubishiconnect.extras.Utility

class BEStartClimateErrorMapper : BaseRoErrorMapper() {
    /**
     * Chooses a string id from error.errorDetail: "1002" and any unrecognised detail both use the
     * model-specific general message, and "1008" uses the local-battery message.
     */
    private val handleErrorHasErrorLabelInterface: HandleErrorHasErrorLabel =
        object : HandleErrorHasErrorLabel {
            override fun onHandleErrorHasErrorLabel(context: Context, error: Error): String {
                return context.getString(
                    when (error.errorDetail) {
                        RESPONSE_ERROR -> {
                            getGeneralErrorMessage()
                        }

                        "1008" -> R.string.e_onus_climate_hvac_state_remote_error_local_battery

                        else -> getGeneralErrorMessage()
                    },
                )
            }
        }
    var isRequestingChangeTemp = false

    /**
     * The default "DG" matches neither "UT" nor "RX", so it gives the plain general message until
     * a caller assigns another model.
     */
    var modelVehicle = "DG"

    /**
     * For example, "UT" gives the _ut variant, "RX" gives the _rx variant, and "DG" or any other
     * value gives the base general message.
     */
    private fun getGeneralErrorMessage(): Int {
        return when (modelVehicle) {
            "UT" -> R.string.e_onus_climate_hvac_state_remote_error_general_ut
            "RX" -> R.string.e_onus_climate_hvac_state_remote_error_general_rx
            else -> R.string.e_onus_climate_hvac_state_remote_error_general
        }
    }

    override fun generalErrorMessage(context: Context): ErrorMapperResult {
        return ErrorMapperResult(context.getString(getGeneralErrorMessage()))
    }

    /**
     * Reports the RemoteAC operation name as the remote operation this mapper covers.
     */
    override fun getRoName(): String {
        return RemoteOperationConstants.OperationName.RemoteAC.toString()
    }

    override fun handleRoFailureException(
        context: Context,
        roFailureException: RoFailureException,
    ): ErrorMapperResult {
        // Each response code resolves to the model-specific general message, so code 1002 with
        // modelVehicle "RX" yields the RX text.
        var messageRes =
            when (roFailureException.responseCode) {
                RESPONSE_ERROR.toInt() -> {
                    getGeneralErrorMessage()
                }

                else -> {
                    getGeneralErrorMessage()
                }
            }

        // The ${Operation_Name} placeholder is replaced, with the title-cased climate operation
        // name, only when the chosen id is the common global failure string.
        return if (messageRes == R.string.common_global_failure_general) {
            ErrorMapperResult(
                context.getString(messageRes).replace(
                    "\${Operation_Name}",
                    Utility.toTitleCase(context.getString(R.string.common_operation_name_climate)),
                ),
            )
        } else {
            ErrorMapperResult(context.getString(messageRes))
        }
    }


    override fun getHandleErrorHasErrorLabelInterface(): HandleErrorHasErrorLabel {
        return handleErrorHasErrorLabelInterface
    }

    companion object {
        /**
         * Compared as text against errorDetail and converted with toInt when matched against
         * responseCode.
         */
        private const val RESPONSE_ERROR = "1002"
        private const val ST_HOOD_OPEN = "RO_FAILURE_HOOD_OPEN"
        private const val REASON_ALREADY_ON = "RO_FAILURE_ALREADY_STARTED"
        private const val ST_LOW_BATT = "RO_FAILURE_BATTERY_LOW"
        private const val ST_GENERAL_FAILURE = "RO_FAILURE_UNKNOWN_REASON"
    }
}
