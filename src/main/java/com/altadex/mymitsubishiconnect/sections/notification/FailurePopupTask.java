/*
 * Runnable that CountryCheckCallback posts to the UI thread when no terms were received; it shows
 * the generic default_error failure popup on the callback's section.
 */
package com.altadex.mymitsubishiconnect.sections.notification;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.Section;

class FailurePopupTask implements Runnable {
    final CountryCheckCallback callback;

    FailurePopupTask(CountryCheckCallback callback) {
        this.callback = callback;
    }

    public void run() {
        Section section = callback.section;
        section.showFailurePopup(section.mainActivity(), callback.section.getString(R.string.default_error), null);
    }
}
