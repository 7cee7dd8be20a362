/*
 * Checked exception naming one property, set at construction and returned by getPropertyName;
 * getMessage() stays null.
 */
package com.valrira.atsp.service.model.exception;

public class CallErrorMissingPropertyException extends Exception {

    private String propertyName;

    public CallErrorMissingPropertyException(String _propertyName) {
        this.propertyName = _propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
