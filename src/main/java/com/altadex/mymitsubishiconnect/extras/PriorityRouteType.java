/*
 * Enum of four route priorities, each with an English label from getLabel and a string resource id
 * from getStringResId.
 */
package com.altadex.mymitsubishiconnect.extras;

import com.altadex.mymitsubishiconnect.R;
import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PriorityRouteType {
    FASTESTROUTE("Fastest Route"),
    SHORTESTROUTE("Shortest Route"),
    ECOROUTE("Eco Route"),
    MINFWY("Min FWY");

    private static final EnumEntries allRouteTypes = EnumEntriesKt.enumEntries(values());
    private final String label;

    private PriorityRouteType(String str) {
        this.label = str;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getStringResId() {
        // Every current constant has a case. The default throws NoWhenBranchMatchedException, so a
        // constant added without a case fails only when this method is called on it.
        switch (this) {
            case FASTESTROUTE:
                return R.string.route_priority_fastestroute;

            case MINFWY:
                return R.string.route_priority_minfwy;

            case SHORTESTROUTE:
                return R.string.route_priority_shortestroute;

            case ECOROUTE:
                return R.string.route_priority_ecoroute;

            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
