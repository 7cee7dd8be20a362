/*
 * Builds test accounts and vehicles from bundled JSON fixtures loaded by name through
 * Utility.getFile, passing them to the request parsers so mock data follows the same parsing path
 * as live replies. The registration helper can first remove named operations from the first
 * vehicle in the fixture, so a test can simulate disabled remote operations.
 */
package com.valrira.atsp.service.extras.androidtest

import android.util.Log

import app.remote.requests.UserInfoCall
import app.remote.requests.VehicleModeStatusCall
import app.remote.requests.VehicleRegistrationCall

import com.valrira.atsp.service.extras.Utility
import com.valrira.atsp.service.model.UserAccount
import com.valrira.atsp.service.model.Vehicle

import org.json.JSONObject

object MockDataTestUtils {
    private const val TAG: String = "ServiceMock"
    const val PIN_TOKEN: String = "0000"

    fun getMockClientRegistrationResponse(user: UserAccount, disabledRONames: List<String> = emptyList()): UserAccount {
        val metadata = JSONObject(Utility.getFile("clientregistrationresponse"))

        removeOperationFromMockMetadata(metadata, 0, disabledRONames)
        VehicleRegistrationCall(user).parseResponse(metadata)
        return user
    }

    private fun removeOperationFromMockMetadata(
            metadata: JSONObject,
            targetVehicleIndex: Int,
            opsToRemove: List<String>): JSONObject {
        val vi = metadata.getJSONArray("vehicles").getJSONObject(targetVehicleIndex)
        val operationsArray = vi.getJSONArray("operations")
        // For each requested name, finds the first operation whose name matches ignoring case, and
        // drops names with no match. It sorts the indices from high to low so each removal leaves
        // the remaining indices valid; e.g. matches at 1 and 3 remove 3 first, then 1.
        val indicesToDelete = opsToRemove.map { toDelete ->
            (0..<operationsArray.length())
                    .firstOrNull { i ->
                        operationsArray.getJSONObject(i)
                                .getString("name").equals(toDelete, true)
                    } ?: -1
        }.filter { i ->
            i >= 0
        }.sortedDescending()

        for (i in indicesToDelete) {
            operationsArray.remove(i)
        }

        return metadata
    }

    fun getMockUserInfo(user: UserAccount): UserAccount? {
        val metadata = JSONObject(Utility.getFile("getuserinfo"))
        val map = UserInfoCall(user).processJson(metadata)
        if (map["user"] == null)
            Log.d(TAG, "getMockUserInfo: cannot get user")
        return map["user"] as? UserAccount
    }

    fun getMockVehicleModeStatus(vehicle: Vehicle, success: Boolean = true): Vehicle? {
        val filename = if(success) "getvehiclemodestatus" else "getvehiclemodestatus_disable_svla"
        val metadata = JSONObject(Utility.getFile(filename))
        // Returns the vehicle only when the parser reports status exactly true; otherwise null.
        return if (VehicleModeStatusCall(vehicle).processJson(metadata)["status"] == true) {
            vehicle
        } else null
    }
}
