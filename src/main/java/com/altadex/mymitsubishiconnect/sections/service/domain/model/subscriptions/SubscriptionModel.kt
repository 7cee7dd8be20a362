/*
 * Holds one subscription with nullable dates, category, order id and trial flag plus a required
 * status; service can be attached or replaced after construction.
 */
package com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions

import com.altadex.mymitsubishiconnect.sections.service.domain.model.services.ServiceModel
import java.util.Date

data class SubscriptionModel(
        val category: String?,
        val expiryDate: Date?,
        var service: ServiceModel?,
        val startDate: Date?,
        val isTrailExpired: Boolean?,
        val orderId: String?,
        val status: SubscriptionStatus,
        val currentDate: Date?
)
