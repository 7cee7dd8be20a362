package maps.remote;

import android.os.Parcel;

import mapsinternal.BaseStub;

public abstract class OnMapLoadedCallbackStub extends BaseStub implements IOnMapLoadedCallback {
    public OnMapLoadedCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapLoadedCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        if (i != 1) {
            return false;
        }
        // Code 1 carries no arguments, so nothing is read before onMapLoaded is called.
        onMapLoaded();
        parcel2.writeNoException();
        return true;
    }
}
