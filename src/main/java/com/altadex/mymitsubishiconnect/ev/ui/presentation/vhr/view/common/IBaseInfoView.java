/*
 * Two binding entry points that push the same response type into an info view, one for a monthly
 * period and one for a yearly period.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common;

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse;

public interface IBaseInfoView {
    void bindViewForMonthly(GetMileageTrackerOrChargingHistoryResponse data);

    void bindViewForYearly(GetMileageTrackerOrChargingHistoryResponse data);
}
