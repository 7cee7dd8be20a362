/*
 * Holds an odometer model and a vehicle location model together, both set once in the constructor
 * and read back through getters.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model;

public final class VehicleStateModel {
    private final OdometerModel odometer;
    private final VehicleLocationModel locationModel;

    /**
     * The arguments are stored as given, with no null check, so either getter can return null.
     */
    public VehicleStateModel(OdometerModel odometerModel, VehicleLocationModel vehicleLocationModel) {
        this.odometer = odometerModel;
        this.locationModel = vehicleLocationModel;
    }

    public final VehicleLocationModel getLocationModel() {
        return this.locationModel;
    }

    public final OdometerModel getOdometer() {
        return this.odometer;
    }
}
