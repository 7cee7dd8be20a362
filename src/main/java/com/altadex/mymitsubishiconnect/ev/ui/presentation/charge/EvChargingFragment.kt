/*
 * Drives the EV charging screen, which shows a vehicle charging graphic, completion time,
 * remaining range, a last-refresh label, a schedule button and a start button. setUp obtains an
 * EvChargingPresenter, attaches it, calls initiate and then wires the views. After that the
 * presenter pushes data back through the EvChargingContract.View methods such as
 * updateChargingState, updateChargingLevel, updateRange and updateNextScheduleText. The refresh
 * label's icon spins while the presenter's isGetChargingInProgress LiveData is true. Views start
 * transparent and shrunk, and the base class's appear and disappear hooks fade and scale them in
 * and out.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge

import android.annotation.SuppressLint
import android.content.Intent
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator

import androidx.annotation.StringRes

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentPhevChargingBinding
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingPresenter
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
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton
import com.altadex.mymitsubishiconnect.views.dialog.MMCAlertTwoButtonVerticalDialog

class EvChargingFragment :
    BaseChargingFragment<FragmentPhevChargingBinding>(FragmentPhevChargingBinding::inflate),
    EvChargingContract.View {

    /**
     * Assigned only in setPresenter, which setUp calls first; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: EvChargingPresenter

    /**
     * Created lazily by startRotateRefreshIcon and cleared in onDestroyView, so the next view
     * builds a new animator bound to its own drawable.
     */
    private var refreshIconObjectAnimator: ObjectAnimator? = null


    override fun getAnalyticsScreenName(): String = "EvChargingFragment"

    /**
     * Shared by prepareForEntryAnimation, onAnimateAppear and onAnimateDisappear so all three act
     * on the same views; vehicleChargingView is kept out because it only fades and never scales.
     */
    override fun getViewListForAnimations(): List<View> =
        listOf(
            binding.middleTextTv,
            binding.scheduleBtn,
            binding.startBtn,
            binding.chargeCompletionView,
            binding.evRangeView,
            binding.refreshTv,
            binding.chargeSchedulerLayout,
        )

    /**
     * Brings each view from the 0.3 scale and zero alpha set by prepareForEntryAnimation back to
     * full size and opacity over 500 ms.
     */
    override fun onAnimateAppear() {
        binding.vehicleChargingView.animate().setDuration(500L).alpha(1f).withLayer().start()
        getViewListForAnimations().forEach {
            it.animate().setDuration(500L).alpha(1f).scaleX(1f).scaleY(1f).withLayer().start()
        }
    }

    override fun onAnimateDisappear() {
        // The spinning icon is stopped first so its level animation does not keep running on a
        // view that is fading out.
        stopRotateRefreshIcon()
        binding.vehicleChargingView?.animate()?.setDuration(500)?.alpha(0f)?.withLayer()?.start()
        getViewListForAnimations().forEach {
            // Uses the same 0.3 scale and zero alpha as prepareForEntryAnimation, so a later
            // appear starts from the same state.
            it.animate().setDuration(500L).alpha(0f).scaleX(0.3f).scaleY(0.3f).withLayer().start()
        }
    }

    override fun onBackPressed() {
    }

    /**
     * Called from setupUI so the views are hidden before onAnimateAppear runs; without it they
     * would show at full size and the appear animation would have no visible effect.
     */
    private fun prepareForEntryAnimation() {
        binding.vehicleChargingView?.alpha = 0f
        getViewListForAnimations().forEach {
            it.scaleX = 0.3f
            it.scaleY = 0.3f
            it.alpha = 0f
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the presenter, then cancels and drops the animator so it no longer holds the
        // old view's drawable.
        presenter.onDetach()
        refreshIconObjectAnimator?.cancel()
        refreshIconObjectAnimator = null
    }

    /**
     * Enabled shows a clickable button, Disabled shows it greyed, and NotAvailable removes it from
     * layout with GONE; any other value leaves the button as it was.
     */
    override fun setScheduleButtonStatus(mROStatusType: ROStatusType) {
        val button: MMCIconCenteredButton = binding.scheduleBtn
        when (mROStatusType) {
            ROStatusType.Enabled -> {
                button.visibility = View.VISIBLE
                button.isEnabled = true
            }
            ROStatusType.Disabled -> {
                button.visibility = View.VISIBLE
                button.isEnabled = false
            }
            ROStatusType.NotAvailable -> {
                button.visibility = View.GONE
            }

            else -> {}
        }
    }

    /**
     * Order matters: setupUI reads presenter fields and LiveData, so the presenter must be set and
     * initiated first.
     */
    override fun setUp(view: View) {
        setPresenter()
        presenter.initiate()
        setupUI()
    }

    override fun setupUI() {
        binding.middleTextTv.text = requireContext().getText(R.string.charge_battery_and_charging)
        adjustVehicleView(binding.vehicleChargingView!!)
        prepareForEntryAnimation()

        binding.refreshTv.setOnClickListener {
            // A click is ignored while a fetch runs; a null value before the presenter posts
            // anything also fails the "== false" test, so clicks are ignored until false arrives.
            if (presenter.isGetChargingInProgress.value == false) {
                presenter.refreshBtnClick()
            }
        }

        binding.scheduleBtn.setOnClickListener {
            presenter.scheduleBtnClick()
        }

        binding.startBtn.setOnClickListener {
            // When the stored control already reports CHARGE, a message is shown and no start
            // request reaches the presenter.
            if (presenter.mChargingControl?.chargingStatus == EvChargingState.CHARGE) {
                showMessage(R.string.message_charging_already_being_charged)
            } else {
                presenter.startBtnClick()
            }
        }

        // The state argument is null here; updateChargingState calls changeStartBtnStatus again
        // once a real state arrives.
        binding.startBtn?.let {
            changeStartBtnStatus(
                it,
                null,
                presenter.shouldStartChargingRODisabled()
            )
        }
        setScheduleButtonStatus(presenter.getChargingScheduleROStatus())

        // Bound to viewLifecycleOwner so the observer stops with the view; a null value leaves the
        // icon as it is.
        presenter.isGetChargingInProgress.observe(viewLifecycleOwner, { isInProgress ->
            when (isInProgress) {
                true -> startRotateRefreshIcon()
                false -> stopRotateRefreshIcon()
                else -> {}
            }
        })
    }

    /**
     * Only the positive button runs onActiveBtnClicked; the cancel action is null, so cancelling
     * just closes the dialog.
     */
    override fun showTimerWillCancelPopup(onActiveBtnClicked: () -> Unit) {
        MMCAlertTwoButtonVerticalDialog.show(
            MMCAlertTwoButtonVerticalDialog.Params(
                MMCAlertTwoButtonVerticalDialog.Type.GENERAL,
                getString(R.string.please_confirm),
                getString(R.string.ok),
                getString(R.string.cancel),
                { _, _ ->
                    onActiveBtnClicked.invoke()
                },
                null
            ), this
        )
    }

    /**
     * The extra tells EvScheduleActivity to open the charge schedule. The launch is handed to
     * onAnimateDisappearThen, and overridePendingTransition(0, 0) removes the system transition so
     * only the fragment's own animation is seen.
     */
    override fun startChargeScheduleActivity() {
        val intent = Intent(requireContext(), EvScheduleActivity::class.java)
        intent.putExtra("TYPE_SCHEDULE_EV", "TYPE_CHARGE_SCHEDULE")
            .also {
                onAnimateDisappearThen {
                    startActivity(intent)
                    requireActivity().overridePendingTransition(0, 0)
                }
            }
    }

    /**
     * The charger-not-connected message maps to NO_CHARGER and every other message maps to ERROR.
     * The state is written to the presenter's control, if present, and shown on screen before the
     * failure popup.
     */
    override fun startChargingFailed(@StringRes errorMessageId: Int) {
        if (errorMessageId == R.string.message_charger_not_connected_while_retry) {
            presenter.mChargingControl?.chargingStatus =
                EvChargingState.NO_CHARGER
            updateChargingState(EvChargingState.NO_CHARGER)
        } else {
            presenter.mChargingControl?.chargingStatus =
                EvChargingState.ERROR
            updateChargingState(EvChargingState.ERROR)
        }
        PopupUtils.showPopup(
            requireContext(),
            getString(errorMessageId),
            null,
            Section.PopUpType.FAILURE,
            false
        )
    }

    /**
     * Walks the four compound drawables of refreshTv and acts only on non-null ones, so a label
     * without a drawable never creates an animator.
     */
    override fun startRotateRefreshIcon() {
        binding.refreshTv.compoundDrawables.forEach { drawable ->
            if (drawable != null) {
                // The animator is created once per view, bound to the first non-null compound
                // drawable, and reused afterwards. Level runs over the Drawable range 0..10000, a full sweep
                // every 3000 ms, repeating without end.
                if (refreshIconObjectAnimator == null) {
                    refreshIconObjectAnimator =
                        ObjectAnimator.ofInt(drawable, "level", 0, 10000).apply {
                            duration = 3000
                            repeatCount = Animation.INFINITE
                            interpolator = LinearInterpolator()
                        }
                }
                refreshIconObjectAnimator?.start()
            }
        }
    }

    override fun stopChargingFailed(@StringRes errorMessageId: Int) {
        PopupUtils.showPopup(
            requireContext(),
            getString(errorMessageId),
            null,
            Section.PopUpType.FAILURE,
            false
        )
    }

    override fun stopChargingSuccess(@StringRes messageId: Int) {
        showMessage(messageId)
    }

    /**
     * Cancel leaves the drawable's level wherever the sweep stopped instead of resetting it to 0.
     */
    override fun stopRotateRefreshIcon() {
        binding.refreshTv.compoundDrawables.forEach { drawable ->
            if (drawable != null) {
                refreshIconObjectAnimator?.cancel()
            }
        }
    }

    override fun updateChargingLevel(batteryLevel: Int) {
        binding.vehicleChargingView.setChargingLevel(batteryLevel, true)
    }

    override fun updateChargingState(state: EvChargingState) {
        // The charger graphic and the completion view are both driven from the same state value.
        binding.vehicleChargingView.chargerGunState = state

        // Clearing the control once charging is confirmed means the start-button check no longer
        // finds CHARGE there, so later clicks go to the presenter.
        if (state == EvChargingState.CHARGE) {
            presenter.mChargingControl = null
        }

        binding.chargeCompletionView.setState(state)
        // Re-evaluates the start button with the new state and the presenter's remote-operation
        // flag.
        changeStartBtnStatus(
            binding.startBtn,
            state,
            presenter.shouldStartChargingRODisabled()
        )
    }

    override fun updateCompletionTime(estimatedTime: Int, distanceToEmpty: Int) {
        binding.chargeCompletionView.updateBottomText(estimatedTime, distanceToEmpty)
    }

    override fun updateLastResetText(text: String) {
        binding.refreshTv?.text = text
    }

    /**
     * A null schedule hides the row with INVISIBLE, which keeps its layout space, and zero alpha.
     * A schedule sets text such as "prefix: time" and fades in over 300 ms only when alpha is 0,
     * so repeated updates do not replay the fade.
     */
    @SuppressLint("SetTextI18n")
    override fun updateNextScheduleText(schedule: EvNextSchedule?) {
        if (schedule == null) {
            binding.chargeSchedulerLayout.visibility = View.INVISIBLE
            binding.chargeSchedulerLayout.alpha = 0f
        } else {
            binding.chargeSchedulerLayout.visibility = View.VISIBLE
            val preText = requireContext().getString(R.string.next_charge_schedule_)
            binding.nextScheduleTv.text =
                "${preText}: ${schedule.displayNextChargingTime(requireContext())}"
            if (binding.chargeSchedulerLayout.alpha == 0f)
                binding.chargeSchedulerLayout.animate().alpha(1f).setDuration(300L).start()
        }
    }

    /**
     * The unit comes from the presenter, so the number and its label always come from the same
     * source.
     */
    override fun updateRange(distanceToEmpty: Int) {
        binding.evRangeView.updateBottomText(
            distanceToEmpty,
            presenter.distanceUnit
        )
    }

    /**
     * Builds a new PresenterProvider on each call. Because presenterClass is fixed to
     * EvChargingPresenter::class, the first branch is the one taken. It must run after the view
     * exists, since onAttach receives viewLifecycleOwner.
     */
    private fun setPresenter() {
        val provider = PresenterProvider()
        val presenterClass = EvChargingPresenter::class
        // Resolves the presenter instance for the requested presenter type
        val evChargingPresenter = when (presenterClass) {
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
        }
        // The when yields a general type, so the result is cast back before it is stored and
        // attached to this view.
        presenter = evChargingPresenter as EvChargingPresenter
        presenter.onAttach(this, viewLifecycleOwner)
    }
}
