/*
 * Describes a selectable list row with a fixed id and name, plus a price string, labor hours and a
 * selected flag that can be changed in place.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model;

import org.jetbrains.annotations.NotNull;

public interface SelectableItem {

    int getId();

    @NotNull
    String getItemName();

    @NotNull
    String getPrice();

    void setPrice(@NotNull String value);

    double getLaborHours();

    void setLaborHours(double value);

    boolean isItemSelected();

    void setItemSelected(boolean value);
}
