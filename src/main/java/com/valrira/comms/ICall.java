package com.valrira.comms;

import com.valrira.atsp.service.model.exception.Error;

/**
 * A call the service sends through the protocol its getProtocolName() names ("http" or "mqtt").
 */
public interface ICall {
    String getProtocolName();

    /**
     * An error stops the call before it is sent; null lets it go.
     */
    Error validate();
}
