/*
 * Checked exception that records a vehicle make string and a detail string given to its
 * constructor.
 */
package com.valrira.atsp.service.model.exception;

public class CallErrorInvalidVehicleMakeException extends Exception {

    private String vehicleMake;
    private String makeDetail;

    public CallErrorInvalidVehicleMakeException(String _make, String _detail) {
        this.vehicleMake = _make;
        this.makeDetail = _detail;
    }

}
