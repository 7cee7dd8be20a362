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
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetEvClimateScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryRepository
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerRepository

/**
 * Holds no state of its own; every call to the factory method below constructs a new repository
 * and a new data source rather than reusing earlier ones.
 */
class EvUseCaseProvider(
) {

    // Picks the repository class and its data source class by comparing class references,
    // then builds the use case from the resulting repository.
    fun getEvClimateScheduleListUseCase(): GetEvClimateScheduleListUseCase {
        // The subject is a constant class reference, and `when` compares it with `==` against each
        // branch in order, so the first equal branch wins. With EvScheduleRepository::class as the
        // subject, the branch just below is the one taken.
        val repository =
            when (EvScheduleRepository::class) {
                // Keep this branch ahead of any other branch that compares equal to
                // EvScheduleRepository::class. A later duplicate would never be reached.
                EvScheduleRepository::class -> {
                    // All three dependencies come from repoProvider. Each getter is called once
                    // per invocation of this method.
                    val parametersProvider = repoProvider.getParametersProvider()
                    val firebase = repoProvider.getAnalytics()
                    val remoteDataSource = repoProvider.getDataSourceProvider()
                    // KClass equality is exact. An implementation's class does not equal its
                    // interface's class, so the subject must be the interface named here for the
                    // EvScheduleDataSource branch to match.
                    val source = when (EvScheduleDataSource::class) {
                        // This branch is the one selected for the constant subject above. The
                        // trailing cast to EvScheduleDataSource then succeeds because the created
                        // object is an EvScheduleRemoteDataSource.
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        // If a non-matching branch were selected, the trailing cast would throw
                        // ClassCastException at runtime rather than fail to compile, because the
                        // `when` result type is inferred from all branches.
                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        // This key is a concrete class, unlike the interface keys around it. It
                        // only matches a subject that is exactly
                        // MileageTrackerRemoteDataSource::class.
                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        else ->
                            throw ClassNotFoundException()
                    } as EvScheduleDataSource
                    // Arguments are positional, so their order must match the constructor's
                    // parameter order. Here that order is parametersProvider, then firebase, then
                    // source.
                    EvScheduleRepositoryImpl(
                        parametersProvider,
                        firebase,
                        source
                    )
                }

                // This branch is only reachable if the outer subject equals
                // EvClimateRepository::class. Whatever it returns must also pass the final cast to
                // EvScheduleRepository, or the cast throws ClassCastException.
                EvClimateRepository::class -> {
                    val remoteDataSource = repoProvider.getDataSourceProvider()
                    // The declared type and the trailing cast both require an EvClimateDataSource.
                    // Any other branch result fails at runtime.
                    val source: EvClimateDataSource = when (EvClimateDataSource::class) {
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        else ->
                            throw ClassNotFoundException()
                    } as EvClimateDataSource
                    // These are fetched after the data source here, but the constructor takes
                    // source first.
                    val parametersProvider = repoProvider.getParametersProvider()
                    val firebase = repoProvider.getAnalytics()
                    EvClimateRepositoryImpl(
                        source,
                        parametersProvider,
                        firebase
                    )
                }

                // The value built here must satisfy the outer cast to EvScheduleRepository, or
                // that cast throws.
                EvChargeRepository::class -> {
                    val parametersProvider = repoProvider.getParametersProvider()
                    val remoteDataSource = repoProvider.getDataSourceProvider()
                    // An unmatched subject reaches the else branch and throws
                    // ClassNotFoundException with no message.
                    val source = when (EvChargingDataSource::class) {
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        else ->
                            throw ClassNotFoundException()
                    } as EvChargingDataSource
                    val firebase = repoProvider.getAnalytics()
                    // The first two arguments are positional and analytics is named. The
                    // positional pair must stay in constructor order.
                    EvChargeRepositoryImpl(
                        parametersProvider,
                        source,
                        analytics = firebase
                    )
                }

                // The branch key is EvChargingSimulationRepository, but the object built is
                // SettingChargingChargeRepositoryImpl.
                EvChargingSimulationRepository::class -> {
                    val remoteDataSource = repoProvider.getDataSourceProvider()
                    val source = when (EvChargingSimulationDataSource::class) {
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        // Named argument, so this call does not depend on where networkExecutor
                        // sits in the constructor.
                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                networkExecutor = remoteDataSource.getNetworkExecutor()
                            )

                        else -> throw ClassNotFoundException()
                    } as EvChargingSimulationDataSource
                    // Receives only the data source. No parameters provider or analytics are
                    // fetched in this branch.
                    SettingChargingChargeRepositoryImpl(
                        evChargingDataSource = source
                    )
                }

                // The inner subject UserProfileDataSource::class matches the UserProfileDataSource
                // branch. That branch yields a UserProfileRemoteDataSource, which the trailing
                // cast then accepts.
                UserProfileRepository::class -> {
                    val remoteDataSource = repoProvider.getDataSourceProvider()
                    val source = when (UserProfileDataSource::class) {
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                networkExecutor = remoteDataSource.getNetworkExecutor()
                            )

                        else -> throw ClassNotFoundException()
                    } as UserProfileDataSource
                    // All arguments below are named, so the order in which these values are
                    // fetched and passed can change freely.
                    val parametersProvider = repoProvider.getParametersProvider()
                    val analytics = repoProvider.getAnalytics()
                    UserProfileRepositoryImpl(
                        parametersProvider = parametersProvider,
                        analytics = analytics,
                        dataSource = source,
                    )
                }

                // This is the only branch that builds its repository without calling
                // getDataSourceProvider or creating a data source.
                VHRRepository::class -> {
                    val parametersProvider = repoProvider.getParametersProvider()
                    val analytics = repoProvider.getAnalytics()
                    VHRRepositoryImpl(
                        parametersProvider = parametersProvider,
                        analytics = analytics
                    )
                }

                // The repository type here comes from the presentation package, not the data
                // repository package.
                MileageTrackerRepository::class -> {
                    val remoteDataSource = repoProvider.getDataSourceProvider()
                    // The subject is the concrete class, so only the
                    // MileageTrackerRemoteDataSource branch, which also uses the concrete class as
                    // its key, can equal it.
                    val source = when (MileageTrackerRemoteDataSource::class) {
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        else ->
                            throw ClassNotFoundException()
                    } as MileageTrackerRemoteDataSource
                    val parametersProvider = repoProvider.getParametersProvider()
                    val analytics = repoProvider.getAnalytics()
                    MileageTrackerImpl(
                        dataSource = source,
                        parametersProvider = parametersProvider,
                        analytics = analytics
                    )
                }

                // Same pattern as the mileage branch. The data source subject and key are both the
                // concrete ChargingHistoryRemoteDataSource class.
                ChargingHistoryRepository::class -> {
                    val remoteDataSource = repoProvider.getDataSourceProvider()
                    // Both the declared type and the cast narrow to the concrete class. Returning
                    // any other remote data source here would throw ClassCastException.
                    val source: ChargingHistoryRemoteDataSource = when (ChargingHistoryRemoteDataSource::class) {
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                remoteDataSource.getNetworkExecutor()
                            )

                        else ->
                            throw ClassNotFoundException()
                    } as ChargingHistoryRemoteDataSource

                    val parametersProvider = repoProvider.getParametersProvider()
                    val analytics = repoProvider.getAnalytics()
                    ChargingHistoryImpl(
                        dataSource = source,
                        parametersProvider = parametersProvider,
                        analytics = analytics
                    )
                }

                else -> throw ClassNotFoundException("No class supported for this provider")
            }
                    as EvScheduleRepository
        // The use case receives the repository built above and nothing else.
        return GetEvClimateScheduleListUseCase(repository)
    }

}
