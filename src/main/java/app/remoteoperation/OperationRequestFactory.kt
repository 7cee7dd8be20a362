/*
 * Picks the concrete remote-operation call for a vehicle operation by testing its vehicle model
 * and operation in a fixed order. The first matching branch wins, anything unmatched becomes a
 * generic RemoteOperationCall, and every branch passes on the same operation, pin token and true
 * flag.
 */
package app.remoteoperation

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.OperationCode
import com.valrira.comms.protocol.mqtt.VehicleOperation
import curfew.CreateCurfewSettingRequest

/**
 * Factory to determine which operation call to proceed
 */
class OperationRequestFactory {

    fun createOperation(
        mOperation: VehicleOperation,
        pinToken: String?,
    ): RemoteOperationCall {
        // Climate scheduling gets its own call only for these five models; any other model with
        // that operation falls through to the later branches.
        return if ((mOperation.vehicle.modelEnum() == OperationCode.PNE
                    || mOperation.vehicle.modelEnum() == OperationCode.UT
                    || mOperation.vehicle.modelEnum() == OperationCode.DG
                    || mOperation.vehicle.modelEnum() == OperationCode.RX
                    || mOperation.vehicle.modelEnum() == OperationCode.EX
                    ) &&
            mOperation.operationType == RemoteOperationConstants.OperationName.RemoteClimateControlScheduler
        ) {
            ClimateControlCall(mOperation, pinToken, true)
        } else if (mOperation.vehicle.modelEnum() == OperationCode.DGE && (
                    mOperation.operationName == RemoteOperationConstants.OperationName.RemoteChargingControl.toString() ||
                    mOperation.operationName == RemoteOperationConstants.OperationName.RemoteChargingControlStop.toString()
                )) {
            ChargingStartStopCall(mOperation, pinToken, true)
        } else if (mOperation.operationName == RemoteOperationConstants.OperationName.RemoteCurfew.toString()) {
            // Checked for every model, but only after the two model-specific branches: a DGE
            // vehicle sending RemoteCurfew fails both earlier tests and lands here.
            CreateCurfewSettingRequest(mOperation, pinToken, true)
        } else {
            RemoteOperationCall(mOperation, pinToken, true)
        }
    }
}
