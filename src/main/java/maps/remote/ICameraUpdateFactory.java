package maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import dynamicwrap.IWrappedObject;

/**
 * Each method only builds a wrapped camera update. Nothing moves until it is passed to moveCamera
 * or animateCamera.
 */
public interface ICameraUpdateFactory extends IInterface {
    IWrappedObject newLatLng(LatLng latLng) throws RemoteException;

    IWrappedObject newLatLngBounds(LatLngBounds latLngBounds, int i) throws RemoteException;

    IWrappedObject newLatLngBoundsWithSize(LatLngBounds latLngBounds, int i, int i2, int i3) throws RemoteException;

    IWrappedObject newLatLngZoom(LatLng latLng, float f) throws RemoteException;

    IWrappedObject zoomBy(float f) throws RemoteException;
}
