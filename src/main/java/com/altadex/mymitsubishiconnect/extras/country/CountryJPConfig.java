/*
 * Supplies Japan's CountryConfigInterface settings directly rather than through CountryEUConfig.
 * It fixes region ASIA, yen currency, right-side driving, an en-US locale, a disabled bar code, a
 * phone limit taken from MOBILE_MAX_JP and a 12-hour date-time format that depends on the app
 * language. Every other setting is delegated to CountryConfigInterface.DefaultImpls with this
 * instance passed in. The class keeps no mutable state, and the objects it builds itself are
 * created anew on each call, so callers can alter them without affecting later results.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import android.content.Context;

import com.valrira.atsp.service.model.property.Units;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.countryconfig.BarCodeOption;
import com.altadex.mymitsubishiconnect.extras.countryconfig.BarCodeState;
import com.altadex.mymitsubishiconnect.extras.countryconfig.CountryConfigInterface;
import com.altadex.mymitsubishiconnect.extras.countryconfig.DateTimeFormat;
import com.altadex.mymitsubishiconnect.extras.countryconfig.PhoneNumberFormat;
import com.altadex.mymitsubishiconnect.extras.countryconfig.PostCodeFormat;
import com.altadex.mymitsubishiconnect.extras.countryconfig.WorkingDayFormat;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.share.domain.definitions.ConstantsKt;

import java.util.ArrayList;
import java.util.Locale;

public final class CountryJPConfig implements CountryConfigInterface {
    /**
     * Fixed at construction and returned by getCountry and getRegion; both are also handed to
     * PhoneNumberFormat.
     */
    private final RegionAndCountry.CountryEnum country = RegionAndCountry.CountryEnum.JAPAN;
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
     * Built on every call instead of taken from the interface default, so the Japan-specific
     * mobile limit applies.
     */
    @Override
    public PhoneNumberFormat getPhoneNumberFormat() {
        Constants.Validation validation = Constants.Validation.MOBILE_MAX_JP;
        int value = validation.getValue();
        // The first two arguments both receive the MOBILE_MAX_JP value, so the two numeric limits
        // of the format are equal; country and region come from this object's own getters.
        return new PhoneNumberFormat(value, validation.getValue(), getCountry(), getRegion());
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
        return Units.Currency.JPY;
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return this.country;
    }

    @Override
    public BarCodeOption getBarCodeOption() {
        // A disabled state with a null second argument, so callers reading the option must allow
        // for that null.
        return new BarCodeOption(BarCodeState.disabled, null);
    }

    @Override
    public RegionAndCountry.RegionEnum getRegion() {
        return this.region;
    }

    @Override
    public Locale getLocale() {
        // A new en-US Locale is returned on each call, not a Japanese one, so number and text
        // formatting follow US English conventions.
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
        return Units.SideDriving.RIGHT_SIDE;
    }

    /**
     * The result is rebuilt on each call and reads the current app language each time, so a
     * language change takes effect on the next call without any caching.
     */
    @Override
    public DateTimeFormat getDateTimeFormat() {
        DateTimeFormat dateTimeFormat = new DateTimeFormat();
        // Only the 12-hour pattern is set here; setTimeFormat is never called, so the
        // DateTimeFormat's time-format field keeps whatever value its constructor gives it.
        dateTimeFormat.setTimePattern(ConstantsKt.TimeFormat.TIME12.getPattern());
        // These Japanese-character patterns are the defaults used for every language except
        // English.
        dateTimeFormat.setDateFormatLong("yyyy年MM月dd日");
        dateTimeFormat.setDateTimeFormat("yyyy年MM月dd日 h:mm a");
        // The short day/month pattern is the same for all languages.
        dateTimeFormat.setDateFormatShort("dd/MM");
        // The language is read through the shared LanguageComponentProvider, so its component must
        // be available before this method runs.
        if (LanguageComponentProvider.INSTANCE.getComponent().getLanguage() == LanguagesEnum.ENGLISH) {
            dateTimeFormat.setDateFormatLong("yyyy年MM月dd日");
            dateTimeFormat.setDateTimeFormat("MMM dd, yyyy h:mm a");
        }
        return dateTimeFormat;
    }
}
