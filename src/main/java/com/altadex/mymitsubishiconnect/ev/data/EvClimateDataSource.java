/*
 * Declares a single continuation-based call that delivers a ResultAPI carrying an
 * EvClimateResponse.
 */
package com.altadex.mymitsubishiconnect.ev.data;

import com.altadex.mymitsubishiconnect.ev.data.model.response.EvClimateResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import kotlin.coroutines.Continuation;

public interface EvClimateDataSource {

    Object getClimateControl(Continuation<? super ResultAPI<EvClimateResponse>> cont);


}
