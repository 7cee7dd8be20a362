package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams;

import async.Continuation;

public interface RecommendedServicesRepository {

    /**
     * Uses the same ServiceParams as the factory and repair repositories.
     */
    Object getRecommendedServices(ServiceParams serviceParams, Continuation continuation);
}
