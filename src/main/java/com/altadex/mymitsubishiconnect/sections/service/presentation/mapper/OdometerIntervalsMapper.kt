/*
 * Turns dealer service intervals into view models ordered by odometer, each with a short label.
 * For each label the odometer value goes through the converter's convertDuration, gets a K or M
 * suffix from formatAbbreviated, and then goes through convertUnit. The suffix table is filled in
 * init, before any map call. The DecimalFormat is created on first use and then reused.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.mapEach
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceIntervalModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.UnitConverter
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.OdometerIntervalsViewModel
import java.text.DecimalFormat
import java.util.NavigableMap
import java.util.TreeMap

class OdometerIntervalsMapper(private val unitConverter: UnitConverter) : Mapper<List<OdometerIntervalsViewModel>, List<DealerServiceIntervalModel>> {

    private val formatLazy = lazy { DecimalFormat("0.##") }
    private val suffixes: NavigableMap<Long, String> = TreeMap()
    init {
        initSuffixes()
    }

    private fun initSuffixes() {
        suffixes[1_000L] = "K"
        suffixes[1_000_000L] = "M"
    }

    // Shortens a value with a K/M suffix, e.g. 1500 -> "1.5K"
    private fun formatAbbreviated(value: Long): String {
        // Long.MIN_VALUE has no positive counterpart, so negating it would overflow; it is moved
        // up by one before the sign is handled.
        if (value == java.lang.Long.MIN_VALUE) return formatAbbreviated(java.lang.Long.MIN_VALUE + 1)
        if (value < 0) return "-" + formatAbbreviated(-value)
        if (value < 1000) return value.toString() //deal with easy case

        // floorEntry returns the largest threshold not above value, for example 2_500_000 gives
        // (1_000_000, "M") and the result is "2.5M". It is never null here because values below
        // 1000 have already returned.
        val e = suffixes.floorEntry(value)
        val divideBy = e.key
        val suffix = e.value

        return getDecimalFormat().format(value.toFloat() / divideBy) + suffix
    }

    private fun getDecimalFormat(): DecimalFormat = formatLazy.value

    override fun map(type: List<DealerServiceIntervalModel>): List<OdometerIntervalsViewModel> {
        // The sort compares the odometer as an Int, and the converted value is only used for the
        // label.
        return type.sortedBy { it.odometer.toInt() }.mapEach {
            OdometerIntervalsViewModel(
                odometerValue = it.odometer,
                odometerDescription = unitConverter.convertUnit(
                    formatAbbreviated(unitConverter.convertDuration(it.odometer.toLong()))
                ),
                next = it.next
            )
        }.toMutableList()
    }
}
