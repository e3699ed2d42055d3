package com.converter.engine;

/**
 * Stand-in for the state of an instance of the proprietary SVG engine wrapper com.converter.engine
 * (no registry serves it): READY for a request, BUSY booting or converting, CRASHED when the
 * converter process has died, STOPPED after the stop command.
 */
public enum ConverterState {
	READY, BUSY, CRASHED, STOPPED;

	public boolean isError() {
		return this == CRASHED;
	}
}
