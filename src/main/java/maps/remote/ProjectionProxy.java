/*
 * Proxy whose only call sends a request with no arguments under code 3. It reads a VisibleArea
 * from the reply with VisibleArea.CREATOR and recycles the reply before returning the area.
 */
package maps.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import mapsinternal.BaseProxy;
import mapsinternal.ParcelHelper;
import mapsmodel.VisibleArea;

public final class ProjectionProxy extends BaseProxy implements IProjectionDelegate {
    ProjectionProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IProjectionDelegate");
    }

    @Override
    public final VisibleArea getVisibleRegion() throws RemoteException {
        Parcel reply = transactWithReply(3, obtainData());
        // The area is read before recycle, because the reply must not be read after it has been
        // returned to the pool.
        VisibleArea visibleArea = (VisibleArea) ParcelHelper.readParcelable(reply, VisibleArea.CREATOR);
        reply.recycle();
        return visibleArea;
    }
}
