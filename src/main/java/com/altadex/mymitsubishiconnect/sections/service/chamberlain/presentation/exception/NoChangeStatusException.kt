/*
 * An exception carrying a door's status, its remote open and close flags and its selection, with
 * no defaults.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.exception

data class NoChangeStatusException(
    val deviceStatus: String,
    val canRemoteOpen: Boolean,
    val canRemoteClose: Boolean,
    val isSelected: Boolean
) : Exception()
