// Stand-in for Google Maps' Polyline: a line on the map, which can be taken off again.
package com.google.android.gms.maps.model;

public final class Polyline {
    final PolylineOptions options;
    private final Runnable onRemove;

    Polyline(PolylineOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.run();
    }
}
