package com.valrira.atsp.service.model;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A pin token as the backend issues it: a JWT whose payload carries its expiry ("exp", Unix
 * seconds).
 */
public class PinToken {
    private final long expiresAtMs;

    private PinToken(long expiresAtMs) {
        this.expiresAtMs = expiresAtMs;
    }

    /**
     * Null for a null token or one that is not a JWT with an expiry.
     */
    public static PinToken parse(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            if (!json.has("exp")) {
                return null;
            }
            return new PinToken(json.getLong("exp") * 1000);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isExpired() {
        return expiresAtMs <= System.currentTimeMillis();
    }
}
