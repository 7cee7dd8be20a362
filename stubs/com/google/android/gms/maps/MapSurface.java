// Stand-in part of Google Maps (the SDK's own map view needs Play services): a plain view that
// draws a tile grid, the map's shapes and markers, and turns drags, pinches and taps into camera
// moves and clicks on its GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapShapes;

final class MapSurface extends View implements MapShapes.Projector {
    private GoogleMap map;
    private boolean dragging;
    private boolean pinching;
    private final Paint grid = new Paint();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scale;

    MapSurface(Context context) {
        super(context);
        grid.setColor(Color.rgb(124, 142, 128));
        grid.setStrokeWidth(1f);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float dx, float dy) {
                if (pinching) return false;
                map.onDrag(dx, dy, !dragging);
                dragging = true;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap(e.getX(), e.getY());
                return true;
            }
        });
        scale = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                map.onPinch(detector.getScaleFactor(), !pinching);
                pinching = true;
                return true;
            }
        });
    }

    void attach(GoogleMap map) {
        this.map = map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) return false;
        scale.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && (dragging || pinching)) {
            dragging = false;
            pinching = false;
            map.scheduleIdle();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(96, 112, 100));
        if (map == null) return;
        int w = getWidth(), h = getHeight();
        // one grid line per tile edge at the nearest whole zoom level
        double step = map.worldSize() / Math.pow(2, Math.round(map.getZoom()));
        LatLng target = map.getTarget();
        double originX = w / 2.0 - GoogleMap.worldX(target.longitude) * map.worldSize();
        double originY = h / 2.0 - GoogleMap.worldY(target.latitude) * map.worldSize();
        for (double x = ((originX % step) + step) % step; x < w; x += step) canvas.drawLine((float) x, 0, (float) x, h, grid);
        for (double y = ((originY % step) + step) % step; y < h; y += step) canvas.drawLine(0, (float) y, w, (float) y, grid);
        map.shapes.draw(canvas, getContext(), this);
        map.onDrawn();
    }

    @Override
    public PointF toScreen(LatLng point) {
        return map.toScreen(point, getWidth(), getHeight());
    }

    @Override
    public float metresToPixels(double metres, double latitude) {
        return map.metresToPixels(metres, latitude);
    }
}
