package com.converter.engine;

/**
 * Stand-in for a request of the proprietary SVG engine wrapper com.converter.engine: convert the
 * (one page) PDF input into the SVG file output.
 */
public final class ConversionRequest {

	final String input;
	final String output;

	public ConversionRequest(String input, String output) {
		this.input = input;
		this.output = output;
	}
}
