/*
 * Shows the list of climate schedules on top of the shared schedule-list screen, and adds a header
 * showing the target temperature. The presenter is taken from PresenterProvider when the fragment
 * is built and is attached in willSetup, which also sets the title. setTempStatusTv writes the
 * temperature as an enlarged number, then a space, then the unit. getTempStatusTv reads it back by
 * taking the text before that first space, so the two methods rely on the same text layout.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View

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
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import com.altadex.mymitsubishiconnect.share.utils.TextUtils

/**
 * Works as both the generic schedule-list fragment and the climate contract view, so the presenter
 * can call the temperature methods on it.
 */
class EvClimateScheduleListFragment:
    EvScheduleListFragment<EvClimateScheduleListContract.View>(),
    EvClimateScheduleListContract.View {

    /**
     * Assigned in willSetup, so reading it before setup throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var mTitle: String

    // Resolves the presenter from the provider by its class
    override var presenter: EvScheduleListPresenter<EvClimateScheduleListContract.View> = run {
        val provider = PresenterProvider()
        // The subject is the fixed class EvClimateScheduleListPresenter, so the branch that
        // matches it decides which provider getter is called.
        val resolved = when (EvClimateScheduleListPresenter::class) {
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
        // Throws ClassCastException if the provider returns an object that is not an
        // EvClimateScheduleListPresenter.
        resolved as EvClimateScheduleListPresenter
    }

    /**
     * The cast runs on every access, so the presenter must still be a climate presenter whenever
     * the temperature unit is read.
     */
    private val climatePresenter: EvClimateScheduleListPresenter
        get() = presenter as EvClimateScheduleListPresenter

    override fun getAnalyticsScreenName() = "climateschedule"
    override val scheduleType get() = EvScheduleType.CLIMATE_SCHEDULE

    override fun getTempStatusTv(): Int {
        // Reads the number before the unit, e.g. "18.5 °C" gives 18; 20 is used if it does not
        // parse.
        val temp = binding.firstText.text.toString().substringBefore(' ')
        // toInt cuts toward zero, so "-2.5" gives -2, and empty text gives "" before the space,
        // which falls back to 20.
        return temp.toFloatOrNull()?.toInt() ?: 20
    }

    override fun setTempStatusTv(temp: Float) {
        // The unit label comes from the presenter's climate parameters, so the presenter must be
        // attached before this is called.
        val unit = getString(Utility.getTemperatureUnitStringRes(climatePresenter.parameters.climateProperty.unit()))
        val selectedVehicle = AppData.getInstance().selectedVehicle
        val getCountryEnum = selectedVehicle?.let { with(VehicleExt) { it.getCountryEnum() } }
        binding.apply {
            // For countries whose config has isPhoneNumberLocal set, the number goes through
            // TextUtils with the "0.##" pattern; all other countries show the raw Float text.
            val temperatureText = if (getCountryEnum != null && getCountryEnum.countryConfig?.isPhoneNumberLocal == true) {
                val formattedTemp = TextUtils.formatNumericString(temp.toString(), "0.##")
                val temperatureSpan = SpannableString(formattedTemp).apply {
                    // Only the number is drawn at twice the normal size; the unit added later
                    // stays at normal size.
                    setSpan(
                        RelativeSizeSpan(2f),
                        0,
                        formattedTemp.length,
                        0
                    ) // set size
                }
                temperatureSpan
            } else {
                // Float.toString always keeps a decimal part, so 21f is shown as "21.0".
                val temperatureSpan = SpannableString(temp.toString()).apply {
                    setSpan(
                        RelativeSizeSpan(2f),
                        0,
                        temp.toString().length,
                        0
                    ) // set size
                }
                temperatureSpan
            }
            // concat keeps the size span, and the space before the unit is what getTempStatusTv
            // splits on.
            firstText.text = android.text.TextUtils.concat(
                temperatureText,
                " $unit")
            // Each call replaces the earlier listener, so a tap shows the dismiss message only
            // once.
            closeButton.setOnClickListener { showHowToSetTempMessage() }
        }
    }

    override fun showHowToSetTempMessage() {
        showMessage(R.string.ev_climate_dismiss_schedule_message)
    }

    override fun willSetup(view: View) {
        // Attached with the view lifecycle owner, so the presenter's link follows the view rather
        // than the fragment.
        presenter.onAttach(this, viewLifecycleOwner)
        // Kotlin's uppercase() does not depend on the device locale, so the title is converted the
        // same way on every device.
        mTitle = requireContext().getString(R.string.ev_schedule_list_header_climate).uppercase()
        binding.apply {
            headerLayout.visibility = View.VISIBLE
        }
    }

}
