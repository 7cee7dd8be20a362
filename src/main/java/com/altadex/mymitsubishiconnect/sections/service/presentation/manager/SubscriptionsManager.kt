/*
 * Decides whether a subscription can be used right now by checking its status and whether the
 * current time falls within its date range.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.manager

import com.altadex.mymitsubishiconnect.sections.service.domain.manager.SubscriptionManager
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionStatus
import java.util.Date

class SubscriptionsManager: SubscriptionManager {

    /**
     * A missing start or expiry date makes the subscription invalid. Otherwise it needs ACTIVE
     * status and start <= now < expiry, so an expiry equal to now already counts as expired. The
     * current time is read again on each call.
     */
    override fun isSubscriptionValid(subscription: SubscriptionModel): Boolean {
        val startDate: Date = subscription.startDate ?: return false
        val endDate: Date = subscription.expiryDate ?: return false
        val currentDate = Date()
        return subscription.status === SubscriptionStatus.ACTIVE
                && startDate <= currentDate && endDate > currentDate
    }

}
