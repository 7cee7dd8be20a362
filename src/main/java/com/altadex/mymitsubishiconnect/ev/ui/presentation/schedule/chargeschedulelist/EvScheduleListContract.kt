package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleType

/**
 * Interface for the MVP Pattern Returns the View and Presenter implemented by the Class
 *
 */
interface EvScheduleListContract {

    /**
     * Generic in V so that climate presenters can narrow it to the richer climate view.
     */
    interface Presenter<V : View> : MvpPresenter<V> {
        fun loadData()
        fun goToScheduleNew(timerId: String?, timerView: android.view.View)
        fun addOrUpdateTimer(newTimer: EvSchedulerListItem)
        /**
         * Changes only the on/off state of an existing timer by id; addOrUpdateTimer takes a whole
         * item instead.
         */
        fun updateTimer(id: String, isTurningOn: Boolean)
        fun createNewScheduleListItem(): EvSchedulerListItem
        fun deleteTimer(id: String)
        fun performSaveSchedule()
        fun dispose()
        var timerList: MutableList<EvSchedulerListItem>
    }

    interface View : BaseView {
        fun finishActivity()
        /**
         * typeChargeSchedule is a plain String, separate from the EvScheduleType enum that
         * scheduleType holds.
         */
        fun startScheduleNewFragment(timer: EvSchedulerListItem?, typeChargeSchedule: String, additionalInfo: android.view.View)
        fun updateScheduleList()
        fun setButtonIsEnabled(value: Boolean)
        /**
         * Lets one presenter serve charge and climate lists by asking the view which schedule type
         * it shows.
         */
        val scheduleType: EvScheduleType
    }
}
