/*
 * JSON HTTP call whose subclasses must also supply a string from evaluate.
 */
package com.valrira.atsp.service.call.services;

public abstract class CallService extends JsonHttpCall {
    abstract public String evaluate();
}
