package com.altadex.mymitsubishiconnect.sections.service.data;

import com.valrira.atsp.service.model.i_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ra.d_2;

/**
 * Each method takes an access token and a VIN and returns a nullable Object. The caller must know
 * its type.
 */
public interface ServicesDataSource {
   @Nullable
   Object getSubscriptions(@NotNull String accessToken, @NotNull String vin, @NotNull d_2 continuation);

   @Nullable
   Object updateSubscription(@NotNull String accessToken, @NotNull i_2 request, @NotNull String vin, @NotNull d_2 continuation);

   /**
    * Takes both a single subscription id and an array of ids.
    */
   @Nullable
   Object cancelSubscriptions(@NotNull String accessToken, @NotNull String vin, @NotNull String subscriptionId, @NotNull String[] subscriptionIds, @NotNull d_2 continuation);
}
