/*
 * Kotlin suspend function as seen from Java: getData returns the ResultAPI for a date range
 * directly, or returns the suspension marker and later delivers the result through the
 * continuation.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository;

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import kotlin.coroutines.Continuation;

public interface ChargingHistoryRepository {
    Object getData(String startDate, String endDate, Continuation<? super ResultAPI<? extends GetMileageTrackerOrChargingHistoryResponse>> continuation);
}
