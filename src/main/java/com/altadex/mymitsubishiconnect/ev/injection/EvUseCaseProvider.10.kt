package com.altadex.mymitsubishiconnect.ev.injection

import com.altadex.mymitsubishiconnect.ev.data.EvChargingDataSource
import com.altadex.mymitsubishiconnect.ev.data.EvChargingSimulationDataSource
import com.altadex.mymitsubishiconnect.ev.data.EvClimateDataSource
import com.altadex.mymitsubishiconnect.ev.data.EvScheduleDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.ChargingHistoryRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvChargingRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvChargingSimulationRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvClimateRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvScheduleRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.MileageTrackerRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.UserProfileDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.UserProfileRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.repository.UserProfileRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.UserProfileRepositoryImpl
import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargeRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargeRepositoryImpl
import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargingSimulationRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.charge.SettingChargingChargeRepositoryImpl
import com.altadex.mymitsubishiconnect.ev.data.repository.climate.EvClimateRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.climate.EvClimateRepositoryImpl
import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepositoryImpl
import com.altadex.mymitsubishiconnect.ev.data.repository.vhr.VHRRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.vhr.VHRRepositoryImpl
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.UpdateEvClimateUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryRepository
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerRepository

/**
 * Each property read builds a new use case, repository and data source, so instances are never
 * shared between reads.
 */
class EvUseCaseProvider {
    val updateEvClimateUseCase: UpdateEvClimateUseCase
        get() = ev { UpdateEvClimateUseCase(get<EvClimateRepository>()) }

    /**
     * Runs the block with repoProvider as receiver, so a bare get<...>() inside resolves to the
     * repository lookup below.
     */
    private inline fun <reified T> ev(
        block: EvRepositoryProvider.() -> T,
    ): T {
        return repoProvider.block()
    }

    /**
     * Builds the repository implementation matching the requested repository type.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> EvRepositoryProvider.get(): T =
        when (T::class) {
            // Matching is on the exact requested class. Asking for an implementation type or any
            // unlisted type reaches the else branch and throws ClassNotFoundException.
            EvScheduleRepository::class ->
                EvScheduleRepositoryImpl(
                    parametersProvider,
                    analytics,
                    dataSourceProvider.get<EvScheduleDataSource>(),
                ) as T
            // This constructor takes the data source first; the others take parametersProvider
            // first, so keep each call's argument order as written.
            EvClimateRepository::class ->
                EvClimateRepositoryImpl(
                    dataSourceProvider.get<EvClimateDataSource>(),
                    parametersProvider,
                    analytics,
                ) as T
            // analytics is passed by name here, so the constructor's parameter order can change
            // without silently swapping this argument.
            EvChargeRepository::class ->
                EvChargeRepositoryImpl(
                    parametersProvider,
                    dataSourceProvider.get<EvChargingDataSource>(),
                    analytics = analytics,
                ) as T
            EvChargingSimulationRepository::class ->
                SettingChargingChargeRepositoryImpl(
                    dataSourceProvider.get<EvChargingSimulationDataSource>(),
                ) as T
            UserProfileRepository::class ->
                UserProfileRepositoryImpl(
                    dataSourceProvider.get<UserProfileDataSource>(),
                    parametersProvider,
                    analytics,
                ) as T
            // This is the only repository built without a data source.
            VHRRepository::class ->
                VHRRepositoryImpl(parametersProvider, analytics) as T
            MileageTrackerRepository::class ->
                MileageTrackerImpl(
                    dataSourceProvider.get<MileageTrackerRemoteDataSource>(),
                    parametersProvider,
                    analytics,
                ) as T
            ChargingHistoryRepository::class ->
                ChargingHistoryImpl(
                    dataSourceProvider.get<ChargingHistoryRemoteDataSource>(),
                    parametersProvider,
                    analytics,
                ) as T
            else -> throw ClassNotFoundException("No class supported for this provider")
        }

    /**
     * Builds the remote data source matching the requested data source type.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> EvDataSourceProvider.get(): T =
        when (T::class) {
            // Every lookup creates a new remote data source on the shared networkExecutor. An
            // unlisted type throws ClassNotFoundException with no message.
            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor) as T
            EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor) as T
            EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor) as T
            UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor) as T
            // Mileage and charging history are keyed by their concrete remote class, so callers
            // must request that exact class rather than an interface.
            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor) as T
            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor) as T
            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor) as T
            else -> throw ClassNotFoundException()
        }
}
