package com.altadex.mymitsubishiconnect.ev.ui.provider

import com.altadex.mymitsubishiconnect.ev.injection.SearchDestinationUseCaseProvider
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.parameter.EvVehicleParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingPresenter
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
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Builds each EV presenter with its use cases, error mappers, the selected vehicle's parameters
 * (the demo ones for the demo presenters), analytics and a main-thread scope. Every call makes a
 * new presenter.
 */
class PresenterProvider {
    private val useCases get() = PresenterProviderUseCaseProvider()
    private val errorMappers get() = PresenterProviderErrorMapperProvider()
    private val parameters: EvParametersProvider get() = PresenterProviderVehicleParametersProvider()
    private val demoParameters: EvParametersProvider get() = EvVehicleParametersProvider().provideVehicleParametersDemode()
    private val analytics get() = PresenterProviderAnalytics()
    private fun scope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun getVHRPresenter(): VHRPresenter = useCases.let {
        VHRPresenter(parameters, scope(), it.getVHRROUseCase(), it.getMileageTrackerGetDataUseCase(), it.getChargingHistoryData(), analytics, errorMappers)
    }

    fun getVHRPresenterDemoMode(): VHRPresenterDemoMode = useCases.let {
        VHRPresenterDemoMode(demoParameters, scope(), it.getVHRROUseCase(), it.getMileageTrackerGetDataUseCase(), it.getChargingHistoryData(), analytics, errorMappers)
    }

    fun getEvChargingPresenter(): EvChargingPresenter = useCases.let {
        EvChargingPresenter(
            parameters, it.getStartEvChargingUseCase(), it.getStopEvChargingUseCase(), it.getChargingControlUseCase(),
            it.storeChargingControlUseCase(), it.getLocalChargingControlUseCase(), it.getEvChargeScheduleListUseCase(),
            errorMappers.evChargeStartErrMapper(), scope(), analytics
        )
    }

    fun getPneChargingPresenter(): PneChargingPresenter = useCases.let {
        PneChargingPresenter(it.getChargingControlUseCase(), it.getStartEvChargingUseCase(), it.getVHRROUseCase(), parameters, scope(), analytics)
    }

    fun getSettingChargingChargePresenter(): EvChargingSimulationPresenter =
        EvChargingSimulationPresenter(parameters, useCases.getChargingCostUseCase, scope(), analytics)

    fun getEvChargeScheduleListPresenter(): EvChargeScheduleListPresenter = useCases.let {
        EvChargeScheduleListPresenter(
            parameters, it.getEvChargeScheduleListUseCase(), it.getSetEvChargeScheduleListUseCase(),
            errorMappers.evChargeScheduleErrMapper(), scope(), analytics
        )
    }

    fun getEvClimateScheduleListPresenter(): EvClimateScheduleListPresenter = useCases.let {
        EvClimateScheduleListPresenter(
            parameters, it.getEvClimateScheduleListUseCase(), it.getSetEvClimateScheduleListUseCase(),
            errorMappers.evClimateScheduleErrMapper(), scope(), analytics
        )
    }

    fun getClimateBEScheduleListPresenter(): ClimateBEScheduleListPresenter = useCases.let {
        ClimateBEScheduleListPresenter(
            parameters, it.getClimateBEScheduleListUseCase(), it.getSetClimateBEScheduleListUseCase(),
            errorMappers.evClimateScheduleErrMapper(), scope(), analytics
        )
    }

    fun getClimateBEScheduleListPresenterDemoMode(): ClimateBEScheduleListPresenterDemoMode = useCases.let {
        ClimateBEScheduleListPresenterDemoMode(
            demoParameters, it.getClimateBEScheduleListUseCase(), it.getSetClimateBEScheduleListUseCase(),
            errorMappers.evClimateScheduleErrMapper(), scope(), analytics
        )
    }

    fun getRXClimateScheduleListPresenter(): RXClimateScheduleListPresenter = useCases.let {
        RXClimateScheduleListPresenter(
            parameters, it.getClimateBEScheduleListUseCase(), it.getSetClimateBEScheduleListUseCase(),
            errorMappers.evClimateScheduleErrMapper(), scope(), analytics
        )
    }

    fun getDGMY25ClimateScheduleListPresenter(): DGMY25ClimateScheduleListPresenter = useCases.let {
        DGMY25ClimateScheduleListPresenter(
            parameters, it.getClimateBEScheduleListUseCase(), it.getSetClimateBEScheduleListUseCase(),
            errorMappers.evClimateScheduleErrMapper(), scope(), analytics
        )
    }

    fun getEvScheduleNewPresenter(): EvScheduleNewPresenter = EvScheduleNewPresenter(parameters, scope(), analytics)

    fun getEvClimatePresenter(): EvClimatePresenter = useCases.let {
        EvClimatePresenter(
            parameters, it.updateEvClimateUseCase, it.getEngineOffROUseCase(), it.getEvClimateUseCase,
            it.getEvClimateScheduleListUseCase(), it.getClimateBEScheduleListUseCase(), errorMappers, scope(), analytics
        )
    }

    fun getBEClimatePresenter(): BEClimatePresenter = useCases.let {
        BEClimatePresenter(
            parameters, it.updateEvClimateUseCase, it.getEngineOffROUseCase(), it.getEvClimateUseCase,
            it.getClimateBEScheduleListUseCase(), errorMappers, scope(), analytics
        )
    }

    fun getBEClimatePresenterDemoMode(): BEClimatePresenterDemoMode = useCases.let {
        BEClimatePresenterDemoMode(
            demoParameters, it.updateEvClimateUseCase, it.getEngineOffROUseCase(), it.getEvClimateUseCase,
            it.getClimateBEScheduleListUseCase(), errorMappers, scope(), analytics
        )
    }

    fun getMileageTrackerPresenter(): MileageTrackerPresenter =
        MileageTrackerPresenter(parameters, scope(), useCases.getMileageTrackerGetDataUseCase(), analytics, errorMappers)

    fun getChargingHistoryPresenter(): ChargingHistoryPresenter =
        ChargingHistoryPresenter(parameters, scope(), useCases.getChargingHistoryData(), analytics, errorMappers)

    fun searchDestinationPresenter(): SearchDestinationPresenter = SearchDestinationUseCaseProvider().let {
        SearchDestinationPresenter(
            parameters, scope(), it.getDestinationUseCase(), it.addFavoriteDestinationUseCase(), it.removeDestinationUseCase(),
            it.getRouteDetailUseCase(), it.createSyraNixUseCase(), analytics
        )
    }

    fun getClimateSettingPresenter(): ClimateSettingPresenter = ClimateSettingPresenter(parameters, scope(), analytics)
}
