package com.valrira.comms.protocol;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.comms.ICall;

/**
 * A transport that sends calls and reports its state to a delegate.
 */
public interface IProtocol {
    void send(ICall call, ResponseHandler2 responseHandler);

    void setDelegate(IProtocolDelegate delegate);
}
