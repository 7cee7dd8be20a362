/*
 * Builds data-source implementations that share one lazily created NetworkApiExecutor. The
 * executor is assembled on first use from the shared AtspService2 instance, a new Gson and the
 * vehicle parameters provider, which is itself created lazily at that point. provide and
 * provideMock choose the implementation from the type requested at the call site and construct a
 * new object on every call.
 */
package com.altadex.mymitsubishiconnect.ev.injection

import com.valrira.atsp.service.AtspService2
import com.altadex.mymitsubishiconnect.ev.data.EvChargingDataSource
import com.altadex.mymitsubishiconnect.ev.data.EvChargingSimulationDataSource
import com.altadex.mymitsubishiconnect.ev.data.EvClimateDataSource
import com.altadex.mymitsubishiconnect.ev.data.EvScheduleDataSource
import com.altadex.mymitsubishiconnect.ev.data.io.NetworkApiExecutor
import com.altadex.mymitsubishiconnect.ev.data.mock.EvChargingMockDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.ChargingHistoryRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvChargingRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvChargingSimulationRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvClimateRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvScheduleRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.MileageTrackerRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.UserProfileDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.UserProfileRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.parameter.EvVehicleParametersProvider
import com.google.gson.Gson

class EvDataSourceProvider {


    private val vehicleParametersProvider: EvParametersProvider by lazy {
        EvVehicleParametersProvider().provideVehicleParameters()
    }

    /**
     * Public because the public inline functions below read it; the !! throws on first access if
     * sharedInstance returns null, and the lazy then runs its initializer again on the next
     * access.
     */
    val networkExecutor: NetworkApiExecutor by lazy {
        NetworkApiExecutor(
            AtspService2.sharedInstance()!!,
            Gson(),
            vehicleParametersProvider,
        )
    }

    inline fun <reified T : Any> provide(): T {
      // Matches by exact class, so requesting EvChargingDataSource returns
      // EvChargingRemoteDataSource, while any unlisted type, including an implementation class
      // such as EvScheduleRemoteDataSource, throws ClassNotFoundException.
      return  when (T::class) {
            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor)
            EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor)
            EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor)
            UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor)
            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor)
            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor)
            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor)
            else -> throw ClassNotFoundException()
        } as T
    }

    inline fun <reified T : Any> provideMock(): T {
      return when (T::class) {
          // Only the charging source has a mock, and it still receives the executor, which forces
          // its lazy creation.
          EvChargingDataSource :: class -> EvChargingMockDataSource(networkExecutor)
            else -> throw ClassNotFoundException()
        } as T
    }

}
