package com.lanviza.report.upload;

import android.net.Uri;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.library.http.HttpCallback;
import com.lanviza.library.http.HttpClient;
import com.lanviza.library.http.HttpParams;
import com.lanviza.support.ConstantStrings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Each request gets its own HttpClient, so a timeout set for one call never carries over to
 * another.
 */
public class ApiClient {

	public static final int code2 = 2;
	public static final int code122 = 122;
	public static final int code107 = 107;
	public static final int code119 = 119;
	public static final int code101 = 101;
	public static final int code100 = 100;

	public final String baseUrl;

	private static final String buildKey = "build";
	private static final String sessionTokenKey = "sessionToken";
	private static final String dataKey = "data";

	public ApiClient(String baseUrl) {

		this.baseUrl = baseUrl;
	}

	public void sendData(String build, String sessionToken, String data, HttpCallback callback) {

		final String url = buildSessionUrl(baseUrl, ConstantStrings.SEND_DATA_METHOD, build, sessionToken);

		sendWithFallback(build, sessionToken, data, callback, url);

	}

	public void uploadImage(Map<String, String> params, byte[] bytes, HttpCallback callback) {

		// Uri.Builder encodes each query value, so params may hold arbitrary text.
		final Uri.Builder builder = Uri.parse(buildUrl(ConstantStrings.UPLOAD_IMAGE_METHOD)).buildUpon();
		for (final String p : params.keySet()) {
			builder.appendQueryParameter(p, params.get(p));

		}
		String url = builder.toString();
		final HttpClient httpClient = new HttpClient();
		httpClient.postBytes(null, url, bytes, "image/jpeg", callback);
	}


	public void sendMetrics(HttpParams params, HttpCallback callback) {

		postToEndpoint(ConstantStrings.SEND_METRICS_METHOD, params, callback);
	}

	public void sendEvents(HttpParams params, HttpCallback callback) {
		postToEndpoint(ConstantStrings.SEND_EVENTS_METHOD, params, callback);
	}

	protected void sendPayload(HttpParams params, HttpCallback callback) {
		postToEndpoint(ConstantStrings.SEND_PAYLOAD_METHOD, params, callback);
	}

	public void sendFeedback(HttpParams params, HttpCallback callback) {

		Log.d(LogTags.TAG, "Sending feedback to:  " + ConstantStrings.describeEndpoint(baseUrl));

		postToEndpoint(ConstantStrings.SEND_FEEDBACK_METHOD, params, callback);

	}

	public void sendFile(HttpParams params, HttpCallback callback) {

		Log.d(LogTags.TAG, "Sending file to:  " + ConstantStrings.describeEndpoint(baseUrl));

		postToEndpoint(ConstantStrings.SEND_FILE_METHOD, params, callback);

	}

	public void sendHeartbeat(HttpParams params, HttpCallback callback) {
		// Unlike the other senders, this puts the method in the POST body, and it adds a "method"
		// key to the caller's params, so a reused HttpParams keeps it.
		postMethod(ConstantStrings.SEND_HEARTBEAT_METHOD, params, callback);
	}

	public void sendPing(HttpParams params, HttpCallback callback) {
		postToEndpoint(ConstantStrings.SEND_PING_METHOD, params, callback);
	}

	public void sendStart(HttpParams params, HttpCallback callback) {
		postToEndpoint(ConstantStrings.SEND_START_METHOD, params, callback);
	}

	public void sendStop(HttpParams params, HttpCallback callback) {

		postToEndpoint(ConstantStrings.SEND_STOP_METHOD, params, callback);
	}

	public void sendWithTimeout(HttpParams params, HttpCallback callback) {

		// Only this call gets a 30000 ms (30 s) timeout; every other request keeps the HttpClient
		// default.
		postWithTimeout(ConstantStrings.SEND_WITH_TIMEOUT_METHOD, params, callback, 30000);

	}

	public void sendDataToUrl(String build, String sessionToken, String serverUrl, String data, HttpCallback callback) {

		final String url = buildSessionUrl(serverUrl, ConstantStrings.SEND_DATA_METHOD, build, sessionToken);

		sendWithFallback(build, sessionToken, data, callback, url);
	}

