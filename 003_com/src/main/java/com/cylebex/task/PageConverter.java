package com.cylebex.task;

import com.cylebex.bridge.ConversionBridge;
import com.cylebex.bridge.SwfConverter;
import com.cylebex.cache.SvgConverter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Converts one page, saved as a one-page PDF, on its own thread: to SWF with pdf2swf, or to SVG
 * through the SVG converter pool when the target is SVG.
 */
public final class PageConverter extends Thread {

	/** Log of the page conversion. */
	public StringBuffer log = new StringBuffer();
	/** Set while the page is being converted. */
	public AtomicBoolean running = new AtomicBoolean(false);

	private int pageNumber = 0;
	private ConversionBridge bridge;
	private String input;
	private String outputPath = "";
	private String swfCommand;
	private int timeoutSeconds;

	public PageConverter() {
	}

	public final void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public final String getOutputPath() {
		return outputPath;
	}

	/** Starts converting the one-page PDF input to output. */
	public final void start(ConversionBridge bridge, String input, String output, String swfCommand, int timeoutSeconds) {
		this.bridge = bridge;
		this.input = input;
		this.outputPath = output;
		this.swfCommand = swfCommand;
		this.timeoutSeconds = timeoutSeconds;
		running.set(true);
		start();
	}

	@Override
	public final void run() {
		try {
			if (bridge.isSvgOutput()) {
				log.append(convertPage(bridge, input, pageNumber, input, outputPath, timeoutSeconds));
			} else {
				SwfConverter tools = new SwfConverter(bridge.getSettings());
				if (tools.convertOptimized(input, outputPath, swfCommand, pageNumber)) {
					log.append("info: page ").append(pageNumber).append(" converted: ").append(outputPath).append("\n");
				} else {
					log.append("ERROR: converting page ").append(pageNumber).append(": ").append(tools.output).append("\n");
				}
			}
		}
		catch (Exception e) {
			log.append("ERROR: converting page ").append(pageNumber).append(": ").append(e.toString()).append("\n");
		}
		finally {
			running.set(false);
		}
	}

	/**
	 * Converts one page of a PDF to SVG through the SVG converter pool, waiting at most
	 * timeoutSeconds; gives the log of the conversion.
	 */
	public static String convertPage(final ConversionBridge bridge, final String sourceDoc, final int pageNumber,
			final String input, final String output, int timeoutSeconds) {
		final StringBuffer result = new StringBuffer();
		Thread worker = new Thread() {
			@Override
			public void run() {
				try {
					SvgConverter.getInstance().convertPage(bridge, sourceDoc, pageNumber, input, output);
					synchronized (result) {
						result.append("info: page ").append(pageNumber).append(" converted to svg: ").append(output);
					}
				}
				catch (Exception e) {
					synchronized (result) {
						result.append("ERROR: converting page ").append(pageNumber).append(" to svg: ").append(e.toString());
					}
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
		try {
			worker.join(1000L * Math.max(1, timeoutSeconds));
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		synchronized (result) {
			if (worker.isAlive()) {
				result.append("ERROR: timeout converting page ").append(pageNumber).append(" to svg: ").append(output);
			}
			return result.toString();
		}
	}
}
