/*
 * Builds user-facing text when the remote climate-scheduler operation fails, in the same way as
 * the charge scheduler mapper but with one more mapped response code. The response code selects a
 * string resource, and a code with its own resource shows that text unchanged. Every other code
 * falls back to the command-failed text, with the capitalized climate name in its placeholder.
 * generalErrorMessage produces that same fallback without looking at any code, and getRoName links
 * the mapper to RemoteClimateControlScheduler.
 */
package com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler

import android.content.Context

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.exception.RoFailureException
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.BaseRoErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.HandleErrorHasErrorLabel
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import com.altadex.mymitsubishiconnect.extras.Utility

class EvClimateSchedulerErrorMapper: BaseRoErrorMapper() {

    /**
     * No code in this class assigns this field, so the getter below returns null.
     */
    private var handleErrorHasErrorLabelInterface: HandleErrorHasErrorLabel? = null

    override fun handleRoFailureException(context: Context, roFailureException: RoFailureException): ErrorMapperResult {
        var messageRes = R.string.MSG_COMMAND_FAILED
        val errorMessage = roFailureException.responseCode.let {
            // For example, 1002 gives the schedule-not-configured message, 2003 gives the
            // already-configured label, and a code such as 5000 gives the generic failure text.
            messageRes = when(roFailureException.responseCode) {
                RESPONSE_ERROR -> R.string.msg_climate_time_schedule_not_configured
                RO_FAILURE_DUPLICATE -> R.string.lbl_scheduleAlreadyConfigured
                else -> R.string.MSG_COMMAND_FAILED
            }
            // Only the generic resource has the ${Operation_Name} placeholder, so only this branch
            // fills in the operation name.
            if (messageRes == R.string.MSG_COMMAND_FAILED) {
                // The name comes from the lowercase climate resource, so it goes through
                // MMCTextUtils.capitalizeFirst before it fills the placeholder.
                val unableToOp = context.getString(messageRes).replace("\${Operation_Name}", MMCTextUtils.capitalizeFirst(context.getString(R.string.climate_lowercase)))
                unableToOp
            } else {
                context.getString(messageRes)
            }
        }
        return ErrorMapperResult(errorMessage)
    }

    override fun generalErrorMessage(context: Context): ErrorMapperResult {
        // The name is capitalized the same way as in the per-code fallback, so both paths produce
        // identical text.
        val errorMessage = context.getString(R.string.MSG_COMMAND_FAILED).replace("\${Operation_Name}", MMCTextUtils.capitalizeFirst(context.getString(R.string.climate_lowercase)))
        return ErrorMapperResult(errorMessage)
    }

    override fun getHandleErrorHasErrorLabelInterface(): HandleErrorHasErrorLabel? {
        return this.handleErrorHasErrorLabelInterface
    }

    override fun getRoName(): String {
        return RemoteOperationConstants.OperationName.RemoteClimateControlScheduler.toString()
    }

    companion object {
        private const val RO_FAILURE_DUPLICATE = 2003
        private const val RESPONSE_ERROR = 1002
    }

}
