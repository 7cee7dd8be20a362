/*
 * Groups time-format constants under one holder class. The nested enum maps each of its two values
 * to a date-format pattern string. Callers choose 12-hour or 24-hour display by value, then ask
 * for either the plain pattern or the zero-padded one.
 */
package com.altadex.mymitsubishiconnect.share.domain.definitions;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class ConstantsKt {
    /**
     * The private constructor makes this field the only instance of the class.
     */
    public static final ConstantsKt instance = new ConstantsKt();

    private ConstantsKt() {
    }

    public enum TimeFormat {
        TIME12,
        TIME24;

        /**
         * Built once from values() in declaration order: TIME12, then TIME24.
         */
        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

        /**
         * For example, 9:05 in the evening renders as "9:05 PM" under TIME12 and as "21:05" under
         * TIME24.
         */
        public final String getPattern() {
            String pattern;
            switch (this) {
                case TIME12:
                    pattern = "h:mm a";                                       //  Note: single digit for hours
                    break;
                case TIME24:
                    pattern = "HH:mm";
                    break;
                default:
                    // Unreachable while the enum has only these two constants; it fails loudly if
                    // a constant is added without a matching case.
                    throw new NoWhenBranchMatchedException();
            }
            return pattern;
        }

        /**
         * Gives hours a fixed width, so 9:05 in the evening becomes "09:05 PM" for TIME12.
         */
        public final String getPaddedPattern() {
            String pattern;
            switch (this) {
                case TIME12:
                    pattern = "hh:mm a";                                       //  Note: double digit for hours
                    break;
                case TIME24:
                    // The 24-hour pattern already pads hours with "HH", so it is reused unchanged.
                    pattern = getPattern();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return pattern;
        }
    }
}
