/*
 * Declares a changeable collection of selectable items that callers can add to, remove from, read
 * as a list, and clean.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface ServiceListFactory {

    void add(@NotNull SelectableItem item);

    void remove(@NotNull SelectableItem item);

    @NotNull
    List<SelectableItem> getServices();

    void clean();
}
