/*
 * Client-side Binder proxy that asks a remote factory to build camera updates. Each method takes a
 * fresh data Parcel from obtainData, writes its arguments in a fixed order, and sends them under
 * its own transaction code through transactWithReply. The strong binder in the reply is turned
 * into an IWrappedObject handle with IWrappedObject.Stub.asInterface. The reply Parcel is then
 * recycled, so the returned handle is the only thing the caller keeps from the call.
 */
package maps.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import dynamicwrap.IWrappedObject;
import mapsinternal.BaseProxy;
import mapsinternal.ParcelHelper;

public final class CameraUpdateFactoryProxy extends BaseProxy implements ICameraUpdateFactory {
    CameraUpdateFactoryProxy(IBinder iBinder) {
        // The descriptor string passed to BaseProxy names the remote interface this proxy talks
        // to, so it has to match the descriptor the remote side uses.
        super(iBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final IWrappedObject newLatLng(LatLng latLng) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, latLng);
        // The remote side reads arguments in the order they were written, so the bounds must go
        // before the padding int.
        Parcel reply = transactWithReply(8, data);
        IWrappedObject result = IWrappedObject.Stub.asInterface(reply.readStrongBinder());
        // Recycling only after the binder has been read matters, because a recycled Parcel may be
        // reused and must not be read again.
        reply.recycle();
        return result;
    }

    @Override
    public final IWrappedObject newLatLngBounds(LatLngBounds latLngBounds, int padding) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, latLngBounds);
        data.writeInt(padding);
        Parcel reply = transactWithReply(10, data);
        IWrappedObject result = IWrappedObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final IWrappedObject newLatLngBoundsWithSize(LatLngBounds latLngBounds, int width, int height, int padding) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, latLngBounds);
        // Three ints follow the bounds, always in the order width, height, padding.
        data.writeInt(width);
        data.writeInt(height);
        data.writeInt(padding);
        Parcel reply = transactWithReply(11, data);
        IWrappedObject result = IWrappedObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final IWrappedObject newLatLngZoom(LatLng latLng, float zoom) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, latLng);
        // The zoom float goes after the LatLng, so the two writes cannot swap places.
        data.writeFloat(zoom);
        Parcel reply = transactWithReply(9, data);
        IWrappedObject result = IWrappedObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final IWrappedObject zoomBy(float amount) throws RemoteException {
        Parcel data = obtainData();
        // zoomBy writes only the float amount and no position, so the update changes zoom alone.
        data.writeFloat(amount);
        Parcel reply = transactWithReply(4, data);
        IWrappedObject result = IWrappedObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
