/*
 * Holds lists of monthly and yearly responses together with the table view type and a position,
 * which default to monthly and zero but may be null.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.table.TableViewType

data class ChargingHistoryCacheData(
    val monthlyCacheData: List<GetMileageTrackerOrChargingHistoryResponse>,
    val yearlyCacheData: List<GetMileageTrackerOrChargingHistoryResponse>,
    val viewType: TableViewType? = TableViewType.MONTHLY,
    val currentPosition: Int? = 0
)
