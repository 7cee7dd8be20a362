/*
 * Holds a dealer's location and contact details, a favorite mark and a scheduling flag.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model

data class DealerModel(
    val id: String?,
    val dealerCode: String?,
    val title: String? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val address: String? = null,
    val email: String? = null,
    val geolocation: GeolocationModel? = null,
    val phone: String? = null,
    val sms: String? = null,
    val zip: String? = null,
    var isFavorite: Boolean = false,
    val isSchedulingEnabled: Boolean
)
