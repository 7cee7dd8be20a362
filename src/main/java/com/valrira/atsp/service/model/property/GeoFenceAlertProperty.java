/*
 * Describes a geofence alert for a vehicle that is either circular, with a centre latitude,
 * longitude and radius, or polygonal, with an array of coordinates; the chosen constructor sets
 * the shape type and which fields are filled. It also holds two identifier strings, a status and a
 * pending action taken from VehicleProperty, which default to Enabled and Create. ShapeType maps
 * each shape to an integer code and falls back to Circular for unknown codes.
 */
package com.valrira.atsp.service.model.property;

import com.valrira.atsp.service.model.Vehicle;

import java.io.Serializable;

public class GeoFenceAlertProperty extends VehicleProperty {
    private String mName;
    private Double mLat;
    private Double mLng;
    private Double mRadius;
    private com.valrira.atsp.service.model.property.GeoFenceAlertProperty.ShapeType mShapeType;
    private String mAFID;
    private String mVFID;
    private com.valrira.atsp.service.model.property.GeoFenceAlertProperty.Coordinate[] mPoints;
    private VehicleProperty.Status mStatus = VehicleProperty.Status.Enabled;
    private VehicleProperty.Action mAction = VehicleProperty.Action.Create;
    private int status;

    public VehicleProperty.Action action() {
        return mAction;
    }

    public String getAFID() {
        return mAFID;
    }

    public String getmVFID() {
        return mVFID;
    }

    public Double lat() {
        return mLat;
    }

    public Double lng() {
        return mLng;
    }

    public String name() {
        return mName;
    }

    public GeoFenceAlertProperty.Coordinate[] points() {
        return mPoints;
    }

    public Double radius() {
        return mRadius;
    }

    public void setAFID(String _afid) {
        this.mAFID = _afid;
    }

    public void setAction(VehicleProperty.Action action) {
        mAction = action;
    }

    public void setLat(Double lat) {
        mLat = lat;
    }

    public void setLng(Double lng) {
        mLng = lng;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPoints(GeoFenceAlertProperty.Coordinate[] points) {
        mPoints = points;
    }

    public void setRadius(Double radius) {
        mRadius = radius;
    }

    /**
     * Changing the shape type neither clears nor fills the fields that belong to the other shape.
     */
    public void setShapeType(GeoFenceAlertProperty.ShapeType shapeType) {
        mShapeType = shapeType;
    }

    public void setStatus(VehicleProperty.Status val) {
        mStatus = val;
    }

    /**
     * This overload writes the separate int field, not mStatus, so status() is unaffected by it.
     */
    public void setStatus(int status) {
        this.status = status;
    }


    public GeoFenceAlertProperty.ShapeType shapeType() {
        return mShapeType;
    }

    public VehicleProperty.Status status() {
        return mStatus;
    }

    /**
     * The primitive arguments are boxed into the Double fields, so a circle always has non-null
     * centre and radius, while mPoints stays null.
     */
    public GeoFenceAlertProperty(Vehicle vehicle, Long id, String name, double lat, double lng, double radius) {
        super(vehicle);
        mId = id;
        mName = name;
        mLat = lat;
        mLng = lng;
        mRadius = radius;
        mShapeType = GeoFenceAlertProperty.ShapeType.Circular;
    }

    /**
     * Centre and radius are set to null, so lat(), lng() and radius() return null for a polygon,
     * and unboxing them to double throws NullPointerException.
     */
    public GeoFenceAlertProperty(Vehicle vehicle, Long id, String name, GeoFenceAlertProperty.Coordinate[] points) {
        super(vehicle);
        mId = id;
        mName = name;
        mPoints = points;
        mShapeType = GeoFenceAlertProperty.ShapeType.Polygon;
        mLat = null;
        mLng = null;
        mRadius = null;
    }

    public void setmVFID(String mVFID) {
        this.mVFID = mVFID;
    }

    /**
     * Latitude and longitude pair fixed at construction; being Serializable lets point arrays
     * travel through Java serialization.
     */
    public static class Coordinate implements Serializable {
        private double mLat;
        private double mLng;

        public Coordinate(double lat, double lng) {
            mLat = lat;
            mLng = lng;
        }


        public double lat() {
            return mLat;
        }


        public double lng() {
            return mLng;
        }
    }

    public enum ShapeType {
        Polygon(1),
        Circular(0);

        private final int mVal;
        ShapeType(int val) {
            mVal = val;
        }

        /**
         * Codes other than 0 and 1 fall back to Circular, so fromInt(7) returns Circular.
         */
        public static GeoFenceAlertProperty.ShapeType fromInt(int shapeType) {
            GeoFenceAlertProperty.ShapeType ret;
            switch (shapeType) {
                case 0:
                    ret = GeoFenceAlertProperty.ShapeType.Circular;
                    break;
                case 1:
                    ret = GeoFenceAlertProperty.ShapeType.Polygon;
                    break;
                default:
                    ret = GeoFenceAlertProperty.ShapeType.Circular;
            }

            return ret;
        }

        public int val() {
            return mVal;
        }
    }
}
