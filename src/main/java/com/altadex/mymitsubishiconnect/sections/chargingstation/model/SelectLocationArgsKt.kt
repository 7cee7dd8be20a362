/*
 * Same rule as isHideSendToCar: destinations use their stored flag, and every other variant gives
 * true because its createNewSchedule is false.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.model

val SelectLocationArgs.isHideSendToCarForLocation: Boolean
    get() {
        return if (this is SelectLocationArgs.SetAsDestinationArgs) {
            hideSendToCar
        } else {
            !createNewSchedule
        }
    }
