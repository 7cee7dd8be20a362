/*
 * Shows the climate schedule list for the BE variant, with the schedule type fixed to
 * CLIMATE_SCHEDULE and the presenter taken from a PresenterProvider during construction. willSetup
 * attaches that presenter to the fragment and its view lifecycle before setting the title. setUp
 * wires the action button so that saving goes through a climate start warning popup. The
 * temperature line shows a default temperature read from the vehicle's remote AC operation config
 * and converted to the country's unit, and getTempStatusTv parses its first two characters back
 * into a number. Presenter-specific data such as the vehicle and climate parameters are read
 * through a cast to ClimateBEScheduleListPresenter.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleType
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew.EvScheduleNewPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.FontCache
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import java.util.Locale
import kotlin.reflect.KClass

open class BaseBEScheduleClimateListFragment
    : EvScheduleListFragment<EvClimateScheduleListContract.View>()
    , EvClimateScheduleListContract.View {

    // Set in willSetup; reading it earlier throws because it is lateinit.
    override lateinit var mTitle: String

    override val scheduleType: EvScheduleType
        get() {
            return EvScheduleType.CLIMATE_SCHEDULE
        }

    override fun getAnalyticsScreenName(): String = "climateschedule"

    // Null when the presenter is not a ClimateBEScheduleListPresenter or has no parameters.
    override val vehicle: Vehicle?
        get() = (presenter as? ClimateBEScheduleListPresenter)?.parameters?.vehicle

    // Assigned in init, so it is ready before any lifecycle callback uses it.
    override lateinit var presenter: EvScheduleListPresenter<EvClimateScheduleListContract.View>
    
    init {
        // Pick the provider's presenter instance matching this screen's presenter class
        val provider = PresenterProvider()
        // presenterClass is fixed, so the ClimateBEScheduleListPresenter branch supplies the
        // instance and the cast below succeeds; any class without a branch throws
        // ClassNotFoundException.
        val presenterClass: KClass<*> = ClimateBEScheduleListPresenter::class
        val resolvedPresenter = when (presenterClass) {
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
        presenter = resolvedPresenter as ClimateBEScheduleListPresenter
    }

    // Throws ClassCastException if presenter has been replaced by another type.
    protected fun climatePresenter(): ClimateBEScheduleListPresenter {
        return presenter as ClimateBEScheduleListPresenter
    }

    /**
     * To read custom tempStatusTv textView
     */
    override fun getTempStatusTv(): Int {
        // Reads the first two characters, so "22 °C" gives 22, while "8 °C" slices to "8 ", which
        // does not parse and falls back to 25; the text needs at least two characters or slice
        // throws.
        var text = binding.firstText.text
        var result = text.slice(IntRange(0,1)).toString().toIntOrNull()
        return if(result == null) {
            25
        } else {
            result
        }
    }

    override fun setTempStatusTv(temperature: Float) {
        // The displayed value comes from getDefaultTemp, and the unit symbol comes from the
        // climate parameters' unit.
        val climateUnit = climatePresenter().parameters.getClimateProperty().unit()
        val unitSymbol = getString(Utility.getTemperatureUnitStringRes(climateUnit))
        val tempToDisplay: Float = getDefaultTemp()

        // Dropping ".0" turns 25.0 into "25"; the span covers just the number, so it is drawn at
        // twice the size while the appended unit keeps normal size.
        val temperatureText = SpannableString(tempToDisplay.toString().replace(".0", ""))
        temperatureText.setSpan(RelativeSizeSpan(2f), 0, tempToDisplay.toString().replace(".0", "").length, 0)
        binding.firstText.text =  TextUtils.concat(temperatureText, " $unitSymbol")
        binding.firstText
            .setTypeface(FontCache.loadTypeface(context, "fonts/MMCOFFICE-Regular.ttf"))

        // Tapping closeButton shows the how-to-set-temperature message.
        binding.closeButton.setOnClickListener {
            showHowToSetTempMessage()
        }
    }

    open fun getDefaultTemp(): Float {
        // With a vehicle context, reads climate_default_temperature from the RemoteAC operation's
        // config; the cast throws if that entry is missing or is not a Float. The value is
        // converted with the temperature unit of the vehicle's country, and without a vehicle
        // context 25 is returned.
        var clonedVehicle = vehicleContext
        if(clonedVehicle != null) {
            val defaultTempFromOperation = clonedVehicle.getOperation(
                RemoteOperationConstants.OperationName.RemoteAC.toString()
            ).config.get("climate_default_temperature") as Float
            return with(VehicleExt) { clonedVehicle.getCountryEnum() }.temperatureUnit().convertTemperature(defaultTempFromOperation)
        } else {
            return 25f
        }
    }

    override fun showHowToSetTempMessage() {
        val message = getString(R.string.ev_preset_climate_list_how_to_set_temp_message)
        showMessage(message)
    }

    override fun setUp(view: View) {
        super.setUp(view)

        // Saving happens only through the warning popup's cancelCallback, so the schedule is saved
        // when that callback runs.
        binding.actionButton.setOnClickListener {
            PopupUtils.showBEClimateStartWarning(
                context(),
                cancelCallback = {
                    presenter.performSaveSchedule()
                }
            )
        }
    }

    override fun setupLearnTextTitle() {
        // Also makes secondText visible alongside the learn title.
        binding.thirdText.text = getString(R.string.ev_preset_climate_settings_learn_title)
        binding.secondText.setVisibility(View.VISIBLE)
    }

    override fun willSetup(view: View) {
        // Attaching with viewLifecycleOwner ties the presenter to the view's lifecycle; this runs
        // before the title is assigned.
        presenter.onAttach(this, viewLifecycleOwner)

        // Uppercasing with Locale.ROOT keeps the title independent of the device locale.
        mTitle = requireContext().getString(R.string.vehicle_finder).uppercase(Locale.ROOT)
        binding.headerLayout.visibility = View.VISIBLE
    }
}
