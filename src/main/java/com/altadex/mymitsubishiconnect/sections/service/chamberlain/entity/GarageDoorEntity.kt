package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity

/**
 * Wraps one door from the list type, which is the nested GarageDoorEntity.
 */
interface GarageDoorEntity : BusinessEntity {
  val garageDoor: GarageDoorListEntity.GarageDoorEntity
}
