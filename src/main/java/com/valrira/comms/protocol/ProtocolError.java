/*
 * An Error subtype carrying a caller-chosen code and message, adding no behavior.
 */
package com.valrira.comms.protocol;

import com.valrira.atsp.service.model.exception.Error;

public class ProtocolError extends Error {
    public ProtocolError(String errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }    
}
