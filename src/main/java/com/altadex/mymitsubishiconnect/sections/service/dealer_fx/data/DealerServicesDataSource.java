package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

import async.Continuation;

public interface DealerServicesDataSource {

    /**
     * Service type is plain text here, so nothing at this boundary limits it to DealerServiceType
     * codes.
     */
    Object getDealerServices(String token, String dealerCode, String vin, String serviceType, String language, Continuation continuation);
}
