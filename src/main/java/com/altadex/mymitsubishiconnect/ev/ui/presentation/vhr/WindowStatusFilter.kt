/*
 * Predicate selecting vehicle health properties related to window status.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum

/**
 * Case-sensitive substring match, unlike the case-insensitive equality used by the sort keys.
 */
internal val WindowStatusFilter = { it: VehicleHealthProperty -> it.key.contains(VHRItemEnum.WINDOW_STATUS.key) }
