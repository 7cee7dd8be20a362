/*
 * Declares get and set pairs for three schedule lists, each keyed by a vin string and answering
 * through a Kotlin continuation with a ResultAPI. Each getter takes only the vin. Each setter also
 * takes a payload and returns the same response type as its getter.
 */
package com.altadex.mymitsubishiconnect.ev.data;

import com.altadex.mymitsubishiconnect.ev.data.model.payload.ChargingControlSchedulerPayload;
import com.altadex.mymitsubishiconnect.ev.data.model.payload.ClimateControlSchedulerPayload;
import com.altadex.mymitsubishiconnect.ev.data.model.response.ChargingControlSchedulerResponse;
import com.altadex.mymitsubishiconnect.ev.data.model.response.ClimateControlSchedulerResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import kotlin.coroutines.Continuation;

public interface EvScheduleDataSource {
    Object getEvClimateScheduleList(String vin, Continuation<? super ResultAPI<ClimateControlSchedulerResponse>> cont);
    Object setEvClimateScheduleList(String vin, ClimateControlSchedulerPayload payload, Continuation<? super ResultAPI<ClimateControlSchedulerResponse>> cont);
    Object getEvChargeScheduleList(String vin, Continuation<? super ResultAPI<ChargingControlSchedulerResponse>> cont);
    Object setEvChargeScheduleList(String vin, ChargingControlSchedulerPayload payload, Continuation<? super ResultAPI<ChargingControlSchedulerResponse>> cont);
    /**
     * This pair reuses the climate payload and response types of the EvClimate pair, and differs
     * from it only in name.
     */
    Object getClimateBEScheduleList(String vin,Continuation<? super ResultAPI<ClimateControlSchedulerResponse>> cont);
    Object setClimateBEScheduleList(String vin,ClimateControlSchedulerPayload payload, Continuation<? super ResultAPI<ClimateControlSchedulerResponse>> cont);
}
