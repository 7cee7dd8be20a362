/*
 * Supplies a drawing canvas with start and stop calls, and also receives log events.
 */
package com.lanviza.screenshot;

import android.graphics.Canvas;

import com.lanviza.events.LogEvent;

public interface CanvasProvider extends LogEvent.Listener {

    Canvas getCanvas();

    void start();

    void stop();

}
