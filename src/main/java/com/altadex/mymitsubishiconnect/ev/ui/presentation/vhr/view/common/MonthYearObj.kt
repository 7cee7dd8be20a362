/*
 * A month and year pair with a selection flag; both strings default empty.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common

data class MonthYearObj(
    var month: String? = "",
    var year: String? = "",
    var isSelected: Boolean = false
)
