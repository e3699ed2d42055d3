package com.brinemex.pdfone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The README's start command with a file to open, then File > Exit by its key (Ctrl+Q), driven
 * with Debian's xdotool on the display the test runs on (xvfb-run, as .ci/run does). Exit saves
 * the user preferences and the page display settings beside the classes directory.
 */
class FreePDFReaderStartTest {

	@Test
	void startsWithTheFileAndExitSavesThePreferences() throws Exception {
		File dir = Files.createTempDirectory("reader-start").toFile();
		File pdf = FreePDFReaderJobsTest.makePdf(new File(dir, "start-test.pdf"), 1, null);
		File appDir = new File(FreePDFReader.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.getParentFile();
		File preferences = new File(appDir, "UserPreferences.properties");
		File displaySettings = new File(appDir, "PageDisplaySettings.properties");
		preferences.delete();
		displaySettings.delete();

		Process reader = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.desktop/sun.font=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				"com.brinemex.pdfone.FreePDFReader", pdf.getAbsolutePath()).inheritIO().start();
		try {
			// the message that the native font library is missing, then the frame with the file
			clickIn(xdotool("search", "--sync", "--onlyvisible", "--name", "^Free PDF Reader$"), 10, 10);
			xdotool("key", "Return");
			clickIn(xdotool("search", "--sync", "--onlyvisible", "--name", "^start-test.pdf - Free PDF Reader$"), 600, 120);
			xdotool("key", "ctrl+q");
			assertTrue(reader.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, reader.exitValue());
		} finally {
			reader.destroy();
		}
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(preferences)) {
			saved.load(in);
		}
		assertEquals(dir.getAbsolutePath(), saved.getProperty("RecentDir"));
		assertEquals("96", saved.getProperty("DPI"));
		assertTrue(displaySettings.isFile());
	}

	/** A click inside the window gives it the keyboard (there is no window manager to do it). */
	static void clickIn(String window, int x, int y) throws Exception {
		xdotool("mousemove", "--window", window, String.valueOf(x), String.valueOf(y), "click", "1");
	}

	static String xdotool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "xdotool";
		System.arraycopy(args, 0, command, 1, args.length);
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		if (!p.waitFor(30, TimeUnit.SECONDS)) {
			p.destroy();
			throw new AssertionError("timed out: " + String.join(" ", command));
		}
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		assertEquals(0, p.exitValue(), out);
		return out.isEmpty() ? out : out.split("\n")[0];
	}
}
