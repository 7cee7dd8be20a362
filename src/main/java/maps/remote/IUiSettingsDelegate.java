package maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Each setter switches one map UI control on the remote side. No getters are offered.
 */
public interface IUiSettingsDelegate extends IInterface {
    void setCompassEnabled(boolean z) throws RemoteException;

    void setIndoorLevelPickerEnabled(boolean z) throws RemoteException;

    void setRotateGesturesEnabled(boolean z) throws RemoteException;

    void setTiltGesturesEnabled(boolean z) throws RemoteException;

    void setZoomControlsEnabled(boolean z) throws RemoteException;
}
