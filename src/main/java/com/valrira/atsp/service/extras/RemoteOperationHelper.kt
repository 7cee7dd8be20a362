/*
 * Turns a raw remote-operation reply map into a normalized map. convertNonPullingResponse requires
 * the vin, operationType and result keys and returns null if any is missing. Otherwise it copies
 * those fields, adds status and outcome strings taken from the Response enum based on result, and
 * passes state through when present.
 */
package com.valrira.atsp.service.extras

object RemoteOperationHelper {
    fun convertNonPullingResponse(response: HashMap<String, Any>): HashMap<String, Any?>? {
        if (response.containsKey("vin") && response.containsKey("operationType") && response.containsKey("result")) {
            val vin = response["vin"] as String?
            val operationType = response["operationType"] as String?
            val result = response["result"] as String?
            var rse: String
            var outcome: String
            val converted = HashMap<String, Any?>()
            // Only the exact string "0" gives success; "1", null or any other value gives failure,
            // while status is completed in both branches.
            if (result == "0") {
                rse = Response.COMPLETED.value
                outcome = Response.SUCCESS.value
            } else {
                rse = Response.COMPLETED.value
                outcome = Response.FAILURE.value
            }
            converted["status"] = rse
            converted["outcome"] = outcome
            converted["vin"] = vin
            converted["operationType"] = operationType
            converted["result"] = result
            if (response.containsKey("state")) {
                val state = response["state"] as String?
                converted["state"] = state
            }
            return converted
        }
        return null
    }

    enum class Response(val value: String) {
        COMPLETED("completed"),
        SUCCESS("success"),
        FAILURE("failure")
    }
}
