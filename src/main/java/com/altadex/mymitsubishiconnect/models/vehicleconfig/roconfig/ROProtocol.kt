/*
 * Closed root type for the remote-operation variants; a when over it can be exhaustive.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig

/**
 * Subclasses must stay in this package and module.
 */
sealed class ROProtocol
