package com.valrira.atsp.service.model.property;

import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.Units.SpeedUnit;

/**
 * A basic speed alert.  In this app, speed is always set in kph
 * in metric units and converted to miles when using imperial units.
 */
public class SpeedAlertProperty extends VehicleProperty {

    public static final float DEFAULT_SPEED = 40; // kph

    /**
     * Speeds are held in kph as floats whatever unit they were set in, and the int getters convert
     * and round on the way out. Min and max start at 0.
     */
    private float mMinSpeed;
    private float mMaxSpeed;
    private float mSpeedLimit = DEFAULT_SPEED;
    private Status       mStatus    = Status.Enabled;
    /**
     * Records the unit the alert was created with. Setters and getters take their own unit
     * argument and never change it.
     */
    private SpeedUnit    mUnit      = SpeedUnit.KMPH;

    public SpeedAlertProperty(final Vehicle vehicle) {
        super(vehicle);
    }

    public SpeedUnit getUnit() {
        return mUnit;
    }

    /**
     * Any unit other than KMPH is treated as mph.
     */
    public int maxSpeed(final SpeedUnit units) {
        if(units == SpeedUnit.KMPH) {
            return Math.round(mMaxSpeed);
        } else {
            return Math.round(convertKPHtoMPH(mMaxSpeed));
        }
    }

    public int minSpeed(final SpeedUnit units) {
        if(units == SpeedUnit.KMPH) {
            return Math.round(mMinSpeed);
        } else {
            return Math.round(convertKPHtoMPH(mMinSpeed));
        }
    }

    public void setMaxSpeed(final int max, final SpeedUnit units) {
        if(units == SpeedUnit.KMPH) {
            mMaxSpeed = max;
        } else {
            mMaxSpeed = convertMPHtoKPH(max);
        }
    }

    public void setMinSpeed(final int min, final SpeedUnit units) {
        if(units == SpeedUnit.KMPH) {
            mMinSpeed = min;
        } else {
            mMinSpeed = convertMPHtoKPH(min);
        }
    }

    /**
     * 25 mph is stored as 25 * 1.6093 = 40.2325 kph. That reads back as 40 in kph and as 25 in
     * mph.
     */
    public void setSpeedLimit(final int speedLimit, final SpeedUnit units) {
        if(units == SpeedUnit.KMPH) {
            mSpeedLimit = speedLimit;
        } else {
            mSpeedLimit = convertMPHtoKPH(speedLimit);
        }
    }

    public void setStatus(final Status status) {
        mStatus = status;
    }

    /**
     *
     * @return speed limit value of the alert (in the alert's unit)
     */
    public int speedLimit() {
        return speedLimit(mUnit);
    }

    public Status status() {
        return mStatus;
    }

    public int speedLimit(final SpeedUnit units) {
        if(units == SpeedUnit.KMPH) {
            return Math.round(mSpeedLimit);
        } else {
            return Math.round(convertKPHtoMPH(mSpeedLimit));
        }
    }

    /**
     * Convert a speed in kph to one in mph
     *
     * @param speedKPH
     * @return speed in MPH
     */
    private float convertKPHtoMPH(final float speedKPH) {
        return speedKPH / 1.6093f;
    }

    /**
     * Convert a speed in mph to one in kph
     *
     * @param speedMPH
     * @return speed in KPH
     */
    private float convertMPHtoKPH(final int speedMPH) {
        return speedMPH * 1.6093f;
    }

    /**
     * Create a new SpeedAlertProperty in  the specified units
     * @param speedLimit
     * @param units
     */
    public SpeedAlertProperty(final Vehicle vehicle, final int speedLimit, final SpeedUnit units) {
        super(vehicle);
        setSpeedLimit(speedLimit, units);
        // The limit is converted with the explicit units argument, so assigning mUnit after it
        // leaves the stored value unchanged.
        mUnit = units;
    }

    public SpeedAlertProperty(final Vehicle vehicle, final int speedLimit, final Status status, final SpeedUnit units) {
        this(vehicle, speedLimit, units);
        mStatus = status;
    }

}
