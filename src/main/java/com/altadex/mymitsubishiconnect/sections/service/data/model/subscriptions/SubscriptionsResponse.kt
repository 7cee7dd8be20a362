package com.altadex.mymitsubishiconnect.sections.service.data.model.subscriptions

/**
 * The vehicle's subscriptions, with the server's time of the reply (epoch milliseconds).
 */
data class SubscriptionsResponse(
    val message: String? = null,
    val totalSize: Long? = null,
    val currentTimeStamp: Long? = null,
    val subscriptions: List<SubscriptionResponse> = emptyList()
)
