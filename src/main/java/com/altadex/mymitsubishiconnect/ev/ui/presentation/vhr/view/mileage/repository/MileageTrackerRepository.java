/*
 * Suspend-style lookup by date range alone, with no vehicle argument; the Object returned is
 * either the ResultAPI or the suspension marker.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository;

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import kotlin.coroutines.Continuation;

public interface MileageTrackerRepository {
    Object getData(String startDate, String endDate, Continuation<? super ResultAPI<? extends GetMileageTrackerOrChargingHistoryResponse>> continuation);
}
