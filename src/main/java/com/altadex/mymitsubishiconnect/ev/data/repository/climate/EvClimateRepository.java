/*
 * Climate data contract: getClimate is a suspend function seen from Java, so it takes a
 * Continuation and returns Object, while the update and engineOff calls return a flow of results
 * carrying a string-keyed map.
 */
package com.altadex.mymitsubishiconnect.ev.data.repository.climate;

import com.valrira.atsp.service.model.property.ClimateProperty;
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI;
import java.util.HashMap;
import kotlinx.coroutines.flow.Flow;

public interface EvClimateRepository {

    Object getClimate(Continuation<? super ResultAPI<EvClimateModel>> result);
    Flow<ROResultAPI<HashMap<String, Object>>> updateClimate(ClimateProperty climate, String roKey);
    Flow<ROResultAPI<HashMap<String, Object>>> engineOff(HashMap<String, Object> hashmap);

}
