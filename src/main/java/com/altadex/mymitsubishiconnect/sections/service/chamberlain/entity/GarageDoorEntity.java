/*
 * The single-door result of select and status calls. It reuses GarageDoorListEntity's nested door
 * type.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity;

public interface GarageDoorEntity extends BusinessEntity {
  GarageDoorListEntity.GarageDoorEntity getGarageDoor();
}
