package com.converter.engine;

/**
 * Stand-in for the stop command of the proprietary SVG engine wrapper com.converter.engine:
 * ConverterInstance.execute with it ends the converter process.
 */
public final class ConverterStopCommand {
}
