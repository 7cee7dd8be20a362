/*
 * Declares the remote map. Markers, polylines and tile overlays are added from settings objects
 * and come back as handles, and an overlay is removed through an OverlayReference. The camera is
 * moved or animated with IWrappedObject updates, such as those from ICameraUpdateFactory. Listener
 * interfaces are registered for clicks, map loading and camera motion. Every call may throw
 * RemoteException, because each one crosses a Binder boundary.
 */
package maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

import dynamicwrap.IWrappedObject;
import mapsinternal.IMarkerHandle;
import mapsinternal.IPolylineHandle;
import mapsinternal.ITileOverlayHandle;
import mapsmodel.MarkerSettings;
import mapsmodel.OverlayReference;
import mapsmodel.PolylineSettings;
import mapsmodel.TileOverlaySettings;

public interface IGoogleMapDelegate extends IInterface {
    IMarkerHandle addMarker(MarkerSettings markerSettings) throws RemoteException;

    IPolylineHandle addPolyline(PolylineSettings polylineSettings) throws RemoteException;

    ITileOverlayHandle addTileOverlay(TileOverlaySettings tileOverlaySettings) throws RemoteException;

    void animateCamera(IWrappedObject cameraUpdate) throws RemoteException;

    void clear() throws RemoteException;

    CameraPosition getCameraPosition() throws RemoteException;

    /**
     * The returned IProjectionDelegate is how callers read the currently visible area through
     * getVisibleRegion.
     */
    IProjectionDelegate getProjection() throws RemoteException;

    IUiSettingsDelegate getUiSettings() throws RemoteException;

    void moveCamera(IWrappedObject cameraUpdate) throws RemoteException;

    boolean removeOverlay(OverlayReference overlayReference) throws RemoteException;

    void setMaxZoomPreference(float f) throws RemoteException;

    void setMinZoomPreference(float f) throws RemoteException;

    /**
     * Each listener is a Binder-backed IInterface, so a stub such as
     * OnCameraMoveStartedListenerStub or OnMapClickListenerStub can be passed here to receive the
     * remote calls.
     */
    void setOnCameraIdleListener(OnCameraIdleListener onCameraIdleListener) throws RemoteException;

    void setOnCameraMoveStartedListener(OnCameraMoveStartedListener onCameraMoveStartedListener) throws RemoteException;

    void setOnInfoWindowClickListener(IOnInfoWindowClickListener infoWindowClickListener) throws RemoteException;

    void setOnMapClickListener(IOnMapClickListener iOnMapClickListener) throws RemoteException;

    void setOnMapLoadedCallback(IOnMapLoadedCallback iOnMapLoadedCallback) throws RemoteException;

    void setOnMarkerClickListener(IOnMarkerClickListener iOnMarkerClickListener) throws RemoteException;

    void setTrafficEnabled(boolean enabled) throws RemoteException;
}
