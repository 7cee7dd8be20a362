/*
 * Declares charge-control access. Two continuation-based fetches yield a ResultAPI of
 * ChargingControlModel, and a synchronous read and store handle that model locally. Start and stop
 * commands come back as Flows of ROResultAPI maps.
 */
package com.altadex.mymitsubishiconnect.ev.data.repository.charge;

import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI;
import java.util.HashMap;
import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

public interface EvChargeRepository {

    Object getChargeControl(Continuation<? super ResultAPI<ChargingControlModel>> cont);

    Object getChargeControlDGE(Continuation<? super ResultAPI<ChargingControlModel>> cont);

    /**
     * Synchronous, unlike the two fetches above. It reads the model that storeChargeControl saves.
     */
    ChargingControlModel getChargeControlFromLocal();

    void storeChargeControl(ChargingControlModel obtainedChargingControlModel);

    /**
     * Returns a Flow<ROResultAPI<HashMap<String, Object>>> directly rather than through a continuation.
     */
    Flow<ROResultAPI<HashMap<String, Object>>> chargeStart();

    /**
     * Same Flow return type as chargeStart, also without a continuation parameter.
     */
    Flow<ROResultAPI<HashMap<String, Object>>> chargeStop();
}
