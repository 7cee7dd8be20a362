package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel;

import kotlin.coroutines.Continuation;

/**
 * Mirrors MyQSubscriptionDataSource; both methods suspend and take no credentials.
 */
public interface MyQSubscriptionRepository {
  Object getSubscriptions(Continuation continuation);

  Object updateSubscription(SubscriptionModel subscriptionModel, Continuation continuation);
}
