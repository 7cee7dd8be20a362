/*
 * Declares the remote map fragment. initialize receives a wrapped object, GoogleMapOptions and a
 * Bundle, and onCreateView returns a wrapped handle built from two wrapped objects and a Bundle.
 * The on* calls carry lifecycle events, with saved state passed as Bundles. getMapAsync does not
 * return the map; it delivers an IGoogleMapDelegate later through an IOnMapReadyCallback, such as
 * OnMapReadyCallbackStub.
 */
package maps.remote;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import dynamicwrap.IWrappedObject;

public interface IMapFragmentDelegate extends IInterface {
    void getMapAsync(IOnMapReadyCallback iOnMapReadyCallback) throws RemoteException;

    void initialize(IWrappedObject wrappedObject, GoogleMapOptions googleMapOptions, Bundle bundle) throws RemoteException;

    IWrappedObject onCreateView(IWrappedObject wrappedObject, IWrappedObject wrappedObject2, Bundle bundle) throws RemoteException;

    void onCreate(Bundle bundle) throws RemoteException;

    void onDestroy() throws RemoteException;

    void onEnterAmbient() throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onPause() throws RemoteException;

    void onResume() throws RemoteException;

    void onSaveInstanceState(Bundle bundle) throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;
}
