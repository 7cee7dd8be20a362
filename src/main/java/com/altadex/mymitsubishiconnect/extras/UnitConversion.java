/*
 * Implements UnitConversionInterface by forwarding each conversion to the matching static method
 * in DefaultImpls, passing itself as the first argument. The class has no fields, so all results
 * depend only on the given value.
 */
package com.altadex.mymitsubishiconnect.extras;

public final class UnitConversion implements UnitConversionInterface {

    public double milesToKilometres(double aMiles) {
        // Example: 10 miles returns about 16.093 kilometres.
        return UnitConversionInterface.DefaultImpls.milesToKilometres(this, aMiles);
    }

    public double kilometresToMiles(double aKilometres) {
        return UnitConversionInterface.DefaultImpls.kilometresToMiles(this, aKilometres);
    }

    public double metresToMiles(double aMetres) {
        return UnitConversionInterface.DefaultImpls.metresToMiles(this, aMetres);
    }

    public double milesToMetres(double aMiles) {
        return UnitConversionInterface.DefaultImpls.milesToMetres(this, aMiles);
    }

}
