package com.lanviza.audio.send;

import android.util.Log;

import com.lanviza.AudioSample;
import com.lanviza.LogTags;
import com.lanviza.core.AppSession;
import com.lanviza.session.Session;
import com.lanviza.report.upload.ApiClient;
import com.lanviza.library.http.HttpParams;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Posts one AudioSample, encoded as a WAV file, through the metrics endpoint.
 */
public class AudioSampleSender {

    private AppSession sessionManager;

    /**
     * This counter is static, so all senders in the process share one sequence, starting at 0.
     */
    private static int sequenceNumber = 0;

    public AudioSampleSender(AppSession sessionManager) {
        this.sessionManager = sessionManager;
    }


    public void sendAudioSample(AudioSample sample) {
        Log.i(LogTags.TAG, "Sending audio sample");

        Session session = sessionManager.getSession();

        // Samples that arrive before the session and both clients exist are dropped rather than
        // queued, and they use no sequence number.
        if (session == null || sessionManager.getApiClient() == null || session.getApiClient() == null) {
            Log.i(LogTags.TAG, "Session hasn't been initialized yet, discarding audio buffer");
            return;
        }


        try {
            final HttpParams httpParams = new HttpParams();
            httpParams.put("sessionToken", session.getSessionToken());
            httpParams.put("seq", String.valueOf(sequenceNumber));
            httpParams.put("timestamp", String.valueOf(sample.getTimestamp()));
            httpParams.put("samples", new ByteArrayInputStream(sample.toWavFile()));
            httpParams.put("channels", String.valueOf(sample.getChannels()));
            httpParams.put("source", String.valueOf(sample.getSource()));
            httpParams.put("bitsPerSample", String.valueOf(sample.getBitsPerSample()));
            httpParams.put("sampleRate", String.valueOf(sample.getSampleRate()));
            httpParams.put("recordedSampleRate", String.valueOf(sample.getSampleRate()));

            Log.d(LogTags.TAG, "Audio parameters " + httpParams);

            // The counter advances only after toWavFile succeeded; an IOException leaves the
            // number free for the next sample.
            sequenceNumber += 1;
            ApiClient apiClient = session.getApiClient();
            if(apiClient != null){
                apiClient.sendMetrics(httpParams, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
