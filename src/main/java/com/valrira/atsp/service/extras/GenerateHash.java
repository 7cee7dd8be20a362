/*
 * Derives a PIN hash. The base64-decoded client and server nonces are joined around a ':' byte,
 * and Utility.hmacSha256 is applied with the UTF-8 PIN bytes. Its base64 result is decoded, folded
 * from 32 to 16 bytes and returned as trimmed base64.
 */
package com.valrira.atsp.service.extras;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class GenerateHash {
    private String mClientNonce;
    private String mServerNonce;
    private String mPin;

    public GenerateHash(String mClientNonce, String mServerNonce, String mPin) {
        this.mClientNonce = mClientNonce;
        this.mServerNonce = mServerNonce;
        this.mPin = mPin;
    }

    public String generateHash() {
        String hashValue = null;
        byte[] hmac = null;

        byte[] clientNonceValue = Utility.base64decode(mClientNonce);
        byte[] serverNonceValue = Utility.base64decode(mServerNonce);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            output.write(clientNonceValue);
            output.write(":".getBytes());
            output.write(serverNonceValue);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] mergedNonceValue = output.toByteArray();
        byte[] pinToken = Utility.base64decode(Utility.hmacSha256(mPin.getBytes(Charset.forName("UTF-8")), mergedNonceValue));
        hmac = new byte[16];
        // Fold the 32-byte HMAC into 16 bytes by XOR-ing its two halves
        for (int i = 0; i < 16; i++) {
            // Example: byte 0 is XORed with byte 16 and byte 15 with byte 31; 0x0F ^ 0xF0 gives
            // 0xFF. The loop needs a digest of at least 32 bytes.
            hmac[i] = (byte) (pinToken[i] ^ pinToken[i + 16]);
        }
        // 16 bytes encode to 24 base64 characters; trim strips surrounding whitespace such as a
        // trailing line break.
        hashValue = Utility.base64encode(hmac, Base64.DEFAULT).trim();
        return hashValue;
    }
}
