/*
 * Predicate that selects vehicle health properties whose key equals exactly cruisingRangeFirst.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import com.valrira.atsp.service.model.property.VehicleHealthProperty

internal val CruisingRangeFirstFilter = { it: VehicleHealthProperty -> it.key == "cruisingRangeFirst"}
