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
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.SetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryRepository
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerRepository

/**
 * Each call builds a new repository and remote data source from scratch; nothing is cached between
 * calls.
 */
class EvUseCaseProvider {
    // Picks the repository implementation and its remote data source by the requested type.
    fun getSetClimateBEScheduleListUseCase(): SetClimateBEScheduleListUseCase {
        // getRepoProvider() is read once per call, so the repository and its data source share the
        // same parametersProvider, analytics and dataSourceProvider.
        val repository = getRepoProvider().let { repoProvider ->
            when (EvScheduleRepository::class) {
                // KClass values in a when compare by equality, not by subtype. With the fixed
                // subject EvScheduleRepository::class, this is the branch that is evaluated.
                EvScheduleRepository::class -> {
                    // The schedule repository takes its parametersProvider and analytics from the
                    // same provider instance that supplies its data source's executor.
                    EvScheduleRepositoryImpl(
                        parametersProvider = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics,
                        dataSource = repoProvider.dataSourceProvider.let { dataSourceProvider ->
                            when (EvScheduleDataSource::class) {
                                // The fixed subject EvScheduleDataSource::class selects this
                                // branch. EvScheduleRemoteDataSource is passed without a cast.
                                EvScheduleDataSource::class -> {
                                    // Every remote data source built in this factory takes the one
                                    // networkExecutor from dataSourceProvider as its only
                                    // argument.
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor)
                                }
                                EvChargingDataSource::class -> {
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor) as EvScheduleDataSource
                                }
                                EvClimateDataSource::class -> {
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor) as EvScheduleDataSource
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor) as EvScheduleDataSource
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor) as EvScheduleDataSource
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor) as EvScheduleDataSource
                                }
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    ) as EvScheduleDataSource
                                }
                                else -> {
                                    // An unmatched data-source class throws ClassNotFoundException
                                    // with no message. Only the stack trace tells which nested
                                    // selection failed.
                                    throw ClassNotFoundException()
                                }
                            }
                        }
                    )
                }
                EvClimateRepository::class -> {
                    EvClimateRepositoryImpl(
                        evClimateDataSource = repoProvider.dataSourceProvider.let { evDataSourceProvider ->
                            when (EvClimateDataSource::class) {
                                EvScheduleDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor) as EvClimateDataSource
                                }
                                EvChargingDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor) as EvClimateDataSource
                                }
                                EvClimateDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor)
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor) as EvClimateDataSource
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor) as EvClimateDataSource
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor) as EvClimateDataSource
                                }
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    ) as EvClimateDataSource
                                }
                                else -> {
                                    throw ClassNotFoundException()
                                }
                            }
                        },
                        parametersProvider = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }
                EvChargeRepository::class -> {
                    EvChargeRepositoryImpl(
                        parametersProvider = repoProvider.parametersProvider,
                        dataSource = repoProvider.dataSourceProvider.let { evDataSourceProvider ->
                            when (EvChargingDataSource::class) {
                                EvScheduleDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor) as EvChargingDataSource
                                }
                                EvChargingDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor)
                                }
                                EvClimateDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor) as EvChargingDataSource
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor) as EvChargingDataSource
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor) as EvChargingDataSource
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor) as EvChargingDataSource
                                }
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    ) as EvChargingDataSource
                                }
                                else -> {
                                    throw ClassNotFoundException()
                                }
                            }
                        },
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }
                EvChargingSimulationRepository::class -> {
                    SettingChargingChargeRepositoryImpl(
                        evChargingSimulationDataSource = repoProvider.dataSourceProvider.let { evDataSourceProvider ->
                            when (EvChargingSimulationDataSource::class) {
                                EvScheduleDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                                }
                                EvChargingDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                                }
                                EvClimateDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                                }
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    )
                                }
                                else -> {
                                    throw ClassNotFoundException()
                                }
                            }
                        }
                    ) as EvScheduleRepository
                }
                UserProfileRepository::class -> {
                    UserProfileRepositoryImpl(
                        userProfileDataSource = repoProvider.dataSourceProvider.let { evDataSourceProvider ->
                            when (UserProfileDataSource::class) {
                                EvScheduleDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor) as UserProfileDataSource
                                }
                                EvChargingDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor) as UserProfileDataSource
                                }
                                EvClimateDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor) as UserProfileDataSource
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor)
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor) as UserProfileDataSource
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor) as UserProfileDataSource
                                }
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    ) as UserProfileDataSource
                                }
                                else -> {
                                    throw ClassNotFoundException()
                                }
                            }
                        },
                        parametersProvider = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }
                VHRRepository::class -> {
                    VHRRepositoryImpl(
                        parametersProvider = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics,
                    ) as EvScheduleRepository
                }
                MileageTrackerRepository::class -> {
                    MileageTrackerImpl(
                        dataSource = repoProvider.dataSourceProvider.let { evDataSourceProvider ->
                            when (MileageTrackerRemoteDataSource::class) {
                                EvScheduleDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                                }
                                EvChargingDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                                }
                                EvClimateDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor)
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                                }
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    ) as MileageTrackerRemoteDataSource
                                }
                                else -> {
                                    throw ClassNotFoundException()
                                }
                            }
                        },
                        parametersProvider = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                ChargingHistoryRepository::class -> {
                    ChargingHistoryImpl(
                        remoteDataSource = repoProvider.dataSourceProvider.let { evDataSourceProvider ->
                            when (ChargingHistoryRemoteDataSource::class) {
                                EvScheduleDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                                }
                                EvChargingDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                                }
                                EvClimateDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor)
                                }
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    ) as ChargingHistoryRemoteDataSource
                                }
                                else -> {
                                    throw ClassNotFoundException()
                                }
                            }
                        },
                        parametersProvider = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository

                }

                else -> {
                    // Reached only for a repository class not listed above. The message sets it
                    // apart from the nested data-source fallbacks, which carry none.
                    throw ClassNotFoundException("No class supported for this provider")
                }
            }
        }
        // Every branch yields an EvScheduleRepository, so repository has that static type. The
        // casts are checked at runtime and throw ClassCastException if an implementation does not
        // implement EvScheduleRepository.
        return SetClimateBEScheduleListUseCase(repository)
    }
}
