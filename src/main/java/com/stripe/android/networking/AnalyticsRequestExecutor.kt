/*
 * Sends analytics requests fire-and-forget. executeAsync launches a coroutine on the work context,
 * which is IO by default, and that coroutine calls execute. Any failure is only logged and never
 * reaches the caller. execute opens a connection for the request and returns its response code.
 */
package com.stripe.android.networking

import androidx.annotation.VisibleForTesting

import com.stripe.android.Logger
import com.stripe.android.exception.APIConnectionException
import com.stripe.android.exception.InvalidRequestException

import java.io.IOException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal interface AnalyticsRequestExecutor {
    fun executeAsync(request: AnalyticsRequest)

    class Default(
        private val logger: Logger = Logger.noop(),
        private val workContext: CoroutineContext = Dispatchers.IO
    ) : AnalyticsRequestExecutor {
        private val connectionFactory: ConnectionFactory.Default = ConnectionFactory.Default()

        @VisibleForTesting
        @Throws(APIConnectionException::class, InvalidRequestException::class, IOException::class)
        internal fun execute(request: AnalyticsRequest): Int {
            return connectionFactory.create(request)
                .use { connection ->
                    try {
                        // An IOException while reading the code is wrapped as an
                        // APIConnectionException carrying the request's base URL, and use closes
                        // the connection on success or failure.
                        connection.responseCode
                    } catch (e: IOException) {
                        throw APIConnectionException.create(e, request.baseUrl)
                    }
                }
        }

        override fun executeAsync(request: AnalyticsRequest) {
            // A new scope is created on each call and is not kept, so requests already launched
            // cannot be cancelled from here.
            CoroutineScope(workContext).launch {
                runCatching {
                    execute(request)
                }.onFailure { e ->
                    logger.error("Exception while making analytics request", e)
                }
            }
        }
    }
}
