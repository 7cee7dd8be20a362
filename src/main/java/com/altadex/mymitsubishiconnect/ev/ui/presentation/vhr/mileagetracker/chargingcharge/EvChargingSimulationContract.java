/*
 * MVP pair for a charging cost simulation: the Presenter sets up and saves an updated Date, and
 * the View receives the computed cost as a double on success.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge;

import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView;
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter;

import java.util.Date;

/**
 * Used for MVP Pattern
 * */
public interface EvChargingSimulationContract {

    interface Presenter<V extends View> extends MvpPresenter<V> {

        void setUp();

        void saveData(Date updatedDate);
    }

    interface View extends BaseView {

        void onGetChargeSuccess(double cost);
    }
}
