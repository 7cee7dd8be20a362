/*
 * Delayed step that opens the re-entry section with the PIN the user just created, passing along
 * the owner's match listener.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings;

class ReEnterRunnable implements Runnable {
    final PinTextListener listener;
    final String pin;

    ReEnterRunnable(PinTextListener pinTextListener, String pin) {
        this.listener = pinTextListener;
        this.pin = pin;
    }

    @Override
    public void run()
    {
        listener.owner.changeSection(new EditPintReEnterSection(listener.owner.mainActivity(),pin,listener.owner.pinMatchedListener));
    }
}
