package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import async.Continuation;

public interface TimeslotsRepository {

    /**
     * Mirrors the arguments of TimeSlotsRemoteDataSource.getTimeSlots one for one, with no token.
     */
    Object getTimeslots(String dealerCode, String startDate, String endDate, Continuation continuation);
}
