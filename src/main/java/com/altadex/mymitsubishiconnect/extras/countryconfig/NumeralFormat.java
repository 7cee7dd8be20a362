/*
 * Holds two separator strings, which default to a comma for thousands and a period for decimals.
 */
package com.altadex.mymitsubishiconnect.extras.countryconfig;

public final class NumeralFormat {

    private String thousandsSeparator = ",";

    private String decimalSeparator = ".";
}
