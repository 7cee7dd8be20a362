package com.altadex.mymitsubishiconnect.ev.data.repository.climate;

import com.valrira.atsp.service.model.property.ClimateProperty;
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

import lb.e_2;

public interface EvClimateRepository {

    /**
     * Suspending call: the Object return is either the value or the suspension marker, and the
     * ResultAPI arrives through the continuation.
     */
    Object getClimate(Continuation<? super ResultAPI<EvClimateModel>> result);
    e_2 updateClimate(ClimateProperty climate, String roKey);
    /**
     * Takes an untyped map, so key names and value types are not checked here.
     */
    e_2 engineOff(HashMap<String, Object> hashmap);

}
