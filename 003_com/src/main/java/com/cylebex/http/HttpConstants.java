package com.cylebex.http;

/**
 * Constants of the HTTP protocol used by the server.
 */
public final class HttpConstants {

	/** Line end of HTTP headers. */
	public static final byte[] CRLF = { '\r', '\n' };

	private HttpConstants() {
	}
}
