/*
 * Kotlin suspend function as seen from Java: fetches the response for one vehicle and a date
 * range, either returning it directly or suspending and resuming the continuation.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository;

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import kotlin.coroutines.Continuation;

public interface MileageTrackerDataSource {
    Object getMileageTrackerData(String vehicleId, String startDate, String endDate, Continuation<? super ResultAPI<? extends GetMileageTrackerOrChargingHistoryResponse>> continuation);
}
