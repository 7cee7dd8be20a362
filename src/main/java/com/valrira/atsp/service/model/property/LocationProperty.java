/*
 * Holds a vehicle's position as latitude, longitude, heading and a timestamp, each a primitive
 * that is set and read back unchanged and is zero before its setter is called.
 */
package com.valrira.atsp.service.model.property;

import com.valrira.atsp.service.model.Vehicle;

public class LocationProperty extends VehicleProperty {
    private double mHeading;
    private long timestamp;
    private double mLatitude;
    private double mLongitude;

    public LocationProperty(Vehicle vehicle) {
        super(vehicle);
    }
    public double getHeading() {
        return mHeading;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double latitude() {
        return mLatitude;
    }

    public double longitude() {
        return mLongitude;
    }

    public void setHeading(double heading) {
        mHeading = heading;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /**
     * The argument is named command but is stored as the timestamp, in whatever units the caller
     * uses.
     */
    public void setTimestamp(long command) {
        this.timestamp = command;
    }
}
