/*
 * Defines the MVP pair for the vehicle report screen. The Presenter sets up, loads or reloads
 * VHRDetailItem data, fetches vehicle properties by VIN, and loads mileage tracker or charging
 * history by VIN and type. The View renders the items together with a list of VehicleProperty.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr;

import com.valrira.atsp.service.model.property.VehicleProperty;
import com.altadex.mymitsubishiconnect.ev.data.model.vhr.VHRDetailItem;
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView;
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

public interface VHRContract {

    interface VHRView extends BaseView {

        void setupUI();

        /**
         * Takes a list of any VehicleProperty subtype, but the detail items must be a concrete
         * ArrayList.
         */
        void displayData(ArrayList<VHRDetailItem> data, List<? extends VehicleProperty> mProperties);
    }

    interface Presenter<V extends VHRView> extends MvpPresenter<V> {

        void setup();

        void loadData(boolean reload);

        void displayVHRDetail(ArrayList<VHRDetailItem> data);

        void setData(ArrayList<VHRDetailItem> data);

        ArrayList<VHRDetailItem> getData();

        void loadMileageTrackerAndChargingHistory(String vin, String type);

        void fetchVHRProperty(String vin);
    }
}
