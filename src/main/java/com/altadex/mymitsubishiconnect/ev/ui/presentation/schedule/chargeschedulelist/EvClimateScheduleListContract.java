/*
 * Extends the schedule list contract for climate schedules with a temperature hint and a getter
 * and setter for temperature status.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist;

public interface EvClimateScheduleListContract {

    /**
     * Adds no methods and only narrows V to this contract's View.
     */
    public interface Presenter<V extends View> extends EvScheduleListContract.Presenter<V> { }

    public interface View extends EvScheduleListContract.View {

        void showHowToSetTempMessage();

        int getTempStatusTv();

        void setTempStatusTv(float tempStatusTv);
    }
}
