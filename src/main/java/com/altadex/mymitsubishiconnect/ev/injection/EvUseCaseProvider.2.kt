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
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryGetDataUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryRepository
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerRepository

class EvUseCaseProvider {

    /**
     * Builds a new ChargingHistoryGetDataUseCase on every call, with a fresh repository and data
     * source. Nothing is cached between calls. Throws ClassNotFoundException when no class
     * comparison below matches.
     */
    fun getChargingHistoryData(
    ): ChargingHistoryGetDataUseCase {
        // Fetched once per call. Every branch below takes its parameters provider, analytics and
        // data source provider from this same instance, so they all share one configuration.
        val repoProvider = getRepoProvider()
        // Picks the repository implementation for the requested type and wires its remote data source
        val repository: ChargingHistoryRepository = when {

            // A subject-less when checks its conditions from top to bottom and takes the first one
            // that is true. KClass equality is true only for the same class, so this branch is
            // taken only when EvScheduleRepository is the same class as ChargingHistoryRepository.
            ChargingHistoryRepository::class == EvScheduleRepository::class -> {
                // The trailing cast to ChargingHistoryRepository is checked at runtime. It throws
                // ClassCastException if the built instance does not implement that type.
                EvScheduleRepositoryImpl(
                    evParametersProvider = repoProvider.getParametersProvider(),
                    analytics = repoProvider.getAnalytics(),
                    scheduleDataSource = repoProvider.getDataSourceProvider().run{
                        when{
                            // This compares a class with itself, so it is always true and this
                            // block yields EvScheduleRemoteDataSource. It is the only line here
                            // that needs no cast.
                            EvScheduleDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = getNetworkExecutor())
                            // Each cast below is checked at runtime and throws ClassCastException
                            // if the instance does not implement EvScheduleDataSource.
                            EvScheduleDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvScheduleDataSource
                            EvScheduleDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvScheduleDataSource
                            EvScheduleDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvScheduleDataSource
                            EvScheduleDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvScheduleDataSource
                            EvScheduleDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvScheduleDataSource
                            EvScheduleDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvScheduleDataSource
                            else -> throw ClassNotFoundException()
                        }
                    }
                ) as ChargingHistoryRepository
            }

            // Taken only when EvClimateRepository is the same class as ChargingHistoryRepository.
            // Branches above are tested first.
            ChargingHistoryRepository::class == EvClimateRepository::class -> {
                EvClimateRepositoryImpl(
                    climateDataSource = repoProvider.getDataSourceProvider().run {
                        when {
                            EvClimateDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvClimateDataSource
                            EvClimateDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvClimateDataSource
                            // This self-comparison is always true, so EvClimateRemoteDataSource is
                            // chosen unless one of the two lines above also matches first.
                            EvClimateDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = getNetworkExecutor())
                            EvClimateDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvClimateDataSource
                            EvClimateDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvClimateDataSource
                            EvClimateDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvClimateDataSource
                            EvClimateDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvClimateDataSource
                            else -> throw ClassNotFoundException()
                        }
                    },
                    evParametersProvider = repoProvider.getParametersProvider(),
                    analytics = repoProvider.getAnalytics(),
                ) as ChargingHistoryRepository
            }

