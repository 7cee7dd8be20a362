// Stand-in for Google Maps' Marker: a marker on the map, redrawn when its icon changes.
package com.google.android.gms.maps.model;

public final class Marker {
    final LatLng position;
    final String title;
    final float rotation;
    final float zIndex;
    BitmapDescriptor icon;
    private final Runnable onChange;

    Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.position;
        this.title = options.title;
        this.rotation = options.rotation;
        this.zIndex = options.zIndex;
        this.icon = options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker(0f);
        this.onChange = onChange;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onChange.run();
    }
}
