/*
 * Orders timeslots by their parsed start time and maps each one to a view model. The start time is
 * parsed with the pattern "yyyy-MM-dd'T'HH:mm:ssZ" in the US locale only to get the sort key. The
 * view model keeps the raw startTime string as its item name.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.mapper

import com.altadex.mymitsubishiconnect.ev.ui.utils.MMCSimpleDateFormat
import com.altadex.mymitsubishiconnect.extras.mapper.mapEach
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.TimeslotModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.TimeslotsViewModel
import java.util.Date
import java.util.Locale

class TimeslotsMapper : Mapper<List<TimeslotsViewModel>, List<TimeslotModel>> {
    /**
     * Creates a new formatter on every call, so nothing is shared between parses.
     */
    val startTimeParser: (String) -> Date = {
        MMCSimpleDateFormat.init("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(it)
    }

    override fun map(type: List<TimeslotModel>): List<TimeslotsViewModel> {
        // sortedBy is stable, so slots with equal start times keep their input order.
        return type.sortedBy {
            startTimeParser(it.startTime)
        }.mapEach {
            TimeslotsViewModel(
                id = it.id,
                itemName = it.startTime,
                isItemSelected = it.isItemChecked,
                transportOptions = it.transportationOptions
            )
        }.toList()
    }
}
