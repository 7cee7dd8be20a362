/*
 * Creates the UI error mappers for climate, charging, scheduling and VHR operations. Each named
 * factory function returns a fresh mapper, and provide dispatches on the requested class to the
 * matching factory, so both routes yield new instances of the same types.
 */
package com.altadex.mymitsubishiconnect.ev.injection

import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.EvStartChargeErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.charge.EvFetchChargeErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.BEStartClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.EVStartClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.EVStopClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvChargeSchedulerErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvClimateSchedulerErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.vhr.EVVHRErrorMapper

class EvErrorMapperProvider {
    fun evStartClimateErrMapper() = EVStartClimateErrorMapper()
    fun beStartClimateErrMapper() = BEStartClimateErrorMapper()
    fun evStopClimateErrMapper() = EVStopClimateErrorMapper()
    fun vhrErrorMapper() = EVVHRErrorMapper()
    fun evChargeScheduleErrMapper() = EvChargeSchedulerErrorMapper()
    fun evClimateScheduleErrMapper() = EvClimateSchedulerErrorMapper()
    fun evChargeStartErrMapper() = EvStartChargeErrorMapper()
    fun fetchChargeErrMapper() = EvFetchChargeErrorMapper()

    /**
     * T is reified, so T::class is the type written at the call site: provide<EVVHRErrorMapper>()
     * calls vhrErrorMapper(). Matching uses class equality, so a supertype or subclass of a listed
     * mapper is not found.
     */
    inline fun <reified T : Any> provide(): T {
        return when (T::class) {
            EVStartClimateErrorMapper::class -> evStartClimateErrMapper()
            BEStartClimateErrorMapper::class -> beStartClimateErrMapper()
            EVStopClimateErrorMapper::class -> evStopClimateErrMapper()
            EVVHRErrorMapper::class -> vhrErrorMapper()
            EvChargeSchedulerErrorMapper::class -> evChargeScheduleErrMapper()
            EvClimateSchedulerErrorMapper::class -> evClimateScheduleErrMapper()
            EvStartChargeErrorMapper::class -> evChargeStartErrMapper()
            EvFetchChargeErrorMapper::class -> fetchChargeErrMapper()
            else -> throw ClassNotFoundException(
                "This Error Mapper is not supported by this provider, please add this " +
                        "inside EvErrorMapperProvider.provide method"
            )
        } as T
    }
}
