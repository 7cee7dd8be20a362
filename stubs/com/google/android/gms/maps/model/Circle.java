// Stand-in for Google Maps' Circle: a circle drawn on the map.
package com.google.android.gms.maps.model;

public final class Circle {
    final CircleOptions options;
    private boolean clickable;

    Circle(CircleOptions options) {
        this.options = options;
    }

    public double getRadius() {
        return options.radius;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
