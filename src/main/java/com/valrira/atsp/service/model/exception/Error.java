/*
 * Checked exception carrying a structured error: a code and message fixed at construction, with
 * the message also passed to Exception, an optional detail, and a status code, header, source and
 * arbitrary payload filled in afterwards through setters. Inside this package the simple name
 * Error refers to this class rather than java.lang.Error.
 */
package com.valrira.atsp.service.model.exception;

public class Error extends Exception {

    /**
     * Stays 0 until setStatusCode is called.
     */
    private int statusCode = 0;
    private String errorCode;
    private String errorMessage;
    private String errorDetail;
    private String source;
    private String header;
    private Object payload;

    public Error(String errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        // Detail is empty rather than null here, so getErrorDetail on errors built this way needs
        // no null check; the three-argument form stores whatever detail it gets, including null.
        this.errorDetail = "";
    }

    public Error(String errorCode, String errorMessage, String errorDetail) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getErrorDetail() {
        return this.errorDetail;
    }

    public Object getPayload() {
        return this.payload;
    }

    public String getHeader() {
        return this.header;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setPayload(Object object) {
        this.payload = object;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * The argument is named msgId but is stored as the source, and getSource returns it unchanged.
     */
    public void setSource(String msgId) {
        this.source = msgId;
    }

    public String getSource() {
        return this.source;
    }
}
