/*
 * When the success popup after a status update is dismissed, fetches the geofence list again,
 * reaching the section through the handler's callback.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;

class RefreshOnDismissCallback extends IPopupCallback {
    final PropertyUpdateResponseHandler handler;
    
    RefreshOnDismissCallback(PropertyUpdateResponseHandler handler) {
        super();
        
        this.handler = handler;
    }
    
    @Override
    public void onPopupDismissed() {
        handler.callback.section.fetchGeofences();
    }
}
