/*
 * Test account with blank credentials and a fixed access token; addVehicle creates test vehicles,
 * and a VIN already in the map returns false.
 */
package com.valrira.atsp.service.extras.androidtest

import com.valrira.atsp.service.model.UserAccount

class UserShadow : UserAccount() {
    init {
        setUsername("")
        setPassword("")
        setAccessToken("DUMMY_TOKEN")
    }

    override fun addVehicle(vin: String?): Boolean {
        if (!mVehicleMap.containsKey(vin)) {
            val vs = VehicleShadow(vin!!, this)
            mVehicleMap[vin] = vs
            mVehicles = null
            return true
        }
        return false
    }
}
