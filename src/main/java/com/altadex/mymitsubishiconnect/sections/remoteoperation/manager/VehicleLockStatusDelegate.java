/*
 * Two callbacks report vehicle state: whether all doors are locked, and a received health property
 * along with its result text and success flag.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation.manager;

import com.valrira.atsp.service.model.property.VehicleHealthProperty;

public interface VehicleLockStatusDelegate {
  void onLockStatusUpdated(boolean doorsAreLocked);

  void onHealthPropertyReceived(VehicleHealthProperty vehicleHealthProperty, String result, boolean success);
}
