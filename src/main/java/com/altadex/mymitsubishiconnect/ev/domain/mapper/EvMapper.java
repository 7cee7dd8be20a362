package com.altadex.mymitsubishiconnect.ev.domain.mapper;

public abstract class EvMapper<M,I,O> {

    public abstract M fromResponse(I source);

    /**
     * Throws unless overridden, so a mapper that only reads responses needs only fromResponse.
     */
    public O toPayload(M source) {
        throw new UnsupportedOperationException();
    }
}
