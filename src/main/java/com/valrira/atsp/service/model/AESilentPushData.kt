/*
 * Holds account, VIN and two nullable last-update strings, all defaulting to empty.
 */
package com.valrira.atsp.service.model

class AESilentPushData(
    val accountDN: String = "",
    val vin: String = "",
    val configurationsLastUpdateOn: String? = "",
    val servicesLastUpdateOn: String? = "",
)
