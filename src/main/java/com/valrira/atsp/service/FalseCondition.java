/*
 * Condition whose evaluate returns false on every call, whatever the state.
 */
package com.valrira.atsp.service;

public class FalseCondition implements Condition {
    @Override
    public boolean evaluate() {
        return false;
    }
}
