/*
 * Turns failures of the remote charge-scheduler operation into user-facing text for the base
 * remote-operation error mapper. handleRoFailureException picks a string resource from the
 * failure's response code. generalErrorMessage covers failures that have no code to inspect. Both
 * fill the command-failed text's placeholder with the charge scheduler name. getRoName ties this
 * mapper to the RemoteChargingControlScheduler operation.
 */
package com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler

import android.content.Context

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.exception.RoFailureException
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.BaseRoErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.HandleErrorHasErrorLabel

class EvChargeSchedulerErrorMapper: BaseRoErrorMapper() {

    /**
     * Nothing in this class assigns this field, so getHandleErrorHasErrorLabelInterface returns
     * null.
     */
    private var handleErrorHasErrorLabelInterface: HandleErrorHasErrorLabel? = null

    override fun handleRoFailureException(context: Context, roFailureException: RoFailureException): ErrorMapperResult {
        var messageRes = R.string.MSG_COMMAND_FAILED
        // The block reads responseCode again instead of using the let value. For example, code
        // 2003 gives the already-configured label unchanged, while any other code gives the
        // command-failed text with its placeholder filled.
        val errorMessage = roFailureException.responseCode.let {
            messageRes = when(roFailureException.responseCode) {
                RO_FAILURE_DUPLICATE -> R.string.lbl_scheduleAlreadyConfigured
                else -> R.string.MSG_COMMAND_FAILED
            }
            // Comparing against the fallback resource is how the generic case is told apart,
            // because only that text carries the ${Operation_Name} placeholder.
            if (messageRes == R.string.MSG_COMMAND_FAILED) {
                val unableToOp = context.getString(messageRes).replace("\${Operation_Name}", context.getString(R.string.charge_scheduler))
                unableToOp
            } else {
                context.getString(messageRes)
            }
        }
        return ErrorMapperResult(errorMessage)
    }

    override fun generalErrorMessage(context: Context): ErrorMapperResult {
        // This is the same text as the fallback branch above, so a failure with an unknown code
        // and a general failure read alike.
        val errorMessage = context.getString(R.string.MSG_COMMAND_FAILED).replace("\${Operation_Name}", context.getString(R.string.charge_scheduler))
        return ErrorMapperResult(errorMessage)
    }

    override fun getRoName(): String {
        return RemoteOperationConstants.OperationName.RemoteChargingControlScheduler.toString()
    }

    override fun getHandleErrorHasErrorLabelInterface(): HandleErrorHasErrorLabel? {
        return this.handleErrorHasErrorLabelInterface
    }

    companion object {
        private const val RO_FAILURE_DUPLICATE = 2003
        private const val RESPONSE_ERROR = 1002
    }

}
