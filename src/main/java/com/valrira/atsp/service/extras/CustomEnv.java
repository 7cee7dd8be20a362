/*
 * Mutable holder for a custom environment: host, API key, two certificate strings and two ports,
 * each set and read through plain accessors. The fields are package-private, so code in the same
 * package can also touch them directly.
 */
package com.valrira.atsp.service.extras;

public class CustomEnv {
    String host;
    String apiKey;
    String httpCer;
    String mttqCer;
    /**
     * Ports are kept as strings; nothing here parses them or checks their range.
     */
    String httpPort;
    String mqttPort;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getHttpCer() {
        return httpCer;
    }

    public void setHttpCer(String httpCer) {
        this.httpCer = httpCer;
    }

    public String getMttqCer() {
        return mttqCer;
    }

    public void setMttqCer(String mttqCer) {
        this.mttqCer = mttqCer;
    }

    public String getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(String httpPort) {
        this.httpPort = httpPort;
    }

    public String getMqttPort() {
        return mqttPort;
    }

    public void setMqttPort(String mqttPort) {
        this.mqttPort = mqttPort;
    }
}
