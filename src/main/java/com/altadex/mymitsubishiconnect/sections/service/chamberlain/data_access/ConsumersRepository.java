package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import kotlin.coroutines.Continuation;

/**
 * Same signatures as ConsumersDataSource; each call suspends and takes credentials per request.
 */
public interface ConsumersRepository {
  Object fetchConsumerVid(String baseUrl, String authorization, String apiKey, String consumerId, String vin, Continuation continuation);

  Object linkConsumer(String baseUrl, String authorization, String apiKey, String consumerId, String vin, String vid, Continuation continuation);

  Object unlinkConsumer(String baseUrl, String authorization, String apiKey, String vid, Continuation continuation);

  final class DefaultImpls {
  }
}
