/*
 * Binder stub that receives the camera-move-started call. For transaction code 1 it reads a single
 * int reason, runs ParcelHelper.checkFullyConsumed on the data, passes the int to
 * onCameraMoveStarted, and then writes an empty success reply. Any other code returns false and
 * leaves both Parcels untouched.
 */
package maps.remote;

import android.os.Parcel;

import mapsinternal.BaseStub;
import mapsinternal.ParcelHelper;

public abstract class OnCameraMoveStartedListenerStub extends BaseStub implements OnCameraMoveStartedListener {

    public OnCameraMoveStartedListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveStartedListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        int reason = data.readInt();
        // This check runs before the callback, so onCameraMoveStarted is reached only if the check
        // returns normally.
        ParcelHelper.checkFullyConsumed(data);
        onCameraMoveStarted(reason);
        reply.writeNoException();
        return true;
    }
}
