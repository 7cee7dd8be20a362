/*
 * Declares one coroutine-style call that takes a GetChargingCostPayload and yields a ResultAPI of
 * GetChargingCostResponse. As with Kotlin suspend functions, the Object return is either the
 * result or a suspension marker.
 */
package com.altadex.mymitsubishiconnect.ev.data;

import com.altadex.mymitsubishiconnect.ev.data.model.payload.GetChargingCostPayload;
import com.altadex.mymitsubishiconnect.ev.data.model.response.GetChargingCostResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import kotlin.coroutines.Continuation;

public interface EvChargingSimulationDataSource {
    Object getChargingCost(GetChargingCostPayload getChargingCostPayload, Continuation<? super ResultAPI<GetChargingCostResponse>> cont);

}