	public void sendMetadata(HttpParams params, HttpCallback callback) {

		postToEndpoint(ConstantStrings.SEND_METADATA_METHOD, params, callback);

	}

	/**
	 * Posts to the payload endpoint with only the token and the data; no build is sent.
	 */
	public void sendSessionData(String jsonData, String sessionToken, HttpCallback callback) {
		final HttpParams params = new HttpParams();
		params.put(sessionTokenKey, sessionToken);
		params.put(dataKey, jsonData);
		sendPayload(params, callback);
	}

	public void sendAnonymousFeedback(HttpParams params, HttpCallback callback) {
		Log.d(LogTags.TAG, "Sending anonymous feedback to:  " + ConstantStrings.describeEndpoint(baseUrl));

		postToEndpoint(ConstantStrings.SEND_ANONYMOUS_FEEDBACK_METHOD, params, callback);
	}

	private void postToEndpoint(String method, HttpParams params, HttpCallback callback) {

		postWithTimeout(method, params, callback, null);
	}

	public void uploadBinary(Map<String, String> params, byte[] data, HttpCallback callback) {

		final Uri.Builder builder = Uri.parse(buildUrl(ConstantStrings.UPLOAD_BINARY_METHOD)).buildUpon();
		for (final String p : params.keySet()) {
			builder.appendQueryParameter(p, params.get(p));
		}

		String url = builder.toString();
		final HttpClient httpClient = new HttpClient();
		httpClient.postBytes(null, url, data, "application/octet-stream", callback);
	}

	public String getBaseUrl() {
		return baseUrl;
	}
	private String buildUrl(String method) {

		return baseUrl + "?method=" + method;

	}

	/**
	 * build and sessionToken are inserted as given, without URL encoding, so they must already be
	 * URL-safe.
	 */
	private static String buildSessionUrl(String baseUrl, String method, String build, String sessionToken) {

		return baseUrl + "?method=" + method + "&build=" + build + "&sessionToken=" + sessionToken;

	}

	private void postWithTimeout(String method, HttpParams params, HttpCallback callback, Integer timeoutInMs) {

		HttpClient httpClient = new HttpClient();
		// A null timeout leaves the HttpClient default untouched.
		if (timeoutInMs != null) {
			httpClient.setTimeout(timeoutInMs);
		}


		httpClient.post(buildUrl(method), params, callback);
	}

	private void postJson(String url, byte[] data, HttpCallback callback) {
		final HttpClient httpClient = new HttpClient();
		httpClient.postBytes(null, url, data, "application/json", callback);

	}

	private void postMethod(String method, HttpParams params, HttpCallback callback) {

		params.put("method", method);

		HttpClient httpClient = new HttpClient();


		httpClient.postParams(baseUrl, params, callback);

	}

	// Sends the data gzipped; if that fails, posts it as plain parameters instead
	private void sendWithFallback(String build, String sessionToken, String data, HttpCallback callback, String url) {
		// Any Throwable, whether from encoding, compressing or postJson itself, switches to the
		// plain-parameter request.
		try {

			// The body is UTF-8 text, gzipped, and sent with an application/json content type.
			postJson(url, gzip(data.getBytes("UTF-8")), callback);

		} catch (Throwable throwable) {

			HttpParams httpParams = new HttpParams();
			httpParams.put(buildKey, build);
			httpParams.put(sessionTokenKey, sessionToken);
			httpParams.put(dataKey, data);

			new HttpClient().post(url, httpParams, callback);
		}
	}

	private byte[] gzip(byte[] bytes) throws IOException {

		// The input length is only the starting capacity; the stream grows if the compressed
		// output is larger.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bytes.length);
		OutputStream compressedOutputStream = new GZIPOutputStream(byteArrayOutputStream);

		compressedOutputStream.write(bytes);
		// close() finishes the deflate data and writes the gzip trailer, so it must run before
		// toByteArray or the result is truncated.
		compressedOutputStream.close();

		byte[] compressed = byteArrayOutputStream.toByteArray();
		byteArrayOutputStream.close();

		return compressed;
	}

}
