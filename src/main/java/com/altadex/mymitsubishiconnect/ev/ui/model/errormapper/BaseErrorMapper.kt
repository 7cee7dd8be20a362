/*
 * Turns a Throwable into an ErrorMapperResult that holds a message and a reconnect flag.
 * handleError sends Error instances through checkForSimpleErrorReason, along with the subclass
 * default message. Every other throwable goes to generalErrorMessage. On the Error path the checks
 * run in a fixed order, and each later match overwrites the message an earlier one set, so the
 * order decides which text wins.
 */
package com.altadex.mymitsubishiconnect.ev.ui.model.errormapper

import android.content.Context

import androidx.annotation.StringRes

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.comms.protocol.HttpProtocol
import com.altadex.mymitsubishiconnect.R

abstract class BaseErrorMapper {
    protected abstract fun getDefaultErrorMsg(context: Context): String?

    private fun getStringSafely(
        context: Context,
        @StringRes id: Int,
    ) = try {
        // If the lookup throws, the failure is printed and an empty string is returned, so a bad
        // resource id never escapes the mapper. The empty string is not null, so the null
        // fallbacks further down keep it.
        context.getString(id)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    protected open fun checkForSimpleErrorReason(
        context: Context,
        defaultErrorMsg: String?,
        error: Error?,
    ): ErrorMapperResult {
        // Without an Error, the default message is used. It falls back to ERROR_RESPONSE when null
        // and to GENERAL_ERROR when the chosen text is empty.
        error ?: run {
            return ((defaultErrorMsg ?: context.getString(R.string.ERROR_RESPONSE))
                .takeIf {
                    it.isNotEmpty()
                } ?: context.getString(R.string.GENERAL_ERROR))
                .let {
                    ErrorMapperResult(it)
                }
        }

        var errorResolvedMessage: String? = null

        // Status codes from 400 through 500 inclusive start with the generic response text.
        error.statusCode.takeIf { it in 400..500 }?.let {
            errorResolvedMessage = context.getString(R.string.ERROR_RESPONSE)
        }

        if (error.errorMessage == AtspService2.ServiceStatus.NOT_CONNECTED.toString()) {
            errorResolvedMessage = context.getString(R.string.NOT_CONNECTED)
        }

        var isReconnectRequired = false

        // An expired token is the only case that sets isReconnectRequired, and the resource
        // lookups below can still replace its message.
        if (error.errorCode == HttpProtocol.Errors.TOKEN_EXPIRED.toString()) {
            errorResolvedMessage = context.getString(R.string.RECONNECTING_MESSAGE_ERROR)
            isReconnectRequired = true
        }

        // error code and description may name a string resource; without one the message is cleared
        error.errorCode.takeIf {
            !it.isNullOrEmpty()
        }?.let { errorString ->
            errorResolvedMessage =
                context.resources.getIdentifier(errorString, "string", context.packageName)
                    .takeIf { it != 0 }?.let {
                        getStringSafely(context, it)
                    }
        }

        // The message lookup runs after the code lookup, so a message that names a string resource
        // wins. Like the code lookup, non-empty text that names no resource resets the result to
        // null.
        error.errorMessage?.let { errorString ->
            errorString.takeIf {
                it.isNotEmpty()
            }?.let {
                errorResolvedMessage =
                    context.resources.getIdentifier(errorString, "string", context.packageName)
                        .takeIf { it != 0 }?.let { id ->
                            getStringSafely(context, id)
                        }
            }
        }

        // Fills in only when every step above left null. For example, status 404 sets
        // ERROR_RESPONSE, then a code such as "XYZ" with no matching resource clears it. The
        // result then falls back to the default message, or to ERROR_RESPONSE when that is null.
        errorResolvedMessage =
            errorResolvedMessage ?: defaultErrorMsg ?: context.getString(R.string.ERROR_RESPONSE)

        // error code 48 has its own message
        if (error.errorCode == "48") {
            errorResolvedMessage = context.getString(R.string.CANCEL_ALARM_UNAVAILABLE)
        }

        val errorMapperResult =
            ErrorMapperResult(
                isReconnectRequired = isReconnectRequired,
                errorMessage = errorResolvedMessage,
            )

        return errorMapperResult
    }

    /**
     * Non-Error throwables get the subclass default message, or ERROR_RESPONSE when the default is
     * null.
     */
    protected open fun generalErrorMessage(
        context: Context,
        throwable: Throwable,
    ): ErrorMapperResult {
        val errorMsg =
            getDefaultErrorMsg(context)
                ?: context.getString(R.string.ERROR_RESPONSE)
        return ErrorMapperResult(errorMessage = errorMsg)
    }

    fun handleError(
        context: Context,
        throwable: Throwable,
    ): ErrorMapperResult =
        if (throwable is Error) {
            checkForSimpleErrorReason(context, getDefaultErrorMsg(context), throwable)
        } else {
            generalErrorMessage(context, throwable)
        }
}
