/*
 * Predicate selecting vehicle health properties related to door status.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum

/**
 * Case-sensitive substring match, so any key containing the door-status key passes.
 */
internal val DoorStatusFilter = { it: VehicleHealthProperty -> it.key.contains(VHRItemEnum.DOOR_STATUS.key) }
