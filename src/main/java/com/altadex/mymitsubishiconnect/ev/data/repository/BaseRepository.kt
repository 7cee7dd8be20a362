/*
 * Sends remote operations and property updates to the current vehicle and reports their progress
 * as cold flows of ROResultAPI values. Each flow builds a response handler that turns the
 * service's replies into Acknowledge, Success or Error emissions and logs success or failure
 * analytics. The handler closes the channel on every final state. Collecting a flow starts its
 * request, and closing the flow clears its handler reference in awaitClose.
 */
package com.altadex.mymitsubishiconnect.ev.data.repository

import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.property.VehicleProperty
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.exception.RoFailureException
import com.altadex.mymitsubishiconnect.ev.exception.RoUnreachableException
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.extras.Constants
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.isActive

open class BaseRepository(
    protected val parameters: EvParametersProvider,
    protected val analytics: EvFirebaseAnalytics
) {
    // Sends the result while the scope is active, otherwise closes the channel.
    private fun ProducerScope<ROResultAPI<HashMap<String, Any>>>.offerIfActive(
        result: ROResultAPI<HashMap<String, Any>>
    ) {
        if (isActive) trySend(result) else close()
    }

    /**
     * The handler may be called several times per request, and it ends the flow only on a final
     * reply.
     */
    protected fun getResponseHandlerBlock(
        roName: String,
        scope: ProducerScope<ROResultAPI<HashMap<String, Any>>>
    ) = ResponseHandler2 { map ->
        val serviceError = map["atsp_service_error"] as? Error
        // A service error takes priority over the status fields: it is emitted as an Error and
        // ends the flow.
        if (serviceError != null) {
            scope.offerIfActive(ROResultAPI.Error(serviceError))
            analytics.sendROFailWithTime(roName)
            scope.close()
        } else {
            val status = map[Constants.statusKey] as? String
            val outcome = map[Constants.outcomeKey] as? String
            if (status != null && outcome != null) {
                // A status other than the three below emits nothing and leaves the flow open for a
                // later callback.
                when (status) {
                    "completed" -> {
                        // A completed status always ends the flow, but it counts as Success only
                        // when the outcome is exactly "success".
                        if (outcome == "success") {
                            scope.offerIfActive(ROResultAPI.Success(map))
                            analytics.sendROSuccessWithTime(roName)
                        } else {
                            scope.offerIfActive(ROResultAPI.Error(RoFailureException(map)))
                            analytics.sendROFailWithTime(roName)
                        }
                        scope.close()
                    }

                    "acknowledged" -> {
                        // Acknowledged is an intermediate state, so the flow stays open to wait
                        // for a completed or unreachable reply.
                        scope.offerIfActive(ROResultAPI.Acknowledge())
                    }

                    "unreachable" -> {
                        scope.offerIfActive(ROResultAPI.Error(RoUnreachableException()))
                        analytics.sendROFailWithTime(roName)
                        scope.close()
                    }
                }
            } else {
                // A reply that lacks status or outcome is treated as a failure, and the whole map
                // goes to RoFailureException.
                scope.offerIfActive(ROResultAPI.Error(RoFailureException(map)))
                analytics.sendROFailWithTime(roName)
                scope.close()
            }
        }
    }

    fun performOperation(roName: String, pin: String?, options: HashMap<String, Any>?) =
        callbackFlow<ROResultAPI<HashMap<String, Any>>> {
        // The start event is logged on every collection, even when no vehicle is available.
        analytics.sendROAnalytics(roName)
        var responseDelegate: ResponseHandler2? = getResponseHandlerBlock(roName, this)
        // With no vehicle, the flow emits one Error and closes without calling the service.
        parameters.vehicle?.performOperation(roName, pin, options, responseDelegate)
            ?: run {
                offerIfActive(ROResultAPI.Error(Throwable("parameters.getVehicle() == null")))
                close()
            }
        // Suspends the producer until the handler or collector closes the channel, then drops this
        // flow's handler reference.
        awaitClose { responseDelegate = null }
    }

    fun updateProperty(
        type: VehiclePropertyType,
        property: VehicleProperty,
        pin: String?
    ): Flow<ROResultAPI<HashMap<String, Any>>> {
        // The operation name is derived once per call, and every collection reuses it for
        // analytics and the handler.
        val roName = type.toRoName()
        return callbackFlow<ROResultAPI<HashMap<String, Any>>> {
            analytics.sendROAnalytics(roName)
            var responseDelegate: ResponseHandler2? = getResponseHandlerBlock(roName, this)
            // The same vehicle-missing fallback as in performOperation applies to property
            // updates.
            parameters.vehicle?.updateProperty(type, property, pin, responseDelegate)
                ?: run {
                    offerIfActive(ROResultAPI.Error(Throwable("parameters.getVehicle() == null")))
                    close()
                }
            awaitClose { responseDelegate = null }
        }
    }
}
