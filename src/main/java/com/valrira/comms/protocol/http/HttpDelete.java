/*
 * Preconfigures the base HTTP connection to send a DELETE request and read its reply.
 */
package com.valrira.comms.protocol.http;

public class HttpDelete extends HttpBase {
	public HttpDelete(String url) throws Exception {
		super(url);
		connection.setDoInput(true);
		connection.setRequestMethod("DELETE");
	}
}
