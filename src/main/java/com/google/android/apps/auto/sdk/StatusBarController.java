/*
 * Wraps the remote status bar interface with logging and error handling. The constructor reads the
 * car's hide flags and applies any that are set once, and the setters forward to the remote side,
 * logging instead of throwing on a RemoteException. The day or night style is also kept locally,
 * so it can be read back without a remote call.
 */
package com.google.android.apps.auto.sdk;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.car.CarInfoManager;

public class StatusBarController {
    private static final String TAG = "CSL.StatusBarController";

    private final IStatusBarController statusBar;
    private final boolean hideBatteryLevel;
    private final boolean hidePhoneSignal;
    private final boolean hideProjectedClock;

    /**
     * Starts at 0 and changes only through setDayNightStyle.
     */
    private int dayNightStyle = 0;
    private StatusBarListener listener;

    StatusBarController(IStatusBarController bar, CarInfoManager.CarInfo info) {
        this.statusBar = bar;
        // With no car info, every hide flag is false and no remote hide calls are made.
        if (info == null) {
            this.hideProjectedClock = false;
            this.hideBatteryLevel = false;
            this.hidePhoneSignal = false;
        } else {
            this.hideProjectedClock = info.isHideProjectedClock();
            this.hideBatteryLevel = info.isHideBatteryLevel();
            this.hidePhoneSignal = info.isHidePhoneSignal();

            // One try covers all three calls, so a RemoteException on the clock call skips the
            // battery and signal calls.
            try {
                if (this.hideProjectedClock) {
                    statusBar.hideProjectedClock();
                }
                if (this.hideBatteryLevel) {
                    statusBar.hideBatteryLevel();
                }
                if (this.hidePhoneSignal) {
                    statusBar.hidePhoneSignal();
                }
            } catch (RemoteException e) {
                Log.e(TAG, "error setting initial status bar state: " + e);
            }
        }
    }

    final int getDayNightStyle() {
        return this.dayNightStyle;
    }

    final void setListener(StatusBarListener listener) {
        this.listener = listener;
    }

    final void setDemandWindow(boolean demand) {
        try {
            this.statusBar.setDemandWindow(demand);
        } catch (RemoteException e) {
            Log.e(TAG, "Error setting demand window status");
        }
    }

    public final void setStatusBarBackgroundVisibility(boolean show, boolean includeNotch) {
        Log.d(TAG, "setStatusBarBackgroundVisibility");
        try {
            this.statusBar.setStatusBarBackgroundVisibility(show, includeNotch);
        } catch (RemoteException e) {
            Log.e(TAG, "Error setting status bar background visibility", e);
        }
    }

    public void setDayNightStyle(int style) {
        Log.d(TAG, "setDayNightStyle " + style);
        // The style is stored before the remote call, so getDayNightStyle reports it even when
        // that call fails.
        this.dayNightStyle = style;

        try {
            this.statusBar.setDayNightStyle(style);
        } catch (RemoteException e) {
            Log.e(TAG, "Error setting day style", e);
        }
    }

    public void setTitle(CharSequence title) {
        Log.d(TAG, "setTitle " + title);

        try {
            this.statusBar.setTitle(title);
        } catch (RemoteException e) {
            Log.e(TAG, "Error setting title", e);
        }
    }
}
