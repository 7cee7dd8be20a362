package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.TimeslotsResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface TimeSlotsRemoteDataSource {

    /**
     * Dates are plain strings and no token is taken; the date format is left to implementations.
     */
    Object getTimeSlots(String dealerCode, String startDate, String endDate, Continuation<? super @NotNull ResultAPI<TimeslotsResponse>> continuation);
}
