/*
 * Supplies the transport-options path for the domain layer as a fixed string.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.resources;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.resource.TransportOptionsResources;

import org.jetbrains.annotations.NotNull;

public final class TransportOptionsAndroidResources implements TransportOptionsResources {

    @Override
    @NotNull
    public String getTransportOptionsPath() {
        // Always returns the constant "None"; nothing in this method reads Android resources.
        return "None";
    }
}
