/*
 * Holds a vehicle service's display name, name and id.
 */
package com.valrira.atsp.service.extras

class AEVehicleService(val displayName: String, val name: String, val id: String) {
}
