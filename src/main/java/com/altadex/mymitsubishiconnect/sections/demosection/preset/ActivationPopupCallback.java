/*
 * When the activation success popup closes, this sets the activated flag so that only the preset
 * at the runnable's stored position is active in the preset list, then redraws the list.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.preset;

import com.valrira.atsp.service.model.property.ProfileProperty;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;

class ActivationPopupCallback extends IPopupCallback {
    final ActivationRunnable runnable;

    ActivationPopupCallback(final ActivationRunnable runnable) {
        this.runnable = runnable;
    }

    // Marks only the chosen preset as activated.
    @Override
    public void onPopupDismissed() {
        // Every other item is cleared, so exactly one preset ends up active. For example, with two
        // items and position 1, items[0] becomes false and items[1] becomes true.
        for (int i = 0; i < runnable.owner.adapter.items.size(); i++) {
            if (i == runnable.position) {
                ((ProfileProperty) runnable.owner.adapter.items.get(runnable.position)).setActivated(true);
            } else {
                ((ProfileProperty) runnable.owner.adapter.items.get(i)).setActivated(false);
            }
        }
        runnable.owner.adapter.notifyDataSetChanged();
    }
}
