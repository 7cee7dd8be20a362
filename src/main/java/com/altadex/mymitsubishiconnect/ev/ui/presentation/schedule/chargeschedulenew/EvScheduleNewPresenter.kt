/*
 * Holds the schedule item being edited and passes it back to the view. loadData must run before
 * dataSource or mTitle are read: it fills dataSource, a copy in originalDataSource, and the title
 * from the bundle, then asks the view to redraw. setTimer does no work of its own and only hands
 * the item to the view's success callback.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew

import android.os.Bundle
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.base.BasePresenter
import com.altadex.mymitsubishiconnect.extras.AppData
import kotlinx.coroutines.CoroutineScope

class EvScheduleNewPresenter (params: EvParametersProvider, scope: CoroutineScope, analytics: EvFirebaseAnalytics) : BasePresenter<EvScheduleNewContract.View>(
    scope,
    analytics, params),  EvScheduleNewContract.Presenter {

    val vehicle: Vehicle get() = AppData.getInstance().selectedVehicle

    override var timeType: TimeType = TimeType.AM_PM
    override var dataSource: EvSchedulerListItem? = null
    override var originalDataSource: EvSchedulerListItem? = null
    override var mTitle: String? = null

    override fun loadData(bundle: Bundle?) {
        // The safe cast gives null when the bundle or the key is missing or the value has another
        // type, and then originalDataSource is null too.
        dataSource = bundle?.getSerializable("arg_data") as? EvSchedulerListItem
        // A separate copy means that reassigning fields on dataSource leaves originalDataSource as
        // it was loaded.
        originalDataSource = dataSource?.copy()
        mTitle = bundle?.getString("arg_title")
        requiredMvpView().updateUI()
    }

    override fun setTimer(nDataSource: EvSchedulerListItem) {
        requiredMvpView().onSetTimerSuccess(nDataSource)
    }

}
