package com.altadex.mymitsubishiconnect.sections.service

import androidx.fragment.app.Fragment
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.DealerServicesFragment

/**
 * The services the services list offers, by the category and subcategory their packages and
 * subscriptions carry; value is the service code the store uses for the same subcategory.
 */
enum class ServiceEnum(val category: String, val subcategory: String, val serviceName: String) {
    DEALERFX_SERVICE("SERVICE", "DEALER_SERVICE", "Dealer Service"),
    CHAMBERLAIN_SERVICE("SERVICE", "CONNECTED_GARAGE", "Connected Garage"),
    MOTA_SERVICE("MOBILITY_SERVICE", "MOTA", "MOTA"),
    INCARWIFI_SERVICE("SERVICE", "IN_CAR_WIFI", "In-Car Wi-Fi");

    val value: String get() = subcategory

    /** The screen the service activity opens for this service when no layout is given. */
    fun getFragment(): Fragment? = if (this == DEALERFX_SERVICE) DealerServicesFragment.newInstance() else null
}
