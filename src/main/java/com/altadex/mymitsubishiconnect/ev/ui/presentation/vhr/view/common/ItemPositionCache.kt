/*
 * Mutable holder for one monthly and one yearly response plus a position for each; every field can
 * be reassigned in place, and the view type starts as monthly.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.table.TableViewType

data class ItemPositionCache(
    var currentMonthlyPosition: Int? = 0,
    var currentYearlyPosition: Int? = 0,
    var monthlyCacheData: GetMileageTrackerOrChargingHistoryResponse? = null,
    var yearlyCacheData: GetMileageTrackerOrChargingHistoryResponse? = null,
    var viewType: TableViewType? = TableViewType.MONTHLY
)
