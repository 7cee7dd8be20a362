/*
 * Declares one suspending call with no arguments whose result is only a Boolean in ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface VehicleRepository {

    Object getVehicle(Continuation<? super @NotNull ResultAPI<Boolean>> continuation);
}
