package com.valrira.comms.protocol;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.ICall;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;
import com.valrira.comms.protocol.http.HttpResponse;

import java.io.InputStream;
import java.io.Serializable;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Sends HttpCalls on a worker thread and hands each parsed reply (or its error) to the handler,
 * on that worker thread.
 */
public class HttpProtocol implements IProtocol, Serializable {

    public enum Errors {
        TOKEN_EXPIRED {
            @Override
            public String toString() {
                return "http_protocol_token_expired";
            }
        },
        SEND_FAILED {
            @Override
            public String toString() {
                return "http_protocol_send_failed";
            }
        },
        PROCESS_RESPONSE_FAILED {
            @Override
            public String toString() {
                return "http_protocol_process_response_failed";
            }
        }
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Map<String, SSLSocketFactory> factories = new ConcurrentHashMap<>();

    private transient IProtocolDelegate delegate;

    @Override
    public void setDelegate(IProtocolDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void send(final ICall call, final ResponseHandler2 responseHandler) {
        final HttpCall httpCall = (HttpCall) call;
        if (AtspService2.isDevMode() && handleDevModeRequest(httpCall, responseHandler)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HashMap result;
                try {
                    HttpBase request = httpCall.getRequest();
                    Utility.log("http " + request.getMethod() + " " + httpCall.getCallName());
                    HttpResponse response = request.execute();
                    result = httpCall.processResponse(response);
                } catch (Exception e) {
                    Utility.logException(e);
                    result = new HashMap();
                    Error error = e instanceof Error ? (Error) e
                            : new Error(Errors.SEND_FAILED.toString(), "Could not send: " + e.getMessage());
                    result.put("atsp_service_error", error);
                }
                if (responseHandler != null) {
                    responseHandler.handleResponse(result);
                }
            }
        });
    }

    /**
     * In dev mode a call is answered, 2 s later, from the sample file named after the call (lower
     * case). Returns false when there is no such file, and the call goes out as usual.
     */
    private boolean handleDevModeRequest(final HttpCall call, final ResponseHandler2 responseHandler) {
        Utility.log("-- http dev mode --");
        String sampleData = Utility.getFile(call.getCallName().toLowerCase());
        if (sampleData == null) {
            return false;
        }
        HttpResponse response = new HttpResponse();
        response.setCode(200);
        response.setMessage(sampleData);
        final HashMap result = call.processResponse(response);
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                if (responseHandler != null) {
                    responseHandler.handleResponse(result);
                }
            }
        }, 2000, TimeUnit.MILLISECONDS);
        scheduler.shutdown();
        return true;
    }

    /**
     * A socket factory trusting only the certificates in the class-path resource certname; null
     * (the platform's trust) when the name is empty or the resource can't be read.
     */
    public static SSLSocketFactory socketFactory(String certname) {
        if (certname == null || certname.isEmpty()) {
            return null;
        }
        SSLSocketFactory cached = factories.get(certname);
        if (cached != null) {
            return cached;
        }
        try (InputStream in = HttpProtocol.class.getClassLoader().getResourceAsStream(certname)) {
            if (in == null) {
                Utility.loge("certificate not found: " + certname);
                return null;
            }
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            int index = 1;
            for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                store.setCertificateEntry("ca" + index++, certificate);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            SSLSocketFactory factory = context.getSocketFactory();
            factories.put(certname, factory);
            return factory;
        } catch (Exception e) {
            Utility.logException(e);
            return null;
        }
    }
}
