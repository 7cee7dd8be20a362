/*
 * When run, hides the activity's progress indicator and, only if the current section is still a
 * remote-operation section, replaces it with a fresh one.
 */
package com.altadex.mymitsubishiconnect;

import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSection;

class RemoteOperationSectionReloader implements Runnable {
    final MainActivity2 activity;

    RemoteOperationSectionReloader(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgress();
        // Progress is dismissed before this check, so it is hidden even when another section is
        // now showing.
        if (!(activity.currentSection instanceof RemoteOperationSection)) {
            return;
        }
        activity.changeSection(new RemoteOperationSection(activity));
    }
}
