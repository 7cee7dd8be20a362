package com.altadex.mymitsubishiconnect.sections.notification;

class MarketingFailureRunnable implements Runnable {
    final MarketingLegalCallback callback;

    MarketingFailureRunnable(MarketingLegalCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.toggle.setCheckedSilent(false);
        callback.section.setOverlayVisible(true);
        callback.section.showFailurePopup(callback.section.mainActivity(), callback.section.getString(2131953047), null);
    }
}
