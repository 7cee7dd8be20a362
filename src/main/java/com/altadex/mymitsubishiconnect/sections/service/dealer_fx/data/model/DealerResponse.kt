/*
 * Holds one dealer record: every text field is nullable, geo is required, and isSchedulingEnabled
 * is false unless passed.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

data class DealerResponse(
    val address: String?,
    val city: String?,
    val country: String?,
    val email: String?,
    val geo: GeolocationResponse,
    val id: String?,
    val dealerCode: String?,
    val name: String?,
    val phone: String?,
    val sms: String?,
    val state: String?,
    val zip: String?,
    val isSchedulingEnabled: Boolean = false

)
