/*
 * Maps a requested repository type to a newly built implementation, wiring each with vehicle
 * parameters, an analytics wrapper and, for most types, a remote data source on a shared network
 * executor. The shared collaborators are held once per provider instance and created on first use,
 * so repeated calls reuse them while each call still returns a new repository object. Callers pick
 * the type through a reified generic: provide builds the regular set, and provideMock covers a
 * smaller set where only the charge repository gets a mock data source. Any type without a branch
 * throws ClassNotFoundException.
 */
package com.altadex.mymitsubishiconnect.ev.injection

import com.valrira.atsp.service.AtspService2
import com.google.firebase.analytics.FirebaseAnalytics
import com.altadex.mymitsubishiconnect.MMCApplication
import com.altadex.mymitsubishiconnect.ev.data.mock.EvChargingMockDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.ChargingHistoryRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvChargingRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvChargingSimulationRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvClimateRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvScheduleRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.MileageTrackerRemoteDataSource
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
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalyticsImpl
import com.altadex.mymitsubishiconnect.ev.parameter.EvVehicleParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryRepository
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerRepository

class EvRepositoryProvider {

    @PublishedApi
    internal val parametersProvider by lazy { EvVehicleParametersProvider().provideVehicleParameters() }
    @PublishedApi
    internal val dataSourceProvider by lazy { EvDataSourceProvider() }
    @PublishedApi
    internal val analytics by lazy { EvFirebaseAnalyticsImpl(FirebaseAnalytics.getInstance(MMCApplication.getInstance())) }
    /**
     * Not lazy: the value is read once, when the provider is constructed.
     */
    @PublishedApi
    internal val isDevMode = AtspService2.isDevMode()

    @Throws(ClassNotFoundException::class)
    inline fun <reified T : Any> provide(): T {
        // Matches on the exact KClass, so asking for an implementation class or any other subtype
        // falls to the else branch. For example, provide<EvClimateRepository>() builds
        // EvClimateRepositoryImpl, but provide<EvClimateRepositoryImpl>() throws.
        val repository = when (T::class) {
            EvScheduleRepository::class -> EvScheduleRepositoryImpl(
                parametersProvider,
                analytics,
                EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor)
            )
            EvClimateRepository::class -> EvClimateRepositoryImpl(
                EvClimateRemoteDataSource(dataSourceProvider.networkExecutor),
                parametersProvider,
                analytics
            )
            // The analytics argument is passed by name.
            EvChargeRepository::class -> EvChargeRepositoryImpl(
                parametersProvider,
                EvChargingRemoteDataSource(dataSourceProvider.networkExecutor),
                analytics = analytics
            )
            // The only branch here that gets no parameters provider or analytics.
            EvChargingSimulationRepository::class -> SettingChargingChargeRepositoryImpl(EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor))
            UserProfileRepository::class -> UserProfileRepositoryImpl(
                UserProfileRemoteDataSource(dataSourceProvider.networkExecutor),
                parametersProvider,
                analytics
            )
            // The only branch here that builds no remote data source.
            VHRRepository::class -> VHRRepositoryImpl(parametersProvider, analytics)
            MileageTrackerRepository::class -> MileageTrackerImpl(
                MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor),
                parametersProvider,
                analytics
            )
            ChargingHistoryRepository::class ->
                ChargingHistoryImpl(ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor), parametersProvider, analytics)
            else -> throw ClassNotFoundException("No class supported for this provider")
        }
        // Each branch builds the class matched for T, so the cast to the reified type holds for
        // every branch that returns.
        return repository as T
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(ClassNotFoundException::class)
    inline fun <reified T : Any> provideMock(): T {
        // Handles only the schedule, climate and charge repositories; every other type, including
        // ones provide supports, throws here.
        return when (T::class) {
            // The schedule and climate branches build the same objects as in provide, with real
            // remote data sources.
            EvScheduleRepository::class -> EvScheduleRepositoryImpl(
                parametersProvider,
                analytics,
                EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor)
            ) as T
            EvClimateRepository::class -> EvClimateRepositoryImpl(
                EvClimateRemoteDataSource(dataSourceProvider.networkExecutor),
                parametersProvider,
                analytics
            ) as T
            // The only branch that differs from provide: charging data comes from
            // EvChargingMockDataSource, which still gets the shared network executor.
            EvChargeRepository::class -> EvChargeRepositoryImpl(
                parametersProvider,
                EvChargingMockDataSource(dataSourceProvider.networkExecutor),
                analytics = analytics
            ) as T
            else -> throw ClassNotFoundException("No class supported for this provider")
        }
    }
}
