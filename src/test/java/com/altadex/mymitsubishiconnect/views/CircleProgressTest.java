package com.altadex.mymitsubishiconnect.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The remote-operation button draws its ring as far as the operation has got, and reset empties it
 * and restores its colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleProgressTest {

    private static int topOfRing(CircleProgress button) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        // the ring runs along the rim; its start is at 12 o'clock, just inside the top edge
        return bitmap.getPixel(100, 10);
    }

    @Test
    public void ringShowsProgressUntilReset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircleProgress button = new CircleProgress(activity);
        button.setLabel("OFF");
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 200, 200);
        int idle = topOfRing(button);
        assertNotEquals(Color.RED, idle);

        button.setProgress(1f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1f, button.getProgress(), 0.001f);
        assertEquals(Color.RED, topOfRing(button));

        button.setCircleColor(Color.RED);
        button.reset();
        assertEquals(0f, button.getProgress(), 0.001f);
        assertEquals(idle, topOfRing(button));
    }
}
