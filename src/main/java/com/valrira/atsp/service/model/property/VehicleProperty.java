/*
 * Base for per-vehicle settings and readings: it stores a numeric id, the owning vehicle and the
 * time of the last update, and defines Status and Action codes that convert to and from ints.
 * Subclasses pass the vehicle up through the protected constructor; id and date are set afterwards
 * by setId and updateDate.
 */
package com.valrira.atsp.service.model.property;

import com.valrira.atsp.service.model.Vehicle;

import java.io.Serializable;
import java.util.Date;

/**
 * A VehicleProperty represents some part of a vehicle that may subject to change at any time.
 */

public abstract class VehicleProperty implements Serializable   {

    public enum Status {
        Enabled(1),
        Disabled(0);
        private final int mVal;
        Status(final int val) {
            mVal = val;
        }

        public int val() {
            return mVal;
        }

        /**
         * Maps only 0 to Disabled; every other int, e.g. 7 or -1, yields Enabled, so the reverse
         * of val() holds only for 0 and 1.
         */
        public static Status fromInt(final int val) {
            switch(val) {
                case 0:
                    return Disabled;
                case 1:
                default:
                    return Enabled;
            }
        }
    };


    /**
     * CRUD Action
     */
    public enum Action {
        Create(0),
        Update(1),
        Delete(2);

        private final int mVal;
        Action(final int val) {
            mVal = val;
        }
        public int val() {
            return mVal;
        }

        /**
         * Unrecognised codes fall back to Create, e.g. fromInt(3) returns Create.
         */
        public static Action fromInt(final int val) {
            switch(val) {
                case 0:
                    return Create;
                case 1:
                    return Update;
                case 2:
                    return Delete;
                default:
                    return Create;
            }
        }
    };

    protected long mId;
    protected Vehicle mVehicle;
    /**
     * Null until updateDate is first called; mId likewise stays 0 until setId.
     */
    protected Date mDateUpdated;

    protected VehicleProperty(final Vehicle vehicle) {
        mVehicle = vehicle;
    }

    public Date dateUpdated () {
        return mDateUpdated;
    }

    public long id() {
        return mId;
    }

    public void setId(final long id) {
        mId = id;
    }

    public void setVehicle(final Vehicle vehicle) {
        mVehicle = vehicle;
    }

    public void updateDate() {
        mDateUpdated = new Date();
    }

    public Vehicle vehicle() {
        return mVehicle;
    }
}
