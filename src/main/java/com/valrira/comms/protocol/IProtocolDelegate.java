package com.valrira.comms.protocol;

/**
 * Told by a protocol when its connection state changes; info names the protocol or the reason.
 */
public interface IProtocolDelegate {
    enum Status {
        Connected,
        Disconnected,
        Logout
    }

    void statusUpdate(Status status, String info);
}