            // Taken only when EvChargeRepository is the same class as ChargingHistoryRepository.
            ChargingHistoryRepository::class == EvChargeRepository::class -> {
                EvChargeRepositoryImpl(
                    evParametersProvider = repoProvider.getParametersProvider(),
                    historyDataSource = repoProvider.getDataSourceProvider().run {
                        when {
                            EvChargingDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvChargingDataSource
                            // This self-comparison is always true, so EvChargingRemoteDataSource
                            // is chosen unless the line above matches first.
                            EvChargingDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = getNetworkExecutor())
                            EvChargingDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvChargingDataSource
                            EvChargingDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvChargingDataSource
                            EvChargingDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvChargingDataSource
                            EvChargingDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvChargingDataSource
                            EvChargingDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvChargingDataSource
                            else -> throw ClassNotFoundException()
                        }
                    },
                    analytics = repoProvider.getAnalytics(),
                ) as ChargingHistoryRepository
            }

            // Taken only when EvChargingSimulationRepository is the same class as
            // ChargingHistoryRepository. The implementation built here is
            // SettingChargingChargeRepositoryImpl.
            ChargingHistoryRepository::class == EvChargingSimulationRepository::class -> {
                SettingChargingChargeRepositoryImpl(
                    evChargingSimulationDataSource = repoProvider.getDataSourceProvider().run {
                        when {
                            EvChargingSimulationDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvChargingSimulationDataSource
                            EvChargingSimulationDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvChargingSimulationDataSource
                            EvChargingSimulationDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvChargingSimulationDataSource
                            EvChargingSimulationDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvChargingSimulationDataSource
                            EvChargingSimulationDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvChargingSimulationDataSource
                            EvChargingSimulationDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = getNetworkExecutor()) as EvChargingSimulationDataSource
                            // The self-comparison sits last in this block, so every earlier line
                            // is tested before EvChargingSimulationRemoteDataSource is chosen.
                            EvChargingSimulationDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = getNetworkExecutor())
                            else -> throw ClassNotFoundException()
                        }
                    }
                ) as ChargingHistoryRepository
            }

            // Taken only when UserProfileRepository is the same class as
            // ChargingHistoryRepository.
            ChargingHistoryRepository::class == UserProfileRepository::class -> {
                UserProfileRepositoryImpl(
                    userProfileDataSource = repoProvider.getDataSourceProvider().run {
                        when {
                            UserProfileDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = getNetworkExecutor()) as UserProfileDataSource
                            UserProfileDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = getNetworkExecutor()) as UserProfileDataSource
                            UserProfileDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = getNetworkExecutor()) as UserProfileDataSource
                            // This self-comparison is always true, so UserProfileRemoteDataSource
                            // is chosen unless one of the three lines above matches first.
                            UserProfileDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = getNetworkExecutor())
                            UserProfileDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = getNetworkExecutor()) as UserProfileDataSource
                            UserProfileDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = getNetworkExecutor()) as UserProfileDataSource
                            UserProfileDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = getNetworkExecutor()) as UserProfileDataSource
                            else -> throw ClassNotFoundException()
                        }
                    },
                    evParametersProvider = repoProvider.getParametersProvider(),
                    analytics = repoProvider.getAnalytics(),
                ) as ChargingHistoryRepository
            }

            // This implementation gets no data source, only the parameters provider and analytics,
            // so getDataSourceProvider() is not called on this path.
            ChargingHistoryRepository::class == VHRRepository::class -> {
                VHRRepositoryImpl(
                    evParametersProvider = repoProvider.getParametersProvider(),
                    analytics = repoProvider.getAnalytics()
                ) as ChargingHistoryRepository
            }

            // Taken only when MileageTrackerRepository is the same class as
            // ChargingHistoryRepository. Here the parameters provider is passed as
            // mileageParameterProvider.
            ChargingHistoryRepository::class == MileageTrackerRepository::class -> {
                MileageTrackerImpl(
                    evMileageTrackerDataSource = repoProvider.getDataSourceProvider().run {
                        when {
                            MileageTrackerRemoteDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = getNetworkExecutor()) as MileageTrackerRemoteDataSource
                            MileageTrackerRemoteDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = getNetworkExecutor()) as MileageTrackerRemoteDataSource
                            MileageTrackerRemoteDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = getNetworkExecutor()) as MileageTrackerRemoteDataSource
                            MileageTrackerRemoteDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = getNetworkExecutor()) as MileageTrackerRemoteDataSource
                            // This self-comparison is always true, so
                            // MileageTrackerRemoteDataSource is chosen unless one of the four
                            // lines above matches first.
                            MileageTrackerRemoteDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = getNetworkExecutor())
                            MileageTrackerRemoteDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = getNetworkExecutor()) as MileageTrackerRemoteDataSource
                            MileageTrackerRemoteDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = getNetworkExecutor()) as MileageTrackerRemoteDataSource
                            else -> throw ClassNotFoundException()
                        }
                    },
                    mileageParameterProvider = repoProvider.getParametersProvider(),
                    analytics = repoProvider.getAnalytics(),
                ) as ChargingHistoryRepository
            }

            // This compares ChargingHistoryRepository with itself, so it is always true. Because
            // when takes the first true branch, ChargingHistoryImpl is built whenever none of the
            // branches above matches.
            ChargingHistoryRepository::class == ChargingHistoryRepository::class -> {
                // Assigned without a cast, so the compiler already guarantees ChargingHistoryImpl
                // is a ChargingHistoryRepository.
                ChargingHistoryImpl(
                    evHistoryDataSource = repoProvider.getDataSourceProvider().run {
                        when {
                            ChargingHistoryRemoteDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = getNetworkExecutor()) as ChargingHistoryRemoteDataSource
                            ChargingHistoryRemoteDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = getNetworkExecutor()) as ChargingHistoryRemoteDataSource
                            ChargingHistoryRemoteDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = getNetworkExecutor()) as ChargingHistoryRemoteDataSource
                            ChargingHistoryRemoteDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = getNetworkExecutor()) as ChargingHistoryRemoteDataSource
                            ChargingHistoryRemoteDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = getNetworkExecutor()) as ChargingHistoryRemoteDataSource
                            // This self-comparison is always true, so
                            // ChargingHistoryRemoteDataSource is chosen unless one of the five
                            // lines above matches first.
                            ChargingHistoryRemoteDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = getNetworkExecutor())
                            ChargingHistoryRemoteDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = getNetworkExecutor()) as ChargingHistoryRemoteDataSource
                            else -> throw ClassNotFoundException()
                        }
                    },
                    evParametersProvider = repoProvider.getParametersProvider(),
                    analytics = repoProvider.getAnalytics(),
                )
            }

            else -> {
                // Thrown only when ChargingHistoryRepository matches none of the class comparisons
                // above.
                throw ClassNotFoundException("No class supported for this provider")
            }
        }
        // The use case wraps whichever repository the when produced. Its constructor sees only the
        // ChargingHistoryRepository type, not the concrete class.
        return ChargingHistoryGetDataUseCase(chargingHistoryRepository = repository)
    }

}
