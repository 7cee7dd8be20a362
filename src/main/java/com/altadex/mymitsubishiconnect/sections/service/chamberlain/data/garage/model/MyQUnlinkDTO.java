/*
 * An unlink result that carries only a success flag. The flag is fixed at construction and read
 * back unchanged.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.model;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQUnlinkEntity;

public final class MyQUnlinkDTO implements MyQUnlinkEntity {
  /**
   * Set once in the constructor, and MyQUnlinkEntity declares no getter for it.
   */
  private final boolean success;

  public MyQUnlinkDTO(boolean success) {
    this.success = success;
  }

  public boolean getSuccess() {
    return this.success;
  }
}
