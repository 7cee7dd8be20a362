/*
 * Immutable holder of one garage door's name, selection, serial number, state, gateway and remote
 * open and close permissions.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model

data class GarageDoorModel(val garageName: String, val isSelected: Boolean, val serialNumber: String, val deviceState: String, val gatewayName: String, val canRemoteOpen: Boolean, val canRemoteClose: Boolean)
