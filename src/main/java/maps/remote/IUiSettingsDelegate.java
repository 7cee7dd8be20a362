/*
 * Declares switches that turn remote map UI features on and off: the compass, the indoor level
 * picker, rotate and tilt gestures, and zoom controls. UiSettingsProxy implements each switch by
 * sending its flag as a single int.
 */
package maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface IUiSettingsDelegate extends IInterface {
    void setCompassEnabled(boolean enabled) throws RemoteException;

    void setIndoorLevelPickerEnabled(boolean enabled) throws RemoteException;

    void setRotateGesturesEnabled(boolean enabled) throws RemoteException;

    void setTiltGesturesEnabled(boolean enabled) throws RemoteException;

    void setZoomControlsEnabled(boolean enabled) throws RemoteException;
}
