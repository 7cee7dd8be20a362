/*
 * Holds one vehicle-health reading, or a group of readings, for a vehicle, identified by a key
 * given at construction. Most state sits in public mutable fields that also have plain getters and
 * setters, so a caller can write either way and readers see the same value. The two vehicle-health
 * flags and the tire-pressure list and unit are private and reachable only through accessors.
 * Position and status fields start as their enum's Unknown constant and most strings start empty,
 * so an unfilled reading reads as unknown rather than null. Nothing here validates fields or links
 * one to another.
 */
package com.valrira.atsp.service.model.property;

import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.enums.DoorPosition;
import com.valrira.atsp.service.model.property.enums.DoorStatus;
import com.valrira.atsp.service.model.property.enums.LightPosition;
import com.valrira.atsp.service.model.property.enums.LightStatus;
import com.valrira.atsp.service.model.property.enums.TirePosition;
import com.valrira.atsp.service.model.property.enums.TirePressureStatus;
import com.valrira.atsp.service.model.property.enums.WindowPosition;
import com.valrira.atsp.service.model.property.enums.WindowStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Inherits id, owning vehicle and update date from VehicleProperty, and with them Serializable, so
 * every field declared here is part of an instance's serialized form.
 */
public class VehicleHealthProperty extends VehicleProperty{
    public boolean isModified = false;
    public String mName = "";
    public String mDisplayMessage = "";
    public String mValue = "";
    public boolean isWarning = false;
    private boolean isVehicleHealth=false;
    private boolean isVehicleHealthHaveIssue=false;
    public boolean isStatusType=false;
    /**
     * Created once and has no setter; getTirePressureList hands out this same list, so per-tire
     * entries are added to it in place by callers.
     */
    private List<VehicleHealthProperty> tirePressureList = new ArrayList<>();
    private String tirePressureUnit ="";
    public TirePosition mTirePosition = TirePosition.Unknown;
    public TirePressureStatus mTirePressureStatus = TirePressureStatus.Unknown;

    public DoorPosition mDoorPosition = DoorPosition.Unknown;
    public DoorStatus mDoorStatus = DoorStatus.Unknown;

    public WindowPosition windowPosition = WindowPosition.Unknown;
    public WindowStatus windowStatus = WindowStatus.Unknown;

    public LightPosition mLightPosition = LightPosition.Unknown;
    public LightStatus mLightStatus = LightStatus.Unknown;


    /**
     * setStatusMap replaces this reference with the caller's map rather than copying its entries,
     * so later changes to that map show through getStatusMap.
     */
    public HashMap<String, String> mStatusMap = new HashMap<String, String>();
    public List<HashMap<String,Object>> cruisingRange = new ArrayList<HashMap<String, Object>>();
    public List<HashMap<String,Object>> nextService = new ArrayList<HashMap<String, Object>>();
    public List<HashMap<String,Object>> drivingScore = new ArrayList<HashMap<String, Object>>();
    /**
     * Starts null, unlike the three lists above, so readers must check for null before iterating
     * it.
     */
    public List<HashMap<String,Object>> cruisingRangeWithAC = null;
    /**
     * A boxed Boolean starting false; testing it directly in a condition unboxes it.
     */
    public Boolean isTotalRange = false;
    public String cruisingRageCombineValue="";
    /**
     * Set by the constructor and replaceable through setKey; nothing here checks it for null or
     * for duplicates across instances.
     */
    public String mKey;
    public boolean isDoorStatusListIsEmpty = false;

    /**
     * These door flags are kept apart from mDoorPosition and mDoorStatus, and the window flags
     * below apart from windowPosition and windowStatus; no code here keeps them in step.
     */
    public boolean isDriverDoorOpen = false;
    public boolean isDriverRearDoorOpen = false;
    public boolean isPassengerDoorOpen = false;
    public boolean isPassengerRearDoorOpen = false;

