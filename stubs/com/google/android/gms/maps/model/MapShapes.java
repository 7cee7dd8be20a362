// Stand-in part of Google Maps (no such class in the SDK): the markers, circles and polylines a
// GoogleMap holds, drawn onto the stand-in map view through a point projection, and the marker hit
// by a tap.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class MapShapes {
    /** Maps a point to view pixels, and a length in metres at a latitude to pixels. */
    public interface Projector {
        PointF toScreen(LatLng point);

        float metresToPixels(double metres, double latitude);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Runnable onChange;

    public MapShapes(Runnable onChange) {
        this.onChange = onChange;
    }

    public Marker add(MarkerOptions options) {
        Marker marker = new Marker(options, onChange);
        int at = markers.size();
        while (at > 0 && markers.get(at - 1).zIndex > marker.zIndex) at--;
        markers.add(at, marker);
        onChange.run();
        return marker;
    }

    public Circle add(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        onChange.run();
        return circle;
    }

    public Polyline add(PolylineOptions options) {
        Polyline[] line = new Polyline[1];
        line[0] = new Polyline(options, () -> {
            polylines.remove(line[0]);
            onChange.run();
        });
        polylines.add(line[0]);
        onChange.run();
        return line[0];
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        onChange.run();
    }

    /** True when the style is the JSON array of rules that a map style is. */
    public static boolean isValidStyle(MapStyleOptions style) {
        try {
            new JSONArray(style.json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public LatLng positionOf(Marker marker) {
        return marker.position;
    }

    public void draw(Canvas canvas, Context context, Projector projector) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Circle circle : circles) {
            CircleOptions o = circle.options;
            if (o.center == null) continue;
            PointF c = projector.toScreen(o.center);
            float r = projector.metresToPixels(o.radius, o.center.latitude);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(o.fillColor);
            canvas.drawCircle(c.x, c.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(o.strokeWidth);
            paint.setColor(o.strokeColor);
            canvas.drawCircle(c.x, c.y, r, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : polylines) {
            Path path = new Path();
            for (int i = 0; i < line.options.points.size(); i++) {
                PointF p = projector.toScreen(line.options.points.get(i));
                if (i == 0) path.moveTo(p.x, p.y);
                else path.lineTo(p.x, p.y);
            }
            paint.setColor(line.options.color);
            paint.setStrokeWidth(line.options.width);
            canvas.drawPath(path, paint);
        }
        for (Marker marker : markers) {
            if (marker.position == null) continue;
            Bitmap icon = marker.icon.toBitmap(context);
            PointF p = projector.toScreen(marker.position);
            canvas.save();
            canvas.rotate(marker.rotation, p.x, p.y);
            // anchored at the middle of the icon's bottom edge, as a map pin is
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            canvas.restore();
        }
    }

    /** The topmost marker whose icon covers the tapped pixel, or null. */
    public Marker markerAt(float x, float y, Context context, Projector projector) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.position == null) continue;
            Bitmap icon = marker.icon.toBitmap(context);
            PointF p = projector.toScreen(marker.position);
            if (Math.abs(x - p.x) <= icon.getWidth() / 2f && y <= p.y && y >= p.y - icon.getHeight()) {
                return marker;
            }
        }
        return null;
    }
}
