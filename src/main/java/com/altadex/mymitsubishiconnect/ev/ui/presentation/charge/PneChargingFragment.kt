/*
 * Drives a charging screen for the selected vehicle, showing battery level, charger state,
 * cruising range with and without AC, time to full charge and the last update time. setUp gets a
 * PneChargingPresenter from PresenterProvider, attaches it to this view and the view lifecycle,
 * starts it and then wires the UI. The presenter reports back through onUpdateChargingStatus and
 * onChargingStartROSuccess. The presenter's isGetChargingInProgress LiveData drives one shared
 * ObjectAnimator that spins the refresh icon; it is created on first use and released in
 * onDestroyView. prepareForEntryAnimation hides and shrinks the views so onAnimateAppear and
 * onAnimateDisappear can fade and scale them between 0.3 and full size over 500 ms.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentPneChargingBinding
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingPresenter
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
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.extensions.getCountryEnum
import com.altadex.mymitsubishiconnect.extras.formatDate
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import java.util.TimeZone
import kotlin.reflect.KClass

class PneChargingFragment :
    // The binding's own inflate takes a non-null parent; the fragment's container may be null.
    BaseChargingFragment<FragmentPneChargingBinding>({ inflater, parent, _ ->
        FragmentPneChargingBinding.bind(inflater.inflate(R.layout.fragment_pne_charging, parent, false))
    }),
    PneChargingContract.View {

    override fun getAnalyticsScreenName(): String = "EvChargingFragment"

    // Assigned in setUp; reading it earlier, from a listener or a callback, throws
    // UninitializedPropertyAccessException.
    lateinit var presenter: PneChargingPresenter
    // Null until the refresh icon first spins, and again after onDestroyView, so a recreated view
    // gets a new animator.
    private var refreshIconObjectAnimator: ObjectAnimator? = null

    // These five views fade and scale together; vehicleChargingView is handled on its own because
    // it only fades.
    override fun getViewListForAnimations(): List<View> = with(binding) {
        listOf(
            middleTextTv, startBtn, pneEvRange, pneChargeCompletionView, refreshTv
        )
    }

    override fun setUp(view: View) {
        val provider = PresenterProvider()
        // Picks the provider's presenter matching the requested presenter class
        val presenterClass: KClass<*> = PneChargingPresenter::class
        // presenterClass is fixed to PneChargingPresenter::class, so this always takes the
        // getPneChargingPresenter branch; the other branches and the throw run only if that value
        // changes.
        val providedPresenter = when (presenterClass) {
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
        // Throws ClassCastException if the chosen branch returns a presenter of another type.
        presenter = providedPresenter as PneChargingPresenter
        // The presenter is attached before initiate so it has the view and lifecycle owner when it
        // starts working. setupUI runs after both because it reads presenter state.
        presenter.onAttach(this, viewLifecycleOwner)
        presenter.initiate()
        setupUI()
    }

    override fun setupUI() {
        binding.apply {
            middleTextTv.text = requireContext().getText(R.string.recent_charging_history)
            adjustVehicleView(vehicleChargingView)
            prepareForEntryAnimation()
            startBtn.setOnClickListener {
                // While the car is already charging, a message is shown instead of a request. A
                // null mChargingControl (no data yet) falls through to startBtnClick.
                if (presenter.mChargingControl?.chargingStatus == EvChargingState.CHARGE) {
                    showMessage(R.string.pne_charging_fragment_text)
                } else {
                    presenter.startBtnClick()
                }
            }
            refreshTv.setOnClickListener {
                // Comparing with false makes a null value, meaning nothing has been posted yet,
                // block a refresh too. A new fetch starts only when the presenter is known to be
                // idle, so fetches do not overlap.
                if (presenter.isGetChargingInProgress.value == false) {
                    presenter.startGetChargeControlFlow()
                }
            }
            // No status is known yet, so null is passed; onUpdateChargingStatus calls this again
            // with the real status.
            changeStartBtnStatus(
                startBtn, null, presenter.shouldStartChargingRODisabled()
            )

            // Tied to viewLifecycleOwner, so the observer is removed with the view. A null value
            // matches neither branch and leaves the icon as it is.
            presenter.isGetChargingInProgress.observe(viewLifecycleOwner) { isLoading ->
                when (isLoading) {
                    true -> startRotateRefreshIcon()
                    false -> stopRotateRefreshIcon()
                }
            }
        }
    }

    override fun startRotateRefreshIcon() {
        // The animator is built from the first non-null compound drawable only. Later drawables
        // reuse it, so only that drawable's level changes, while start() is called once for each
        // non-null drawable.
        for (drawable in binding.refreshTv.compoundDrawables) {
            if (drawable != null) {
                refreshIconObjectAnimator = refreshIconObjectAnimator ?: run {
                    // Sweeps the full Drawable level range, 0 to 10000, at a steady rate over 3000
                    // ms and repeats until cancelled.
                    ObjectAnimator.ofInt(drawable, "level", 0, 10000).apply {
                        duration = 3000
                        repeatCount = ObjectAnimator.INFINITE
                        interpolator = LinearInterpolator()
                    }
                }
                refreshIconObjectAnimator?.start()
            }
        }
    }

    // Cancelling keeps the animator for reuse; the next start plays it again from level 0.
    override fun stopRotateRefreshIcon() {
        for (drawable in binding.refreshTv.compoundDrawables) {
            if (drawable != null) {
                refreshIconObjectAnimator?.cancel()
            }
        }
    }

    override fun onAnimateAppear() {
        val time = 500L

        binding.apply {
            // withLayer renders each view on a hardware layer while it animates. The vehicle view
            // only fades in; the listed views also grow from 0.3 back to full scale.
            vehicleChargingView.animate().setDuration(time).alpha(1f).withLayer().start()

            getViewListForAnimations().forEach { view ->
                view.animate().setDuration(time).alpha(1f).scaleX(1f).scaleY(1f).withLayer().start()
            }
        }
    }

    override fun onAnimateDisappear() {
        val time = 500L

        // The refresh spinner is stopped first so it does not keep animating while the views fade
        // out.
        stopRotateRefreshIcon()

        binding.apply {
            vehicleChargingView.animate().setDuration(time).alpha(0f).withLayer().start()

            getViewListForAnimations().forEach { view ->
                view.animate().setDuration(time).alpha(0f).scaleX(0.3f).scaleY(0.3f).withLayer()
                    .start()
            }
        }
    }

    override fun onBackPressed() {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        // Cancelled and dropped before the view is torn down so the animator does not keep running
        // on a drawable from the old view.
        refreshIconObjectAnimator?.cancel()
        refreshIconObjectAnimator = null
        super.onDestroyView()
    }


    // Sets the same hidden state that onAnimateDisappear ends in (alpha 0, scale 0.3), which gives
    // onAnimateAppear a start point.
    private fun prepareForEntryAnimation() {
        binding.apply {
            vehicleChargingView.alpha = 0f

            getViewListForAnimations().forEach { view ->
                view.apply {
                    scaleX = 0.3f
                    scaleY = 0.3f
                    alpha = 0f
                }
            }
        }
    }

    override fun onUpdateChargingStatus(data: ChargingControlModel) {
        // With no selected vehicle, nothing on screen is updated. The helpers below read the same
        // vehicle for units and date format.
        AppData.getInstance().selectedVehicle ?: return
        updateCruisingRange(data)
        updateChargeCompletionView(data)

        binding.apply {
            vehicleChargingView.setChargingLevel(data.batteryLevel)
            vehicleChargingView.setChargerGunState(data.chargingStatus)
            changeStartBtnStatus(
                startBtn, data.chargingStatus, presenter.shouldStartChargingRODisabled()
            )
            // Formatted with the country's date-time pattern in the device's default time zone.
            // The text is blank if timeStamp is null or formatting returns null.
            refreshTv.text = data.timeStamp?.let {
                val dateFormat =
                    AppData.getInstance().selectedVehicle.getCountryEnum().countryConfig.dateTimeFormat.dateTimeFormat
                val timeZone = TimeZone.getDefault().id
                it.formatDate(dateFormat, timeZone).orEmpty()
            }.orEmpty()
        }
    }

    // Sets the button as if charging has begun, without waiting for the next status update.
    override fun onChargingStartROSuccess() {
        showMessage(R.string.remote_operation_success_message)
        changeStartBtnStatus(
            binding.startBtn, EvChargingState.CHARGE, presenter.shouldStartChargingRODisabled()
        )
    }

    private fun updateCruisingRange(data: ChargingControlModel) {
        AppData.getInstance().selectedVehicle ?: return
        binding.pneEvRange.apply {
            visibility = View.VISIBLE
            val vehicle = AppData.getInstance().selectedVehicle
            val distanceUnit =
                presenter.mParameters?.distanceUnit ?: vehicle!!.getCountryEnum().countryConfig
                    .distanceUnit
            setDistanceUnit(distanceUnit)
            // toInt truncates toward zero, so 123.9 shows "123"; a missing range shows "--".
            setACOffRange(data.cruisingRange?.toInt()?.toString() ?: "--")
            setACOnRange(data.cruisingRangeWithAC?.toInt()?.toString() ?: "--")
        }
    }

    private fun updateChargeCompletionView(data: ChargingControlModel) {
        binding.pneChargeCompletionView.apply {
            visibility = View.VISIBLE
            setState(data.chargingStatus)
            data.timeToFullCharge?.toInt()?.let { totalMinutes ->
                val (hour, minute) = Pair(totalMinutes / 60, totalMinutes % 60)
                setTime(hour, minute)
            }
        }
    }
}
