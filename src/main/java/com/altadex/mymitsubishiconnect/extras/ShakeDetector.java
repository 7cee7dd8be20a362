/*
 * Turns accelerometer readings into counted shakes for a single registered listener. Each event is
 * converted to g units, and a magnitude above 3.7 g counts as a shake. Shakes less than 500 ms
 * after the last counted one are ignored, and a gap longer than 3 s restarts the count. Events
 * arriving while no listener is set are dropped without updating the timing state.
 */
package com.altadex.mymitsubishiconnect.extras;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private static final float SHAKE_THRESHOLD = 3.7F;
    private static final long MIN_TIME_BETWEEN_SHAKES_MILLISECS = 500L;
    private static final long SHAKE_COUNT_RESET_TIME_MILLISECS = 3000L;

    private long lastShakeTime;

    private int shakeCount;

    private OnShakeListener listener;

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (this.listener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // Example: readings of 0, 29.4 and 29.4 m/s² give about 0, 3 and 3 g, so the magnitude
            // is about 4.24 g and counts as a shake.
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            if (gForce > SHAKE_THRESHOLD) {
                long currentTime = System.currentTimeMillis();
                //Ignore shake events too close to each other (500ms).
                if (lastShakeTime + MIN_TIME_BETWEEN_SHAKES_MILLISECS > currentTime) {
                    return;
                }

                //Reset the shake count after 3 seconds of no shakes.
                if (lastShakeTime + SHAKE_COUNT_RESET_TIME_MILLISECS < currentTime) {
                    shakeCount = 0;
                }

                lastShakeTime = currentTime;
                shakeCount++;

                this.listener.onShake(shakeCount);

            }
        }
    }

    /**
     * Accuracy changes are ignored; only onSensorChanged drives detection.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener {
        /**
         * Called when shake detected
         *
         * @param count number of shake occurred
         */
        void onShake(int count);
    }
}
