package com.altadex.mymitsubishiconnect.sections.notification;

class SmsSwitchFailureRunnable implements Runnable {
    final SmsSwitchLegalCallback callback;

    SmsSwitchFailureRunnable(SmsSwitchLegalCallback callback) {
        this.callback = callback;
    }

    /**
     * The switch goes back to off silently, the overlay is hidden, and the failure popup is shown.
     */
    @Override
    public void run() {
        callback.toggle.setCheckedSilent(false);
        callback.section.setOverlayVisible(true);
        callback.section.showFailurePopup(callback.section.mainActivity(), callback.section.getString(2131953047), null);
    }
}
