package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

/**
 * Declares no members, so it asks nothing of the types that implement it.
 */
public interface AppointmentDataSource {
}
