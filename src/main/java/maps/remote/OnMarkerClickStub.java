/*
 * Binder stub for marker clicks. On code 1 it converts the incoming binder to an IMarkerHandle
 * with MarkerHandleStub.asInterface and runs ParcelHelper.checkFullyConsumed. It then calls
 * onMarkerClick and returns the listener's boolean to the caller. Other codes return false.
 */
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
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        IMarkerHandle marker = MarkerHandleStub.asInterface(data.readStrongBinder());
        ParcelHelper.checkFullyConsumed(data);
        // The boolean is sent as an int: true becomes 1 and false becomes 0.
        int clicked = (onMarkerClick(marker) ? 1 : 0);
        // The no-exception header must come before the result int, because the caller reads the
        // reply in that order.
        reply.writeNoException();
        reply.writeInt(clicked);
        return true;
    }
}
