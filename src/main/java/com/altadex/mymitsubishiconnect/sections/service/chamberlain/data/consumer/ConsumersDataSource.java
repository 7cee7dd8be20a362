package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ConsumerLinkEntity;
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ConsumerVidEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

/**
 * All calls suspend and take baseUrl, authorization and apiKey per request; unlinking needs only
 * vid.
 */
public interface ConsumersDataSource {
  Object fetchConsumerVid(String baseUrl, String authorization, String apiKey, String consumerId, String vin, Continuation<? super @NotNull ResultAPI<ConsumerLinkEntity>> continuation);

  Object linkConsumer(String baseUrl, String authorization, String apiKey, String consumerId, String vin, String vid, Continuation<? super @NotNull ResultAPI<ConsumerVidEntity>> continuation);

  Object unlinkConsumer(String baseUrl, String authorization, String apiKey, String vid, Continuation<? super @NotNull ResultAPI<ConsumerVidEntity>> continuation);

  final class DefaultImpls {
  }
}
