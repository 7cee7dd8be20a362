/*
 * Domain contract for a dealer's bookable time slots on a date, with one suspending call that
 * reports through ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.TimeslotModel;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import java.util.List;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

/**
 * Yields a list of TimeslotModel items rather than a raw response object.
 */
public interface TimeslotsRepository {

    /**
     * Mirrors the arguments of TimeSlotsRemoteDataSource.getTimeSlots one for one.
     */
    Object getTimeslots(String date, String token, String dealerId, Continuation<? super @NotNull ResultAPI<List<TimeslotModel>>> continuation);
}
