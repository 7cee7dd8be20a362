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
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetEvChargeScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryRepository
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerRepository
import kotlin.reflect.KClass

/**
 * Builds use cases from the repositories and data sources reachable through repoProvider. Each
 * call constructs a new repository and data source, so nothing is shared between two use cases
 * obtained from this provider.
 */
class EvUseCaseProvider(
    val repoProvider: EvRepositoryProvider
) {
    /**
     * Provide a GetEvChargeScheduleListUseCase use case.
     */
    fun getEvChargeScheduleListUseCase(): GetEvChargeScheduleListUseCase {
        // The repository type is fixed; the matching implementation is picked by its class.
        val repositoryClass: KClass<*> = EvScheduleRepository::class
        // A when over a KClass compares by equality, so a branch matches only the exact class
        // written. A subtype's KClass falls through to else. Because equality is exact, the order
        // of the branches does not change which one is taken.
        val repository: EvScheduleRepository =
            when (repositoryClass) {
                EvScheduleRepository::class -> {
                    // These are read from repoProvider on every call rather than cached. A
                    // replaced parametersProvider or analytics is therefore picked up the next
                    // time the use case is built.
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    // The data source is resolved with the same exact-class pattern as the
                    // repository, keyed by the interface that the repository implementation takes
                    // as its dataSource.
                    val dataSourceClass: KClass<*> = EvScheduleDataSource::class
                    val dataSource: EvScheduleDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            // This branch compiles without a cast, so EvScheduleRemoteDataSource
                            // is statically an EvScheduleDataSource.
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        EvChargingDataSource::class -> {
                            // An `as` cast is checked at run time. An instance that does not
                            // implement EvScheduleDataSource raises ClassCastException here
                            // instead of reaching the repository.
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor) as EvScheduleDataSource
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor) as EvScheduleDataSource
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor) as EvScheduleDataSource
                        }

                        // This key is a concrete class rather than an interface, so only
                        // MileageTrackerRemoteDataSource::class itself selects it.
                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor) as EvScheduleDataSource
                        }

                        // Keyed by the concrete remote class, as in the mileage branch above.
                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor) as EvScheduleDataSource
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor) as EvScheduleDataSource
                        }

                        else -> {
                            // Thrown without a message when the data source key has no branch.
                            // Only the repository-level failure below carries text, which lets the
                            // two failures be told apart.
                            throw ClassNotFoundException()
                        }
                    }
                    // Named arguments keep this call correct if the constructor's parameter order
                    // changes.
                    EvScheduleRepositoryImpl(
                        parametersProvider = parametersProvider,
                        analytics = analytics,
                        dataSource = dataSource
                    )
                }

                // Every repository branch must yield an EvScheduleRepository because `repository`
                // is declared with that type. The branches other than the first therefore end in a
                // run-time `as` cast.
                EvClimateRepository::class -> {
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    val dataSourceClass: KClass<*> = EvClimateDataSource::class
                    // The same data source table is repeated per repository, and the key picks the
                    // interface this repository's implementation expects.
                    val dataSource: EvClimateDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor) as EvClimateDataSource
                        }

                        EvChargingDataSource::class -> {
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor) as EvClimateDataSource
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor) as EvClimateDataSource
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor) as EvClimateDataSource
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor) as EvClimateDataSource
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor) as EvClimateDataSource
                        }

                        else -> {
                            // Same messageless failure as in the schedule branch when the climate
                            // data source key is unmatched.
                            throw ClassNotFoundException()
                        }
                    }
                    // The cast to EvScheduleRepository is checked at run time. ClassCastException
                    // results if EvClimateRepositoryImpl does not implement it.
                    EvClimateRepositoryImpl(
                        dataSource = dataSource,
                        parametersProvider = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                // Unlike the climate branch, this one also reads parametersProvider into a local
                // before building the data source. The value is still taken from repoProvider at
                // call time.
                EvChargeRepository::class -> {
                    val parametersProvider = repoProvider.parametersProvider
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    val dataSourceClass: KClass<*> = EvChargingDataSource::class
                    val dataSource: EvChargingDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingDataSource
                        }

                        EvChargingDataSource::class -> {
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingDataSource
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingDataSource
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingDataSource
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingDataSource
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingDataSource
                        }

                        else -> {
                            throw ClassNotFoundException()
                        }
                    }
                    // Analytics is read directly from repoProvider at construction, as in the
                    // other branches.
                    EvChargeRepositoryImpl(
                        parametersProvider = parametersProvider,
                        dataSource = dataSource,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                // The simulation data source is keyed by its interface,
                // EvChargingSimulationDataSource, while the instance built is
                // EvChargingSimulationRemoteDataSource.
                EvChargingSimulationRepository::class -> {
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    val dataSourceClass: KClass<*> = EvChargingSimulationDataSource::class
                    val dataSource: EvChargingSimulationDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                        }

                        EvChargingDataSource::class -> {
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        else -> {
                            throw ClassNotFoundException()
                        }
                    }
                    // This implementation takes only the data source. Neither parametersProvider
                    // nor analytics reaches it.
                    SettingChargingChargeRepositoryImpl(
                        dataSource = dataSource
                    ) as EvScheduleRepository
                }

                // UserProfileDataSource comes from the remote package, and its implementation is
                // UserProfileRemoteDataSource.
                UserProfileRepository::class -> {
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    val dataSourceClass: KClass<*> = UserProfileDataSource::class
                    val dataSource: UserProfileDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor) as UserProfileDataSource
                        }

                        EvChargingDataSource::class -> {
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor) as UserProfileDataSource
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor) as UserProfileDataSource
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor) as UserProfileDataSource
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor) as UserProfileDataSource
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor) as UserProfileDataSource
                        }

                        else -> {
                            throw ClassNotFoundException()
                        }
                    }
                    UserProfileRepositoryImpl(
                        dataSource = dataSource,
                        parametersProvider = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                // VHRRepositoryImpl takes no data source, so no networkExecutor is involved in
                // this branch.
                VHRRepository::class -> {
                    VHRRepositoryImpl(
                        parametersProvider = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                // The data source key and the declared type are both the concrete
                // MileageTrackerRemoteDataSource, so the matching branch needs no cast.
                MileageTrackerRepository::class -> {
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    val dataSourceClass: KClass<*> = MileageTrackerRemoteDataSource::class
                    val dataSource: MileageTrackerRemoteDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                        }

                        EvChargingDataSource::class -> {
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                        }

                        else -> {
                            throw ClassNotFoundException()
                        }
                    }
                    // MileageTrackerImpl comes from the presentation package, unlike the other
                    // implementations, which come from the data layer.
                    MileageTrackerImpl(
                        dataSource = dataSource,
                        parametersProvider = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                // Keyed and typed by the concrete ChargingHistoryRemoteDataSource, the same way as
                // the mileage branch.
                ChargingHistoryRepository::class -> {
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    val dataSourceClass: KClass<*> = ChargingHistoryRemoteDataSource::class
                    val dataSource: ChargingHistoryRemoteDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                        }

                        EvChargingDataSource::class -> {
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                        }

                        else -> {
                            throw ClassNotFoundException()
                        }
                    }

                    // ChargingHistoryImpl receives the concrete remote data source rather than an
                    // interface.
                    ChargingHistoryImpl(
                        dataSource = dataSource,
                        parametersProvider = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                else -> {
                    // Reached when the repository key matches none of the seven listed repository
                    // types.
                    throw ClassNotFoundException("No class supported for this provider")
                }
            }

        // The use case holds the repository built above, and each call to this method returns a
        // fresh use case with its own repository.
        return GetEvChargeScheduleListUseCase(repository = repository)
    }

}
