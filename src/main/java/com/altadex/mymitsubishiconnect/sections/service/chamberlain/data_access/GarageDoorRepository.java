package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ChangeGarageStatusEntity;
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorEntity;
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorListEntity;
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQUnlinkEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

/**
 * Mirrors GarageDoorDataSource method for method; keep both in step when a signature changes.
 */
public interface GarageDoorRepository {
  Object changeGarageDoorStatus(String baseUrl, String authorization, String apiKey, String vid, String action, Continuation<? super @NotNull ResultAPI<GarageDoorEntity>> continuation);

  Object fetchGarageDoors(String baseUrl, String authorization, String apiKey, String vid, Continuation<? super @NotNull ResultAPI<GarageDoorListEntity>> continuation);

  /**
   * Every call is scoped by vid; per-door calls also need serialNumber.
   */
  Object getGarageDoorStatus(String baseUrl, String authorization, String apiKey, String vid, String serialNumber, Continuation<? super @NotNull ResultAPI<GarageDoorEntity>> continuation);

  Object linkGarageDoor(String baseUrl, String authorization, String apiKey, String vid, String serialNumber, String deviceName, Continuation<? super @NotNull ResultAPI<MyQUnlinkEntity>> continuation);

  Object unlinkGarageDoor(String baseUrl, String authorization, String apiKey, String vid, String serialNumber, Continuation<? super @NotNull ResultAPI<ChangeGarageStatusEntity>> continuation);

  final class DefaultImpls {
  }
}
