/*
 * A climate screen that maps the base class's abstract views onto this layout, opens the climate
 * schedule activity and a settings fragment, and mirrors HVAC settings from the presenter. setUp
 * wires the settings button, steering side, the second container's visibility and the result
 * listener. The settings fragment is added over R.id.container, and edited HVACSettings come back
 * as a fragment result that updates both the presenter and the on-screen settings view. Presenter
 * callbacks then refresh the dial, the schedule preview and the settings view.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.dgmy25

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.setFragmentResultListener

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentDgMy25ClimateBinding
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvClimateView
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BaseDGClimateFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.DGMY25ClimateSettingFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleActivity
import com.altadex.mymitsubishiconnect.extras.extensions.getSerializableCompat
import com.altadex.mymitsubishiconnect.extras.extensions.getStyledTemperatureText
import com.altadex.mymitsubishiconnect.extras.extensions.hasAnyRoStatus
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.views.CommonToolbarView
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton

open class DGMY25ClimateFragment : BaseDGClimateFragment<FragmentDgMy25ClimateBinding>(FragmentDgMy25ClimateBinding::inflate) {

    override val currentTemp: Float
        get() = binding.climateView.temp

    override val nextDepartureTimeTv: TextView
        get() = binding.nextDepartureTimeTv

    /**
     * Always null because this layout has no separate climate or degree text views, so any
     * base-class code reading these gets null.
     */
    override val tvClimate: Nothing?
        get() = null

    override val tvDegree: Nothing?
        get() = null

    override val scheduleButton: MMCIconCenteredButton
        get() = binding.climateScheduleButton

    override val climateScheduleInfoView: LinearLayout
        get() = binding.climateScheduleLayout

    override val startButton: MMCIconCenteredButton
        get() = binding.startBtn

    override val dialClimateView: EvClimateView
        get() = binding.climateView

    override val contentView: RelativeLayout
        get() = binding.containerView

    override val toolbar: CommonToolbarView
        get() = binding.toolbar

    override fun navigateScheduleScreen(completed: () -> Unit) {
        // The extras use plain string keys, so the names must match what the schedule screen
        // reads.
        val intent = Intent(requireContext(), EvScheduleActivity::class.java).apply {
            putExtra(
                "TYPE_SCHEDULE_EV",
                "TYPE_CLIMATE_SCHEDULE"
            )
            putExtra("KEY_MODEL_ENUM", modelVehicle)
        }
        // The activity starts only after the disappear animation ends, and completed runs after
        // startActivity.
        onAnimateDisappearThen {
            startActivity(intent)
            completed()
        }
    }

    override fun setUp(view: View) {
        super.setUp(view)
        binding.button.setOnClickListener {
            // Disabling the button blocks repeat taps during the animation. It is re-enabled even
            // when no settings screen opens because hvacSettings is null.
            it.isEnabled = false
            onAnimateDisappearThen {
                navigateToSettingScreen()
                it.isEnabled = true
            }
        }
        //update direction steering wheel, left or right
        binding.vehicleClimateSetting.setSteeringWheelOnTheLeft(!presenter.isVehicleRHD())
        // The container shows only when vehicleContext is non-null and hasAnyRoStatus returns
        // true, so a null context hides it.
        binding.secondRelativeContainer.visibility =
            if (vehicleContext?.hasAnyRoStatus() == true) View.VISIBLE else View.GONE
        // The listener is registered during setUp so a result from the settings fragment is
        // received on return.
        registerFragmentResult()
    }

    private fun navigateToSettingScreen() {
        // If the activity is gone, nothing happens. If presenter.hvacSettings is null, the return
        // exits the function before add and commit, so no screen opens.
        activity?.supportFragmentManager?.run {
            beginTransaction()
                .add(R.id.container, DGMY25ClimateSettingFragment.newInstance(presenter.hvacSettings ?: return))
                .addToBackStack("DGMY25ClimateSettingFragment")
                .commit()
        }
    }

    private fun registerFragmentResult() {
        // These keys must match the ones the settings fragment uses for its result. runCatching
        // swallows any failure from reading the bundle or applying it, which leaves the presenter
        // and view unchanged.
        setFragmentResultListener("DGMY25ClimateSettingFragment_request_key") { _, bundle ->
            runCatching {
                bundle.getSerializableCompat(
                    "DGMY25ClimateSettingFragment_result_key",
                    EvClimateModel.HVACSettings::class.java
                )?.run {
                    // The presenter is updated before the view, so both hold the same settings
                    // object.
                    presenter.userUpdateHVACSettings(this)
                    binding.vehicleClimateSetting.updateSettings(this)
                }
            }
        }
    }

    /**
     * Show popup warning when changing climate set point
     */
    override fun showChangeTempWarningPopup() {
        showMessage(
            getString(R.string.ev_climate_cropdown_warning_message),
            object : IPopupCallback() {
                override fun onPopupDismissed() {
                    // The change-temperature request is flagged only once the user dismisses the
                    // warning.
                    presenter.isRequestingChangeTemp = true
                }
            }
        )
    }

    override fun updateClimateNextSchedule(schedule: EvNextSchedule?) {
        super.updateClimateNextSchedule(schedule)
        // INVISIBLE rather than GONE keeps the preview's space in the layout. With a schedule, its
        // switches and styled temperature are filled in, and the text is null when the presenter
        // has no vehicle.
        if (schedule == null) {
            binding.climateSettingPreview.run {
                visibility = View.INVISIBLE
            }
        } else {
            binding.climateSettingPreview.run {
                visibility = View.VISIBLE
                updateSwitches(schedule.hvacSettings)
                tvTemp.text = presenter.parameters.vehicle?.getStyledTemperatureText(
                    requireContext(),
                    schedule.temp
                )
            }
        }
    }

    override fun updateClimateSetting(hvacSettings: EvClimateModel.HVACSettings) {
        binding.vehicleClimateSetting.updateSettings(hvacSettings)
    }

    override fun updateClimateView(climateModel: EvClimateModel) {
        binding.climateView.apply {
            // The dial shows as running only when mACState is STARTED. Other states, including
            // null, show it as stopped.
            setClimateStatus(presenter.mACState == EvClimateModel.Status.STARTED)
            setTemp(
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

    companion object {
        /**
         * Tag string matching the class name.
         */
        const val TAG = "DGMY25ClimateFragment"
        fun newInstance() = DGMY25ClimateFragment()
    }
}
