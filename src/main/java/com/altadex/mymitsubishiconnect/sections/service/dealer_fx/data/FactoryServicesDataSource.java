package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

import async.Continuation;

public interface FactoryServicesDataSource {

    /**
     * Takes no dealer code; only the VIN and language vary the request.
     */
    Object getFactoryServices(String token, String vin, String language, Continuation continuation);
}
