/*
 * Drives the create/edit screen for a charge or climate schedule: start and end time pickers, a
 * day selector and a save button, with subclasses supplying the real layout views. provide picks
 * the concrete subclass from the schedule type and vehicle model and stores the item and title as
 * arguments. setUp attaches the presenter and passes it those arguments, and updateUI fills the
 * widgets from presenter.dataSource. Saving reads the widgets through uiToData, validates, and
 * hands the item to the presenter; its success callback pops this screen and publishes the item as
 * a fragment result. Back presses compare the edited item with the presenter's original and ask
 * before discarding changes.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew

import android.animation.LayoutTransition
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.viewbinding.ViewBinding

import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseFragment
import com.altadex.mymitsubishiconnect.ev.ui.customviews.DayEnum
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvDaySelectionView
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvScheduleTimePickerView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleActivity
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleType
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.ClimateBEScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.DGMY25ClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvChargeScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvScheduleListFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.RXClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.fadeSlideDown
import com.altadex.mymitsubishiconnect.extras.extensions.fadeSlideUp
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import com.altadex.mymitsubishiconnect.views.dialog.MMCAlertTwoButtonVerticalDialog

/**
 * Subclasses supply the binding inflater, the five nullable view properties and willSetup; every
 * use of those views goes through ?., so a subclass that leaves one null just skips that part.
 */
