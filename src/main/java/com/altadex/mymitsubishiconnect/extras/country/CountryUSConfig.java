/*
 * Supplies the United States CountryConfigInterface settings with region NAS. It overrides
 * Fahrenheit temperature, miles, MPH, a custom number format flag and a padded 12-hour time
 * pattern. Every other method, including currency, locale, driving side and bar code option,
 * forwards to CountryConfigInterface.DefaultImpls with this instance, so those values come from
 * the interface defaults. The country and region fields are fixed at construction, and
 * getDateTimeFormat builds a fresh object on each call.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import android.content.Context;

import com.valrira.atsp.service.model.property.Units;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.countryconfig.BarCodeOption;
import com.altadex.mymitsubishiconnect.extras.countryconfig.CountryConfigInterface;
import com.altadex.mymitsubishiconnect.extras.countryconfig.DateTimeFormat;
import com.altadex.mymitsubishiconnect.extras.countryconfig.PhoneNumberFormat;
import com.altadex.mymitsubishiconnect.extras.countryconfig.PostCodeFormat;
import com.altadex.mymitsubishiconnect.extras.countryconfig.WorkingDayFormat;
import com.altadex.mymitsubishiconnect.share.domain.definitions.ConstantsKt;

import java.util.ArrayList;
import java.util.Locale;

public final class CountryUSConfig implements CountryConfigInterface {
    /**
     * Fixed for the object's lifetime; getCountry and getRegion simply return these fields.
     */
    private final RegionAndCountry.CountryEnum country = RegionAndCountry.CountryEnum.UNITED_STATES;
    private final RegionAndCountry.RegionEnum region = RegionAndCountry.RegionEnum.NAS;

    @Override
    public Units.TemperatureUnit getTemperatureUnit() {
        // Fahrenheit overrides the interface default temperature unit.
        return Units.TemperatureUnit.Fahrenheit;
    }

    @Override
    public ArrayList getChargeCostFormatTypes() {
        return CountryConfigInterface.DefaultImpls.getChargeCostFormatTypes(this);
    }

    @Override
    public String formatPrice(String str) {
        return CountryConfigInterface.DefaultImpls.formatPrice(this, str);
    }

    @Override
    public PhoneNumberFormat getPhoneNumberFormat() {
        return CountryConfigInterface.DefaultImpls.getPhoneNumberFormat(this);
    }

    @Override
    public PostCodeFormat getPostCodeFormat() {
        return CountryConfigInterface.DefaultImpls.getPostCodeFormat(this);
    }

    /**
     * Miles and, below, MPH set imperial units for distance and speed in place of the interface
     * defaults.
     */
    @Override
    public Units.DistanceUnit getDistanceUnit() {
        return Units.DistanceUnit.MILES;
    }

    /**
     * The currency is not fixed here, unlike the Japan and Thailand settings; the interface
     * default supplies it.
     */
    @Override
    public Units.Currency getCurrency() {
        return CountryConfigInterface.DefaultImpls.getCurrency(this);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return this.country;
    }

    @Override
    public BarCodeOption getBarCodeOption() {
        return CountryConfigInterface.DefaultImpls.getBarCodeOption(this);
    }

    /**
     * Driving side and locale also come from the interface defaults, unlike the Japan and Thailand
     * settings, which fix right-side driving and en-US themselves.
     */
    @Override
    public Units.SideDriving getSideDriving() {
        return CountryConfigInterface.DefaultImpls.getSideDriving(this);
    }

    @Override
    public RegionAndCountry.RegionEnum getRegion() {
        return this.region;
    }

    @Override
    public Locale getLocale() {
        return CountryConfigInterface.DefaultImpls.getLocale(this);
    }

    @Override
    public float convertTemperature(float temperature) {
        return CountryConfigInterface.DefaultImpls.convertTemperature(this, temperature);
    }

    /**
     * Returns true unconditionally, where the other settings here use the interface default for
     * this flag.
     */
    @Override
    public boolean isNumberFormatCustom() {
        return true;
    }

    @Override
    public String getUnitLabel(Context context, String unitName) {
        return CountryConfigInterface.DefaultImpls.getUnitLabel(this, context, unitName);
    }

    @Override
    public String getDecimalPattern() {
        return CountryConfigInterface.DefaultImpls.getDecimalPattern(this);
    }

    @Override
    public boolean isPhoneNumberLocal() {
        return CountryConfigInterface.DefaultImpls.isPhoneNumberLocal(this);
    }

    @Override
    public boolean isPlaceholderEnabled() {
        return CountryConfigInterface.DefaultImpls.isPlaceholderEnabled(this);
    }

    @Override
    public boolean isLocationRequired() {
        return CountryConfigInterface.DefaultImpls.isLocationRequired(this);
    }

    @Override
    public boolean isDateFormatLocal() {
        return CountryConfigInterface.DefaultImpls.isDateFormatLocal(this);
    }

    @Override
    public boolean isCurrencyPrefixed() {
        return CountryConfigInterface.DefaultImpls.isCurrencyPrefixed(this);
    }

    @Override
    public WorkingDayFormat getWorkingDayFormat() {
        return CountryConfigInterface.DefaultImpls.getWorkingDayFormat(this);
    }

    @Override
    public double convertDistance(double d, Units.DistanceUnit distanceUnit) {
        return CountryConfigInterface.DefaultImpls.convertDistance(this, d, distanceUnit);
    }

    @Override
    public double convertSpeed(double d, Units.SpeedUnit speedUnit) {
        return CountryConfigInterface.DefaultImpls.convertSpeed(this, d, speedUnit);
    }

    @Override
    public ArrayList getNotificationChannels() {
        return CountryConfigInterface.DefaultImpls.getNotificationChannels(this);
    }

    @Override
    public Units.SpeedUnit getSpeedUnit() {
        return Units.SpeedUnit.MPH;
    }

    /**
     * Only the time pattern is set, using the padded 12-hour variant of TIME12. The date patterns
     * and the TimeFormat field keep whatever the DateTimeFormat constructor gives them.
     */
    @Override
    public DateTimeFormat getDateTimeFormat() {
        DateTimeFormat dateTimeFormat = new DateTimeFormat();
        dateTimeFormat.setTimePattern(ConstantsKt.TimeFormat.TIME12.getPaddedPattern());
        return dateTimeFormat;
    }
}
