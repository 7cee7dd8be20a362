/*
 * Proxy for UI switches. Each setter writes one int flag into a fresh data Parcel and sends it
 * under its own transaction code with transactVoid, because no value is read back. Unlike the
 * camera proxy, none of these methods handles a reply Parcel.
 */
package maps.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import mapsinternal.BaseProxy;
import mapsinternal.ParcelHelper;

public final class UiSettingsProxy extends BaseProxy implements IUiSettingsDelegate {
    UiSettingsProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IUiSettingsDelegate");
    }

    @Override
    public final void setCompassEnabled(boolean enabled) throws RemoteException {
        Parcel data = obtainData();
        int i = ParcelHelper.MARKER;
        // A boolean goes over the wire as an int, so enabled=true is written as 1 and false as 0.
        data.writeInt(enabled ? 1 : 0);
        transactVoid(5, data);
    }

    @Override
    public final void setIndoorLevelPickerEnabled(boolean enabled) throws RemoteException {
        Parcel data = obtainData();
        int i = ParcelHelper.MARKER;
        data.writeInt(enabled ? 1 : 0);
        // The transaction code is the only thing that tells the remote side which switch a call
        // means; the payload has the same shape in every setter.
        transactVoid(8, data);
    }

    @Override
    public final void setRotateGesturesEnabled(boolean enabled) throws RemoteException {
        Parcel data = obtainData();
        int i = ParcelHelper.MARKER;
        data.writeInt(enabled ? 1 : 0);
        transactVoid(3, data);
    }

    @Override
    public final void setTiltGesturesEnabled(boolean enabled) throws RemoteException {
        Parcel data = obtainData();
        int i = ParcelHelper.MARKER;
        data.writeInt(enabled ? 1 : 0);
        transactVoid(4, data);
    }

    @Override
    public final void setZoomControlsEnabled(boolean enabled) throws RemoteException {
        Parcel data = obtainData();
        int i = ParcelHelper.MARKER;
        data.writeInt(enabled ? 1 : 0);
        transactVoid(1, data);
    }
}
