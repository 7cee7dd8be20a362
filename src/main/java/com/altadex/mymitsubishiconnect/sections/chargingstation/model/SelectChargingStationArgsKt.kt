/*
 * Destination args report their stored flag; the other variants fix createNewSchedule false, so
 * they yield true.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.model

val SelectChargingStationArgs.isHideSendToCar: Boolean
    get() = if (this is SelectChargingStationArgs.SetAsDestinationArgs) {
        hideSendToCar
    } else {
        !createNewSchedule
    }
