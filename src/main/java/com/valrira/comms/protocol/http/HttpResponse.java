package com.valrira.comms.protocol.http;

/**
 * Holds a status code and message; the code is 0 until set.
 */
public class HttpResponse {

    private int code;
    private String message;

    public String getMessage() { return message; }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
