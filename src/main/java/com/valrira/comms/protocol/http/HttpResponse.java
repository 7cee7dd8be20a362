package com.valrira.comms.protocol.http;

/**
 * Holds a status code and message; the code is 0 until set.
 */
public class HttpResponse {

    private int code;
    private String message;

    public String getMessage() { return message; }

    /** The reply body, as getMessage gives it. */
    public String body() { return message; }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** Same as setCode, under the name the demo helper uses. */
    public void setStatusCode(int code) {
        this.code = code;
    }

    /** Same as setMessage: the reply body. */
    public void setBody(String body) {
        this.message = body;
    }

}
