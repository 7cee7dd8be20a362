/*
 * Declares one suspending lookup of a vehicle's state by vin and token, returned as a
 * VehicleStateResponse in ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.vehicle.VehicleStateResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface VehicleStateDataSource {

    Object getVehicleState(String token, String vin, Continuation<? super @NotNull ResultAPI<VehicleStateResponse>> continuation);
}
