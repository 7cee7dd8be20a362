/*
 * Contract for language, region and country settings: it exposes the current values and the lists
 * to choose from, and has setters that take either enum values or string tags and codes. Other
 * code can follow these settings through the data-source callback or through observers registered
 * with addObserver.
 */
package com.altadex.mymitsubishiconnect.language;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface LanguageComponent {

    LanguagesEnum getLanguage();

    RegionAndCountry.RegionEnum getRegion();

    void setLanguageTag(String tag);

    RegionAndCountry.CountryEnum getCountry();

    void setCountry(RegionAndCountry.CountryEnum country);

    /**
     * Returns the countries offered for the region passed in.
     */
    List<RegionAndCountry.CountryEnum> getCountries(RegionAndCountry.RegionEnum region);

    RegionAndCountry.CountryEnum getDefaultCountry();

    void setLanguage(LanguagesEnum language);

    void setRegion(RegionAndCountry.RegionEnum region);

    void setRegionTag(String regionTag);

    /**
     * Takes the language and the country code as separate strings rather than one combined tag.
     */
    void setLocale(String language, String countryCode);

    void setCountryCode(String country);

    void reload();

    /** Calls the callback once, right away, with the current language and the selected country. */
    void setDataSource(Function2<? super LanguagesEnum, ? super RegionAndCountry.CountryEnum, Unit> callback);

    List<LanguagesEnum> getLanguages();

    List<RegionAndCountry.RegionEnum> getRegions();

    boolean isLanguageSet();

    void addObserver(LanguageObserver observer);
}
