/*
 * Declares the charging screen's view and presenter contract on top of the base charging contract.
 * The presenter handles the refresh and schedule buttons and holds the next schedule and the
 * charging control model. It also exposes a LiveData flag for an in-progress charging fetch and
 * extends the next-schedule timer contract. The view receives level, range, state, completion time
 * and schedule text updates, plus charging outcomes as string resource ids.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData

import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.IEvNextScheduleTimer
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType

interface EvChargingContract : BaseChargingContract {

    interface View: BaseChargingContract.View {
        fun setScheduleButtonStatus(status: ROStatusType)

        /**
         * Show a timer will be cancelled popup.
         */
        fun showTimerWillCancelPopup(onBackToSchedule: () -> Unit)

        fun updateChargingLevel(level: Int)

        fun updateRange(range: Int)

        fun updateChargingState(state: EvChargingState)

        fun updateCompletionTime(hour: Int, minute: Int)

        fun updateLastResetText(text: String)

        fun updateNextScheduleText(nextSchedule: EvNextSchedule?)

        /**
         * This method and the two failure methods below receive a string resource id, which the
         * view resolves itself.
         */
        fun stopChargingSuccess(@StringRes messageResId: Int)

        fun stopChargingFailed(@StringRes messageResId: Int)

        fun startChargingFailed(@StringRes messageResId: Int)

        fun startRotateRefreshIcon()

        fun stopRotateRefreshIcon()

        fun startChargeScheduleActivity()
    }

    /**
     * Because it also extends IEvNextScheduleTimer, any implementation must meet that timer
     * contract as well.
     */
    interface Presenter<V: View>: BaseChargingContract.Presenter<V>, IEvNextScheduleTimer {
        fun refreshBtnClick()

        fun scheduleBtnClick()

        /**
         * remainingMilliseconds is nullable, so implementations must handle a null value.
         */
        fun performSetNextScheduleTimer(remainingMilliseconds: Long?)

        var mNextSchedule: EvNextSchedule?
        var mChargingControl: ChargingControlModel?

        var isGetChargingInProgress: MutableLiveData<Boolean>

    }
}
