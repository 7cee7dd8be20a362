package com.valrira.comms.protocol.http;

import com.valrira.atsp.service.extras.Utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * One HTTP request over HttpURLConnection. The subclass sets the method in its constructor; headers
 * and the body are set before execute(), which reads the status and body into an HttpResponse.
 */
public abstract class HttpBase {
    private static final int TIMEOUT_MS = 30000;

    protected HttpURLConnection connection;
    private String url;
    private byte[] body;

    public HttpBase(String url) throws Exception {
        this.url = url;
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return connection.getRequestMethod();
    }

    public void setHeader(String name, String value) {
        if (name != null && value != null) {
            connection.setRequestProperty(name, value);
        }
    }

    /**
     * Trusts the given factory for https; plain http ignores it.
     */
    public void setSocketFactory(SSLSocketFactory factory) {
        if (factory != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
        }
    }

    /**
     * Adds a query parameter; the connection is opened again for the longer URL, with the method,
     * flags and headers set so far.
     */
    public void addParameter(String name, String value) throws Exception {
        url = url + (url.contains("?") ? "&" : "?") + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
        HttpURLConnection previous = connection;
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(previous.getConnectTimeout());
        connection.setReadTimeout(previous.getReadTimeout());
        connection.setUseCaches(false);
        connection.setDoInput(previous.getDoInput());
        connection.setDoOutput(previous.getDoOutput());
        connection.setRequestMethod(previous.getRequestMethod());
        if (previous instanceof HttpsURLConnection) {
            setSocketFactory(((HttpsURLConnection) previous).getSSLSocketFactory());
        }
        for (Map.Entry<String, List<String>> header : previous.getRequestProperties().entrySet()) {
            for (String headerValue : header.getValue()) {
                connection.addRequestProperty(header.getKey(), headerValue);
            }
        }
    }

    public void setBody(String text) {
        body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Sends the request and reads the reply; an error status still returns a response, with the
     * error body as its message. Only a failed connection throws.
     */
    public HttpResponse execute() throws Exception {
        try {
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            HttpResponse response = new HttpResponse();
            int code = connection.getResponseCode();
            response.setCode(code);
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.setMessage(in == null ? "" : read(in));
            Utility.log("http json = " + response.getMessage());
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
