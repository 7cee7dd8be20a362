/*
 * Holds one privacy on/off flag for a vehicle; the constructor sets the initial value through
 * setPrivacy, and it can be changed later.
 */
package com.valrira.atsp.service.model.property;

import com.valrira.atsp.service.model.Vehicle;

public class PrivacyProperty extends VehicleProperty {

    private boolean mPrivacy;

    public PrivacyProperty(Vehicle vehicle, boolean on) {
        super(vehicle);
        setPrivacy(on);
    }

    public boolean privacy() {
        return mPrivacy;
    }

    public void setPrivacy(boolean on) {
        mPrivacy = on;
    }

}
