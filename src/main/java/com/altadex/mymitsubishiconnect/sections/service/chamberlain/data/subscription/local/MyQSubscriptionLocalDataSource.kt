/*
 * Keeps a single subscription in preferences under one fixed key, so reading gives a list of at
 * most one item and updating replaces whatever was stored.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.subscription.local

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.subscription.MyQSubscriptionDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.PreferenceHelper
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class MyQSubscriptionLocalDataSource(
    private val preferenceHelper: PreferenceHelper
) : MyQSubscriptionDataSource {

    override suspend fun getSubscriptions(): ResultAPI<List<SubscriptionModel>> {
        // A null from preferences, meaning nothing was saved yet, falls through to an error result
        // holding a bare Throwable with no message.
        preferenceHelper.getValueOfType("chamberlain_subscription",
            null,
            SubscriptionModel::class.java)?.let {
            it as SubscriptionModel
            return ResultAPI.OnSuccess(listOf(it))
        }
        return ResultAPI.OnError(Throwable())
    }

    override suspend fun updateSubscription(entity: SubscriptionModel) =
        preferenceHelper.putValue("chamberlain_subscription", entity)

    companion object

}
