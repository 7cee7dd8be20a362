/*
 * Test vehicle owned by a test account and preset with the shared test PIN token.
 * performOperationFailed passes the chosen failure to the handler synchronously, under the same
 * atsp_service_error key the service uses for errors.
 */
package com.valrira.atsp.service.extras.androidtest

import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.exception.Error

class VehicleShadow(vin: String, user: UserShadow) : Vehicle(vin, user) {

    init {
        this.pinToken = MockDataTestUtils.PIN_TOKEN
    }

    fun performOperationSuccess() {
    }

    fun performOperationInProgress()
    {
    }

    fun performOperationFailed(type: PerformOperationFailedType, responseHandler: ResponseHandler2) {
        val atspError = type.getError()
        val map: HashMap<String, Any> = HashMap()
        map["atsp_service_error"] = atspError
        responseHandler.handleResponse(map)
    }

    enum class PerformOperationFailedType {
        NO_OPERATION_NAME, NO_CKEY_EXP_DATE, CHKEY_EXPIRED, OPERATION_DISABLED;

        /**
         * Each failure type maps to a fixed error code and message; e.g. CHKEY_EXPIRED yields
         * ckey_expired, and NO_CKEY_EXP_DATE yields invalid_state.
         */
        fun getError(): Error {
            return when (this) {
                NO_OPERATION_NAME -> Error("vehicle_operation_does_not_exist", "Vehicle operation does not exist for this vehicle.")
                CHKEY_EXPIRED -> Error("ckey_expired", "Challenge key for this operation has expired.")
                NO_CKEY_EXP_DATE -> Error("invalid_state", "You cannot perform this operation at the current time.")
                OPERATION_DISABLED -> Error("vehicle_operation_blocked", "You can no longer perform this operation.")
            }
        }
    }
}