    public boolean isHoodDoorOpen = false;
    public boolean isTrunkDoorOpen = false;
    public boolean isHoodDoorAvailable = false;
    public boolean isTrunkDoorAvailable = false;


    public boolean isDriverWindowOpen = false;
    public boolean isDriverRearWindowOpen = false;
    public boolean isPassengerWindowOpen = false;
    public boolean isPassengerRearWindowOpen = false;

    /**
     * Sets only the key; every other field keeps its declared default, e.g. mDoorStatus stays
     * DoorStatus.Unknown until assigned.
     */
    public VehicleHealthProperty(Vehicle vehicle, String key) {
        super(vehicle);
        mKey = key;
    }

    public String getDisplayMessage() {
        return mDisplayMessage;
    }

    public DoorPosition getDoorPosition() {
        return mDoorPosition;
    }

    public DoorStatus getDoorStatus() {
        return mDoorStatus;
    }

    public String getKey() {
        return mKey;
    }

    public LightPosition getLightPosition() {
        return mLightPosition;
    }

    public LightStatus getLightStatus() {
        return mLightStatus;
    }

    public String getName() {
        return mName;
    }

    public HashMap<String, String> getStatusMap() {
        return mStatusMap;
    }

    public TirePosition getTirePosition() {
        return mTirePosition;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<VehicleHealthProperty> getTirePressureList() {
        return tirePressureList;
    }

    public TirePressureStatus getTirePressureStatus() {
        return mTirePressureStatus;
    }

    public String getTirePressureUnit() {
        return tirePressureUnit;
    }

    public String getValue() {
        return mValue;
    }

    public WindowPosition getWindowPosition() {
        return windowPosition;
    }

    public WindowStatus getWindowStatus() {
        return windowStatus;
    }

    /**
     * Reads the public field of the same name, so a direct write to isStatusType and a call to
     * setStatusType both change what this returns.
     */
    public boolean isStatusType() {
        return isStatusType;
    }

    /**
     * Only setVehicleHealth changes this flag, which starts false; the same holds for
     * isVehicleHealthHaveIssue and its setter.
     */
    public boolean isVehicleHealth() {
        return isVehicleHealth;
    }

    public boolean isVehicleHealthHaveIssue() {
        return isVehicleHealthHaveIssue;
    }

    public boolean isWarning() {
        return isWarning;
    }

    public void setDisplayMessage(String displayMessage) {
        mDisplayMessage = displayMessage;
    }

    public void setDoorPosition(DoorPosition doorPosition) {
        mDoorPosition = doorPosition;
    }

    public void setDoorStatus(DoorStatus doorStatus) {
        mDoorStatus = doorStatus;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setLightPosition(LightPosition lightPosition) {
        mLightPosition = lightPosition;
    }

    public void setLightStatus(LightStatus lightStatus) {
        mLightStatus = lightStatus;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setStatusMap(HashMap<String, String> statusMap) {
        mStatusMap = statusMap;
    }

    public void setStatusType(boolean statusType) {
        isStatusType = statusType;
    }

    public void setTirePosition(TirePosition tirePosition) {
        mTirePosition = tirePosition;
    }

    public void setTirePressureStatus(TirePressureStatus tirePressureStatus) {
        mTirePressureStatus = tirePressureStatus;
    }

    public void setTirePressureUnit(String tirePressureUnit) {
        this.tirePressureUnit = tirePressureUnit;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public void setVehicleHealth(boolean vehicleHealth) {
        isVehicleHealth = vehicleHealth;
    }

    public void setVehicleHealthHaveIssue(boolean vehicleHealthHaveIssue) {
        isVehicleHealthHaveIssue = vehicleHealthHaveIssue;
    }

    public void setWarning(boolean warning) {
        isWarning = warning;
    }

    public void setWindowPosition(WindowPosition windowPosition) {
        this.windowPosition = windowPosition;
    }

    public void setWindowStatus(WindowStatus windowStatus) {
        this.windowStatus = windowStatus;
    }
}
