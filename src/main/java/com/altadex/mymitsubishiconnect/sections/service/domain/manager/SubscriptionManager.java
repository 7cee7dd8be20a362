/*
 * Decides whether a given non-null subscription model counts as valid.
 */
package com.altadex.mymitsubishiconnect.sections.service.domain.manager;

import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel;

import org.jetbrains.annotations.NotNull;

public interface SubscriptionManager {

    boolean isSubscriptionValid(@NotNull SubscriptionModel subscriptionModel);
}
