/*
 * Defines the remote data calls for this section: fetch a vehicle's subscriptions by access token
 * and vin, fetch service packages for a vehicle in a given language, and cancel subscriptions by
 * id. Each call delivers a ResultAPI through its Continuation parameter, and its Object return
 * follows the Kotlin suspend-call convention.
 */
package com.altadex.mymitsubishiconnect.sections.service.data;

import com.altadex.mymitsubishiconnect.sections.service.data.model.packages.ServicePackagesResponse;
import com.altadex.mymitsubishiconnect.sections.service.data.model.subscriptions.SubscriptionsResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import com.valrira.atsp.service.model.Vehicle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface ServicesDataSource {
   @Nullable
   Object getSubscriptions(@NotNull String accessToken, @NotNull String vin, @NotNull Continuation<? super @NotNull ResultAPI<SubscriptionsResponse>> continuation);

   @Nullable
   Object getPackages(@NotNull String accessToken, @NotNull Vehicle vehicle, @NotNull String language, @NotNull Continuation<? super @NotNull ResultAPI<ServicePackagesResponse>> continuation);

   @Nullable
   Object cancelSubscriptions(@NotNull String accessToken, @NotNull String vin, @NotNull String subscriptionId, @NotNull String[] subscriptionIds, @NotNull Continuation<? super @NotNull ResultAPI<?>> continuation);
}
