package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.TimeslotsResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface TimeSlotsRemoteDataSource {

    /**
     * The date is a plain string; the date format is left to implementations.
     */
    Object getTimeSlots(String date, String token, String dealerId, Continuation<? super @NotNull ResultAPI<TimeslotsResponse>> continuation);
}
