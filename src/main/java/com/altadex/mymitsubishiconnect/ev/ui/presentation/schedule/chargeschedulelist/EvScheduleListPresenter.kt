/*
 * Keeps an editable list of schedule timers for a list screen and tells its view whenever that
 * list differs from the first list it received. The first assignment to timerList stores copies of
 * its items in originalTimerList. updateTimer, deleteTimer and addOrUpdateTimer then change the
 * working list, ask the view to redraw, and call verifyDataChanged, which enables the view's
 * button only while the two lists differ. goToScheduleNew hands the view either a new item or an
 * existing one, with a numbered title.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import android.content.Context
import android.view.View
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.base.BasePresenter
import kotlinx.coroutines.CoroutineScope

abstract class EvScheduleListPresenter<V : EvScheduleListContract.View>(
    scope: CoroutineScope,
    analytics: EvFirebaseAnalytics,
    parameters: EvParametersProvider
) : BasePresenter<V>(
    scope, analytics, parameters
), EvScheduleListContract.Presenter<V> {

    // The first list that is set is kept as a copy to detect later changes
    override var timerList: MutableList<EvSchedulerListItem> = mutableListOf()
        set(value) {
            field = value
            if (!this::originalTimerList.isInitialized) {
                // Items are copied so that in-place edits, such as the isActive change in
                // updateTimer, do not also alter the snapshot and hide the change.
                originalTimerList = value.map { it.copy() }.toMutableList()
            }
        }
    internal lateinit var originalTimerList: List<EvSchedulerListItem>
    /**
     * Stops a second navigation from starting while goToScheduleNew is still running.
     */
    private var isNavigating: Boolean = false
    private var hasDataChanged = false

    override fun dispose() {
    }

    override fun updateTimer(id: String, enabled: Boolean) {
        // An unknown id changes nothing, but the view is still redrawn and the state is still
        // rechecked.
        timerList.find { it.id == id }?.apply {
            isActive = enabled
        }
        requiredMvpView().updateScheduleList()
        verifyDataChanged()
    }

    override fun deleteTimer(id: String) {
        val index = timerList.indexOfFirst { it.id == id }
        timerList.removeAt(index)
        requiredMvpView().updateScheduleList()
        verifyDataChanged()
    }

    override fun addOrUpdateTimer(data: EvSchedulerListItem) {
        val index = timerList.indexOfFirst { it.id == data.id }

        if (index >= 0) {
            // Replacing an item builds a new list through the setter, but once a snapshot exists
            // it stays the same, so it remains the baseline.
            timerList = timerList.mapIndexed { currentIndex, item ->
                if (currentIndex == index) {
                    data
                } else {
                    item
                }
            }.toMutableList()
        } else {
            timerList.add(data)
        }

        requiredMvpView().updateScheduleList()
        verifyDataChanged()
    }

    override fun goToScheduleNew(id: String?, v: View) {
        if (isNavigating) return
        isNavigating = true
        // A null id means a new schedule, so with 2 timers its title number is 3.
        if (id == null) {
            val schedule = createNewScheduleListItem()
            requiredMvpView().startScheduleNewFragment(
                schedule,
                getTitleScheduleNew(timerList.size + 1, v.context),
                v
            )
            isNavigating = false
            return
        }
        val schedule = timerList.find {
            it.id == id
        }
        // An id that is not in the list opens nothing.
        if (schedule != null) {
            requiredMvpView().startScheduleNewFragment(
                schedule,
                getTitleScheduleNew(timerList.indexOf(schedule) + 1, v.context),
                v
            )
        }
        isNavigating = false
    }

    protected fun appendTimerName() {
        // compareBy sorts null names first and empty names next, breaking ties by id, so unnamed
        // items get the lowest numbers. For example, the names null, "" and "Home" become "Timer
        // 1", "Timer 2" and "Home". The names are written into the same objects that timerList
        // holds.
        timerList.sortedWith(compareBy({ it.name }, { it.id })).forEachIndexed { i, schedule ->
            if (schedule.name.isNullOrEmpty()) {
                schedule.name = "Timer ${i + 1}"
            }
        }
    }

    private fun getTitleScheduleNew(schedule: Int, context: Context): String {
        return context.getString(R.string.schedule) + " $schedule"
    }

    /**
     * Compares the two lists by position using equals, so reordering the same items also counts as
     * a change. Before any list is set the button stays disabled, and a null view is skipped.
     */
    internal fun verifyDataChanged() {
        val view = mvpView()
        if (!this::originalTimerList.isInitialized) {
            view?.setButtonIsEnabled(false)
            return
        } else {
            // A list of another length has changed and must not be indexed past its end
            if (originalTimerList.size != timerList.size) {
                view?.setButtonIsEnabled(true)
                return
            }
            for (i in 0..timerList.size - 1) {
                if (originalTimerList[i] != timerList[i]) {
                    view?.setButtonIsEnabled(true)
                    return
                }
            }
        }
        view?.setButtonIsEnabled(false)
    }

}
