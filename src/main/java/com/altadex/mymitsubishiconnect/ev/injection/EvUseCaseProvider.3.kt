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
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.EngineOffROUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryRepository
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerRepository

/**
 * Every dependency of the built objects comes from repoProvider: parameters, analytics and the
 * network executor. Nothing is cached here, so each call to a getter on this class builds a new
 * object graph.
 */
class EvUseCaseProvider(val repoProvider: EvRepositoryProvider) {
    // Builds the engine-off use case around a climate repository, choosing the
    // repository and its remote data source by type.
    fun getEngineOffROUseCase(): EngineOffROUseCase {
        // The subject is the fixed literal EvClimateRepository::class, so the branches are
        // compared top to bottom by KClass equality and the EvClimateRepository branch is the one
        // taken. If the subject is changed to a type no branch lists, the else throws
        // ClassNotFoundException with a message instead of returning null. The result of whichever
        // branch runs must pass the trailing cast to EvClimateRepository, or a ClassCastException
        // is thrown at runtime.
        val repo = when (EvClimateRepository::class) {
            EvScheduleRepository::class -> EvScheduleRepositoryImpl(
                parametersProvider = repoProvider.getParametersProvider(),
                evLogService = repoProvider.getAnalytics(),
                evScheduleDataSource = when (EvScheduleDataSource::class) {
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    else -> throw ClassNotFoundException()
                } as EvScheduleDataSource,
            )
            // This branch builds the repository that the use case receives. Its data source comes
            // from a nested when on the fixed literal EvClimateDataSource::class, which selects
            // EvClimateRemoteDataSource. The cast after that when throws ClassCastException if the
            // selected object is not an EvClimateDataSource. If no nested branch matches, its else
            // throws ClassNotFoundException without a message.
            EvClimateRepository::class -> EvClimateRepositoryImpl(
                remoteDataSource = when (EvClimateDataSource::class) {
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    // The network executor is fetched from repoProvider's data source provider at
                    // construction time. Each branch calls getDataSourceProvider() and
                    // getNetworkExecutor() again instead of sharing one local reference, so what
                    // the data source receives depends on what those calls return at that moment.
                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    else -> throw ClassNotFoundException()
                } as EvClimateDataSource,
                parametersProvider = repoProvider.getParametersProvider(),
                evLogService = repoProvider.getAnalytics(),
            )
            EvChargeRepository::class -> EvChargeRepositoryImpl(
                parametersProvider = repoProvider.getParametersProvider(),
                remoteDataSource = when (EvChargingDataSource::class) {
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    else -> throw ClassNotFoundException()
                } as EvChargingDataSource,
                evLogService = repoProvider.getAnalytics(),
            )
            EvChargingSimulationRepository::class -> SettingChargingChargeRepositoryImpl(
                remoteDataSource = when (EvChargingSimulationDataSource::class) {
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    else -> throw ClassNotFoundException()
                } as EvChargingSimulationDataSource,
            )
            UserProfileRepository::class -> UserProfileRepositoryImpl(
                userProfileDataSource = when (UserProfileDataSource::class) {
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    else -> throw ClassNotFoundException()
                } as UserProfileDataSource,
                parametersProvider = repoProvider.getParametersProvider(),
                evLogService = repoProvider.getAnalytics(),
            )
            VHRRepository::class -> VHRRepositoryImpl(
                parametersProvider = repoProvider.getParametersProvider(),
                evLogService = repoProvider.getAnalytics(),
            )
            MileageTrackerRepository::class -> MileageTrackerImpl(
                remoteDataSource = when (MileageTrackerRemoteDataSource::class) {
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    else -> throw ClassNotFoundException()
                } as MileageTrackerRemoteDataSource,
                parametersProvider = repoProvider.getParametersProvider(),
                evLogService = repoProvider.getAnalytics(),
            )
            ChargingHistoryRepository::class -> ChargingHistoryImpl(
                remoteDataSource = when (ChargingHistoryRemoteDataSource::class) {
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )

                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        remoteApi = repoProvider.getDataSourceProvider().getNetworkExecutor(),
                    )
                    else -> throw ClassNotFoundException()
                } as ChargingHistoryRemoteDataSource,
                parametersProvider = repoProvider.getParametersProvider(),
                evLogService = repoProvider.getAnalytics(),
            )

            else -> throw ClassNotFoundException("No class supported for this provider")
        } as EvClimateRepository
        // The use case gets only the repository. The parameters provider and analytics reach it
        // through the arguments passed to EvClimateRepositoryImpl above.
        return EngineOffROUseCase(
            repository = repo,
        )
    }
}
