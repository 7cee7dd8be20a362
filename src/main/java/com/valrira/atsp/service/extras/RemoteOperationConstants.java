package com.valrira.atsp.service.extras;

/**
 * Names of the remote operations. Each name's toString() is the name the backend uses for the
 * operation (the "name" in the client registration and "operation" in a request).
 */
public final class RemoteOperationConstants {

    private RemoteOperationConstants() {
    }

    public enum OperationName {
        RemoteDoorLock(false),
        RemoteDoorUnlock(true),
        DoorLockUnlockStatus(false),
        RemoteAC(false),
        RemoteEngineOff(false),
        RemoteClimateControlScheduler(false),
        RoFrontDefrostMode(false),
        RoRearDefrostMode(false),
        RoSteeringHeaterControl(false),
        RoFrontLeftSeatControl(false),
        RoFrontRightSeatControl(false),
        RoRearLeftSeatControl(false),
        RoRearRightSeatControl(false),
        RemoteLights(false),
        RemoteHorn(false),
        RemoteLocate(false),
        RemoteVHR(false),
        RemoteCustomize(false),
        RemoteCurfew(true),
        RemoteGeofence(true),
        RemoteSpeedAlert(true),
        RemotePrivacyMode(true),
        RemoteChargingControl(false),
        RemoteChargingControlStop(false),
        RemoteChargingControlScheduler(false),
        RemoteChargingHistory(false),
        RemoteChargingPoi(false),
        RemoteSyraNix(false),
        RemoteSendDestination(false),
        RemoteLastMileNavigation(false),
        RemotePhoto(false);

        private final boolean requirePin;

        OperationName(boolean requirePin) {
            this.requirePin = requirePin;
        }

        /**
         * True for operations that are sent with a pin token, got from the PIN the user enters.
         */
        public boolean isRequirePin() {
            return requirePin;
        }

        /**
         * The operation of a backend name, ignoring case; null for an unknown name.
         */
        public static OperationName getNameByCode(String code) {
            if (code == null) {
                return null;
            }
            for (OperationName name : values()) {
                if (name.toString().equalsIgnoreCase(code.trim())) {
                    return name;
                }
            }
            return null;
        }
    }
}
