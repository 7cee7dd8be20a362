/*
 * Marker interface for local factory-service data that declares no members.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.local;

public interface FactoryServicesLocalDataSource {
}
