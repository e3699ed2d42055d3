package com.converter.engine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for one instance of the proprietary SVG engine wrapper com.converter.engine (no
 * registry serves it). It hands on to Inkscape: the converter path names the inkscape program,
 * which runs as a long-lived process in its shell mode ("inkscape --shell"); each request is one
 * line of shell actions that opens the PDF, exports it as plain SVG and closes it. Inkscape prints
 * its prompt "> " when it is ready for the next line; the instance is BUSY until then.
 */
public final class ConverterInstance {

	private final String converterPath;
	private final File sourceFile;
	private final String workDir;

	private Process process = null;
	private OutputStream commands = null;
	/** Prompts Inkscape has printed so far. */
	private final AtomicInteger prompts = new AtomicInteger(0);
	/** Prompts that mean all lines sent so far have been worked through. */
	private int expectedPrompts = 0;
	private volatile boolean stopped = false;
	private volatile boolean failed = false;

	public ConverterInstance(String converterPath, File sourceFile, String workDir) {
		this.converterPath = converterPath;
		this.sourceFile = sourceFile;
		this.workDir = workDir;
	}

	/** Starts the converter process; the instance is BUSY until it has booted. */
	public synchronized void execute(ConverterStartCommand command) {
		stopped = false;
		failed = false;
		try {
			ProcessBuilder pb = new ProcessBuilder(converterPath, "--shell");
			File dir = workDir == null ? null : new File(workDir);
			pb.directory(dir != null && dir.isDirectory() ? dir : sourceFile != null && sourceFile.isDirectory() ? sourceFile : null);
			pb.redirectErrorStream(true);
			process = pb.start();
			commands = process.getOutputStream();
			prompts.set(0);
			expectedPrompts = 1;
			final InputStream in = process.getInputStream();
			Thread reader = new Thread("svg-converter-output") {
				@Override
				public void run() {
					readPrompts(in);
				}
			};
			reader.setDaemon(true);
			reader.start();
		}
		catch (IOException e) {
			failed = true;
		}
	}

	/** Ends the converter process. */
	public synchronized void execute(ConverterStopCommand command) {
		stopped = true;
		if (process == null) {
			return;
		}
		try {
			commands.write("quit\n".getBytes("UTF-8"));
			commands.flush();
			commands.close();
			if (!process.waitFor(10, java.util.concurrent.TimeUnit.SECONDS)) {
				process.destroyForcibly();
			}
		}
		catch (Exception e) {
			process.destroyForcibly();
		}
		process = null;
	}

	/** Sends a conversion to the converter; the instance is BUSY until it is done. */
	public synchronized void submit(ConversionRequest request) {
		if (process == null || !process.isAlive()) {
			failed = true;
			return;
		}
		String line = "file-open:" + request.input + "; export-filename:" + request.output
				+ "; export-plain-svg; export-do; file-close\n";
		try {
			expectedPrompts++;
			commands.write(line.getBytes("UTF-8"));
			commands.flush();
		}
		catch (IOException e) {
			failed = true;
		}
	}

	public synchronized ConverterState getState() {
		if (stopped) {
			return ConverterState.STOPPED;
		}
		if (failed || process == null || !process.isAlive()) {
			return ConverterState.CRASHED;
		}
		return prompts.get() >= expectedPrompts ? ConverterState.READY : ConverterState.BUSY;
	}

	/** Counts the prompts: a line that begins with "> ". */
	private void readPrompts(InputStream in) {
		StringBuffer line = new StringBuffer();
		try {
			int c;
			while ((c = in.read()) != -1) {
				if (c == '\n') {
					line.setLength(0);
					continue;
				}
				line.append((char) c);
				if (line.length() == 2 && "> ".equals(line.toString())) {
					prompts.incrementAndGet();
				}
			}
		}
		catch (IOException e) {
			// process ended
		}
	}
}
