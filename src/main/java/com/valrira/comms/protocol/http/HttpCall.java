package com.valrira.comms.protocol.http;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.CallErrorInvalidFormatException;
import com.valrira.atsp.service.model.exception.CallErrorInvalidResponseException;
import com.valrira.atsp.service.model.exception.CallErrorMissingPropertyException;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.ICall;
import com.valrira.comms.protocol.HttpProtocol;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * An HTTP call: its name picks the path from the environment ("http.<callName>.path", with
 * ${field} placeholders), getRequest builds the request and processJson reads a successful reply.
 */
public abstract class HttpCall implements ICall, Serializable {

    public enum Method {
        Get,
        Post,
        Put,
        Delete
    }

    public abstract String getCallName();

    public abstract HttpBase getRequest();

    public abstract HashMap processJson(JSONObject json);

    @Override
    public String getProtocolName() {
        return "http";
    }

    @Override
    public Error validate() {
        return null;
    }

    protected HttpBase createRequest(Method method, Map urlFields, String token, JSONObject body) throws Exception {
        return createRequestWithHeaders(method, urlFields, token, body, null);
    }

    /**
     * Builds the URL from the environment's http_protocol entry and this call's path, fills the
     * placeholders from urlFields, and sets the bearer token, the API key, the extra headers and
     * the JSON body.
     */
    protected HttpBase createRequestWithHeaders(Method method, Map urlFields, String token, JSONObject body, Map headers) throws Exception {
        AtspService2 service = AtspService2.sharedInstance();
        HashMap protocol = service.getEnvironmentProperty("http", "http_protocol");
        HashMap call = service.getEnvironmentProperty("http", getCallName());
        String path = (String) call.get("path");
        if (path == null) {
            throw new CallErrorInvalidFormatException();
        }
        if (urlFields != null) {
            for (Object key : urlFields.keySet()) {
                Object value = urlFields.get(key);
                path = path.replace(String.valueOf(key), value == null ? "" : encode(String.valueOf(value)));
            }
        }
        String url = path.startsWith("http") ? path : baseUrl(protocol) + path;
        Utility.log("http url = " + url);

        HttpBase request;
        switch (method) {
            case Post:
                request = new HttpPost(url);
                break;
            case Put:
                request = new HttpPut(url);
                break;
            case Delete:
                request = new HttpDelete(url);
                break;
            default:
                request = new HttpGet(url);
                break;
        }
        request.setSocketFactory(HttpProtocol.socketFactory((String) protocol.get("certname")));
        request.setHeader("Content-Type", "application/json");
        request.setHeader("Accept", "application/json");
        request.setHeader("x-api-key", (String) protocol.get("api_key"));
        if (token != null && !token.isEmpty()) {
            request.setHeader("Authorization", "Bearer " + token);
        }
        if (headers != null) {
            for (Object key : headers.keySet()) {
                request.setHeader(String.valueOf(key), String.valueOf(headers.get(key)));
            }
        }
        if (body != null) {
            String payload = body.toString();
            Utility.log("http payload = " + payload);
            request.setBody(payload);
        }
        return request;
    }

    private static String baseUrl(Map protocol) {
        String scheme = protocol.containsKey("scheme") ? (String) protocol.get("scheme") : "https";
        String host = (String) protocol.get("host");
        String port = (String) protocol.get("port");
        return scheme + "://" + host + (port == null || port.isEmpty() ? "" : ":" + port);
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%40", "@").replace("%2F", "/");
    }

    /**
     * A 2xx reply is parsed by processJson (an array body arrives as {"values": [...]}); any other
     * status, or a reply processJson rejects, becomes an Error under "atsp_service_error". The
     * error body's "errorCode" is the error's detail, "header" its code and header, "message" its
     * message.
     */
    public HashMap<String, Object> processResponse(HttpResponse response) {
        HashMap<String, Object> result = new HashMap<>();
        int status = response.getCode();
        String text = response.getMessage() == null ? "" : response.getMessage().trim();
        try {
            if (status < 200 || status >= 300) {
                JSONObject json = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
                String header = json.optString("header", "");
                String detail = json.optString("errorCode", json.optString("code", String.valueOf(status)));
                String message = json.optString("message", json.optString("errorMessage", "HTTP " + status));
                Error error = new Error(header.isEmpty() ? "http_" + status : header, message, detail);
                error.setStatusCode(status);
                error.setHeader(header.isEmpty() ? null : header);
                error.setPayload(text);
                error.setSource(getCallName());
                result.put("atsp_service_error", error);
                return result;
            }
            JSONObject json;
            Object value = text.isEmpty() ? new JSONObject() : new JSONTokener(text).nextValue();
            if (value instanceof JSONArray) {
                json = new JSONObject();
                json.put("values", value);
            } else if (value instanceof JSONObject) {
                json = (JSONObject) value;
            } else {
                throw new CallErrorInvalidFormatException();
            }
            HashMap parsed = processJson(json);
            return parsed == null ? result : parsed;
        } catch (Exception e) {
            Utility.logException(e);
            result.put("atsp_service_error", toError(e));
        }
        return result;
    }

    /**
     * The exceptions processJson throws (undeclared) become the error the handler receives.
     */
    private static Error toError(Exception e) {
        if (e instanceof Error) {
            return (Error) e;
        }
        if (e instanceof CallErrorMissingPropertyException) {
            return new Error("invalid_response", "Missing '" + ((CallErrorMissingPropertyException) e).getPropertyName() + "'");
        }
        if (e instanceof CallErrorInvalidResponseException) {
            CallErrorInvalidResponseException invalid = (CallErrorInvalidResponseException) e;
            return new Error(invalid.getResponseCode(), invalid.getResponseBody());
        }
        if (e instanceof CallErrorInvalidFormatException) {
            return new Error("invalid_response_format", "Invalid response format");
        }
        return new Error(HttpProtocol.Errors.PROCESS_RESPONSE_FAILED.toString(), "Failed to process response.");
    }
}
