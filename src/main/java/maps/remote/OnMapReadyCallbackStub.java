/*
 * Binder stub that receives the map-ready call, which carries a binder. It turns that binder into
 * an IGoogleMapDelegate before invoking onMapReady, and afterwards writes an empty success reply.
 * Codes other than 1 return false.
 */
package maps.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import mapsinternal.BaseStub;
import mapsinternal.ParcelHelper;

public abstract class OnMapReadyCallbackStub extends BaseStub implements IOnMapReadyCallback {
    public OnMapReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        IBinder readStrongBinder = data.readStrongBinder();
        IGoogleMapDelegate iGoogleMapDelegate = null;
        // A null binder leaves the delegate null, and onMapReady is still called with that null.
        if (readStrongBinder != null) {
            // If the binder lives in this process and implements the interface,
            // queryLocalInterface returns the local object, which is then used directly without
            // any transactions.
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
            if (queryLocalInterface instanceof IGoogleMapDelegate) {
                iGoogleMapDelegate = (IGoogleMapDelegate) queryLocalInterface;
            } else {
                // Otherwise the binder belongs to another process, so a GoogleMapDelegateProxy
                // wraps it and each call goes out as a transaction.
                iGoogleMapDelegate = new GoogleMapDelegateProxy(readStrongBinder);
            }
        }
        ParcelHelper.checkFullyConsumed(data);
        onMapReady(iGoogleMapDelegate);
        reply.writeNoException();
        return true;
    }
}
