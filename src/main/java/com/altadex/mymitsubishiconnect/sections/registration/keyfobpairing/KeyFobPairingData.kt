package com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing

import com.valrira.atsp.service.model.UserAccount

/**
 * Current pairing data defined
 * */
data class KeyFobPairingData(
    val vin: String,
    val userInfo: MutableMap<String, String>,
    val user: UserAccount?,
    var make:String="",
    var model:String="",
    var year:String="",
    var token:String=""
)
