/*
 * Suspending garage door operations: list the account's doors, select one, read its status, change
 * its state and unlink the account. Each result is a ResultAPI of a garage entity.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ChangeGarageStatusEntity;
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorEntity;
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorListEntity;
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQUnlinkEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

/**
 * All calls suspend and take myQToken, token and oemName per request; most also take accountDN,
 * and the per-door calls a door's serialNumber.
 */
public interface GarageDoorDataSource {
  /**
   * Here serialNumber comes before accountDN, the reverse of getGarageDoorStatus, so positional
   * callers must keep the two orders apart.
   */
  Object selectGarageDoor(String myQToken, String serialNumber, String accountDN, String token, String oemName, Continuation<? super @NotNull ResultAPI<GarageDoorEntity>> continuation);

  /**
   * Returns every door for the account as a GarageDoorListEntity, whose per-door entries carry the
   * serial numbers the per-door calls take.
   */
  Object fetchGarageDoors(String myQToken, String accountDN, String token, String oemName, Continuation<? super @NotNull ResultAPI<GarageDoorListEntity>> continuation);

  /**
   * accountDN precedes serialNumber here, unlike selectGarageDoor.
   */
  Object getGarageDoorStatus(String myQToken, String accountDN, String serialNumber, String token, String oemName, Continuation<? super @NotNull ResultAPI<GarageDoorEntity>> continuation);

  /**
   * Unlinking is the only call that also takes the refresh token and the VIN.
   */
  Object unlinkAccount(String myQToken, String refreshToken, String accountDN, String vin, String token, String oemName, Continuation<? super @NotNull ResultAPI<MyQUnlinkEntity>> continuation);

  /**
   * The target state is passed as a plain string, and this call takes no accountDN.
   */
  Object changeGarageDoorStatus(String myQToken, String serialNumber, String desiredState, String token, String oemName, Continuation<? super @NotNull ResultAPI<ChangeGarageStatusEntity>> continuation);

  final class DefaultImpls {
  }
}
