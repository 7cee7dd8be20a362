package com.altadex.mymitsubishiconnect.sections.getstarted;

import com.altadex.mymitsubishiconnect.R;

/**
 * Shows the failure popup on the splash section
 *
 */
class FailurePopupRunnable implements Runnable {
    
    // animation listener
    final SplashAnimationListener listener;
    
    FailurePopupRunnable(SplashAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Called on the UI thread through runOnUiThread from SplashAnimationListener.onAnimationStart.
     * It shows the internal-space message with a null third argument.
     */
    @Override
    public void run() {
        // show popup
        listener.section.showFailurePopup(listener.section.mainActivity(), listener.section.getString(R.string.internal_space_not_available), null);
    }
}
