/*
 * Describes one subscription as Gson deserializes it, tying its package and payment details to its
 * timestamps and status.
 */
package com.altadex.mymitsubishiconnect.sections.service.data.model.subscriptions

import com.google.gson.annotations.SerializedName

/**
 * Gson fills product from the JSON key "package"; activation, expiry, purchase and start times are
 * Long, while cancel, expiry-on and suspension values are untyped.
 */
data class SubscriptionResponse(
    val accountDN: String?,
    val activatedOn: Long?,
    val canceledOn: Any?,
    val category: String?,
    val expiredOn: Any?,
    val expiryDate: Long?,
    val orderId: String?,
    @SerializedName("package")
    val product: PackageResponse?,
    val payment: PaymentResponse?,
    val purchaseDate: Long?,
    val purchaseScheduledOn: Any?,
    val salesChannel: Any?,
    val startDate: Long?,
    val status: String?,
    val suspendedOn: Any?,
    val isTrailExpired: Boolean?
)
