// Stand-in for Google Maps' BitmapDescriptor: the image of a marker, made into a bitmap when drawn.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The bitmap itself, the resource drawn at its intrinsic size, or a pin of the hue. */
    Bitmap toBitmap(Context context) {
        if (bitmap != null) return bitmap;
        if (resourceId != 0) {
            try {
                Drawable drawable = context.getResources().getDrawable(resourceId, context.getTheme());
                int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
                Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(out));
                return out;
            } catch (RuntimeException missing) {
                // an unknown resource falls through to the default pin
            }
        }
        float density = context.getResources().getDisplayMetrics().density;
        int w = Math.round(22 * density), h = Math.round(36 * density);
        Bitmap pin = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[]{hue, 0.85f, 0.9f}));
        Canvas canvas = new Canvas(pin);
        canvas.drawCircle(w / 2f, w / 2f, w / 2f, paint);
        Path tip = new Path();
        tip.moveTo(w * 0.1f, w * 0.7f);
        tip.lineTo(w / 2f, h);
        tip.lineTo(w * 0.9f, w * 0.7f);
        tip.close();
        canvas.drawPath(tip, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(w / 2f, w / 2f, w / 6f, paint);
        return pin;
    }
}
