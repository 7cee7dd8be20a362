/*
 * A table row holding a month label and two display strings whose defaults are dash placeholders.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common

data class TableData(
    val month: String? = "",
    var divingTime: String? = "-:- hours",
    var distance: String? = "-- km"
) : BaseData()
