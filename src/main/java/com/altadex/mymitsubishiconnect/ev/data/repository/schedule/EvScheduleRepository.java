/*
 * Schedule data contract for climate, BE climate and charging schedules: three suspend reads, seen
 * from Java as a Continuation argument and an Object return, and three writes that report their
 * outcome as a flow of string-keyed map results.
 */
package com.altadex.mymitsubishiconnect.ev.data.repository.schedule;

import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlSchedulerModel;
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import kotlin.coroutines.Continuation;

import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI;
import java.util.HashMap;
import kotlinx.coroutines.flow.Flow;

public interface EvScheduleRepository {

    Object getEvClimateScheduleList(Continuation<? super ResultAPI<ClimateControlSchedulerModel>> result);
    Object getClimateBEScheduleList(Continuation<? super ResultAPI<ClimateControlSchedulerModel>> result);
    Object getEvChargeScheduleList(Continuation<? super ResultAPI<ChargingControlSchedulerModel>> result);
    Flow<ROResultAPI<HashMap<String, Object>>> updateEvChargeScheduleList(ChargingControlSchedulerModel scheduleList);
    /**
     * Unlike the charge update, both climate updates are themselves suspend calls, so the flow is
     * available only after the call resumes.
     */
    Object updateEvClimateScheduleList(ClimateControlSchedulerModel climatePayloadModel, Continuation<? super Flow<ROResultAPI<HashMap<String, Object>>>> result);
    Object updateClimateBEScheduleList(ClimateControlSchedulerModel climatePayloadModel, Continuation<? super Flow<ROResultAPI<HashMap<String, Object>>>> result);
}
