/*
 * A single boolean check that any implementation can supply.
 */
package com.valrira.atsp.service;

public interface Condition {
    boolean evaluate();
}
