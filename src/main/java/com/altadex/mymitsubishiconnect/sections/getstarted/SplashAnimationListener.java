/*
 * Connects the splash AnimatorSet to what follows it. At animation start it checks free internal
 * space and may post the failure popup. At animation end it posts the region check. Both runnables
 * keep this listener to reach the section.
 */
package com.altadex.mymitsubishiconnect.sections.getstarted;

import android.animation.Animator;

import com.altadex.mymitsubishiconnect.BuildConfig;
import com.altadex.mymitsubishiconnect.extras.Utility;

/**
 * Splash animation listener
 *
 */
class SplashAnimationListener implements Animator.AnimatorListener {
    
    final SplashScreenSection section;
    
    SplashAnimationListener(SplashScreenSection section) {
        this.section = section;
    }

    /**
     * The end callback fires once the whole set has finished, so the region check runs after the
     * last splash animator.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // post runnable
        section.mainActivity().runOnUiThread(new RegionCheckRunnable(this));
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // get available internal space
        double availableSpace = Utility.getAvailableSpace(section.mainActivity());
        // Only an available space of exactly zero triggers the popup, and never while the testing
        // flag is set; the animation still runs on to its end.
        if (availableSpace == 0 && !BuildConfig.IS_TESTING.get()) {
            // post runnable in UI thread
            section.mainActivity().runOnUiThread(new FailurePopupRunnable(this));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
