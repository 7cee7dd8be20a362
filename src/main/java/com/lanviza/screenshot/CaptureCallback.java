/*
 * Receives capture outcomes (a bitmap with view data, a bare bitmap, or an error, each with
 * elapsed time), supplies the session for a capture, and logs through LogEvent.Logger.
 */
package com.lanviza.screenshot;

import android.graphics.Bitmap;

import com.lanviza.events.CaptureMethod;
import com.lanviza.events.LogEvent;
import com.lanviza.support.ViewInfo;
import com.lanviza.support.ViewNode;

import java.util.List;
import java.util.Set;

public interface CaptureCallback extends LogEvent.Logger {
    void onCaptureWithData(Bitmap bitmap, ViewNode viewTree, Set<String> textSelectors, List<ViewInfo> viewInfoList, long elapsedTime);
    void onError(CaptureError error, long elapsedTime);
    void onCapture(Bitmap bitmap, long elapsedTime);
    CaptureMethod getSession();
}
