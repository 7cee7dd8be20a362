/*
 * Repository for MyQ subscriptions that passes each call straight to the injected data source, so
 * its results, errors and storage all come from that source.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.subscription

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQSubscriptionRepository
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel

class MyQSubscriptionRepositoryImpl(
    private val dataSource: MyQSubscriptionDataSource
) : MyQSubscriptionRepository {
    override suspend fun getSubscriptions() = dataSource.getSubscriptions()
    override suspend fun updateSubscription(entity: SubscriptionModel) = dataSource.updateSubscription(entity)
}
