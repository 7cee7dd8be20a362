/*
 * Packs a door's status, its last status and its remote open and close flags into an exception,
 * with optional error text and a drawable icon.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.exception

import androidx.annotation.DrawableRes

data class GarageStatusException(
    val deviceStatus: String,
    val canRemoteOpen: Boolean,
    val canRemoteClose: Boolean,
    val lastDeviceStatus: String,
    val isSelected: Boolean = true,
    val errorMessage: String = "",
    @DrawableRes val errorIcon: Int = 0,
) : Exception()
