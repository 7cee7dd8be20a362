/*
 * Maps remote climate-stop failures to messages. This mapper supplies no label handler, because
 * getHandleErrorHasErrorLabelInterface returns the field's initial null. Text therefore comes from
 * generalErrorMessage and handleRoFailureException. A responseCode of 1002 gives the stop-fault
 * message, and a null or any other code gives the stop default.
 */
package com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate

import android.content.Context
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.exception.RoFailureException
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.BaseRoErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.HandleErrorHasErrorLabel
import com.altadex.mymitsubishiconnect.extras.Utility

class EVStopClimateErrorMapper : BaseRoErrorMapper() {
    private var handleErrorHasErrorLabelInterface: HandleErrorHasErrorLabel? = null

    override fun generalErrorMessage(context: Context): ErrorMapperResult {
        return ErrorMapperResult(context.getString(R.string.e_onus_climate_stop_state_error_fault_default))
    }

    override fun getHandleErrorHasErrorLabelInterface(): HandleErrorHasErrorLabel? {
        return handleErrorHasErrorLabelInterface
    }

    override fun getRoName(): String {
        // Reports RemoteEngineOff as the operation name for this climate-stop mapper.
        return RemoteOperationConstants.OperationName.RemoteEngineOff.toString()
    }

    override fun handleRoFailureException(context: Context, roFailureException: RoFailureException): ErrorMapperResult {
        // A null responseCode becomes 0 here, which matches no constant and so falls to the
        // default message.
        var messageRes = when (roFailureException.responseCode ?: 0) {
            RESPONSE_ERROR -> {
                R.string.e_onus_climate_stop_state_error_fault
            }
            else -> {
                R.string.e_onus_climate_stop_state_error_fault_default
            }
        }
        // The placeholder is substituted only for the common global failure id, and the two ids
        // chosen above pass straight through getString.
        return if (messageRes == R.string.common_global_failure_general) {
            ErrorMapperResult(context.getString(messageRes).replace("\${Operation_Name}", Utility.toTitleCase(context.getString(R.string.common_operation_name_climate))))
        } else {
            ErrorMapperResult(context.getString(messageRes))
        }
    }

    companion object {
        private const val RESPONSE_ERROR = 1002
        private const val REASON_ALREADY_OFF = 131
    }
}
