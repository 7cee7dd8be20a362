/*
 * Receives the result of a screenshot through one callback method.
 */
package com.lanviza.screenshot;

import com.lanviza.support.ScreenshotResult;

public interface ScreenshotCallback {
    public void onScreenshot(ScreenshotResult screenshotResult);
}
