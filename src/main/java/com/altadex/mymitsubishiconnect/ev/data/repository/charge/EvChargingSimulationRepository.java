/*
 * Repeats the data-source cost query at repository level. It takes a GetChargingCostPayload and
 * delivers a ResultAPI of GetChargingCostResponse through a Kotlin continuation.
 */
package com.altadex.mymitsubishiconnect.ev.data.repository.charge;

import com.altadex.mymitsubishiconnect.ev.data.model.payload.GetChargingCostPayload;
import com.altadex.mymitsubishiconnect.ev.data.model.response.GetChargingCostResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import kotlin.coroutines.Continuation;

public interface EvChargingSimulationRepository {
    Object getChargingCost(GetChargingCostPayload getChargingCostPayload, Continuation<? super ResultAPI<GetChargingCostResponse>> cont);

}
