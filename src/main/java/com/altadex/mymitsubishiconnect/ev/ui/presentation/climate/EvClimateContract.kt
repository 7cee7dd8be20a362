/*
 * Sets the contract between the climate view and its presenter. The presenter loads data, handles
 * start and set-climate taps, and answers whether start or stop should be disabled. The view
 * receives status, settings, next-schedule and warning updates. The presenter also extends
 * IEvNextScheduleTimer and holds the AC state, next schedule and scheduler as properties the
 * caller can change.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate

import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.IEvNextScheduleTimer
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

interface EvClimateContract {
    interface View : BaseView {
        fun showLowBatteryError()

        fun changeStartBtnState(status: EvClimateModel.Status)

        fun updateClimateSetting(settings: EvClimateModel.HVACSettings)

        fun onStartSuccess()

        fun onStopSuccess()

        fun showChangeTempWarningPopup()

        fun showStartWarning()

        fun showPinEntry()

        fun updateClimateView(evClimateModel: EvClimateModel)

        /**
         * nextSchedule is nullable, so the view must handle the case with no upcoming schedule.
         */
        fun updateClimateNextSchedule(nextSchedule: EvNextSchedule?)
    }

    /**
     * V is bounded by View so the presenter can call every view update declared above.
     */
    interface Presenter<V : View> : MvpPresenter<V>, IEvNextScheduleTimer {
        var mACState: EvClimateModel.Status
        var nextSchedule: EvNextSchedule?
        var mScheduler: ClimateControlSchedulerModel

        fun getClimateScheduleROStatus(): ROStatusType
        fun isVehicleRHD(): Boolean

        /**
         * A var, unlike the two above, so code holding the presenter can set and clear it.
         */
        var isRequestingChangeTemp: Boolean

        /**
         * The temperature and the unit flag come from the view's tap.
         */
        fun onStartClicked(temp: Float, showChangeToUnit: Boolean)

        fun onSetClimateClicked()

        fun loadData()

        /**
         * The view can query these two checks separately to enable or disable each button.
         */
        fun shouldStartClimateRODisabled(): Boolean

        fun shouldStopClimateRODisabled(): Boolean

        fun dispose()

        fun shouldShowLoHiTemp(): Boolean
    }
}
