/*
 * Repository side of garage door operations. It declares the same five suspending calls, with the
 * same signatures, as GarageDoorDataSource, each returning a ResultAPI of a garage entity.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ChangeGarageStatusEntity;
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorEntity;
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorListEntity;
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQUnlinkEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

public interface GarageDoorRepository {
  /**
   * serialNumber precedes accountDN here, while getGarageDoorStatus takes them the other way
   * round.
   */
  Object selectGarageDoor(String myQToken, String serialNumber, String accountDN, String token, String oemName, Continuation<? super @NotNull ResultAPI<GarageDoorEntity>> continuation);

  Object fetchGarageDoors(String myQToken, String accountDN, String token, String oemName, Continuation<? super @NotNull ResultAPI<GarageDoorListEntity>> continuation);

  /**
   * Per-door calls also need serialNumber.
   */
  Object getGarageDoorStatus(String myQToken, String accountDN, String serialNumber, String token, String oemName, Continuation<? super @NotNull ResultAPI<GarageDoorEntity>> continuation);

  /**
   * Needs the refresh token and the VIN in addition to the account and tokens.
   */
  Object unlinkAccount(String myQToken, String refreshToken, String accountDN, String vin, String token, String oemName, Continuation<? super @NotNull ResultAPI<MyQUnlinkEntity>> continuation);

  /**
   * desiredState is a free string, and accountDN is not passed.
   */
  Object changeGarageDoorStatus(String myQToken, String serialNumber, String desiredState, String token, String oemName, Continuation<? super @NotNull ResultAPI<ChangeGarageStatusEntity>> continuation);

  final class DefaultImpls {
  }
}
