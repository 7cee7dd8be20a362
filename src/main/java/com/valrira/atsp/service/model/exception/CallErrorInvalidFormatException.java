/*
 * Checked exception with no message, cause or data; only its type tells callers what failed.
 */
package com.valrira.atsp.service.model.exception;

public class CallErrorInvalidFormatException extends Exception {

    public CallErrorInvalidFormatException() {
    }

}
