/*
 * Suspending subscription access: read all subscriptions as a list inside a ResultAPI, or write
 * one back.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.subscription;

import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel;

import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import java.util.List;
import kotlin.Unit;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

public interface MyQSubscriptionDataSource {
  Object getSubscriptions(Continuation<? super @NotNull ResultAPI<List<SubscriptionModel>>> continuation);

  /**
   * Resumes with Unit, so no success or failure comes back through this call.
   */
  Object updateSubscription(SubscriptionModel subscriptionModel, Continuation<? super @NotNull Unit> continuation);
}
