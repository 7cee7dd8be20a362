/*
 * Freehand drawing surface: touch strokes are accumulated into an offscreen bitmap, and onDraw
 * shows that bitmap plus the stroke in progress. Until initBitmap sizes the bitmap, touches are
 * refused and nothing is drawn. Paint starts black at width 15, and clear erases to transparent.
 */
package com.lanviza.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View implements View.OnTouchListener
{
    private Bitmap  drawingBitmap;
    private Canvas  drawingCanvas;


    private Paint   bitmapPaint;
    private Paint   paint;
    private Path    path;

    /**
     * Only the middle entry, 15, is used, as the initial stroke width.
     */
    private int[] strokeWidths = new int[]{10, 15, 40};

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        path = new Path();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFF000000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidths[1]);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
    }

    void initBitmap(int w, int h) {
        drawingBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawingCanvas = new Canvas(drawingBitmap);
    }

    public void clear() {
        if (drawingCanvas == null) return;
        // CLEAR mode wipes pixels to fully transparent, so whatever lies beneath this view shows
        // through again.
        drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawingBitmap != null) {
            canvas.drawBitmap(drawingBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(path, paint);
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false before the bitmap exists leaves the event unconsumed.
        if (drawingCanvas == null) return false;
        float x = event.getX();
        float y = event.getY();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move redraws the whole path so far onto the bitmap, not just the new
                // segment.
                path.lineTo(x, y);
                drawingCanvas.drawPath(path, paint);
                break;
            case MotionEvent.ACTION_UP:
                drawingCanvas.drawPath(path, paint);
                // Reset after committing to the bitmap so the next stroke starts a fresh path and
                // onDraw stops drawing the finished one.
                path.reset();
                break;
            default:
                // Other actions, such as cancel, return false without invalidating.
                return false;
        }
        
        invalidate();
        return true;
    }

	public void setPaintColor(int color) {
		paint.setColor(color);
	}
}
