/*
 * Shows a climate schedule list with a temperature header that cannot be edited from this screen.
 * The presenter is obtained from PresenterProvider when the fragment is built. It is attached in
 * willSetup, which also sets the uppercased title and shows the header layout in place of the
 * content layout. setTempStatusTv writes the temperature taken from the fragment arguments at
 * double size, followed by the unit. getTempStatusTv reads the first two characters of that text
 * back as an integer. Tapping the close button only shows a message that the temperature can't be
 * set here.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentChargeScheduleListBinding
import com.altadex.mymitsubishiconnect.ev.ui.base.BasePresenter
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
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import java.util.Locale

class PNEClimateScheduleListFragment :
    EvScheduleListFragment<EvClimateScheduleListContract.View>(),
    EvClimateScheduleListContract.View {

    companion object {
        /**
         * Bundle key under which setTempStatusTv reads the selected temperature as a Float.
         */
        const val TAG_CLIMATE_SCHEDULE_SELECTED_TEMPERATURE = "TAG_SELECTED_TEMPERATURE"
    }

    override fun getTempStatusTv(): Int {
        // Reads back what setTempStatusTv wrote: "22.5" followed by the unit slices to "22" and
        // returns 22. A value like 9.5 slices to "9.", which fails to parse, so 20 is returned.
        val temp = binding.firstText.text.slice(IntRange(start = 0, endInclusive = 1)).toString()
        return temp.toIntOrNull() ?: 20
    }

    override lateinit var mTitle: String
    override var presenter: EvScheduleListPresenter<EvClimateScheduleListContract.View> = run {
        val provider = PresenterProvider()
        // The class is fixed here, so the when always takes the getClimateBEScheduleListPresenter
        // branch. A class missing from the list would throw ClassNotFoundException.
        val presenterClass = ClimateBEScheduleListPresenter::class
        val basePresenter: BasePresenter<*>? = when (presenterClass) {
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
        // Narrows the provider's BasePresenter to the declared presenter type. climatePresenter
        // depends on this same concrete class.
        basePresenter as ClimateBEScheduleListPresenter
    }

    override fun getAnalyticsScreenName(): String {
        return "climateschedule"
    }

    override fun setTempStatusTv(temp: Float) {
        // The shown value is read from the arguments under
        // TAG_CLIMATE_SCHEDULE_SELECTED_TEMPERATURE. Bundle.getFloat gives 0.0 when that key is
        // absent, and the arguments must be set or the !! throws.
        val text =
            arguments!!.getFloat(TAG_CLIMATE_SCHEDULE_SELECTED_TEMPERATURE)
        // The unit string resource is chosen from the presenter's climate property settings.
        val temperatureUnitStringResponse = Utility.getTemperatureUnitStringRes(
            climatePresenter().parameters.climateProperty.unit()
        )
        val unit = getString(temperatureUnitStringResponse)
        val stringResponse = text.toString()
        val spanString = SpannableString(stringResponse)
        // Only the number is enlarged to twice the text size; the unit added after it keeps the
        // normal size, so 22.5 shows as a large "22.5", a space and the unit.
        spanString.setSpan(RelativeSizeSpan(2f), 0, stringResponse.length, 0)

        binding.firstText.text = TextUtils.concat(
            spanString, " $unit"
        )
        // The listener is set again on each call, and it only explains that the temperature can't
        // be set from this screen.
        binding.closeButton.setOnClickListener {
            showHowToSetTempMessage()
        }
    }

    override fun showHowToSetTempMessage() {
        showMessage(R.string.LBL_MSG_CLIMATE_SCHEDULE_CANNOT_SET_TEMP_PNE)
    }

    override val scheduleType: EvScheduleType
        get() = EvScheduleType.CLIMATE_SCHEDULE

    override fun willSetup(view: View) {

        // The presenter is attached with this view and its lifecycle owner before the rest of
        // setup runs.
        presenter.onAttach(this, viewLifecycleOwner)
        // Locale.ROOT applies locale-independent casing rules, so the title's uppercasing does not
        // change with the device language, as it would with Turkish dotted i.
        mTitle = requireContext().getString(
            R.string.climate_schedule
        ).uppercase(Locale.ROOT)

        // The list content is hidden and the header layout is shown instead.
        binding.contentLayout.visibility = View.GONE
        binding.headerLayout.visibility = View.VISIBLE
    }

    private fun climatePresenter(): ClimateBEScheduleListPresenter {
        // This cast always matches, because presenter is built as a
        // ClimateBEScheduleListPresenter. It gives access to the parameters that supply the
        // temperature unit.
        return presenter as ClimateBEScheduleListPresenter
    }
}
