/*
 * Lists heater and on/off order states; @SerializedName makes Gson read and write each as its
 * label, e.g. "Heater ON" rather than HEATER_ON, and getStatus returns that same label.
 */
package com.valrira.atsp.service.model.property.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.google.gson.annotations.SerializedName;

public enum HVACSettingStatus {
    @SerializedName("Heater OFF")
    HEATER_OFF("Heater OFF"),
    @SerializedName("Heater ON")
    HEATER_ON("Heater ON"),
    @SerializedName("Turn ON")
    TURN_ON("Turn ON"),
    @SerializedName("Turn OFF")
    TURN_OFF("Turn OFF"),
    @SerializedName("No Order")
    NO_ORDER("No Order");

    private static final EnumEntries $ENTRIES;
    private final String status;

    static {
        // Computed once at class load from values(); getEntries returns it.
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    private HVACSettingStatus(String status) {
        this.status = status;
    }

    public final String getStatus() {
        return this.status;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

}
