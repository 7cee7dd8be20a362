package com.valrira.atsp.service;

import java.util.HashMap;

/** Basic handler for Async service call */
public interface ResponseHandler2 {

    /**
     * Handle the response from an Async call.
     *
     * @param r response data
     */
    void handleResponse(HashMap<String, Object> r);
}
