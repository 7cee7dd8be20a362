/*
 * When run, hides the activity's progress indicator and, only if the current section is still a
 * remote-operation section, swaps in a newly built one.
 */
package com.altadex.mymitsubishiconnect;

import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSection;

class RemoteOperationSectionRestorer implements Runnable {
    final MainActivity2 activity;

    RemoteOperationSectionRestorer(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgress();
        // Dismissing progress first means it is cleared even when the user has moved to a
        // different section.
        if (!(activity.currentSection instanceof RemoteOperationSection)) {
            return;
        }
        activity.changeSection(new RemoteOperationSection(activity));
    }
}
