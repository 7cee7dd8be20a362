package com.valrira.atsp.service.model;

/**
 * A vehicle's transmission; getValue() is the backend's name for it.
 */
public enum TransmissionType {
    AUTO("AUTO"),
    MANUAL("MANUAL");

    private final String value;

    TransmissionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
