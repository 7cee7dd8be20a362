/*
 * Holds one process-wide, mutable make name that any caller can overwrite.
 */
package com.valrira.atsp.service.extras

object VehicleMake {
    var make: String = "Mitsubishi"
}
