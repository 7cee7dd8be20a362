/*
 * Declares one suspending lookup of factory service intervals for a vin in a given language,
 * returned as an IntervalsResponse in ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.IntervalsResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface FactoryServicesDataSource {

    Object getFactoryServices(String token, String vin, String language, Continuation<? super @NotNull ResultAPI<IntervalsResponse>> continuation);
}