abstract class EvSchedulerNewFragment<VB : ViewBinding>(inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB) : BaseFragment<VB>(inflate), EvScheduleNewContract.View,
    EvScheduleTimePickerView.Delegate, EvDaySelectionView.OnChangedListener {

    companion object {
        /**
         * Argument keys under which provide stores the edited item and the screen title.
         */
        const val ARG_DATA = "arg_data"
        const val ARG_TITLE = "arg_title"
        private const val AM_PM_TAG = "AM_PM_ACTIVE"

        /**
         * Factory for the right subclass with its arguments already set; data may be null, and the
         * title is stored as given.
         */
        fun provide(
            vehicle: Vehicle?,
            type: EvScheduleType,
            title: String,
            data: EvSchedulerListItem?
        ): EvSchedulerNewFragment<*> {
            val evSchedulerFragment: EvSchedulerNewFragment<*> = when (type) {
                EvScheduleType.CHARGE_SCHEDULE -> EvChargeSchedulerNewFragment.newInstance()
                EvScheduleType.CLIMATE_SCHEDULE -> {
                    // A null vehicle maps to "", which falls to the else branch and yields
                    // EvClimateSchedulerNewFragment; only models DG, RX and UT get the BE variant.
                    when ((vehicle?.model() ?: "")) {
                        "DG","RX","UT" -> BEClimateSchedulerNewFragment.newInstance()
                        else -> EvClimateSchedulerNewFragment.newInstance()
                    }
                }
                EvScheduleType.DG_MY25_CLIMATE_SCHEDULE -> DGMY25ClimateSchedulerNewFragment.newInstance()
            }
            evSchedulerFragment.arguments = Bundle().apply {
                // Stores the result of data?.copy() rather than the caller's instance; a null item
                // is stored as null.
                putSerializable(ARG_DATA, data?.copy())
                putString(ARG_TITLE, title)
            }
            return evSchedulerFragment
        }
    }

    private fun initUIEvents() {
        setBtn?.setOnClickListener(::onSaveBtnClicked)
        daySelectionView?.onChangedListener = this

        startTimePickerView?.delegate = this
        endTimePickerView?.delegate = this
    }

    /**
     * If the validator maps the item to a message resource, that message is shown and nothing is
     * saved; only a null result reaches presenter.setTimer.
     */
    private fun onSaveBtnClicked(view: View) {
        val data = uiToData()
        timerValidation.validate(data).toStringRes()
            ?.let { showMessage(it) } ?: presenter.setTimer(data)
    }

    private fun setCollapseWhenTouchOutsideEvent(view: EvScheduleTimePickerView) {
        // Outside-touch collapse only works when hosted by EvScheduleActivity; any other host
        // leaves the picker open until toggled.
        val toggleable = (requireActivity() as? EvScheduleActivity) ?: return
        // The activity calls this for every dispatched touch. Only an ACTION_DOWN whose raw
        // coordinates fall outside the picker's global visible rect hides it and clears the
        // delegate, so the hook fires once per opening; touches inside keep it armed.
        toggleable.dispatchTouchEventDelegate = {
            if (it.action == MotionEvent.ACTION_DOWN) {
                val hitRect = Rect()
                view.timePicker.getGlobalVisibleRect(hitRect)
                if (!hitRect.contains(it.rawX.toInt(), it.rawY.toInt())) {
                    view.showHideTimePicker(false)
                    toggleable.dispatchTouchEventDelegate = null
                }
            }
        }
    }


    private fun setTimerToTextView(type: Type, time: Long) {
        when (type) {
            Type.START -> startTimePickerView?.setTime(time)
            Type.END -> endTimePickerView?.setTime(time)
        }
    }

    /**
     * Confirming discards the edits by popping the back stack; the listener ignores both of its
     * arguments.
     */
    private fun showQuitEditPopup() {
        val title = getString(R.string.str_delete_schedule)
        val message = getString(R.string.str_lose_changes)
        val confirm = getString(R.string.delete)
        val listener: (String, Bundle) -> Unit = { _, _ ->
            activity?.supportFragmentManager?.popBackStack()
        }
        val params = MMCAlertTwoButtonVerticalDialog.Params(
            MMCAlertTwoButtonVerticalDialog.Type.GENERAL,
            title,
            message,
            confirm,
            listener,
            null
        )
        MMCAlertTwoButtonVerticalDialog.show(params, this)
    }

    /**
     * Nullable hooks to the subclass layout; they must be bound by willSetup, which setUp runs
     * before anything reads them.
     */
    abstract val mainContainer: LinearLayout?
    abstract val startTimePickerView: EvScheduleTimePickerView?
    abstract val endTimePickerView: EvScheduleTimePickerView?
    abstract val setBtn: Button?
    abstract val daySelectionView: EvDaySelectionView?

    lateinit var presenter: EvScheduleNewPresenter

    /**
     * presenter is lateinit and is read by setUp, updateUI and onDestroyView, so it has to be
     * assigned here before any of those runs; an earlier access throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // cls is always EvScheduleNewPresenter::class, so this resolves to
        // provider.getEvScheduleNewPresenter(). An unmatched class would throw ClassNotFoundException.
        val cls = EvScheduleNewPresenter::class

        val provider = PresenterProvider()

        presenter = when (cls) {
            EvChargingPresenter::class -> provider.getEvChargingPresenter()
            PneChargingPresenter::class -> provider.getPneChargingPresenter()
            VHRPresenter::class -> provider.getVHRPresenter()
            VHRPresenterDemoMode::class -> provider.getVHRPresenterDemoMode()
            EvChargingSimulationPresenter::class -> provider.getSettingChargingChargePresenter()
            EvChargeScheduleListPresenter::class -> provider.getEvChargeScheduleListPresenter()
            EvClimateScheduleListPresenter::class -> provider.getEvClimateScheduleListPresenter()
            ClimateBEScheduleListPresenter::class -> provider.getClimateBEScheduleListPresenter()
            ClimateBEScheduleListPresenterDemoMode::class -> provider.getClimateBEScheduleListPresenterDemoMode()
            EvScheduleNewPresenter::class -> provider.getEvScheduleNewPresenter()
            EvClimatePresenter::class -> provider.getEvClimatePresenter()
            BEClimatePresenter::class -> provider.getBEClimatePresenter()
            BEClimatePresenterDemoMode::class -> provider.getBEClimatePresenterDemoMode()
            VHRPresenter::class -> provider.getVHRPresenter()
            MileageTrackerPresenter::class -> provider.getMileageTrackerPresenter()
            ChargingHistoryPresenter::class -> provider.getChargingHistoryPresenter()
            SearchDestinationPresenter::class -> provider.searchDestinationPresenter()
            ClimateSettingPresenter::class -> provider.getClimateSettingPresenter()
            RXClimateScheduleListPresenter::class -> provider.getRXClimateScheduleListPresenter()
            DGMY25ClimateScheduleListPresenter::class -> provider.getDGMY25ClimateScheduleListPresenter()
            else -> throw ClassNotFoundException("Not Supported Presenter")
        } as EvScheduleNewPresenter
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * willSetup runs first so the abstract views exist before the layout transition, presenter
     * attach and listener wiring touch them. initUIEvents comes last, after loadData has been
     * given the fragment arguments.
     */
    override fun setUp(view: View) {
        willSetup(view)
        // CHANGING animates size changes of the container itself, such as a picker expanding, not
        // only child adds and removals; if the layout has no LayoutTransition this does nothing.
        mainContainer?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
        presenter.onAttach(this, viewLifecycleOwner)

        (requireActivity() as? EvScheduleActivity)?.apply {
            setBackBtnVisibility(true)
            setCloseBtnVisibility(false)
        }

        presenter.loadData(arguments)
        initUIEvents()
    }

    abstract fun willSetup(view: View)

    /**
     * Clears the activity touch hook so it no longer holds this fragment's picker, then detaches
     * the presenter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (requireActivity() as? EvScheduleActivity)?.dispatchTouchEventDelegate = null

        presenter.onDetach()
        (requireActivity().supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_SCHEDULE_LIST") as? EvScheduleListFragment<*>)?.apply {
            setTitle(mTitle)

            (requireActivity() as? EvScheduleActivity)?.apply {
                setBackBtnVisibility(false)
                setCloseBtnVisibility(true)
            }
        }
    }

    override fun setTitle(text: String) {
        (requireActivity() as? EvScheduleActivity)?.setTitle(text)
    }

    /**
     * Does nothing while presenter.dataSource is null. The title falls back to a string resource
     * when the presenter has none; startTime is nullable and only applied when present, while
     * endTime is always applied.
     */
    override fun updateUI() {
        presenter.dataSource?.apply {
            val title = presenter.mTitle ?: requireContext().getString(R.string.demand_charge_time)
            this@EvSchedulerNewFragment.setTitle(title)
            startTime?.also { setTimerToTextView(Type.START, it) }
            setTimerToTextView(Type.END, endTime)
            daySelectionView?.setData(days)
        }
    }

    override fun scheduleTimePickerViewOnTimeChanged(view: EvScheduleTimePickerView) {

    }

    /** An opened picker closes again on the next touch outside it. */
    override fun timePickerOnShow(v: EvScheduleTimePickerView) {
        setCollapseWhenTouchOutsideEvent(v)
    }

    /**
     * The item is flagged active only when it no longer equals originalDataSource, so saving an
     * unchanged schedule keeps its existing isActive value. The result is set after the pop, under
     * NEW_SCHEDULE_REQUEST_KEY with the item under NEW_SCHEDULE_DATA.
     */
    override fun onSetTimerSuccess(data: EvSchedulerListItem) {
        requireActivity().supportFragmentManager.popBackStack()
        if (data != presenter.originalDataSource) {
            data.isActive = true
        }

        setFragmentResult("NEW_SCHEDULE_REQUEST_KEY", bundleOf("NEW_SCHEDULE_DATA" to data))
    }

    /**
     * Writes the widget values into presenter.dataSource itself when it exists, so that object
     * ends up holding the UI state; only when it is null is a fresh item built. A missing day view
     * gives an empty list and a missing picker gives 0L.
     */
    override fun uiToData(): EvSchedulerListItem {
        val currentDays = daySelectionView?.getSelectedDays()
        return (presenter.dataSource ?: EvSchedulerListItem()).apply {
            this.days = currentDays ?: emptyList()
            this.startTime = startTimePickerView?.getTime()?.time() ?: 0L
            this.endTime = endTimePickerView?.getTime()?.time() ?: 0L
        }
    }

    /**
     * Uses the item's equals: for example, changing only the end time makes the states differ, so
     * the discard dialog opens instead of leaving.
     */
    override fun onBackPressed() {
        val currentState = uiToData()
        val originalState = presenter.originalDataSource
        if (originalState == currentState) {
            activity?.supportFragmentManager?.popBackStack()
        } else {
            showQuitEditPopup()
        }
    }

    override fun onEvDaySelectionChanged(days: List<DayEnum>) {

    }

    /**
     * Both activity containers fade from 0f to 1f over 500 ms, the outer container with a 25 dp
     * offset and the fragment container with 50 dp. Each call is posted so it runs after the
     * views' pending layout.
     */
    override fun onAnimateAppear() {
        val appearFactor = 1.0f
        val disappearFactor = 0.0f
        val bottomDow = Utility.dpToPx(25)

        (requireActivity() as? EvScheduleActivity)?.also { evActivity ->
            evActivity.binding.container.post {
                evActivity.binding.container.fadeSlideDown(500L, 0, bottomDow, disappearFactor, appearFactor)
            }

            evActivity.binding.fragmentContainer.post {
                evActivity.binding.fragmentContainer.fadeSlideDown(500L, 0, Utility.dpToPx(50), disappearFactor, appearFactor)
            }
        }
    }

    /**
     * Mirror of onAnimateAppear with the factors passed in reverse order, so the same two
     * containers fade from 1f to 0f.
     */
    override fun onAnimateDisappear() {
        val appearFactor = 1.0f
        val disappearFactor = 0.0f
        val bottomDow = Utility.dpToPx(25)

        (requireActivity() as? EvScheduleActivity)?.also { evActivity ->
            evActivity.binding.container.post {
                evActivity.binding.container.fadeSlideUp(500L, 0, bottomDow, appearFactor, disappearFactor)
            }

            evActivity.binding.fragmentContainer.post {
                evActivity.binding.fragmentContainer.fadeSlideUp(500L, 0, Utility.dpToPx(50), appearFactor, disappearFactor)
            }
        }
    }

    /**
     * Starts both containers fully transparent so nothing shows before onAnimateAppear fades them
     * in.
     */
    override fun onAnimateWillAppear() {
        super.onAnimateWillAppear()

        (requireActivity() as? EvScheduleActivity)?.also { evActivity ->
            evActivity.binding.fragmentContainer.alpha = 0f
            evActivity.binding.container.alpha = 0f
        }
    }

    /**
     * Selects which picker setTimerToTextView updates; get maps true to START and false to END.
     */
    enum class Type {
        START, END;

        companion object {
            fun get(isStartTime: Boolean): Type {
                return if (isStartTime) START else END
            }
        }
    }
}
