/*
 * Exception type with an optional message, built through either of its two constructors.
 */
package com.altadex.mymitsubishiconnect.ev.exception

class NoVehicleException: Exception {
    constructor() : super()
    constructor(msg: String) : super(msg)
}
