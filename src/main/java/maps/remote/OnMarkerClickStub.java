package maps.remote;

import android.os.Parcel;

import mapsinternal.BaseStub;
import mapsinternal.IMarkerHandle;
import mapsinternal.MarkerHandleStub;
import mapsinternal.ParcelHelper;

public abstract class OnMarkerClickStub extends BaseStub implements IOnMarkerClickListener {
    public OnMarkerClickStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        if (i != 1) {
            return false;
        }
        IMarkerHandle marker = MarkerHandleStub.asInterface(parcel.readStrongBinder());
        ParcelHelper.checkFullyConsumed(parcel);
        // The boolean result goes back as an int, 1 for true and 0 for false, written after the
        // no-exception header.
        int i3 = (onMarkerClick(marker) ? 1 : 0);
        parcel2.writeNoException();
        parcel2.writeInt(i3);
        return true;
    }
}
