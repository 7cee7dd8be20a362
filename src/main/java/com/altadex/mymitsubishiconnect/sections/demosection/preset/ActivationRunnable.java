/*
 * Posted with a delay by the demo preset list. When it runs, it hides the progress indicator and
 * shows a success popup, whose callback later marks the preset at the stored position as active.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.preset;

import com.altadex.mymitsubishiconnect.sections.Section;

class ActivationRunnable implements Runnable {
    final SelectPresetSectionDemoMode owner;
    /**
     * This is an index into owner.adapter.items. ActivationPopupCallback reads it when the popup
     * is dismissed.
     */
    final int position;

    ActivationRunnable(SelectPresetSectionDemoMode owner, final int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.mainActivity().dismissProgress();
        Section section = owner;
        section.showSuccessPopup(owner.mainActivity(), ("Profile activation is in progress. Once completed you will be noticed via push notification"), new ActivationPopupCallback(ActivationRunnable.this));
    }
}
