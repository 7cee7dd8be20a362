/*
 * Describes one schedule entry: start and end times kept as Long values, selected days, an active
 * flag, a temperature string and optional HVAC settings. The display methods turn the times into
 * localized text through secondsToTimeModel and a Context. equals and hashCode compare the
 * converted time models rather than the raw Longs and leave out name. Renaming an entry therefore
 * does not change its equality or its hash.
 */
package com.altadex.mymitsubishiconnect.ev.domain.model

import android.content.Context
import com.altadex.mymitsubishiconnect.ev.ui.customviews.DayEnum
import com.altadex.mymitsubishiconnect.ev.ui.utils.secondsToTimeModel
import java.io.Serializable
import java.util.UUID

data class EvSchedulerListItem(
    val id: String = UUID.randomUUID().toString(),
    var name: String? = null,
    var startTime: Long? = null,
    var endTime: Long = 0,
    var days: List<DayEnum> = emptyList(),
    var isActive: Boolean = false,
    var temp: String? = null,
    var hvacSettings: EvClimateModel.HVACSettings? = null
) : Serializable {
    fun displayEndTime(context: Context): String {
        return endTime.secondsToTimeModel().toTimeStringLocalized(context)
    }

    /**
     * Returns null when no start time is set, whereas the end time always has a value and defaults
     * to 0.
     */
    fun displayStartTime(context: Context): String? {
        return startTime?.secondsToTimeModel()?.toTimeStringLocalized(context)
    }

    /**
     * Times are compared after conversion, so two raw values that convert to equal time models
     * count as the same time.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is EvSchedulerListItem)
            id == other.id
                    && startTime?.secondsToTimeModel() ==
                    other.startTime?.secondsToTimeModel()
                    && endTime.secondsToTimeModel() ==
                    other.endTime.secondsToTimeModel()
                    && days == other.days
                    && isActive == other.isActive
                    && hvacSettings == other.hvacSettings
                    && temp == other.temp
        else false
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // Hashes the same converted time models that equals compares, so equal items get equal
        // hash codes.
        result = 31 * result + (startTime?.secondsToTimeModel()?.hashCode() ?: 0)
        result = 31 * result + endTime.secondsToTimeModel().hashCode()
        result = 31 * result + days.hashCode()
        result = 31 * result + isActive.hashCode()
        result = 31 * result + (hvacSettings?.hashCode() ?: 0)
        result = 31 * result + (temp?.hashCode() ?: 0)
        return result
    }

}
