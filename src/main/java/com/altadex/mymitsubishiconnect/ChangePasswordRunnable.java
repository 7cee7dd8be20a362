/*
 * When run, asks the activity to switch sections through a generator that later reads this
 * object's activity, string array and token.
 */
package com.altadex.mymitsubishiconnect;

class ChangePasswordRunnable implements Runnable {
    final MainActivity2 activity;
    final String[] parts;
    final String token;

    ChangePasswordRunnable(MainActivity2 activity, String[] parts, String token) {
        this.activity = activity;
        this.parts = parts;
        this.token = token;
    }

    @Override
    public void run() {
        activity.changeSectionIfAllowed(new ChangePasswordSectionGenerator(this));
    }
}
