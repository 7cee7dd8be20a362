/*
 * Repository side of consumer linking. It declares the same three suspending calls, with the same
 * signatures, as ConsumersDataSource.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ConsumerLinkEntity;
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ConsumerVidEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

public interface ConsumersRepository {
  Object linkConsumer(String myQToken, String accountDN, String vin, String token, String oemName, Continuation<? super @NotNull ResultAPI<ConsumerLinkEntity>> continuation);

  /**
   * Only this vid lookup needs vehicleModel and vehicleYear.
   */
  Object fetchConsumerVid(String vin, String accountDN, String vehicleModel, String vehicleYear, String token, String oemName, Continuation<? super @NotNull ResultAPI<ConsumerVidEntity>> continuation);

  /**
   * Takes only the VIN, account, token and oemName, and returns the same ConsumerVidEntity result.
   */
  Object fetchUserConsumerVid(String vin, String accountDN, String token, String oemName, Continuation<? super @NotNull ResultAPI<ConsumerVidEntity>> continuation);

  final class DefaultImpls {
  }
}
