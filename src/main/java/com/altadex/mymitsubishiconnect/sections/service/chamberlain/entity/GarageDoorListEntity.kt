package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity

interface GarageDoorListEntity : BusinessEntity {

  /**
   * Same simple name as the top-level GarageDoorEntity, which wraps one of these.
   */
  interface GarageDoorEntity : BusinessEntity {
    val canRemoteClose: Boolean

    val canRemoteOpen: Boolean

    val deviceName: String

    val deviceState: String

    val gatewayName: String

    val serialNumber: String

    val isSelected: Boolean
  }

  val garageDoors: List<GarageDoorEntity>
}
