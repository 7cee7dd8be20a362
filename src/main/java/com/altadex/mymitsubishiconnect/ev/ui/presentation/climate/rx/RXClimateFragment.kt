/*
 * Runs the RX climate screen on top of BEClimateFragment by mapping the base class's view
 * properties onto the RX layout binding, and it adds a max defrost control. setUp runs the base
 * setup and then uses the vehicle config to decide whether that control is shown. If start is
 * enabled, tapping the control shows a warning popup and previews the last response's maxTemp on
 * the dial. Confirming starts climate at that maxTemp with the defrost flag set, while the other
 * path puts the response's normal temp back. changeStartBtnState and handleError keep the control
 * in step with the climate status and with failed requests.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.rx

import com.altadex.mymitsubishiconnect.R
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valrira.atsp.service.model.property.enums.FanMode
import com.altadex.mymitsubishiconnect.databinding.FragmentRxClimateBinding
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimateFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleActivity
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.extensions.hide
import com.altadex.mymitsubishiconnect.extras.extensions.show
import com.altadex.mymitsubishiconnect.extras.extensions.getVehicleConfig
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROClimateProperty
import com.altadex.mymitsubishiconnect.views.CommonToolbarView
import com.altadex.mymitsubishiconnect.views.MaxDefrostView

/**
 * Inflating with attachToRoot false lets the fragment machinery attach the root view, and the
 * third lambda argument is ignored.
 */
