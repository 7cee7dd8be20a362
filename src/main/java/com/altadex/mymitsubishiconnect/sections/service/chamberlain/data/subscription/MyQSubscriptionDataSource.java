package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.subscription;

import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel;

import kotlin.coroutines.Continuation;

/**
 * Suspending calls; unlike the other sources, no URL or credentials are passed in.
 */
public interface MyQSubscriptionDataSource {
  Object getSubscriptions(Continuation continuation);

  Object updateSubscription(SubscriptionModel subscriptionModel, Continuation continuation);
}
