/*
 * Declares the data-layer contract for a vehicle's dealer appointments as three Kotlin suspending
 * calls, each taking a token and reporting through a ResultAPI wrapper. Seen from Java, each
 * method takes a Continuation that receives the result, and returns either that result directly or
 * the coroutine suspension marker.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.CancelAppointmentResponse;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.CreateAppointmentResponse;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.UpcomingAppointmentResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import com.valrira.atsp.service.model.services.dealerfx.AppointmentModel;

import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

/**
 * The dealer appointments of a vehicle: the upcoming ones, booking one and cancelling one.
 */
public interface AppointmentDataSource {

    Object getUpcomingAppointments(String vin, String token, Continuation<? super @NotNull ResultAPI<UpcomingAppointmentResponse>> continuation);

    Object createAppointment(AppointmentModel appointment, String token, Continuation<? super @NotNull ResultAPI<CreateAppointmentResponse>> continuation);

    /**
     * Cancelling takes only a numeric appointment id and a token, with no vin.
     */
    Object cancelAppointment(int appointmentId, String token, Continuation<? super @NotNull ResultAPI<CancelAppointmentResponse>> continuation);
}
