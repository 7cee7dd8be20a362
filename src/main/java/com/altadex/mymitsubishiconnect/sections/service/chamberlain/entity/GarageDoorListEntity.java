/*
 * A door list where each door exposes its name, gateway, serial number, state text, remote open
 * and close permissions, and whether it is selected.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity;

import java.util.List;

public interface GarageDoorListEntity extends BusinessEntity {

  public interface GarageDoorEntity extends BusinessEntity {
    boolean getCanRemoteClose();

    boolean getCanRemoteOpen();

    String getDeviceName();

    /**
     * The state comes as free text, not a fixed set of values.
     */
    String getDeviceState();

    String getGatewayName();

    String getSerialNumber();

    boolean isSelected();
  }

  List<GarageDoorEntity> getGarageDoors();
}
