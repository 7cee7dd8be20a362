/*
 * Supplies Thailand's CountryConfigInterface settings directly. Country and region are fixed
 * fields, with region ASIA. The class overrides the currency (baht), bar code (disabled), locale
 * (en-US), driving side (right) and a 24-hour date-time format. Every other method, including the
 * phone number format, forwards to CountryConfigInterface.DefaultImpls with this instance, so
 * those answers come from the interface defaults. Nothing here changes after construction, and
 * each call to the overridden builders returns a new object.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import android.content.Context;

import com.valrira.atsp.service.model.property.Units;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.countryconfig.BarCodeOption;
import com.altadex.mymitsubishiconnect.extras.countryconfig.BarCodeState;
import com.altadex.mymitsubishiconnect.extras.countryconfig.CountryConfigInterface;
import com.altadex.mymitsubishiconnect.extras.countryconfig.DateTimeFormat;
import com.altadex.mymitsubishiconnect.extras.countryconfig.PhoneNumberFormat;
import com.altadex.mymitsubishiconnect.extras.countryconfig.PostCodeFormat;
import com.altadex.mymitsubishiconnect.extras.countryconfig.WorkingDayFormat;
import com.altadex.mymitsubishiconnect.share.domain.definitions.ConstantsKt;

import java.util.ArrayList;
import java.util.Locale;

public final class CountryTHConfig implements CountryConfigInterface {
    /**
     * Constant for the life of the object; getCountry and getRegion return these two fields
     * unchanged.
     */
    private final RegionAndCountry.CountryEnum country = RegionAndCountry.CountryEnum.THAILAND;
    private final RegionAndCountry.RegionEnum region = RegionAndCountry.RegionEnum.ASIA;

    @Override
    public Units.TemperatureUnit getTemperatureUnit() {
        return CountryConfigInterface.DefaultImpls.getTemperatureUnit(this);
    }

    @Override
    public ArrayList getChargeCostFormatTypes() {
        return CountryConfigInterface.DefaultImpls.getChargeCostFormatTypes(this);
    }

    @Override
    public String formatPrice(String str) {
        return CountryConfigInterface.DefaultImpls.formatPrice(this, str);
    }

    /**
     * Unlike the Japan settings, no country-specific phone limit is supplied here; the interface
     * default decides the format.
     */
    @Override
    public PhoneNumberFormat getPhoneNumberFormat() {
        return CountryConfigInterface.DefaultImpls.getPhoneNumberFormat(this);
    }

    @Override
    public PostCodeFormat getPostCodeFormat() {
        return CountryConfigInterface.DefaultImpls.getPostCodeFormat(this);
    }

    @Override
    public Units.DistanceUnit getDistanceUnit() {
        return CountryConfigInterface.DefaultImpls.getDistanceUnit(this);
    }

    @Override
    public Units.Currency getCurrency() {
        // Fixed to baht rather than the interface default currency.
        return Units.Currency.THB;
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return this.country;
    }

    @Override
    public BarCodeOption getBarCodeOption() {
        // A disabled state with a null second argument, so code reading the option must tolerate
        // that null.
        return new BarCodeOption(BarCodeState.disabled, null);
    }

    @Override
    public RegionAndCountry.RegionEnum getRegion() {
        return this.region;
    }

    @Override
    public Locale getLocale() {
        // A new en-US Locale on each call, so number and text formatting follow US English
        // conventions rather than a Thai locale.
        return new Locale("en", "US");
    }

    @Override
    public float convertTemperature(float temperature) {
        return CountryConfigInterface.DefaultImpls.convertTemperature(this, temperature);
    }

    @Override
    public boolean isNumberFormatCustom() {
        return CountryConfigInterface.DefaultImpls.isNumberFormatCustom(this);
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
        return CountryConfigInterface.DefaultImpls.getSpeedUnit(this);
    }

    @Override
    public Units.SideDriving getSideDriving() {
        // Right-side driving replaces the interface default.
        return Units.SideDriving.RIGHT_SIDE;
    }

    /**
     * Unlike the Japan settings, the format does not depend on the app language: every call builds
     * the same fixed 24-hour day-first set of patterns.
     */
    @Override
    public DateTimeFormat getDateTimeFormat() {
        DateTimeFormat dateTimeFormat = new DateTimeFormat();
        // Both the pattern and the TimeFormat field are set to TIME24, so code that reads either
        // one sees a 24-hour clock.
        dateTimeFormat.setTimePattern(ConstantsKt.TimeFormat.TIME24.getPattern());
        dateTimeFormat.setTimeFormat(ConstantsKt.TimeFormat.TIME24);
        // Day-first patterns with a slash separator; the combined form adds hours as 00 to 23 with
        // minutes.
        dateTimeFormat.setDateFormatLong("dd/MM/yyyy");
        dateTimeFormat.setDateTimeFormat("dd/MM/yyyy HH:mm");
        // The short pattern shows only day and month, again day first.
        dateTimeFormat.setDateFormatShort("dd/MM");
        return dateTimeFormat;
    }
}
