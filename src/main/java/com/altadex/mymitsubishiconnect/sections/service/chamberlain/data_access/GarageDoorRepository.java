package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import kotlin.coroutines.Continuation;

/**
 * Mirrors GarageDoorDataSource method for method; keep both in step when a signature changes.
 */
public interface GarageDoorRepository {
  Object changeGarageDoorStatus(String baseUrl, String authorization, String apiKey, String vid, String action, Continuation continuation);

  Object fetchGarageDoors(String baseUrl, String authorization, String apiKey, String vid, Continuation continuation);

  /**
   * Every call is scoped by vid; per-door calls also need serialNumber.
   */
  Object getGarageDoorStatus(String baseUrl, String authorization, String apiKey, String vid, String serialNumber, Continuation continuation);

  Object linkGarageDoor(String baseUrl, String authorization, String apiKey, String vid, String serialNumber, String deviceName, Continuation continuation);

  Object unlinkGarageDoor(String baseUrl, String authorization, String apiKey, String vid, String serialNumber, Continuation continuation);

  final class DefaultImpls {
  }
}
