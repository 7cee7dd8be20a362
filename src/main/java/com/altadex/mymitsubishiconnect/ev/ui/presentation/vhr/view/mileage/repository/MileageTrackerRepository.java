package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository;

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import ra.d_2;

public interface MileageTrackerRepository {
    /**
     * Takes only the date range; choosing the vehicle is left to implementations.
     */
    Object getData(String startDate, String endDate, d_2<? super ResultAPI<? extends GetMileageTrackerOrChargingHistoryResponse>> continuation);
}
