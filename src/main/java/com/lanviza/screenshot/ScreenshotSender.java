/*
 * Uploads one encoded screenshot through an ApiClient, either encrypted as a binary upload or as a
 * plain image upload, and can repeat that upload. send encrypts once, stores the result and marks
 * the metrics. resend reuses the stored bytes without encrypting again, so on a sender with an
 * encryptor, send must have run before resend. Both paths pass the same headers and callback.
 */
package com.lanviza.screenshot;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.events.CaptureMethod;
import com.lanviza.library.http.HttpCallback;
import com.lanviza.report.upload.ApiClient;
import com.lanviza.support.Encryptor;

import java.security.GeneralSecurityException;
import java.util.Map;

public class ScreenshotSender {

    private final ApiClient transport;
    private final Map<String, String> headers;
    private final byte[] rawBytes;
    private final HttpCallback callback;
    private final Encryptor encryptor;
    /**
     * Filled only by send when an encryptor is present; resend reads it back.
     */
    private byte[] encryptedBytes;
    private final CaptureMethod metrics;

    public ScreenshotSender(ApiClient transport, Map<String, String> headers, byte[] bytes, Encryptor encryptor, CaptureMethod metrics, HttpCallback callback) {
        this.headers = headers;
        this.rawBytes = bytes;
        this.callback = callback;
        this.transport = transport;
        this.encryptor = encryptor;

        this.metrics = metrics;
    }

    private void setEncryptedBytes(byte[] bytes) {
        encryptedBytes = bytes;
    }

    private byte[] getEncryptedBytes() {
        return encryptedBytes;
    }

    /**
     * If encrypt throws GeneralSecurityException, it propagates before any upload starts and
     * before the metrics are marked. Without an encryptor, the raw bytes go out as an image
     * upload.
     */
    public void send() throws GeneralSecurityException {
        if (this.encryptor != null) {
            Log.v(LogTags.TAG, "Sending out encrypted screenshot of " + this.rawBytes.length + " bytes");
            byte[] encrypted = this.encryptor.encrypt(this.rawBytes);
            Log.v(LogTags.TAG, "Encrypted array is "+encrypted.length + " bytes");

            this.setEncryptedBytes(encrypted); // kept for resending
            this.metrics.markEncrypted();
            this.transport.uploadBinary(this.headers, encrypted, this.callback);
        } else {
            this.transport.uploadImage(this.headers, this.rawBytes, this.callback);
        }
    }

    /**
     * Repeats the same upload path that send chose, without touching the metrics.
     */
    public void resend() {
        Log.d(LogTags.TAG, "Resending previous screenshot");

        if (this.encryptor != null) {
            this.transport.uploadBinary(this.headers, this.getEncryptedBytes(), this.callback);
        } else {
            this.transport.uploadImage(this.headers, this.rawBytes, this.callback);
        }
    }
}
