package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

import async.Continuation;

public interface VehicleStateDataSource {

    /**
     * The declared result is Object, so implementations decide its concrete type.
     */
    Object getVehicleState(String token, String vin, Continuation continuation);
}
