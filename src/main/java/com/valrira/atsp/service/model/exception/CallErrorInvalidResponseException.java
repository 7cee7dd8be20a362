/*
 * Checked exception holding a response code and a response body as strings, both fixed at
 * construction; no message is passed to Exception, so getMessage() returns null.
 */
package com.valrira.atsp.service.model.exception;

public class CallErrorInvalidResponseException extends Exception {

    private String responseCode;
    private String responseBody;

    public CallErrorInvalidResponseException(String responseCode, String content) {
        this.responseCode = responseCode;
        this.responseBody = content;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public String getResponseCode() {
        return responseCode;
    }

}
