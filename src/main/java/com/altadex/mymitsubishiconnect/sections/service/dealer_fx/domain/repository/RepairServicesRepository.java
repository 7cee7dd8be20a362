package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams;

import async.Continuation;

public interface RepairServicesRepository {

    /**
     * Takes the same ServiceParams as the recommended and factory service lookups.
     */
    Object getRepairServices(ServiceParams serviceParams, Continuation continuation);
}
