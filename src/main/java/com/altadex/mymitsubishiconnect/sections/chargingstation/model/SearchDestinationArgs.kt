/*
 * Sealed, serializable arguments for the destination search screen that carry a tab type and can
 * duplicate themselves through copy(). ModifySchedule always starts on NONE, so a copy of one
 * whose tabType was changed goes back to NONE. NewSchedule's copy keeps its current tabType.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.model

import java.io.Serializable

sealed class SearchDestinationArgs(open var tabType: SearchDestinationTabType) : Serializable {
    data class ModifySchedule(val pointType: PointType) : SearchDestinationArgs(SearchDestinationTabType.NONE) {
        override fun copy(): SearchDestinationArgs {
            return ModifySchedule(pointType)
        }
    }
    data class NewSchedule(
        override var tabType: SearchDestinationTabType,
        val isHideSendToCar: Boolean
    ) : SearchDestinationArgs(tabType) {
        override fun copy(): SearchDestinationArgs {
            return NewSchedule(tabType, isHideSendToCar)
        }
    }

    abstract fun copy(): SearchDestinationArgs
}
