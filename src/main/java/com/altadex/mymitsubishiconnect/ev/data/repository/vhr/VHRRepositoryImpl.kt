package com.altadex.mymitsubishiconnect.ev.data.repository.vhr

import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.data.repository.BaseRepository
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.isActive

/**
 * Implementation of [VHRRepository] for EV Remote Operations.
 * This class extends [BaseRepository] and provides implementations for
 * EV-specific VHR actions.
 *
 * @param parameters The provider for EV-specific parameters.
 * @param analytics The Firebase Analytics instance for EV.
 */
class VHRRepositoryImpl(
    parameters: EvParametersProvider,
    analytics: EvFirebaseAnalytics
) : BaseRepository(parameters, analytics), VHRRepository {

    /**
     * Helper function to perform VHR operations and observe their results.
     *
     * @param remoteOP The specific remote operation to be executed.
     * @param pin The PIN required for the remote operation, pass empty if not needed.
     * @param actionWithPinType Optional options passed to performOperation.
     * @return A [Flow] emitting [ROResultAPI] indicating the success or failure of VHR operations.
     */
    private fun performVHROperation(
        remoteOP: String,
        pin: String?,
        actionWithPinType: HashMap<String, Any>?
    ) = callbackFlow<ROResultAPI<HashMap<String, Any>>> {
        // Cleared in awaitClose, so the flow drops its reference to the handler once the collector
        // cancels.
        var responseDelegate: ResponseHandler2? = getResponseHandlerBlock(remoteOP, this)
        val vehicle = parameters.vehicle
        if (vehicle == null) {
            // A null vehicle yields one Error while the collector is active; neither branch below
            // can start an operation in that case.
            if (isActive) trySend(ROResultAPI.Error(Throwable("parameters.getVehicle() == null")))
            close()
        }
        // If a VHR is already running on the vehicle, the handler is attached to that run and no
        // second request or analytics event is sent.
        if (vehicle != null && vehicle.isROInProcess && remoteOP.equals(RemoteOperationConstants.OperationName.RemoteVHR.toString(), true)) {
            vehicle.updateResponseDelegate(responseDelegate)
        } else {
            // Analytics fire only for newly started operations, even when vehicle is null and
            // performOperation is skipped.
            analytics.sendROAnalytics(remoteOP)
            vehicle?.performOperation(remoteOP, pin, actionWithPinType, responseDelegate)
        }
        // Keeps the flow open so responses arriving later through the handler can still be
        // emitted.
        awaitClose { responseDelegate = null }
    }

    /**
     * Performs an EV-specific VHR remote operation.
     * This calls the VHR operation without PIN and additional type parameters.
     *
     * @return A [Flow] emitting [ROResultAPI] indicating the success or failure of the VHR operation.
     */
    override fun performVHRRO(): Flow<ROResultAPI<HashMap<String, Any>>> {
        // VHR needs no PIN and no extra options.
        return performVHROperation(
            RemoteOperationConstants.OperationName.RemoteVHR.toString(),
            "",
            null
        )
    }
}
