package com.valrira.atsp.service;

import keyvalue.ReadableStore;
import keyvalue.ReadWriteStore;

/**
 * Supplies the platform resources used by the service.
 */
public interface PlatformResourceDelegate {
    /**
     * Get the value store.
     *
     * @return an instance of {@link ReadWriteStore}
     */
    ReadWriteStore getValueStore();

    /**
     * Get the secure store.
     *
     * @return an instance of {@link ReadableStore}
     */
    ReadableStore getSecureStore();

    /**
     * Get the {@link Condition} supplied by the platform.
     */
    Condition getCondition();

}
