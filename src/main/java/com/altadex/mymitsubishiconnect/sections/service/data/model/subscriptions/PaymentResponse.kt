/*
 * Holds charge and payment values typed Any?, so any JSON shape fits.
 */
package com.altadex.mymitsubishiconnect.sections.service.data.model.subscriptions

data class PaymentResponse(
    val nextChargeAmount: Any?,
    val nextChargeDate: Any?,
    val pricePaid: Any?
)
