/*
 * Suspending calls that link a MyQ consumer to a vehicle and fetch the consumer's vid. Each result
 * comes back as a ResultAPI of a consumer entity.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ConsumerLinkEntity;
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ConsumerVidEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

/**
 * All calls suspend and take the account, vehicle and tokens per request.
 */
public interface ConsumersDataSource {
  /**
   * Linking is the only call here that also takes a myQToken next to the regular token.
   */
  Object linkConsumer(String myQToken, String accountDN, String vin, String token, String oemName, Continuation<? super @NotNull ResultAPI<ConsumerLinkEntity>> continuation);

  /**
   * This lookup sends vehicleModel and vehicleYear along with the VIN and account.
   */
  Object fetchConsumerVid(String vin, String accountDN, String vehicleModel, String vehicleYear, String token, String oemName, Continuation<? super @NotNull ResultAPI<ConsumerVidEntity>> continuation);

  /**
   * Same result type as fetchConsumerVid, but with only the VIN, account, token and oemName, and
   * no model or year.
   */
  Object fetchUserConsumerVid(String vin, String accountDN, String token, String oemName, Continuation<? super @NotNull ResultAPI<ConsumerVidEntity>> continuation);

  final class DefaultImpls {
  }
}
