package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote;

import async.Continuation;

public interface TimeSlotsRemoteDataSource {

    /**
     * Dates are plain strings and no token is taken; the date format is left to implementations.
     */
    Object getTimeSlots(String dealerCode, String startDate, String endDate, Continuation continuation);
}
