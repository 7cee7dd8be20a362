// Stand-in for Google Maps' GoogleMap (a real map needs Play services to render): keeps the camera
// and the markers, circles and polylines it is given, draws them on a plain view in a Web Mercator
// projection, and calls the app's listeners as a map does: camera move started / move / idle for
// API moves and drag or pinch gestures, map clicks, marker clicks and map loaded.
package com.google.android.gms.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapShapes;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

public final class GoogleMap {
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    static final int REASON_GESTURE = 1;
    static final int REASON_API_ANIMATION = 2;
    static final int REASON_DEVELOPER_ANIMATION = 3;
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double MAX_LATITUDE = 85.05112878;

    final MapSurface view;
    final MapShapes shapes;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private float minZoom = 2f;
    private float maxZoom = 21f;
    private boolean myLocationEnabled;
    private boolean idlePending;
    private boolean loaded;
    private OnCameraIdleListener idleListener;
    private OnCameraMoveListener moveListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;

    GoogleMap(MapSurface view) {
        this.view = view;
        this.shapes = new MapShapes(view::invalidate);
        view.attach(this);
    }

    public Circle addCircle(CircleOptions options) {
        return shapes.add(options);
    }

    public Marker addMarker(MarkerOptions options) {
        return shapes.add(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return shapes.add(options);
    }

    public void clear() {
        shapes.clear();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Projection getProjection() {
        int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
        LatLng southwest = fromScreen(0, h, w, h), northeast = fromScreen(w, 0, w, h);
        return new Projection(new VisibleRegion(new LatLngBounds(southwest, northeast)));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        apply(update, REASON_DEVELOPER_ANIMATION);
    }

    /** The stand-in does not animate: the camera reaches its goal at once. */
    public void animateCamera(CameraUpdate update) {
        apply(update, REASON_API_ANIMATION);
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = Math.min(21f, zoom);
        setCamera(target, this.zoom, REASON_DEVELOPER_ANIMATION);
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = Math.max(2f, zoom);
        setCamera(target, this.zoom, REASON_DEVELOPER_ANIMATION);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** True when the style is valid map style JSON. */
    public boolean setMapStyle(MapStyleOptions style) {
        return style == null || MapShapes.isValidStyle(style);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Called once the map has drawn; at once (posted) when it already has. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) onDrawn();
    }

    // ---- camera ----

    private void apply(CameraUpdate update, int reason) {
        if (update.bounds != null) {
            int w = update.width > 0 ? update.width : view.getWidth();
            int h = update.height > 0 ? update.height : view.getHeight();
            if (w <= 0 || h <= 0) {
                w = view.getResources().getDisplayMetrics().widthPixels;
                h = view.getResources().getDisplayMetrics().heightPixels;
            }
            setCamera(update.bounds.getCenter(), fitZoom(update.bounds, w - 2 * update.padding, h - 2 * update.padding), reason);
        } else {
            setCamera(update.target != null ? update.target : target, Float.isNaN(update.zoom) ? zoom : update.zoom, reason);
        }
    }

    private float fitZoom(LatLngBounds bounds, int width, int height) {
        double dx = worldX(bounds.northeast.longitude) - worldX(bounds.southwest.longitude);
        if (dx < 0) dx += 1;
        double dy = worldY(bounds.southwest.latitude) - worldY(bounds.northeast.latitude);
        double tile = tileSize();
        double zx = dx > 0 ? Math.log(Math.max(1, width) / (dx * tile)) / Math.log(2) : maxZoom;
        double zy = dy > 0 ? Math.log(Math.max(1, height) / (dy * tile)) / Math.log(2) : maxZoom;
        return (float) Math.min(zx, zy);
    }

    void setCamera(LatLng newTarget, float newZoom, int reason) {
        newZoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
        if (newTarget.equals(target) && newZoom == zoom) return;
        // a gesture reports its start once, when it begins
        if (reason != REASON_GESTURE && moveStartedListener != null) moveStartedListener.onCameraMoveStarted(reason);
        target = newTarget;
        zoom = newZoom;
        if (moveListener != null) moveListener.onCameraMove();
        view.invalidate();
        if (reason != REASON_GESTURE) scheduleIdle();
    }

    void scheduleIdle() {
        if (idlePending) return;
        idlePending = true;
        main.post(() -> {
            idlePending = false;
            if (idleListener != null) idleListener.onCameraIdle();
        });
    }

    // ---- gestures and drawing, called by the map view ----

    void onDrag(float dx, float dy, boolean first) {
        if (!uiSettings.scrollGestures) return;
        if (first && moveStartedListener != null) moveStartedListener.onCameraMoveStarted(REASON_GESTURE);
        int w = view.getWidth(), h = view.getHeight();
        setCamera(fromScreen(w / 2f + dx, h / 2f + dy, w, h), zoom, REASON_GESTURE);
    }

    void onPinch(float scale, boolean first) {
        if (!uiSettings.zoomGestures) return;
        if (first && moveStartedListener != null) moveStartedListener.onCameraMoveStarted(REASON_GESTURE);
        setCamera(target, zoom + (float) (Math.log(scale) / Math.log(2)), REASON_GESTURE);
    }

    void onTap(float x, float y) {
        Marker marker = shapes.markerAt(x, y, view.getContext(), view);
        if (marker != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                animateCamera(CameraUpdateFactory.newLatLng(shapes.positionOf(marker)));
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y, view.getWidth(), view.getHeight()));
        }
    }

    void onDrawn() {
        loaded = true;
        OnMapLoadedCallback callback = loadedCallback;
        loadedCallback = null;
        if (callback != null) main.post(callback::onMapLoaded);
    }

    LatLng getTarget() {
        return target;
    }

    float getZoom() {
        return zoom;
    }

    // ---- Web Mercator: x and y as fractions of the world square ----

    double tileSize() {
        return 256.0 * view.getResources().getDisplayMetrics().density;
    }

    double worldSize() {
        return tileSize() * Math.pow(2, zoom);
    }

    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double worldY(double latitude) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI);
    }

    PointF toScreen(LatLng point, int width, int height) {
        double dx = worldX(point.longitude) - worldX(target.longitude);
        if (dx > 0.5) dx -= 1;
        if (dx < -0.5) dx += 1;
        double dy = worldY(point.latitude) - worldY(target.latitude);
        return new PointF((float) (width / 2.0 + dx * worldSize()), (float) (height / 2.0 + dy * worldSize()));
    }

    LatLng fromScreen(float x, float y, int width, int height) {
        double fx = worldX(target.longitude) + (x - width / 2.0) / worldSize();
        double fy = worldY(target.latitude) + (y - height / 2.0) / worldSize();
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - fy) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, fx * 360.0 - 180.0);
    }

    float metresToPixels(double metres, double latitude) {
        double metresPerPixel = Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * EARTH_RADIUS / worldSize();
        return (float) (metres / metresPerPixel);
    }
}
