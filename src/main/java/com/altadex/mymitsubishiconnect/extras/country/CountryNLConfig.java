/*
 * Netherlands settings: passes NETHERLANDS to CountryEUConfig and takes every other setting from
 * that base class without any change.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountryNLConfig extends CountryEUConfig {
    public CountryNLConfig() {
        super(RegionAndCountry.CountryEnum.NETHERLANDS);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
