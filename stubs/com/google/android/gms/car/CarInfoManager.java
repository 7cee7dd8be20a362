// Stand-in for Android Auto's CarInfoManager (the head unit can't be had here): only its CarInfo,
// the head unit's wishes about the phone's status bar items, which the head unit stand-in sets.
package com.google.android.gms.car;

public final class CarInfoManager {
    private CarInfoManager() {
    }

    public static final class CarInfo {
        private final boolean hideProjectedClock;
        private final boolean hideBatteryLevel;
        private final boolean hidePhoneSignal;

        public CarInfo(boolean hideProjectedClock, boolean hideBatteryLevel, boolean hidePhoneSignal) {
            this.hideProjectedClock = hideProjectedClock;
            this.hideBatteryLevel = hideBatteryLevel;
            this.hidePhoneSignal = hidePhoneSignal;
        }

        public boolean isHideProjectedClock() {
            return hideProjectedClock;
        }

        public boolean isHideBatteryLevel() {
            return hideBatteryLevel;
        }

        public boolean isHidePhoneSignal() {
            return hidePhoneSignal;
        }
    }
}
