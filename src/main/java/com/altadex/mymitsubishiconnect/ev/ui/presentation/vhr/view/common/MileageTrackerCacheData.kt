/*
 * Pairs lists of monthly and yearly responses with the table view type, which defaults to monthly
 * and may be null; no position is stored here.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.table.TableViewType

data class MileageTrackerCacheData (
    val monthlyCacheData : List<GetMileageTrackerOrChargingHistoryResponse>,
    val yearlyCacheData : List<GetMileageTrackerOrChargingHistoryResponse>,
    val viewType: TableViewType? = TableViewType.MONTHLY,
)
