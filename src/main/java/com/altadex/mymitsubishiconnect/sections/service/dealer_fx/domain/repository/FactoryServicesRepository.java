package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams;

import async.Continuation;

public interface FactoryServicesRepository {

    /**
     * Details and the list take the same ServiceParams, so one value can serve both calls.
     */
    Object getFactoryServiceDetails(ServiceParams serviceParams, Continuation continuation);

    Object getFactoryServices(ServiceParams serviceParams, Continuation continuation);
}
