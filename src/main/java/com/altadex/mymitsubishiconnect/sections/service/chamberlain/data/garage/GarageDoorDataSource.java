package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage;

import kotlin.coroutines.Continuation;

/**
 * All calls suspend and are scoped by vid; status, link and unlink also need a door's
 * serialNumber.
 */
public interface GarageDoorDataSource {
  Object changeGarageDoorStatus(String baseUrl, String authorization, String apiKey, String vid, String action, Continuation continuation);

  Object fetchGarageDoors(String baseUrl, String authorization, String apiKey, String vid, Continuation continuation);

  /**
   * serialNumber identifies one door, as listed by fetchGarageDoors.
   */
  Object getGarageDoorStatus(String baseUrl, String authorization, String apiKey, String vid, String serialNumber, Continuation continuation);

  Object linkGarageDoor(String baseUrl, String authorization, String apiKey, String vid, String serialNumber, String deviceName, Continuation continuation);

  Object unlinkGarageDoor(String baseUrl, String authorization, String apiKey, String vid, String serialNumber, Continuation continuation);

  final class DefaultImpls {
  }
}
