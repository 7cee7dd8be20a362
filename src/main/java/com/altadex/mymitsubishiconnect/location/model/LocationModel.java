package com.altadex.mymitsubishiconnect.location.model;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;

/**
 * The country, region and language the user is in; null country or region until chosen, and
 * BASE_ENGLISH until a language is resolved.
 */
public class LocationModel {
    private RegionAndCountry.CountryEnum country;
    private RegionAndCountry.RegionEnum region;
    private LanguagesEnum language = LanguagesEnum.BASE_ENGLISH;

    public LocationModel(RegionAndCountry.CountryEnum country, RegionAndCountry.RegionEnum region) {
        this.country = country;
        this.region = region;
    }

    public RegionAndCountry.CountryEnum getCountry() {
        return country;
    }

    public void setCountry(RegionAndCountry.CountryEnum country) {
        this.country = country;
    }

    public RegionAndCountry.RegionEnum getRegion() {
        return region;
    }

    public void setRegion(RegionAndCountry.RegionEnum region) {
        this.region = region;
    }

    public LanguagesEnum getLanguage() {
        return language;
    }

    public void setLanguage(LanguagesEnum language) {
        this.language = language;
    }
}
