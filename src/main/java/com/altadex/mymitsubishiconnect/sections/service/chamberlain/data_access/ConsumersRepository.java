package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ConsumerLinkEntity;
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ConsumerVidEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

/**
 * Same signatures as ConsumersDataSource; each call suspends and takes credentials per request.
 */
public interface ConsumersRepository {
  Object fetchConsumerVid(String baseUrl, String authorization, String apiKey, String consumerId, String vin, Continuation<? super @NotNull ResultAPI<ConsumerLinkEntity>> continuation);

  Object linkConsumer(String baseUrl, String authorization, String apiKey, String consumerId, String vin, String vid, Continuation<? super @NotNull ResultAPI<ConsumerVidEntity>> continuation);

  Object unlinkConsumer(String baseUrl, String authorization, String apiKey, String vid, Continuation<? super @NotNull ResultAPI<ConsumerVidEntity>> continuation);

  final class DefaultImpls {
  }
}
