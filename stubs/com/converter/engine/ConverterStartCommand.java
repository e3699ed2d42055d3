package com.converter.engine;

/**
 * Stand-in for the start command of the proprietary SVG engine wrapper com.converter.engine:
 * ConverterInstance.execute with it starts the converter process.
 */
public final class ConverterStartCommand {
}
