/*
 * Holds the two optional fields of a cancellation reply, a numeric result and a status text. Both
 * are set once in the constructor and read through getters, and either may be null.
 */
package com.altadex.mymitsubishiconnect.sections.service.data.model.subscriptions;

import org.jetbrains.annotations.Nullable;

public final class CancelSubscriptionResponse {
   @Nullable
   private final Integer result;
   @Nullable
   private final String status;

   @Nullable
   public final Integer getResult() {
      return this.result;
   }

   @Nullable
   public final String getStatus() {
      return this.status;
   }

   public CancelSubscriptionResponse(@Nullable Integer result, @Nullable String status) {
      this.result = result;
      this.status = status;
   }
}
