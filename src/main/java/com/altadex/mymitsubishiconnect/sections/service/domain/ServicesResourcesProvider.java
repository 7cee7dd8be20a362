/*
 * Supplies the non-null title, subtitle and empty-list message text for the services section.
 */
package com.altadex.mymitsubishiconnect.sections.service.domain;

import org.jetbrains.annotations.NotNull;

public interface ServicesResourcesProvider {

    @NotNull
    String getServicesTitle();

    @NotNull
    String getServicesSubtitle();

    @NotNull
    String getServicesEmptyMessage();
}
