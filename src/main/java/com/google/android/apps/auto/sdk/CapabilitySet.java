/*
 * Takes a snapshot of the capability names once, at construction, and answers membership checks by
 * matching enum constant names.
 */
package com.google.android.apps.auto.sdk;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public final class CapabilitySet {
    private final List capabilities;

    public CapabilitySet(@Nullable CapabilityController controller) {
        try {
            // A null controller yields an empty list, so supports then returns false for every
            // behavior. A remote failure becomes an IllegalStateException.
            this.capabilities = controller == null ? Collections.emptyList() : controller.getCapabilities();
        } catch (RemoteException e) {
            throw new IllegalStateException("Error querying capabilities", e);
        }
    }

    public final boolean supports(InsetBehavior behavior) {
        return this.capabilities.contains(behavior.name());
    }
}
