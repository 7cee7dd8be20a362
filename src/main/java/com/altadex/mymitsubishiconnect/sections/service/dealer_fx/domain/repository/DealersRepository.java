package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.GetDealersParams;

import async.Continuation;

public interface DealersRepository {

    /**
     * Takes every input in one params object rather than the separate arguments the data sources
     * use.
     */
    Object getDealers(GetDealersParams getDealersParams, Continuation continuation);
}
