/*
 * Preconfigures the base HTTP connection for a PUT request that writes a body and reads the reply.
 */
package com.valrira.comms.protocol.http;

public class HttpPut extends HttpBase {
	public HttpPut(String url) throws Exception {
		super(url);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestMethod("PUT");
	}
}
