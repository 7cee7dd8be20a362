package app.data;

import envelopes.EnvelopeBuilder;

/**
 * Read-only message view. Instances are made through MessageEnvelopeBuilder, started by ofString
 * or ofBytes.
 */
public abstract class MessageEnvelope {
    /**
     * Private, so every builder starts from a factory that has already set one field.
     */
    private static MessageEnvelopeBuilder newBuilder() {
        return new EnvelopeBuilder();
    }

    /**
     * Creates a builder with the given string as its content type.
     *
     * @param message string content.
     * @return message envelope builder
     */
    public static MessageEnvelopeBuilder ofString(String message) {
        return newBuilder().setContentType(message);
    }

    /**
     * Creates a builder with the given byte array payload.
     *
     * @param payload byte array content.
     * @return message envelope builder
     */
    public static MessageEnvelopeBuilder ofBytes(byte[] payload) {
        return newBuilder().setPayload(payload);
    }

    public abstract Integer getVersion();

    public abstract long getCreatedAt();

    public abstract long getUpdatedAt();

    public abstract long getTimestamp();

    public abstract String getContentType();

    public abstract EnvelopeSource getSource();

    public abstract byte[] getPayload();

    /**
     * Builder class for message envelope.
     */
    public abstract static class MessageEnvelopeBuilder {
        /**
         * setPayload and setContentType are protected, so a builder in another package can implement
         * them. Other callers outside app.data reach them only through ofBytes and ofString.
         */
        protected abstract MessageEnvelopeBuilder setPayload(byte[] payload);

        protected abstract MessageEnvelopeBuilder setContentType(String contentType);

        public abstract MessageEnvelopeBuilder setTimestamp(long timestamp);

        public abstract MessageEnvelopeBuilder setVersion(Integer version);

        public abstract MessageEnvelopeBuilder setSource(EnvelopeSource source);

        public abstract MessageEnvelopeBuilder setCreatedAt(long createdAt);

        public abstract MessageEnvelopeBuilder setUpdatedAt(long updatedAt);

        public abstract MessageEnvelope build();
    }
}
