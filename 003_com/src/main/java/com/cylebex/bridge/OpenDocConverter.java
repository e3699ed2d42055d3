package com.cylebex.bridge;

import com.cylebex.utils.FileUtils;

/**
 * Runs the OdfConverter tool of the modules directory, which turns an Office Open XML document
 * (docx, xlsx, pptx) into the matching OpenDocument file (odt, ods, odp).
 */
public final class OpenDocConverter {

	/** Seconds the tool may run. */
	private static final int TIMEOUT = 300;

	private OpenDocConverter() {
	}

	/**
	 * Converts input into output with the tool: "tool /I input /O output". Returns what the tool
	 * wrote, or an "ERROR: ..." line.
	 */
	public static String convert(String tool, String input, String output) {
		return FileUtils.runProcess(new String[] { tool, "/I", FileUtils.normalizePath(input), "/O",
				FileUtils.normalizePath(output) }, TIMEOUT, true, false);
	}

	/** Ends the runs of the tool that this program started and that still go on. */
	public static void terminateProcesses(String tool) {
		final String name = FileUtils.getFileName(tool);
		ProcessHandle.current().descendants()
				.filter(p -> p.info().commandLine().orElse("").indexOf(name) >= 0)
				.forEach(ProcessHandle::destroy);
	}
}
