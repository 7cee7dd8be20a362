/*
 * Posted by PinTextListener after a failed PIN check to empty the owning section's PIN holder.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings;

class ClearPinRunnable implements Runnable {
    final PinTextListener listener;

    ClearPinRunnable(PinTextListener pinTextListener) {
        this.listener=pinTextListener;

    }

    @Override
    public void run()
    {
        listener.owner.pinHolder.clearPin();
    }
}
