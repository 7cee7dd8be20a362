/*
 * Mutable holder for time and date patterns. The defaults are 12-hour and month-first, and country
 * configs overwrite them inside apply blocks.
 */
package com.altadex.mymitsubishiconnect.extras.countryconfig

import com.altadex.mymitsubishiconnect.share.domain.definitions.ConstantsKt.TimeFormat

class DateTimeFormat {
    var timePattern: String = TimeFormat.TIME12.pattern
    var timeFormat: TimeFormat = TimeFormat.TIME12
    var dateFormatLong: String = "MMMM dd, yyyy"
    var dateTimeFormat: String = "MMM dd, yyyy h:mm a"
    var dateFormatShort: String = "MM/dd"
}
