/*
 * Preconfigures the base HTTP connection to send a GET request and read its reply.
 */
package com.valrira.comms.protocol.http;

public class HttpGet extends HttpBase {
	public HttpGet(String url) throws Exception {
		super(url);
		connection.setDoInput(true);
		connection.setRequestMethod("GET");
	}
}
