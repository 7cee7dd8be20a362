/*
 * Runs 300 ms after animateSuccess posts it: hides the requesting text, brings back the navigation
 * button and turns the progress circle red with a white icon. It then schedules PopupRunnable 1200
 * ms later to show the stored message.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import android.graphics.Color;
import android.os.Handler;

import com.altadex.mymitsubishiconnect.views.CircleProgress;

class ErrorFeedback implements Runnable {
    final String message;
    final RODoorLockSectionGUI owner;
    final CircleProgress progress;
    ErrorFeedback(RODoorLockSectionGUI owner, CircleProgress cp, String msg) {
        this.message = msg;
        this.owner = owner;
        this.progress = cp;
    }

    @Override
    public void run() {
        this.owner.animateVisibility(this.owner.requestingText, false, 500);
        this.owner.animateVisibility(this.owner.mBtnNavRight, true, 500);
        this.progress.setCircleColor(Color.RED);
        this.progress.setIconColor(Color.WHITE);
        new Handler().postDelayed(new PopupRunnable(this), 1200);
    }
}
