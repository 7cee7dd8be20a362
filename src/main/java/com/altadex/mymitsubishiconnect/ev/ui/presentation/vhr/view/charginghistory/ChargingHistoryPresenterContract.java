/*
 * MVP pair for charging history: the Presenter sets up and loads monthly data by VIN and date or
 * yearly data by VIN, and the View shows the result as a list of strings.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory;

import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView;
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter;

import java.util.ArrayList;

public interface ChargingHistoryPresenterContract {

    interface ChargingHistoryView extends BaseView {
        void setupUI();
        void displayData(ArrayList<String> chargingHistoryListIndividualiy);
    }

    /**
     * The bound on V restricts presenters to this contract's ChargingHistoryView.
     */
    interface Presenter<V extends ChargingHistoryView> extends MvpPresenter<V> {
        void setup();
        void loadMonthlyData(String vin, String date);
        void loadYearlyData(String vin);
    }
}
