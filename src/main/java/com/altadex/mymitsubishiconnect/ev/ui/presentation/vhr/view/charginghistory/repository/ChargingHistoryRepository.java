package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository;

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import ra.d_2;

public interface ChargingHistoryRepository {
    /**
     * Looks up data between startDate and endDate; the outcome arrives wrapped in ResultAPI.
     */
    Object getData(String startDate, String endDate, d_2<? super ResultAPI<? extends GetMileageTrackerOrChargingHistoryResponse>> continuation);
}
