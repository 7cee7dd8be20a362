/*
 * Maps every failure of the remote VHR operation to a single call-support message, so the user
 * sees the same text for a failure with a response code and a general one. getRoName links the
 * mapper to the RemoteVHR operation name.
 */
package com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.vhr

import android.content.Context

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.exception.RoFailureException
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.BaseRoErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.HandleErrorHasErrorLabel

class EVVHRErrorMapper: BaseRoErrorMapper() {

    /**
     * This field is never assigned here, so the getter returns null.
     */
    private var handleErrorHasErrorLabelInterface: HandleErrorHasErrorLabel? = null

    override fun handleRoFailureException(context: Context, roFailureException: RoFailureException): ErrorMapperResult {
        // The exception's response code is not consulted, so every failure yields
        // MSG_COMMAND_FAILED_CALL_SUPPORT.
        return ErrorMapperResult(context.getString(R.string.MSG_COMMAND_FAILED_CALL_SUPPORT))
    }

    override fun generalErrorMessage(context: Context): ErrorMapperResult {
        return ErrorMapperResult(context.getString(R.string.MSG_COMMAND_FAILED_CALL_SUPPORT))
    }

    override fun getHandleErrorHasErrorLabelInterface(): HandleErrorHasErrorLabel? {
        return this.handleErrorHasErrorLabelInterface
    }

    override fun getRoName(): String {
        return RemoteOperationConstants.OperationName.RemoteVHR.toString()
    }
}
