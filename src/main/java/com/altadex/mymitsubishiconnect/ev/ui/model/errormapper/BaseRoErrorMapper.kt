/*
 * Maps the exception inside a remote-operation result to an ErrorMapperResult. handleError
 * dispatches on the exception type. A RoFailureException goes to the subclass handler and an Error
 * to handleCommonErrorReason. Anything else gets the subclass general result, or
 * CE_GENERAL_ERROR_MESSAGE when that is null. Subclasses also name the operation and may supply a
 * label handler for errors that carry a header.
 */
package com.altadex.mymitsubishiconnect.ev.ui.model.errormapper

import android.content.Context

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.comms.protocol.MqttProtocol
import com.valrira.comms.protocol.mqtt.VehicleOperation
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.exception.RoFailureException

abstract class BaseRoErrorMapper {
    abstract fun getRoName(): String

    abstract fun getHandleErrorHasErrorLabelInterface(): HandleErrorHasErrorLabel?

    protected abstract fun handleRoFailureException(
        context: Context,
        roFailureException: RoFailureException,
    ): ErrorMapperResult

    protected abstract fun generalErrorMessage(context: Context): ErrorMapperResult?

    private fun backupErrorMessage(context: Context): ErrorMapperResult = ErrorMapperResult(context.getString(R.string.CE_GENERAL_ERROR_MESSAGE))

    protected open fun handleCommonErrorReason(
        context: Context,
        error: Error,
    ): ErrorMapperResult {
        var isCallRequired = false
        var errorResolvedMessage: String? = null
        var isPin3TimedInvalid = false
        // Only the first matching branch applies. An error that matches a message check and a code
        // check therefore gets the message outcome. For a PIN rejected three times, only the flag
        // is set and the message stays null. Unmatched errors return the subclass general result
        // directly. Only when that is null do they fall through with a null message and all flags
        // false.
        when {
            error.errorMessage == VehicleOperation.Errors.INVALID_PIN_3TIMES.toString() -> {
                isPin3TimedInvalid = true
            }

            error.errorMessage == VehicleOperation.Errors.INVALID_PIN.toString() -> {
                isCallRequired = true
                errorResolvedMessage = context.getString(R.string.CE_ERROR_INVALID_PIN_FINAL)
            }

            error.errorMessage == AtspService2.ServiceStatus.NOT_CONNECTED.toString() ->
                errorResolvedMessage = context.getString(R.string.NOT_CONNECTED)

            error.errorCode == VehicleOperation.Errors.VEHICLE_IN_DEEP_SLEEP.toString() -> {
                isCallRequired = true
                errorResolvedMessage = context.getString(R.string.ERROR_422_GENERAL_ERROR)
            }

            error.errorCode == MqttProtocol.Errors.SEND_TIMEOUT.toString() ->
                errorResolvedMessage = context.getString(R.string.CE_ERROR_REQUEST_TIMEOUT)

            error.errorCode == "914" ->
                errorResolvedMessage = context.getString(R.string.CE_ERROR_MESSAGE_914)

            // Runs only when a label handler exists and the header is non-empty. Whatever the
            // handler returns, null included, becomes the message.
            error.header.takeIf { getHandleErrorHasErrorLabelInterface() != null && !it.isNullOrEmpty() } != null ->
                errorResolvedMessage = getHandleErrorHasErrorLabelInterface()?.onHandleErrorHasErrorLabel(context, error)

            error.errorCode == "2003" ->
                errorResolvedMessage = context.getString(R.string.StatusLookUpFailed)

            else -> generalErrorMessage(context)?.let { return it }
        }

        return ErrorMapperResult(
            isCallRequired = isCallRequired,
            errorMessage = errorResolvedMessage,
            isPin3TimesInvalid = isPin3TimedInvalid,
        )
    }

    /**
     * The exception type alone decides the path, so an Error subclass that is also a
     * RoFailureException takes the failure handler.
     */
    fun handleError(
        context: Context,
        roError: ROResultAPI.Error,
    ): ErrorMapperResult {
        val throwable = roError.exception

        return when (throwable) {
            is RoFailureException -> {
                handleRoFailureException(context, throwable)
            }

            is Error -> {
                handleCommonErrorReason(context, throwable)
            }

            else -> {
                // A subclass that returns null here gets the backup text, so this path always
                // yields a message.
                generalErrorMessage(context) ?: backupErrorMessage(context)
            }
        }
    }
}
