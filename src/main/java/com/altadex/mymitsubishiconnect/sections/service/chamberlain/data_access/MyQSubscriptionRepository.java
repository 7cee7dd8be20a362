/*
 * Repository side of subscriptions. It lists subscriptions as a ResultAPI and writes one back,
 * matching MyQSubscriptionDataSource.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel;

import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import java.util.List;
import kotlin.Unit;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

public interface MyQSubscriptionRepository {
  Object getSubscriptions(Continuation<? super @NotNull ResultAPI<List<SubscriptionModel>>> continuation);

  /**
   * Completes with Unit and carries no result for the caller to check.
   */
  Object updateSubscription(SubscriptionModel subscriptionModel, Continuation<? super @NotNull Unit> continuation);
}
