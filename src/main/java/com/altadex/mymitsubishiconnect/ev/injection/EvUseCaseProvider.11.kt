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
import com.altadex.mymitsubishiconnect.ev.domain.usecase.vhr.VHRROUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryRepository
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerRepository

/**
 * Builds use cases from the shared dependencies held by repoProvider. Every call constructs new
 * repository and data source instances; nothing is cached between calls.
 */
class EvUseCaseProvider(val repoProvider: EvRepositoryProvider) {

    // Picks the repository implementation and its data source by matching the requested types.
    fun getVHRROUseCase(): VHRROUseCase {
        return VHRROUseCase(
            when(VHRRepository::class){
                // The repository types in this when come from several packages. Equality is by
                // class, not by name, so a same-named type from another package would not match.
                ChargingHistoryRepository::class -> {
                    // The inner when works like the outer one. Its subject names the data source
                    // type this constructor takes. Each branch builds a remote data source on the
                    // shared networkExecutor. The trailing cast throws ClassCastException if the
                    // built object is not of the subject's type.
                    ChargingHistoryImpl(
                        when(ChargingHistoryRemoteDataSource::class){
                            // Here the subject and the branch literal are the same concrete class,
                            // so the object built is exactly ChargingHistoryRemoteDataSource and
                            // the cast below always succeeds when this branch is reached.
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            // MileageTrackerRemoteDataSource is matched by its own class rather
                            // than by a separate DataSource type, so it is both the key and the
                            // object built.
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as ChargingHistoryRemoteDataSource,
                        repoProvider.parametersProvider,
                        repoProvider.analytics
                    )
                }
                // SettingChargingChargeRepositoryImpl takes only the data source;
                // parametersProvider and analytics are not passed to it.
                EvChargingSimulationRepository::class -> {
                    SettingChargingChargeRepositoryImpl(
                        when(EvChargingSimulationDataSource::class){
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            // For an EvChargingSimulationDataSource subject, this is the matching
                            // branch, and it builds EvChargingSimulationRemoteDataSource. That
                            // object must satisfy the cast to EvChargingSimulationDataSource
                            // below.
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as EvChargingSimulationDataSource
                    )
                }
                // Like the other data-source-backed branches, this one builds its own remote data
                // source on the call. Two repositories obtained through separate calls never share
                // a data source instance.
                UserProfileRepository::class -> {
                    // The data source cast here is to UserProfileDataSource, which the
                    // UserProfileDataSource branch satisfies by building
                    // UserProfileRemoteDataSource on the shared executor.
                    UserProfileRepositoryImpl(
                        when(UserProfileDataSource::class){
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as UserProfileDataSource,
                        repoProvider.parametersProvider,
                        repoProvider.analytics
                    )
                }
                // This branch's literal is the subject itself. It builds the repository from
                // parametersProvider and analytics alone, with no remote data source and so no
                // networkExecutor.
                VHRRepository::class -> {
                    VHRRepositoryImpl(
                        repoProvider.parametersProvider,
                        repoProvider.analytics
                    )
                }
                // Arguments follow the order data source, parametersProvider, analytics, as in the
                // ChargingHistoryImpl and UserProfileRepositoryImpl branches.
                MileageTrackerRepository::class -> {
                    // The data source is selected by the concrete MileageTrackerRemoteDataSource
                    // class. A different implementation of the same role would not match this
                    // subject.
                    MileageTrackerImpl(
                        when(MileageTrackerRemoteDataSource::class){
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as MileageTrackerRemoteDataSource,
                        repoProvider.parametersProvider,
                        repoProvider.analytics
                    )
                }
                // EvScheduleRepositoryImpl takes the data source last, after parametersProvider
                // and analytics. The other branches pass it first, so keep this argument order if
                // the constructor changes.
                EvScheduleRepository::class -> {
                    EvScheduleRepositoryImpl(
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                        when(EvScheduleDataSource::class){
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as EvScheduleDataSource
                    )
                }
                // Arguments follow the same order as the ChargingHistoryImpl branch: data source,
                // then parametersProvider, then analytics.
                EvClimateRepository::class -> {
                    EvClimateRepositoryImpl(
                        when(EvClimateDataSource::class){
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as EvClimateDataSource,
                        repoProvider.parametersProvider,
                        repoProvider.analytics
                    )
                }
                // EvChargeRepositoryImpl takes parametersProvider first and the data source
                // second. Analytics is passed by name, so its position in that constructor does
                // not matter here.
                EvChargeRepository::class -> {
                    EvChargeRepositoryImpl(
                        repoProvider.parametersProvider,
                        when(EvChargingDataSource::class){
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as EvChargingDataSource,
                        analytics = repoProvider.analytics
                    )
                }
                else -> throw ClassNotFoundException("No class supported for this provider")
            } as VHRRepository
        )
    }
}
