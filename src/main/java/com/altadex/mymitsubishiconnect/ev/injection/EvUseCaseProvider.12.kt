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
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.StoreChargingControlUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryRepository
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerRepository

/**
 * Builds use cases by hand. Each call constructs a new repository and data source object; only
 * what repoProvider hands out may be shared between calls.
 */
class EvUseCaseProvider {

    // Builds the store charging control use case, picking the repository and its
    // data source by the requested types.
    fun storeChargingControlUseCase(): StoreChargingControlUseCase {
        // The subject is the fixed literal EvChargeRepository::class. when compares KClass values
        // with equals and takes the first branch that matches, top to bottom, so reordering
        // branches or changing the subject changes which repository is built. Every branch must
        // yield an EvChargeRepository, which is why the other implementations are cast with as.
        // Such a cast throws ClassCastException when the branch runs if the built object does not
        // implement EvChargeRepository.
        val repository =
            when (EvChargeRepository::class) {
                EvScheduleRepository::class -> {
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    // Each inner when follows the same scheme as the outer one. Its subject names
                    // the data source type the enclosing repository needs, and the first equal
                    // branch builds the matching remote implementation. Branches for other types
                    // cast to the subject type, so they throw ClassCastException unless the built
                    // class implements it. A subject matching no branch falls to else and throws
                    // ClassNotFoundException without a message.
                    val dataSource = when (EvScheduleDataSource::class) {
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                // Every remote data source is built from the networkExecutor that
                                // repoProvider.dataSourceProvider returns at the moment the branch
                                // runs.
                                EvScheduleRemoteDataSource(networkExecutor)
                            }
                        }

                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor) as EvScheduleDataSource
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor) as EvScheduleDataSource
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor) as EvScheduleDataSource
                            }
                        }

                        // This key is the concrete MileageTrackerRemoteDataSource class, not an
                        // interface, as is the ChargingHistoryRemoteDataSource key below. A
                        // subject naming an interface is a different KClass and never equals
                        // either of them.
                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor) as EvScheduleDataSource
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor) as EvScheduleDataSource
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor) as EvScheduleDataSource
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    // EvScheduleRepositoryImpl takes the data source last. The climate, user
                    // profile, mileage and charging history implementations take it first, so keep
                    // argument positions aligned with each constructor when editing a branch.
                    EvScheduleRepositoryImpl(parametersProvider, analytics, dataSource) as EvChargeRepository
                }

                EvClimateRepository::class -> {
                    val dataSource = when (EvClimateDataSource::class) {
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvScheduleRemoteDataSource(networkExecutor) as EvClimateDataSource
                            }
                        }

                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor) as EvClimateDataSource
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor)
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor) as EvClimateDataSource
                            }
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor) as EvClimateDataSource
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor) as EvClimateDataSource
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor) as EvClimateDataSource
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    // In this branch the parameters provider and analytics are read from
                    // repoProvider only after the data source is built, the reverse of the
                    // schedule branch.
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    EvClimateRepositoryImpl(dataSource, parametersProvider, analytics) as EvChargeRepository
                }

                // The key here equals the outer subject, so the when selects this branch as long
                // as no earlier key equals EvChargeRepository::class.
                EvChargeRepository::class -> {
                    val parametersProvider = repoProvider.parametersProvider
                    // The subject EvChargingDataSource equals the key of the second branch. That
                    // branch builds EvChargingRemoteDataSource without a cast, unlike the branches
                    // for other types.
                    val dataSource = when (EvChargingDataSource::class) {
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvScheduleRemoteDataSource(networkExecutor) as EvChargingDataSource
                            }
                        }

                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor)
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor) as EvChargingDataSource
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor) as EvChargingDataSource
                            }
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor) as EvChargingDataSource
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor) as EvChargingDataSource
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor) as EvChargingDataSource
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    // Only this branch returns its repository without a cast. It passes analytics
                    // by name, read from repoProvider inside the call instead of from a local.
                    EvChargeRepositoryImpl(parametersProvider, dataSource, analytics = repoProvider.analytics)
                }

                EvChargingSimulationRepository::class -> {
                    val dataSource = when (EvChargingSimulationDataSource::class) {
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvScheduleRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                            }
                        }

                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                            }
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor)
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    // SettingChargingChargeRepositoryImpl receives only the data source, with no
                    // parameters provider or analytics.
                    SettingChargingChargeRepositoryImpl(dataSource) as EvChargeRepository
                }

                UserProfileRepository::class -> {
                    val dataSource = when (UserProfileDataSource::class) {
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvScheduleRemoteDataSource(networkExecutor) as UserProfileDataSource
                            }
                        }

                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor) as UserProfileDataSource
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor) as UserProfileDataSource
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor)
                            }
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor) as UserProfileDataSource
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor) as UserProfileDataSource
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor) as UserProfileDataSource
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    UserProfileRepositoryImpl(dataSource, parametersProvider, analytics) as EvChargeRepository
                }

                // VHRRepositoryImpl takes no data source, so this branch has no inner when and
                // reads only the parameters provider and analytics.
                VHRRepository::class -> {
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    VHRRepositoryImpl(parametersProvider, analytics) as EvChargeRepository
                }

                MileageTrackerRepository::class -> {
                    // The subject is the concrete remote class, so the branch whose key is that
                    // same class matches and returns the instance uncast. The same holds for the
                    // charging history selection below.
                    val dataSource = when (MileageTrackerRemoteDataSource::class) {
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvScheduleRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                            }
                        }

                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                            }
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor)
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    // MileageTrackerImpl and ChargingHistoryImpl share the argument order data
                    // source, parameters provider, analytics.
                    MileageTrackerImpl(dataSource, parametersProvider, analytics) as EvChargeRepository
                }

                ChargingHistoryRepository::class -> {
                    val dataSource = when (ChargingHistoryRemoteDataSource::class) {
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvScheduleRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                            }
                        }

                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                            }
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor)
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    ChargingHistoryImpl(dataSource, parametersProvider, analytics) as EvChargeRepository
                }

                else -> throw ClassNotFoundException("No class supported for this provider")
            }

        // The use case wraps whichever repository the outer when produced. A
        // ClassNotFoundException or ClassCastException thrown during selection leaves this method
        // before any use case is created.
        return StoreChargingControlUseCase(repository)
    }
}
