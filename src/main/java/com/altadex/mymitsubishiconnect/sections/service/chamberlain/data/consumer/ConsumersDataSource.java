package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer;

import kotlin.coroutines.Continuation;

/**
 * All calls suspend and take baseUrl, authorization and apiKey per request; unlinking needs only
 * vid.
 */
public interface ConsumersDataSource {
  Object fetchConsumerVid(String baseUrl, String authorization, String apiKey, String consumerId, String vin, Continuation continuation);

  Object linkConsumer(String baseUrl, String authorization, String apiKey, String consumerId, String vin, String vid, Continuation continuation);

  Object unlinkConsumer(String baseUrl, String authorization, String apiKey, String vid, Continuation continuation);

  final class DefaultImpls {
  }
}
