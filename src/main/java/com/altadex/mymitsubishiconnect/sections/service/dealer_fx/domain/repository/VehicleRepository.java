package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import async.Continuation;

public interface VehicleRepository {

    /**
     * Takes no VIN or token, so implementations decide which vehicle is returned.
     */
    Object getVehicle(Continuation continuation);
}
