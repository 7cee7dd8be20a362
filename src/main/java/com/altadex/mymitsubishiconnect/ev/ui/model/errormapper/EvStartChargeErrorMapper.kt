/*
 * Maps start-charge remote-operation errors and reuses the shared Error handling of
 * BaseRoErrorMapper. A RoFailureException and any unmatched Error both resolve to
 * START_CHARGE_ERROR. Because generalErrorMessage never returns null, the base backup message is
 * never used. The label handler starts null and is not assigned in this class, so the header
 * branch is skipped.
 */
package com.altadex.mymitsubishiconnect.ev.ui.model.errormapper

import android.content.Context

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.exception.RoFailureException

class EvStartChargeErrorMapper : BaseRoErrorMapper() {
    private var errorLabelHandler: HandleErrorHasErrorLabel? = null
    var isRequestingChangeTemp = false

    override fun getHandleErrorHasErrorLabelInterface() = errorLabelHandler

    override fun getRoName() = RemoteOperationConstants.OperationName.RemoteAC.toString()

    override fun generalErrorMessage(context: Context) = ErrorMapperResult(errorMessage = context.getString(R.string.START_CHARGE_ERROR))

    override fun handleRoFailureException(
        context: Context,
        roFailureException: RoFailureException,
    ): ErrorMapperResult {
        val resolvedMessage = context.getString(R.string.START_CHARGE_ERROR)
        return ErrorMapperResult(errorMessage = resolvedMessage)
    }

    companion object {
        private const val RESPONSE_ERROR = 1002
    }
}
