/*
 * Pairs a mileage view, which sets up its UI and shows a list of strings, with a presenter bound
 * to that view type. The presenter loads data for a year and month or for a whole year, with both
 * passed as strings.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage;

import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView;
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter;

import java.util.ArrayList;

public interface MileageTrackerPresenterContract {
    public interface MileageTrackerView extends BaseView {
        void displayData(ArrayList<String> items);

        void setupUI();
    }

    public interface Presenter<V extends MileageTrackerView> extends MvpPresenter<V> {
        void loadMonthlyData(String year, String month);

        void loadYearlyData(String year);

        void setup();
    }
}
