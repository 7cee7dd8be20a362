package com.altadex.mymitsubishiconnect.ev.injection

import com.altadex.mymitsubishiconnect.ev.data.repository.UserProfileRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargeRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargingSimulationRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.climate.EvClimateRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.vhr.VHRRepository
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.GetChargingControlUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.GetChargingCostUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.GetLocalChargingControlUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.StartEvChargingUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.StopEvChargingUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.StoreChargingControlUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.EngineOffROUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.GetEvClimateUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.UpdateEvClimateUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetEvChargeScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetEvClimateScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.SetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.SetEvChargeScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.SetEvClimateScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.userprofile.UpdateUserProfileUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.vhr.VHRROUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryGetDataUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryRepository
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerGetDataUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerRepository

/**
 * Builds the EV use cases. Each getter makes a new use case over a new repository (and remote data
 * source) from the repository provider, which is created on first use, once per instance.
 */
class EvUseCaseProvider {
    /** Created on first access. */
    val repoProvider: EvRepositoryProvider by lazy { EvRepositoryProvider() }

    fun getChargingHistoryData(): ChargingHistoryGetDataUseCase =
        ChargingHistoryGetDataUseCase(repoProvider.provide<ChargingHistoryRepository>())

    fun getEngineOffROUseCase(): EngineOffROUseCase = EngineOffROUseCase(repoProvider.provide<EvClimateRepository>())

    fun getEvChargeScheduleListUseCase(): GetEvChargeScheduleListUseCase =
        GetEvChargeScheduleListUseCase(repoProvider.provide<EvScheduleRepository>())

    fun getEvClimateScheduleListUseCase(): GetEvClimateScheduleListUseCase =
        GetEvClimateScheduleListUseCase(repoProvider.provide<EvScheduleRepository>())

    val getChargingCostUseCase: GetChargingCostUseCase
        get() = GetChargingCostUseCase(repoProvider.provide<EvChargingSimulationRepository>())

    val getEvClimateUseCase: GetEvClimateUseCase
        get() = GetEvClimateUseCase(repoProvider.provide<EvClimateRepository>())

    fun getSetClimateBEScheduleListUseCase(): SetClimateBEScheduleListUseCase =
        SetClimateBEScheduleListUseCase(repoProvider.provide<EvScheduleRepository>())

    val updateEvClimateUseCase: UpdateEvClimateUseCase
        get() = UpdateEvClimateUseCase(repoProvider.provide<EvClimateRepository>())

    fun getVHRROUseCase(): VHRROUseCase = VHRROUseCase(repoProvider.provide<VHRRepository>())

    fun storeChargingControlUseCase(): StoreChargingControlUseCase =
        StoreChargingControlUseCase(repoProvider.provide<EvChargeRepository>())

    fun getClimateBEScheduleListUseCase(): GetClimateBEScheduleListUseCase =
        GetClimateBEScheduleListUseCase(repoProvider.provide<EvScheduleRepository>())

    fun getUpdateUserProfileUseCase(): UpdateUserProfileUseCase =
        UpdateUserProfileUseCase(repoProvider.provide<UserProfileRepository>())

    fun getStartEvChargingUseCase(): StartEvChargingUseCase = StartEvChargingUseCase(repoProvider.provide<EvChargeRepository>())

    fun getStopEvChargingUseCase(): StopEvChargingUseCase = StopEvChargingUseCase(repoProvider.provide<EvChargeRepository>())

    fun getChargingControlUseCase(): GetChargingControlUseCase =
        GetChargingControlUseCase(repoProvider.provide<EvChargeRepository>())

    fun getLocalChargingControlUseCase(): GetLocalChargingControlUseCase =
        GetLocalChargingControlUseCase(repoProvider.provide<EvChargeRepository>())

    fun getSetEvChargeScheduleListUseCase(): SetEvChargeScheduleListUseCase =
        SetEvChargeScheduleListUseCase(repoProvider.provide<EvScheduleRepository>())

    fun getSetEvClimateScheduleListUseCase(): SetEvClimateScheduleListUseCase =
        SetEvClimateScheduleListUseCase(repoProvider.provide<EvScheduleRepository>())

    fun getMileageTrackerGetDataUseCase(): MileageTrackerGetDataUseCase =
        MileageTrackerGetDataUseCase(repoProvider.provide<MileageTrackerRepository>())
}
