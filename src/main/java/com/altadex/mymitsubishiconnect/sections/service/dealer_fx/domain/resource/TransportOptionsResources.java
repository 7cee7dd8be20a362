/*
 * Supplies a single path string for transport options.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.resource;

public interface TransportOptionsResources {
    String getTransportOptionsPath();
}
