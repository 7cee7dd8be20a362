/*
 * Defines the MVP pair for creating or editing one schedule timer. The Presenter holds two
 * EvSchedulerListItem values, an original and a working data source, along with a TimeType and a
 * title. It takes its launch arguments through loadData(Bundle) and submits a timer through
 * setTimer. The View turns its inputs into an item with uiToData, holds an EvSchedulerValidation,
 * redraws with updateUI and is called back with the timer on success.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew;

import android.os.Bundle;

import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem;
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView;
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter;

/**
 * Contract use by MVP pattern Communication between Presenter and View
 *
 */
public interface EvScheduleNewContract {

    /**
     * Unlike the list contracts, this Presenter is not generic and is bound directly to this
     * contract's View.
     */
    public interface Presenter extends MvpPresenter<EvScheduleNewContract.View> {

        public void loadData(Bundle extra);
        public EvSchedulerListItem getOriginalDataSource();
        public void setOriginalDataSource(EvSchedulerListItem originalDataSource);
        public EvSchedulerListItem getDataSource();
        public void setDataSource(EvSchedulerListItem dataSource);
        public TimeType getTimeType();
        public void setTimeType(TimeType timeType);
        public String getMTitle();
        public void setMTitle(String mTitle);
        public void setTimer(EvSchedulerListItem timer);
    }

    public interface View extends BaseView {

        public EvSchedulerListItem uiToData();
        public EvSchedulerValidation getTimerValidation();
        public void setTimerValidation(EvSchedulerValidation isShowError);
        public void updateUI();
        public void onSetTimerSuccess(EvSchedulerListItem timer);
    }
}
