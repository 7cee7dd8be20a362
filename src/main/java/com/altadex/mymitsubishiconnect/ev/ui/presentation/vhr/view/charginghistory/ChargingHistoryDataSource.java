/*
 * Java form of a Kotlin suspend function that fetches charging history for a VIN, type and period.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory;

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import kotlin.coroutines.Continuation;

public interface ChargingHistoryDataSource {
    /**
     * The Continuation receives the ResultAPI; the returned Object is either that result or
     * Kotlin's coroutine suspension marker.
     */
    Object getChargingHistoryData(String vin, String type, String period, Continuation<? super ResultAPI<? extends GetMileageTrackerOrChargingHistoryResponse>> continuation);
}
