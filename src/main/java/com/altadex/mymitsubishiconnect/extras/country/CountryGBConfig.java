/*
 * UK settings built on CountryEUConfig with country UK. It replaces the inherited driving side,
 * speed unit and distance unit with right-side driving, MPH and miles. Every other setting comes
 * from the base class unchanged.
 */
package com.altadex.mymitsubishiconnect.extras.country;

import com.valrira.atsp.service.model.property.Units;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;

public final class CountryGBConfig extends CountryEUConfig {
    @Override
    public Units.SideDriving getSideDriving() {
        return Units.SideDriving.RIGHT_SIDE;
    }

    @Override
    public Units.SpeedUnit getSpeedUnit() {
        return Units.SpeedUnit.MPH;
    }

    @Override
    public Units.DistanceUnit getDistanceUnit() {
        return Units.DistanceUnit.MILES;
    }

    public CountryGBConfig() {
        super(RegionAndCountry.CountryEnum.UK);
    }

    @Override
    public RegionAndCountry.CountryEnum getCountry() {
        return super.getCountry();
    }
}