class RXClimateFragment :
    // The binding's own inflate takes a non-null parent; the fragment's container may be null.
    BEClimateFragment<FragmentRxClimateBinding>({ inflater, parent, _ ->
        FragmentRxClimateBinding.bind(inflater.inflate(R.layout.fragment_rx_climate, parent, false))
    }) {
    // Sent as KEY_MODEL_ENUM when the schedule screen is opened.
    override val modelVehicle: String = "RX"
    // Lazy, so contentView, toolbar and binding are read only on first access, which must come
    // after the binding exists.
    override val animateViewSlides: List<View> by lazy {
        listOf<View>(
            contentView,
            toolbar.tvToolbarTitle,
            binding.climateScheduleLayout,
            binding.climateScheduleButton,
        )
    }
    override val animateViewScales: List<View> by lazy {
        listOf<View>(
            toolbar.ibActionBarRight,
        )
    }

    override val contentView get() = binding.containerView

    override val dialClimateView get() = binding.climateView

    override val currentTemp get() = binding.climateView.temp

    override val nextDepartureTimeTv get() = binding.nextDepartureTimeTv

    override val climateScheduleInfoView: LinearLayout get() = binding.climateScheduleLayout

    override val startButton get() = binding.startBtn

    override val scheduleButton get() = binding.climateScheduleButton

    override val toolbar: CommonToolbarView get() = binding.toolbar

    // Returns null, so RX gives the base class no degree label.
    override val tvDegree: TextView? get() = null

    override val tvClimate: TextView? get() = null

    // After the base handling, an error while max defrost is set clears that flag in the presenter
    // and returns the dial to the response's normal temp.
    override fun handleError(errorMapperResult: ErrorMapperResult) {
        super.handleError(errorMapperResult)
        if (!presenter.isSetMaxDefrost()) return
        presenter.resetMaxDefrost()
        updateClimateViewForMaxDefrost(false)
    }

    override fun navigateScheduleScreen(completed: () -> Unit) {
        // While the dial is animating, its temp value is not used. The index comes from the last
        // response temp instead, or 0f when there is no response.
        val temperature = if (binding.climateView.isAnimating) {
            binding.climateView.getIndexTempPosmapByValue(presenter.lastClimateResponse?.temp ?: 0f)
        } else {
            binding.climateView.getIndexTempPosmapByValue(binding.climateView.temp)
        }
        val intent = Intent(requireContext(), EvScheduleActivity::class.java).apply {
            putExtra("TYPE_SCHEDULE_EV", "TYPE_CLIMATE_SCHEDULE")
            putExtra("TAG_SELECTED_TEMPERATURE_BY_INDEX_POSMAP", temperature)
            putExtra("KEY_MODEL_ENUM", modelVehicle)
        }

        onAnimateDisappearThen {
            startActivity(intent)
            completed()
        }
    }

    // Max defrost setup runs only after the base setup has finished.
    override fun setUp(view: View) {
        super.setUp(view)
        setupMaxDefrostButton()
    }

    private fun setupMaxDefrostButton() {
        // A null properties list hides both the title and the control. This happens when any of
        // vehicle, config, roConfig or remoteAC is missing.
        when (presenter.parameters.vehicle?.getVehicleConfig()?.roConfig?.remoteAC?.properties) {
            null -> {
                binding.textMaxDefrostTitle.hide()
                binding.maxDefrostView.hide()
            }
            else -> {
                /**
                 * Check the feature through vehicle config
                 */
                val hasFeature = presenter.parameters
                    .vehicle?.getVehicleConfig()?.roConfig?.remoteAC?.properties
                    ?.contains(ROClimateProperty.MAX_DEFROST) == true
                // The control starts as DISABLE, and changeStartBtnState later sets it to OFF, ON
                // or DISABLE.
                if (hasFeature) {
                    binding.textMaxDefrostTitle.show()
                    binding.maxDefrostView.show()
                    binding.maxDefrostView.state = MaxDefrostView.State.DISABLE
                    binding.maxDefrostView.setOnClickListener {
                        // When start is enabled, the tap previews max defrost behind a warning.
                        // Otherwise it calls onStartClicked with the dial's current temp and a
                        // false defrost flag.
                        if (isStartEnable) {
                            showWarningStartMaxDefrost()
                            updateClimateViewForMaxDefrost(true)
                        } else presenter.onStartClicked(currentTemp, false)
                    }
                } else {
                    binding.textMaxDefrostTitle.hide()
                    binding.maxDefrostView.hide()
                }
            }
        }
    }

    private fun showWarningStartMaxDefrost() {
        // maxTemp is captured when the popup is shown, and no popup appears without a last
        // response.
        val lastResponse = presenter.lastClimateResponse ?: return
        val maxTemp = lastResponse.maxTemp
        // The first callback clears the showing flag and puts the response temp back on the dial.
        // The second clears the flag and starts climate at maxTemp with the defrost flag true. The
        // third marks the dialog as showing.
        PopupUtils.showBEClimateStartWarning(
            context(),
            {
                presenter.isWarningDialogShowing = false
                updateClimateViewForMaxDefrost(false)
            },
            {
                presenter.isWarningDialogShowing = false
                presenter.onStartClicked(maxTemp, true)
            },
            { presenter.isWarningDialogShowing = true },
        )
    }

    // isRequestingChangeTemp becomes true only once the message is dismissed, not when it is
    // shown.
    override fun showChangeTempWarningPopup() {
        showMessage(
            getString(R.string.rxclimate_fragment_text),
            object : IPopupCallback() {
                override fun onPopupDismissed() {
                    presenter.isRequestingChangeTemp = true
                }
            },
        )
    }

    // The dial's started state comes from the presenter's mACState, not from the model passed in.
    override fun updateClimateView(climateModel: EvClimateModel) {
        binding.climateView.apply {
            setClimateStatus(presenter.mACState == EvClimateModel.Status.STARTED)
            setTemp(
                climateModel.unit,
                climateModel.minTemp,
                climateModel.maxTemp,
                climateModel.temp,
                climateModel.posMap,
                true,
                presenter.shouldShowLoHiTemp(),
            )
        }
    }

    // true shows maxTemp and false shows temp, both taken from the last response; with no response
    // the dial is left unchanged.
    private fun updateClimateViewForMaxDefrost(isShowMaxDefrost: Boolean) {
        val lastResponse = presenter.lastClimateResponse ?: return

        if (isShowMaxDefrost) {
            binding.climateView.updateCurrentTemp(lastResponse.maxTemp)
        } else {
            binding.climateView.updateCurrentTemp(lastResponse.temp)
        }
    }

    companion object {
        fun newInstance(): RXClimateFragment {
            return RXClimateFragment()
        }

        const val TAG = "RXClimateFragment"
    }

    // After the base update, STOPPED gives DISABLE when starting is disabled, otherwise OFF.
    // STARTED gives DISABLE when stopping is disabled; otherwise it gives ON only if the last
    // fanMode is DEFROST. For example, a different or missing fanMode yields null and so DISABLE.
    // Any other status leaves the control unchanged.
    override fun changeStartBtnState(status: EvClimateModel.Status) {
        super.changeStartBtnState(status)
        when (status) {
            EvClimateModel.Status.STOPPED -> binding.maxDefrostView.state =
                if (presenter.shouldStartClimateRODisabled()) {
                    MaxDefrostView.State.DISABLE
                } else {
                    MaxDefrostView.State.OFF
                }
            EvClimateModel.Status.STARTED -> binding.maxDefrostView.state =
                if (presenter.shouldStopClimateRODisabled()) {
                    MaxDefrostView.State.DISABLE
                } else {
                    presenter.lastClimateResponse?.hvacSettings?.fanMode?.let { mode ->
                        if (mode == FanMode.DEFROST) MaxDefrostView.State.ON else null
                    } ?: MaxDefrostView.State.DISABLE
                }

            else -> {}
        }
    }

}
