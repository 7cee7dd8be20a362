/*
 * Callback that receives an array of views together with a capture metrics object.
 */
package com.lanviza.screenshot;

import android.view.View;

import com.lanviza.events.CaptureMethod;

public interface ViewsListener {

    void onViews(View[] views, CaptureMethod metric);
}
