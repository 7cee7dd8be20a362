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
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.GetChargingCostUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryRepository
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerRepository

/**
 * Because getChargingCostUseCase has a getter and no backing field, every read builds a new object
 * graph. Reading it twice gives two distinct GetChargingCostUseCase instances, each with its own
 * repository and remote data source, so a caller that needs one shared instance must keep the
 * reference. If no outer branch matches, the read throws ClassNotFoundException with a message.
 */
class EvUseCaseProvider {

    // Builds the use case on top of the repository implementation and remote data source
    // selected for EvChargingSimulationRepository.
    val getChargingCostUseCase: GetChargingCostUseCase
        get() = when (EvChargingSimulationRepository::class) {
            // In the other branches each implementation is cast to EvChargingSimulationRepository
            // with as. That cast is checked at runtime, not at compile time, and throws
            // ClassCastException when the instance does not implement that type.
            EvScheduleRepository::class ->
                GetChargingCostUseCase(
                    EvScheduleRepositoryImpl(
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                        when (EvScheduleDataSource::class) {
                            // Each data source choice is its own when over a fixed class literal.
                            // The first branch whose literal equals the subject wins, and the else
                            // throws ClassNotFoundException with no message when none does. Every
                            // remote data source is built with the same networkExecutor from
                            // repoProvider.dataSourceProvider.
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            else -> throw ClassNotFoundException()
                        },
                    ) as EvChargingSimulationRepository
                )

            // Constructor argument order differs per implementation. Here the data source comes
            // first and parametersProvider and analytics follow, while EvScheduleRepositoryImpl
            // takes it last. The arguments are positional, so each list must match the order its
            // constructor declares.
            EvClimateRepository::class ->
                GetChargingCostUseCase(
                    EvClimateRepositoryImpl(
                        when (EvClimateDataSource::class) {
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            else -> throw ClassNotFoundException()
                        },
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                    ) as EvChargingSimulationRepository
                )

            // analytics is passed by name, so it binds to that parameter whatever its position.
            // The two arguments before it are positional.
            EvChargeRepository::class ->
                GetChargingCostUseCase(
                    EvChargeRepositoryImpl(
                        repoProvider.parametersProvider,
                        when (EvChargingDataSource::class) {
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            else -> throw ClassNotFoundException()
                        },
                        analytics = repoProvider.analytics,
                    ) as EvChargingSimulationRepository
                )

            // The outer subject is the fixed literal EvChargingSimulationRepository::class, and
            // when tests branches top to bottom by equality, so this is the branch that yields the
            // use case. SettingChargingChargeRepositoryImpl is passed with no cast, so the
            // compiler itself checks that it fits the GetChargingCostUseCase constructor.
            EvChargingSimulationRepository::class ->
                GetChargingCostUseCase(
                    SettingChargingChargeRepositoryImpl(
                        when (EvChargingSimulationDataSource::class) {
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            // Inside this branch the subject is
                            // EvChargingSimulationDataSource::class, so this line supplies the
                            // data source. Its as cast is still checked at runtime.
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            else -> throw ClassNotFoundException()
                        },
                    )
                )

            // UserProfileRepositoryImpl takes the data source first, then parametersProvider and
            // analytics, the same order as EvClimateRepositoryImpl.
            UserProfileRepository::class ->
                GetChargingCostUseCase(
                    UserProfileRepositoryImpl(
                        when (UserProfileDataSource::class) {
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            else -> throw ClassNotFoundException()
                        },
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                    ) as EvChargingSimulationRepository
                )

            // VHRRepositoryImpl takes only parametersProvider and analytics, so this branch builds
            // no data source.
            VHRRepository::class ->
                GetChargingCostUseCase(
                    VHRRepositoryImpl(
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                    ) as EvChargingSimulationRepository
                )

            // MileageTrackerImpl receives a MileageTrackerRemoteDataSource, the concrete remote
            // class, rather than an interface type like the other branches.
            MileageTrackerRepository::class ->
                GetChargingCostUseCase(
                    MileageTrackerImpl(
                        when (MileageTrackerRemoteDataSource::class) {
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            else -> throw ClassNotFoundException()
                        },
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                    ) as EvChargingSimulationRepository
                )

            // ChargingHistoryImpl likewise receives the concrete ChargingHistoryRemoteDataSource,
            // followed by parametersProvider and analytics.
            ChargingHistoryRepository::class ->
                GetChargingCostUseCase(
                    ChargingHistoryImpl(
                        when (ChargingHistoryRemoteDataSource::class) {
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            else -> throw ClassNotFoundException()
                        },
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                    ) as EvChargingSimulationRepository
                )

            else -> throw ClassNotFoundException("No class supported for this provider")
        }
}
