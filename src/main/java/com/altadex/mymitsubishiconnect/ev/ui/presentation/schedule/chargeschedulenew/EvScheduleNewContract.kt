package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew

import android.os.Bundle

import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter

/**
 * Contract use by MVP pattern Communication between Presenter and View
 *
 */
interface EvScheduleNewContract {

    /**
     * Not generic, unlike the other contracts: this presenter is tied to this contract's View
     * only.
     */
    interface Presenter : MvpPresenter<View> {

        fun loadData(extra: Bundle?)
        /**
         * The original and the working item are held separately, so the two must not be mixed up.
         */
        var originalDataSource: EvSchedulerListItem?
        var dataSource: EvSchedulerListItem?
        var timeType: TimeType
        var mTitle: String?
        fun setTimer(timer: EvSchedulerListItem)
    }

    interface View : BaseView {

        fun uiToData(): EvSchedulerListItem
        /**
         * A whole EvSchedulerValidation, which decides whether a timer may be saved.
         */
        var timerValidation: EvSchedulerValidation
        fun updateUI()
        fun onSetTimerSuccess(timer: EvSchedulerListItem)
    }
}
