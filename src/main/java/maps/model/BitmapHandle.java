/*
 * Immutable holder for one non-null ObjectWrapper, checked when constructed and returned unchanged
 * by getHandle.
 */
package maps.model;

import androidx.annotation.NonNull;

import common.Preconditions;
import wrappers.ObjectWrapper;

public final class BitmapHandle {
    private final ObjectWrapper handle;

    public BitmapHandle(@NonNull ObjectWrapper wrapper) {
        this.handle = (ObjectWrapper) Preconditions.checkNotNull(wrapper);
    }

    public final ObjectWrapper getHandle() {
        return this.handle;
    }
}
