/*
 * Lists the fan modes, each carrying a display string that Gson also uses as its JSON name through
 * @SerializedName.
 */
package com.valrira.atsp.service.model.property.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.google.gson.annotations.SerializedName;

public enum FanMode {
    @SerializedName("Vent + Feet")
    VENT_FEET("Vent + Feet"),
    @SerializedName("Defrost")
    DEFROST("Defrost");

    private static final EnumEntries $ENTRIES;
    private final String mode;

    static {
        // Built once from values() at class load; getEntries returns this same list.
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    private FanMode(String mode) {
        this.mode = mode;
    }

    public final String getMode() {
        return this.mode;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

}
