/*
 * Runs the EV climate screen: it asks a presenter for state and redraws the climate control, the
 * start/stop button, the next-schedule line and the schedule button from what it reports. setUp
 * picks and attaches the presenter, then wires each click to either the presenter or a popup;
 * onDestroyView detaches it again. The presenter calls back through the View methods:
 * changeStartBtnState, updateClimateView and the success callbacks. Two presenter flags carry
 * state across popups: isRequestingChangeTemp links a confirmed temperature change to the next
 * start-success message, and isWarningDialogShowing tracks the start warning dialog.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentEvClimateBinding
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseFragment
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.pinentry.PinEntryFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleActivity
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.ClimateBEScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.DGMY25ClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvChargeScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.RXClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew.EvScheduleNewPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.InAppReviewUtils
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import com.altadex.mymitsubishiconnect.views.RemoteOpPinEntryView
import android.widget.ImageButton

open class EvClimateFragment :
    BaseFragment<FragmentEvClimateBinding>(
        FragmentEvClimateBinding::inflate
    ), EvClimateContract.View {

    companion object {
        const val TAG = "EvClimateFragment"
    }

    /**
     * Assigned in setUp; any View callback or click that reads it before setUp has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: EvClimatePresenter

    /**
     * Built on first use from binding, so the first animation call must come after the view
     * binding exists; the list is then cached.
     */
    private val animateViewSlides: List<View> by lazy {
        listOf(binding.climateView, binding.toolbar.tvToolbarTitle, binding.containerView)
    }
    private val animateViewScales: List<ImageButton> by lazy {
        listOf(binding.toolbar.ibActionBarRight)
    }

    /**
     * Set by changeStartBtnState: true after STOPPED, false after STARTED. It starts false, so a
     * tap before any status update goes straight to presenter.onStartClicked without the warning.
     */
    var isStartEnable: Boolean = false
    val inAppReviewUtil: InAppReviewUtils = InAppReviewUtils

    /**
     * Only STOPPED and STARTED change the button; any other status leaves its label, enabled state
     * and alpha unchanged. In each case the presenter decides whether the command is blocked, and
     * a blocked button is both disabled and dimmed to half opacity.
     */
    override fun changeStartBtnState(state: EvClimateModel.Status) {
        when (state) {
            EvClimateModel.Status.STOPPED -> {
                binding.secondIconButton.text = requireContext().getString(R.string.scr_ev_climate_start_button)
                val shouldStartClimateRODisabled = presenter.shouldStartClimateRODisabled()
                binding.secondIconButton.isEnabled = !shouldStartClimateRODisabled
                binding.secondIconButton.alpha = if (shouldStartClimateRODisabled) 0.5f else 1f
                isStartEnable = true
            }

            EvClimateModel.Status.STARTED -> {
                binding.secondIconButton.text = requireContext().getString(R.string.scr_ev_climate_stop_button)
                val shouldStopClimateRODisabled = presenter.shouldStopClimateRODisabled()
                binding.secondIconButton.isEnabled = !shouldStopClimateRODisabled
                binding.secondIconButton.alpha = if (shouldStopClimateRODisabled) 0.5f else 1f
                isStartEnable = false
            }

            else -> {}
        }
    }

    override fun getAnalyticsScreenName() = "climateviewcontroller"

    /**
     * Reads the temperature currently shown by the climate control, not a value held by the
     * presenter.
     */
    fun getCurrentTemp(): Float {
        return binding.climateView.temp
    }

    override fun onAnimateAppear() {
        animateFragmentViews(true,
            animateViewSlides,
            animateViewScales = animateViewScales
        )
    }

    override fun onAnimateDisappear() {
        animateFragmentViews(false,
            animateViewSlides,
            animateViewScales = animateViewScales
        )
    }

    override fun onAnimateWillAppear() {
        super.onAnimateWillAppear()
    }

    /**
     * Plays the disappear animation first, then finishes the host activity; passing 0, 0 turns off
     * the exit transition so no second animation plays.
     */
    override fun onBackPressed() {
        onAnimateDisappearThen {
            activity?.finish()
            activity?.overridePendingTransition(0, 0)
        }
    }

    /**
     * Removes this fragment after the disappear animation. commitAllowingStateLoss lets the
     * removal run even after the activity has saved its state. The section is told only when the
     * host is a MainActivity2 whose current section is an EvClimateSection; otherwise both safe
     * casts yield null and nothing else happens.
     */
    fun onBackScreen() {
        onAnimateDisappearThen {
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            ((activity as? MainActivity2)?.getCurrentSection() as? EvClimateSection)?.handleDownAction()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches after the view is gone, pairing with the onAttach in setUp that uses
        // viewLifecycleOwner.
        presenter.onDetach()
    }

    /**
     * The message depends on whether a confirmed temperature change is pending. For example, after
     * the change-temperature popup is dismissed the flag is true, so the set-temp text is shown
     * and the flag is cleared before the popup appears. Closing the popup reports completion with
     * true and the presenter.
     */
    override fun onStartSuccess() {
        InAppReviewUtils.recordCommandCompleted(requireContext())
        val messageId = if (presenter.isRequestingChangeTemp) {
            R.string.rmt_str_operation_response_success_set_temp
        } else {
            R.string.rmt_str_operation_response_success_climate_start
        }
        presenter.isRequestingChangeTemp = false
        showMessage(
            messageId,
            object : IPopupCallback() {
                override fun onPopupDismissed() {
                    delegate?.onClimateROCompleted(true, presenter)
                }
            }
        )
    }

    /**
     * Closing the popup first reports completion with false, then reloads the presenter's data.
     */
    override fun onStopSuccess() {
        InAppReviewUtils.recordCommandCompleted(requireContext())
        showMessage(
            R.string.rmt_str_operation_response_success_climate_end,
            object : IPopupCallback() {
                override fun onPopupDismissed() {
                    delegate?.onClimateROCompleted(false)
                    presenter.loadData()
                }
            }
        )
    }

    override fun setTitle(text: String) {
        TODO("Not yet implemented")
    }

    /**
     * Creates the presenter, attaches it, then wires the toolbar, start button, schedule button,
     * temperature control and warning text.
     */
    override fun setUp(view: View) {
        val presenterProvider = PresenterProvider()
        // The when subject is fixed as EvClimatePresenter::class, so the branch whose class equals
        // it supplies the presenter. The result is cast to EvClimatePresenter, and a class with no
        // branch throws ClassNotFoundException.
        presenter = when (EvClimatePresenter::class) {
            EvChargingPresenter::class -> presenterProvider.getEvChargingPresenter()
            PneChargingPresenter::class -> presenterProvider.getPneChargingPresenter()
            VHRPresenter::class -> presenterProvider.getVHRPresenter()
            VHRPresenterDemoMode::class -> presenterProvider.getVHRPresenterDemoMode()
            EvChargingSimulationPresenter::class -> presenterProvider.getSettingChargingChargePresenter()
            EvChargeScheduleListPresenter::class -> presenterProvider.getEvChargeScheduleListPresenter()
            EvClimateScheduleListPresenter::class -> presenterProvider.getEvClimateScheduleListPresenter()
            ClimateBEScheduleListPresenter::class -> presenterProvider.getClimateBEScheduleListPresenter()
            ClimateBEScheduleListPresenterDemoMode::class -> presenterProvider.getClimateBEScheduleListPresenterDemoMode()
            EvScheduleNewPresenter::class -> presenterProvider.getEvScheduleNewPresenter()
            EvClimatePresenter::class -> presenterProvider.getEvClimatePresenter()
            BEClimatePresenter::class -> presenterProvider.getBEClimatePresenter()
            BEClimatePresenterDemoMode::class -> presenterProvider.getBEClimatePresenterDemoMode()
            VHRPresenter::class -> presenterProvider.getVHRPresenter()
            MileageTrackerPresenter::class -> presenterProvider.getMileageTrackerPresenter()
            ChargingHistoryPresenter::class -> presenterProvider.getChargingHistoryPresenter()
            SearchDestinationPresenter::class -> presenterProvider.searchDestinationPresenter()
            ClimateSettingPresenter::class -> presenterProvider.getClimateSettingPresenter()
            RXClimateScheduleListPresenter::class -> presenterProvider.getRXClimateScheduleListPresenter()

            DGMY25ClimateScheduleListPresenter::class -> presenterProvider.getDGMY25ClimateScheduleListPresenter()

            else -> {
                throw ClassNotFoundException("Not Supported Presenter")
            }
        } as EvClimatePresenter
        // Attaching with viewLifecycleOwner ties the presenter's observation to this view's
        // lifecycle.
        presenter.onAttach(this, viewLifecycleOwner)

        binding.toolbar.apply {
            adjustTopMargin()
            ibActionBarRight.setOnClickListener {
                onBackScreen()
            }
        }
        // Kept INVISIBLE rather than GONE, so it holds its space until updateClimateNextSchedule
        // receives a schedule.
        binding.linearContainer.visibility = View.INVISIBLE
        binding.iconButton.visibility = View.INVISIBLE
        binding.secondIconButton.apply {
            // The initial enabled state uses the start check; changeStartBtnState refines it once
            // a status arrives.
            isEnabled = !presenter.shouldStartClimateRODisabled()
            setOnClickListener {
                // When stopped, a tap shows the start warning and the presenter is called only
                // from its confirm callback; otherwise the tap calls onStartClicked directly with
                // the shown temperature.
                if (isStartEnable) {
                    showStartWarning()
                } else {
                    presenter.onStartClicked(binding.climateView.temp, false)
                }
            }
        }
        binding.iconButton.apply {
            visibility = View.VISIBLE
            val climateScheduleRO =
                presenter.getClimateScheduleROStatus()
            // Enabled and Disabled both leave the button usable, NotAvailable removes it from the
            // layout, and any other value leaves it as it is.
            when (climateScheduleRO) {
                ROStatusType.Enabled -> {
                    isEnabled = true
                }

                ROStatusType.Disabled -> {
                    isEnabled = true
                }

                ROStatusType.NotAvailable -> {
                    visibility = View.GONE
                }

                else -> {

                }
            }

            // Opens the schedule screen in climate mode, starting the activity only after the
            // disappear animation has finished.
            setOnClickListener {
                var intent = Intent(requireContext(), EvScheduleActivity::class.java)
                intent.putExtra("TYPE_SCHEDULE_EV", "TYPE_CLIMATE_SCHEDULE")
                onAnimateDisappearThen {
                    startActivity(intent)
                }
            }
        }
        // A temperature tap on the control shows a warning instead of sending a command at once.
        binding.climateView.onTempChangedClickListener = {
            showChangeTempWarningPopup()
        }

        // Tapping the warning text shows it in a cancelable popup without an icon.
        binding.messageText.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                PopupUtils.showPopup(
                    context(),
                    getString(R.string.remoteStartClimateWarning),
                    popUpType = Section.PopUpType.NO_ICON,
                    cancelable = true
                )
            }
        }


    }

    /**
     * Dismissing this popup sets isRequestingChangeTemp, which onStartSuccess later reads to
     * choose its message.
     */
    override fun showChangeTempWarningPopup() {
        showMessage(
            getString(R.string.remoteTempSettingWarning),
            object : IPopupCallback() {
                override fun onPopupDismissed() {
                    presenter.isRequestingChangeTemp = true
                }
            }
        )
    }

    override fun showLowBatteryError() {
        showMessage(
            R.string.remoteTempOverrideFlag
        )
    }

    override fun showPinEntry() {
        // Does nothing when the presenter has no vehicle; otherwise the pin entry is shown on the
        // activity's fragment manager.
        val vehicle = presenter.parameters.getVehicle() ?: return
        PinEntryFragment.showPinEntry(
            requireActivity().supportFragmentManager,
            vehicle,
            object :
                RemoteOpPinEntryView.IRemoteOpPinEntered {
                override fun pinEntered(pin: String) {

                }

                override fun onBackPressed() {

                }
            }
        )
    }

    /**
     * Callbacks in order: the first only clears isWarningDialogShowing, the second clears it and
     * sends the start request with the currently shown temperature, and the third sets it to true.
     */
    override fun showStartWarning() {
        PopupUtils.showDGEClimateStartWarning(context(), {
            presenter.isWarningDialogShowing = false
        },
            {
                presenter.isWarningDialogShowing = false
                presenter.onStartClicked(getCurrentTemp(), false)
            }, {
                presenter.isWarningDialogShowing = true
            })
    }


    /**
     * The label is built by string concatenation, which the lint suppression permits.
     */
    @SuppressLint("SetTextI18n")
    override fun updateClimateNextSchedule(schedule: EvNextSchedule?) {
        // A null schedule hides the row but keeps its space, and an older next-charge text stays
        // in textView.
        if (schedule == null) {
            binding.linearContainer.visibility = View.INVISIBLE
        } else {
            binding.linearContainer.visibility = View.VISIBLE
            binding.textView.text =
                getString(R.string.scr_ev_charge_next_charge) + ": " + schedule.displayNextDepartureTime(
                    requireContext()
                )
        }
    }

    override fun updateClimateSetting(hvacSettings: EvClimateModel.HVACSettings) {

    }

    override fun updateClimateView(climateModel: EvClimateModel) {
        // The running state comes from the presenter's mACState, not from the model passed in; the
        // control is drawn as on only when that state is STARTED.
        binding.climateView.setClimateStatus(presenter.mACState == EvClimateModel.Status.STARTED)
        // The unit, min/max range, current temperature and posMap come from the model; whether the
        // LO/HI ends are shown is decided by the presenter.
        binding.climateView.setTemp(
            climateModel.unit,
            climateModel.minTemp,
            climateModel.maxTemp,
            climateModel.temp,
            climateModel.posMap,
            true,
            presenter.shouldShowLoHiTemp()
        )
    }
}
