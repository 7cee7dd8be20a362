/*
 * Defines the MVP pair for a schedule list of EvSchedulerListItem timers. The Presenter loads the
 * list and can create, add or update, toggle on or off, delete and save timers, and it owns the
 * timer list through a getter and setter. The View finishes its activity, opens the edit fragment
 * for a timer, refreshes the list and enables or disables a button. The View also reports which
 * EvScheduleType it shows.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist;

import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem;
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView;
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleType;

import java.util.List;

/**
 * Interface for the MVP Pattern Returns the View and Presenter implemented by the Class
 *
 */
public interface EvScheduleListContract {

    public interface Presenter<V extends View> extends MvpPresenter<V> {
        void loadData();
        /**
         * android.view.View is written out in full because the nested View interface shadows that
         * simple name inside this contract.
         */
        public void goToScheduleNew(String timerId, android.view.View timerView);
        public void addOrUpdateTimer(EvSchedulerListItem newTimer);
        public void updateTimer(String id, boolean isTurningOn);
        public EvSchedulerListItem createNewScheduleListItem();
        public void deleteTimer(String id);
        public void performSaveSchedule();
        public void dispose();
        public void setTimerList(List<EvSchedulerListItem> value);
        public List<EvSchedulerListItem> getTimerList();
    }

    public interface View extends BaseView {
        public void finishActivity();
        public void startScheduleNewFragment(EvSchedulerListItem timer, String typeChargeSchedule, android.view.View additionalInfo);
        public void updateScheduleList();
        public void setButtonIsEnabled(boolean value);
        /**
         * Returns one of the three EvScheduleType values: charge, climate or DG_MY25 climate.
         */
        public EvScheduleType getScheduleType();

    }
}
