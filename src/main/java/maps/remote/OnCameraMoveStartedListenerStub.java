package maps.remote;

import android.os.Parcel;

import mapsinternal.BaseStub;
import mapsinternal.ParcelHelper;

public abstract class OnCameraMoveStartedListenerStub extends BaseStub implements OnCameraMoveStartedListener {

    public OnCameraMoveStartedListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveStartedListener");
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Only transaction code 1 is handled. Any other code returns false so the caller treats it
        // as unknown.
        if (i != 1) {
            return false;
        }
        int readInt = parcel.readInt();
        ParcelHelper.checkFullyConsumed(parcel);
        onCameraMoveStarted(readInt);
        // The reply gets the no-exception header only after the listener returns.
        parcel2.writeNoException();
        return true;
    }
}
