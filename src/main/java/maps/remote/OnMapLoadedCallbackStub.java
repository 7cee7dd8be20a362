/*
 * Binder stub that, on code 1, calls onMapLoaded and writes an empty success reply. It reads
 * nothing from the data Parcel, and any other code returns false.
 */
package maps.remote;

import android.os.Parcel;

import mapsinternal.BaseStub;

public abstract class OnMapLoadedCallbackStub extends BaseStub implements IOnMapLoadedCallback {
    public OnMapLoadedCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapLoadedCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        onMapLoaded();
        reply.writeNoException();
        return true;
    }
}
