/*
 * Describes a notification contact entry for a vehicle: first and last name, an ISD country code,
 * a current and a new value, a channel held both as an object and as a separate integer id, a
 * request type, a default flag, and the services it covers, held both as objects and as a list of
 * id strings. Every field is set and read through plain accessors, with no checks and no syncing
 * between the paired fields.
 */
package com.valrira.atsp.service.model.property;

import com.valrira.atsp.service.model.Vehicle;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationProperty extends VehicleProperty {

    private String mFirstName;
    private String mLastName;
    private String mISDCountryCode;
    /**
     * Kept beside mValue; the two are stored independently and nothing here compares them.
     */
    private String mNewValue;
    private String mValue;
    /**
     * Separate from mNotifiableChannel's own id; setting one does not update the other.
     */
    private int mNotificationChannelID;
    private NotifiableChannel mNotifiableChannel;
    private RequestType mRequestType;
    private boolean mDefault;
    private ArrayList<NotifiableServices> mNotifiableServices;
    /**
     * Independent of mNotifiableServices; the two lists are not kept in step, so a caller that
     * needs both must set each.
     */
    private ArrayList<String> mNotificationServiceIDs;

    public NotificationProperty(Vehicle vehicle) {
        super(vehicle);
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getISDCountryCode() {
        return mISDCountryCode;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getNewValue() {
        return mNewValue;
    }

    public NotifiableChannel getNotificationChannel() {
        return mNotifiableChannel;
    }

    public int getNotificationChannelID() {
        return mNotificationChannelID;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it alter this property; null
     * until set.
     */
    public ArrayList<String> getNotificationServiceIDs() {
        return mNotificationServiceIDs;
    }

    public ArrayList<NotifiableServices> getNotificationServices() {
        return mNotifiableServices;
    }

    public RequestType getRequestType() {
        return mRequestType;
    }

    public String getValue() {
        return mValue;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public void setDefault(boolean _default) {
        this.mDefault = _default;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public void setISDCountryCode(String ISDCountryCode) {
        mISDCountryCode = ISDCountryCode;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public void setNewValue(String newValue) {
        mNewValue = newValue;
    }

    public void setNotificationChannel(NotifiableChannel notificationChannel) {
        this.mNotifiableChannel = notificationChannel;
    }

    public void setNotificationChannelID(int notificationChannelID) {
        this.mNotificationChannelID = notificationChannelID;
    }

    /**
     * The list is stored by reference, not copied.
     */
    public void setNotificationServiceIDs(ArrayList<String> notificationServiceIDs) {
        this.mNotificationServiceIDs = notificationServiceIDs;
    }

    public void setNotificationServices(ArrayList<NotifiableServices> notificationService) {
        this.mNotifiableServices = notificationService;
    }

    public void setRequestType(RequestType requestType) {
        this.mRequestType = requestType;
    }

    public void setValue(String value) {
        mValue = value;
    }

    /**
     * Constant names are lower camel case, so name() yields "updateNotification" or
     * "addNotification".
     */
    public enum RequestType {
        updateNotification,
        addNotification
    }

    /**
     * Channel name and integer id; mID is 0 and mName null until set.
     */
    public static class NotifiableChannel implements Serializable {

        private String mName;
        private int mID;

        public int getID() {
            return mID;
        }

        public String getName() {
            return mName;
        }

        public void setID(int ID) {
            mID = ID;
        }

        public void setName(String name) {
            mName = name;
        }

    }

    /**
     * The id here is a String, unlike NotifiableChannel's int id.
     */
    public static class NotifiableServices implements Serializable{

        private String mDisplayName;
        private String mID;
        private String mName;

        public String getDisplayName() {
            return mDisplayName;
        }

        public String getID() {
            return mID;
        }

        public String getName() {
            return mName;
        }

        public void setDisplayName(String displayName) {
            mDisplayName = displayName;
        }

        public void setID(String ID) {
            mID = ID;
        }

        public void setName(String name) {
            mName = name;
        }

    }

}
