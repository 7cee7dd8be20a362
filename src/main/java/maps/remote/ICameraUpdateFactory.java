/*
 * Declares the camera-update factory, in which every method returns an IWrappedObject handle to an
 * update. An update can be built from a position, from bounds with padding or an explicit size,
 * from a position plus zoom, or from a zoom change. Such handles are what
 * IGoogleMapDelegate.moveCamera and animateCamera accept.
 */
package maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import dynamicwrap.IWrappedObject;

public interface ICameraUpdateFactory extends IInterface {
    IWrappedObject newLatLng(LatLng latLng) throws RemoteException;

    IWrappedObject newLatLngBounds(LatLngBounds latLngBounds, int padding) throws RemoteException;

    IWrappedObject newLatLngBoundsWithSize(LatLngBounds latLngBounds, int width, int height, int padding) throws RemoteException;

    IWrappedObject newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;

    IWrappedObject zoomBy(float amount) throws RemoteException;
}
