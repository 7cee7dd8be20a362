/*
 * Preconfigures the base HTTP connection for a POST request that writes a body and reads the
 * reply.
 */
package com.valrira.comms.protocol.http;

public class HttpPost extends HttpBase {
	public HttpPost(String url) throws Exception {
		super(url);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
	}
}
