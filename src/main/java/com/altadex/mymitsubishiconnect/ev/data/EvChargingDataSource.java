/*
 * Declares two continuation-based calls with identical signatures. Each delivers, through the
 * Kotlin continuation, a ResultAPI wrapping a ChargingControlResponse.
 */
package com.altadex.mymitsubishiconnect.ev.data;

import com.altadex.mymitsubishiconnect.ev.data.model.response.ChargingControlResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import kotlin.coroutines.Continuation;

public interface EvChargingDataSource {

    Object getChargingControl(Continuation<? super ResultAPI<ChargingControlResponse>> cont);

    Object getChargingControlDGE(Continuation<? super ResultAPI<ChargingControlResponse>> cont);


}
