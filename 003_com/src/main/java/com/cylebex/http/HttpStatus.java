/*
 * Pairs each HTTP status used in responses with its numeric code and reason phrase. Three
 * constants share code 503 and differ only in phrase. `toString` yields the text placed in a
 * status line, for example "503 Unavailable".
 */
package com.cylebex.http;

public enum HttpStatus {
	
	HTTP_NULL(0, ""),

	HTTP_OK(200, "OK"),
	HTTP_NOT_MODIFIED(304, "Not Modified"),

	HTTP_BAD_REQUEST(400, "Bad Request"),
	HTTP_FILE_NOT_FOUND(404, "File Not Found"),
	HTTP_BAD_METHOD(405, "Bad Method"),
	HTTP_GONE(410, "Gone"),
	HTTP_INTERNAL_SERVER_ERROR(500, "Internal Server Error"),
	HTTP_UNAVAILABLE(503, "Unavailable"),
	HTTP_PRODUCT_UNLICENSED(503, "Product Unlicensed"),
	HTTP_LICENSE_EXPIRED(503, "License Expired");

	private int		code	= 0;
	private String	reason	= "";

	private HttpStatus(int code, String reason) {
		this.code = code;
		this.reason = reason;
	}

	final String getReason() {
		return reason;
	}

	/**
	 * Status code followed by the reason phrase.
	 */
	@Override
	public final String toString() {
		// `trim` drops the trailing space for `HTTP_NULL`, giving "0".
		return (new Integer(code).toString() + " " + reason).trim();
	}

	public final boolean isError() {

		// Every constant except `HTTP_NULL`, 200 and 304 counts as an error, which covers all the
		// 4xx and 5xx entries.
		if (this != HTTP_NULL && 
			this != HTTP_OK && 
			this != HTTP_NOT_MODIFIED) {
			return true;
		}

		return false;
	}
}
