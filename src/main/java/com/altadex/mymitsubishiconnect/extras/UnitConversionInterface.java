/*
 * Groups the distance formulas as static methods in DefaultImpls. Each one scales its value by a
 * fixed factor and ignores the instance argument.
 */
package com.altadex.mymitsubishiconnect.extras;

public interface UnitConversionInterface {

    final class DefaultImpls {
        public static double milesToKilometres(
                UnitConversionInterface uci,
                double aMiles
        ) {
            return aMiles * 1.6093000173568726;
        }

        public static double kilometresToMiles(
                UnitConversionInterface uci,
                double aKilometres
        ) {
            // About the reciprocal of 1.6093: converting to kilometres and back returns the
            // original value to within rounding.
            return aKilometres * 0.6213881744949012;
        }

        public static double metresToMiles(
                UnitConversionInterface uci,
                double aMetres
        ) {
            // Uses 1609.3 metres per mile, matching the 1.6093 kilometre factor above. For
            // example, 3218.6 metres gives 2 miles.
            return aMetres / 1609.3;
        }

        public static double milesToMetres(
                UnitConversionInterface uci,
                double aMiles
        ) {
            return aMiles * 1609.3;
        }
    }
}
