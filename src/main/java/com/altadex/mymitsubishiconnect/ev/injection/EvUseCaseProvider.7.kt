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
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.GetEvClimateUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryRepository
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerRepository

/**
 * Hands out use cases built on demand. The getter below stores nothing, so every read of the
 * property builds a fresh repository and a fresh data source.
 */
class EvUseCaseProvider {
    // Builds the climate use case by choosing the repository and data source matching the requested type.
    val getEvClimateUseCase: GetEvClimateUseCase
        get() {
            // The subject is the fixed literal EvClimateRepository::class. The when compares it by
            // class equality against each branch in order, so only the EvClimateRepository branch
            // can match; the other branches run only if this subject is changed to their
            // interface.
            val repository: EvClimateRepository =
                when (EvClimateRepository::class) {
                    // Reached only when the subject is EvScheduleRepository::class. Whatever a
                    // branch builds must still pass the trailing cast to EvClimateRepository, or a
                    // ClassCastException is thrown before any use case is created.
                    EvScheduleRepository::class -> {
                        EvScheduleRepositoryImpl(
                            repoProvider.parametersProvider,
                            repoProvider.analytics,
                            when (EvScheduleDataSource::class) {
                                // The inner subject is fixed to EvScheduleDataSource::class, so
                                // this first branch is chosen. Every inner when lists the same
                                // seven data source types and differs only in its subject and in
                                // the cast applied to its result.
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as EvScheduleDataSource,
                        )
                    }

                    // This is the branch taken for the fixed subject. Its argument order differs
                    // from the schedule branch: the data source comes first, then
                    // parametersProvider and analytics.
                    EvClimateRepository::class -> {
                        EvClimateRepositoryImpl(
                            when (EvClimateDataSource::class) {
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                // Selected by the inner subject EvClimateDataSource::class. The
                                // remote source built here is cast to EvClimateDataSource, and a
                                // type that does not implement it fails with ClassCastException at
                                // that cast.
                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as EvClimateDataSource,
                            repoProvider.parametersProvider,
                            repoProvider.analytics,
                        )
                    }

                    // Unlike the other branches, analytics is passed by name here. It binds by
                    // parameter name, while parametersProvider and the data source still bind by
                    // position.
                    EvChargeRepository::class -> {
                        EvChargeRepositoryImpl(
                            repoProvider.parametersProvider,
                            when (EvChargingDataSource::class) {
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as EvChargingDataSource,
                            analytics = repoProvider.analytics,
                        )
                    }

                    // The simulation repository is built as SettingChargingChargeRepositoryImpl
                    // and takes only its data source, with no parametersProvider or analytics.
                    EvChargingSimulationRepository::class -> {
                        SettingChargingChargeRepositoryImpl(
                            when (EvChargingSimulationDataSource::class) {
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as EvChargingSimulationDataSource,
                        )
                    }

                    // Same shape as the climate branch: the data source comes first, cast to
                    // UserProfileDataSource, followed by parametersProvider and analytics.
                    UserProfileRepository::class -> {
                        UserProfileRepositoryImpl(
                            when (UserProfileDataSource::class) {
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as UserProfileDataSource,
                            repoProvider.parametersProvider,
                            repoProvider.analytics,
                        )
                    }

                    // This is the only branch whose repository takes no data source. It receives
                    // just parametersProvider and analytics, so it has no inner when.
                    VHRRepository::class -> {
                        VHRRepositoryImpl(repoProvider.parametersProvider, repoProvider.analytics)
                    }

                    // The inner subject here is the concrete MileageTrackerRemoteDataSource rather
                    // than an interface. It matches its own branch, and the cast targets that same
                    // class.
                    MileageTrackerRepository::class -> {
                        MileageTrackerImpl(
                            when (MileageTrackerRemoteDataSource::class) {
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as MileageTrackerRemoteDataSource,
                            repoProvider.parametersProvider,
                            repoProvider.analytics,
                        )
                    }

                    // As with mileage, the inner subject and the cast both name the concrete
                    // ChargingHistoryRemoteDataSource, so the object built in its branch passes
                    // the cast.
                    ChargingHistoryRepository::class -> {
                        ChargingHistoryImpl(
                            when (ChargingHistoryRemoteDataSource::class) {
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as ChargingHistoryRemoteDataSource,
                            repoProvider.parametersProvider,
                            repoProvider.analytics,
                        )
                    }

                    else -> {
                        // Fallback for a subject class with no branch. It carries a message, while
                        // the inner fallbacks throw ClassNotFoundException without one.
                        throw ClassNotFoundException("No class supported for this provider")
                    }
                } as EvClimateRepository
            // There is no backing field, so each access wraps a new repository with its own data
            // source. Callers that keep the returned use case share one instance, while callers
            // that read the property again get separate ones.
            return GetEvClimateUseCase(repository)
        }

}
