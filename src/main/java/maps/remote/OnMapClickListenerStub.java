/*
 * Binder stub for map clicks. On code 1 it reads a LatLng from the data using LatLng.CREATOR, runs
 * ParcelHelper.checkFullyConsumed, hands the LatLng to onMapClick, and writes an empty success
 * reply. Other codes return false without reading anything.
 */
package maps.remote;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import mapsinternal.BaseStub;
import mapsinternal.ParcelHelper;

public abstract class OnMapClickListenerStub extends BaseStub implements IOnMapClickListener {
    public OnMapClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMapClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        LatLng latLng = (LatLng) ParcelHelper.readParcelable(data, LatLng.CREATOR);
        // The check comes before onMapClick, so the listener is invoked only if the check returns
        // normally.
        ParcelHelper.checkFullyConsumed(data);
        onMapClick(latLng);
        reply.writeNoException();
        return true;
    }
}
