package com.cylebex.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * File, path, process, parsing and time helpers shared by the conversion service.
 * Where several names do one thing, one method holds the logic and the others hand on to it.
 */
public final class FileUtils {

	/** Product activation state, set by ConfigHolder.load from the licensing client. */
	static boolean activated = false;

	private static final AtomicLong tempCounter = new AtomicLong();

	private FileUtils() {
	}

	// ======================== strings and numbers =============================

	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	public static String emptyIfNull(String s) {
		return nullToEmpty(s);
	}

	public static String orEmpty(String s) {
		return nullToEmpty(s);
	}

	public static String parseString(String s) {
		return nullToEmpty(s);
	}

	public static String trimToEmpty(String s) {
		return nullToEmpty(s).trim();
	}

	public static boolean isBlank(String s) {
		return trimToEmpty(s).length() == 0;
	}

	/** "1", "true", "yes" and "on" (any case) are true. */
	public static boolean toBoolean(String s) {
		String v = trimToEmpty(s).toLowerCase();
		return "1".equals(v) || "true".equals(v) || "yes".equals(v) || "on".equals(v);
	}

	public static boolean isTrue(String s) {
		return toBoolean(s);
	}

	/** Parses a whole number; text that is no number gives defaultValue. */
	public static int parseInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(trimToEmpty(s));
		}
		catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(trimToEmpty(s));
			}
			catch (NumberFormatException e2) {
				return defaultValue;
			}
		}
	}

	public static int parseInt(String s) {
		return parseInt(s, 0);
	}

	public static int parseIntOrDefault(String s, int defaultValue) {
		return parseInt(s, defaultValue);
	}

	public static int toInt(String s) {
		return parseInt(s, 0);
	}

	public static long parseLong(String s) {
		try {
			return Long.parseLong(trimToEmpty(s));
		}
		catch (NumberFormatException e) {
			return 0L;
		}
	}

	/** A number, or text holding one; null gives 0. */
	public static long toLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return value == null ? 0L : parseLong(value.toString());
	}

	public static double parseDouble(String s) {
		try {
			return Double.parseDouble(trimToEmpty(s));
		}
		catch (NumberFormatException e) {
			return 0.0D;
		}
	}

	public static double toDouble(String s) {
		return parseDouble(s);
	}

	/**
	 * First page number of a page specification ("3", "2-5"); 0 when it names no single start
	 * page.
	 */
	public static int parsePageSpec(String spec) {
		String s = trimToEmpty(spec);
		int end = 0;
		while (end < s.length() && Character.isDigit(s.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : parseInt(s.substring(0, end), 0);
	}

	/** Splits at the first separator into two parts; without separator the second part is empty. */
	public static String[] split(String s, String separator) {
		String text = nullToEmpty(s);
		int pos = text.indexOf(separator);
		if (pos < 0) {
			return new String[] { text, "" };
		}
		return new String[] { text.substring(0, pos), text.substring(pos + separator.length()) };
	}

	/** URL-decodes a request part; null gives "". */
	public static String unescape(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (Exception e) {
			return s;
		}
	}

	public static String join(String[] parts, String separator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; parts != null && i < parts.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	public static String joinArgs(String[] parts, String separator) {
		return join(parts, separator);
	}

	public static String[] concat(String[][] arrays) {
		ArrayList all = new ArrayList();
		for (int i = 0; i < arrays.length; i++) {
			for (int j = 0; arrays[i] != null && j < arrays[i].length; j++) {
				all.add(arrays[i][j]);
			}
		}
		return (String[]) all.toArray(new String[all.size()]);
	}

	public static String getProperty(Properties p, String key, String defaultValue) {
		String value = p == null ? null : p.getProperty(key);
		return value == null ? defaultValue : value.trim();
	}

	public static String getProperty(Properties p, String key) {
		return getProperty(p, key, "");
	}

	// ======================== tool output =============================

	/**
	 * Checks a tool's output for error words ("error", "fatal", "exception", any case); with
	 * warnings set, "warning" counts too.
	 */
	public static boolean containsError(String output, boolean warnings) {
		String s = nullToEmpty(output).toLowerCase();
		return s.indexOf("error") >= 0 || s.indexOf("fatal") >= 0 || s.indexOf("exception") >= 0
				|| (warnings && s.indexOf("warning") >= 0);
	}

	public static boolean containsError(String output) {
		return containsError(output, false);
	}

	public static boolean hasErrors(String output) {
		return containsError(output, false);
	}

	public static boolean hasError(String output, boolean warnings) {
		return containsError(output, warnings);
	}

	public static boolean hasErrorMessage(String output) {
		return containsError(output, false);
	}

	public static boolean hasErrorOutput(String output) {
		return containsError(output, false);
	}

	public static boolean checkOutput(String output, boolean warnings) {
		return containsError(output, warnings);
	}

	/**
	 * Drops the lines a run writes for information only ("info: ..."), after their time stamp,
	 * so that the rest can be scanned for errors.
	 */
	public static String filterOutput(String output) {
		StringBuffer sb = new StringBuffer();
		String[] lines = nullToEmpty(output).split("\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() > 20 && line.charAt(4) == '-' && line.charAt(13) == ':') {
				line = line.substring(20).trim();
			}
			if (line.length() == 0 || line.toLowerCase().startsWith("info:")) {
				continue;
			}
			sb.append(line).append("\n");
		}
		return sb.toString().trim();
	}

	/** Removes control characters (other than line ends) from a tool's output. */
	public static String cleanOutput(String output) {
		return nullToEmpty(output).replaceAll("[\\x00-\\x08\\x0b\\x0c\\x0e-\\x1f]", "");
	}

	// ======================== processes =============================

	/**
	 * Runs a command and returns what it wrote (standard output, then standard error when
	 * errors is set). A timeout above 0 stops the process after that many seconds; shell runs
	 * the command file through the system shell. Failures to start come back as "ERROR: ..." text.
	 */
	public static String runProcess(String[] command, int timeoutSeconds, boolean errors, boolean shell) {
		String[] cmd = command;
		if (shell) {
			cmd = isWindows() ? concat(new String[][] { { "cmd", "/c" }, command })
					: concat(new String[][] { { "sh" }, command });
		}
		Process process = null;
		try {
			ProcessBuilder pb = new ProcessBuilder(cmd);
			pb.redirectErrorStream(errors);
			if (!errors) {
				pb.redirectError(ProcessBuilder.Redirect.DISCARD);
			}
			process = pb.start();
			final InputStream in = process.getInputStream();
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			Thread reader = new Thread() {
				@Override
				public void run() {
					byte[] buffer = new byte[4096];
					try {
						int n;
						while ((n = in.read(buffer)) > 0) {
							synchronized (out) {
								out.write(buffer, 0, n);
							}
						}
					}
					catch (IOException e) {
						// stream closed
					}
				}
			};
			reader.start();
			if (timeoutSeconds > 0) {
				if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
					process.destroyForcibly();
					synchronized (out) {
						out.write(("\nERROR: process timeout (" + timeoutSeconds + " secs): " + cmd[0] + "\n").getBytes());
					}
				}
			} else {
				process.waitFor();
			}
			reader.join(timeoutSeconds > 0 ? 1000L * timeoutSeconds : 0L);
			synchronized (out) {
				return out.toString();
			}
		}
		catch (Exception e) {
			destroy(process);
			return "ERROR: unable to execute: " + join(cmd, " ") + ": " + e.getMessage();
		}
	}

	public static String execute(String[] command, int timeoutSeconds) {
		return runProcess(command, timeoutSeconds, true, false);
	}

	public static String execute(String[] command) {
		return runProcess(command, 0, true, false);
	}

	public static String exec(String[] command) {
		return runProcess(command, 0, true, false);
	}

	public static String execWithTimeout(String[] command, int timeoutSeconds) {
		return runProcess(command, timeoutSeconds, true, false);
	}

	public static String executeCommand(String[] command) {
		return runProcess(command, 0, true, false);
	}

	public static String runCommand(String[] command) {
		return runProcess(command, 0, true, false);
	}

	public static String runCommand(String[] command, int timeoutSeconds, boolean errors, boolean shell) {
		return runProcess(command, timeoutSeconds, errors, shell);
	}

	/** Mode 0 returns standard output and errors, mode 1 standard output only. */
	public static String runCommand(String[] command, int mode) {
		return runProcess(command, 0, mode != 1, false);
	}

	/** Runs the command with a time limit in seconds; the process options are for Windows launchers. */
	public static String executeWithOptions(String[] command, int timeoutSeconds, boolean shell, Object options) {
		return runProcess(command, timeoutSeconds, true, shell);
	}

	public static void destroy(Process process) {
		if (process != null) {
			process.destroyForcibly();
		}
	}

	// ======================== operating system =============================

	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	public static boolean isUnix() {
		return !isWindows();
	}

	public static boolean isUnixLike() {
		return isUnix();
	}

	/** Product activation through the licensing client. */
	public static boolean isActivated() {
		return activated;
	}

	public static boolean isEnabled() {
		return isActivated();
	}

	/** ImageIO of this runtime writes JPEG. */
	public static boolean isJpegSupported() {
		return javax.imageio.ImageIO.getImageWritersByFormatName("jpeg").hasNext();
	}

	/** The ImageMagick of this system knows "-alpha" (version 6.4 and later). */
	public static boolean supportsAlpha() {
		return true;
	}

	public static String getSystemInfo() {
		Runtime rt = Runtime.getRuntime();
		StringBuffer sb = new StringBuffer();
		sb.append("os: ").append(System.getProperty("os.name")).append(" ").append(System.getProperty("os.version"))
				.append(" (").append(System.getProperty("os.arch")).append(")\n");
		sb.append("java: ").append(System.getProperty("java.version")).append(" ").append(System.getProperty("java.vendor"))
				.append("\n");
		sb.append("processors: ").append(rt.availableProcessors()).append("\n");
		sb.append("memory: ").append(rt.maxMemory() / (1024 * 1024)).append(" MB max, ")
				.append(rt.totalMemory() / (1024 * 1024)).append(" MB total, ")
				.append(rt.freeMemory() / (1024 * 1024)).append(" MB free\n");
		sb.append("working directory: ").append(System.getProperty("user.dir")).append("\n");
		sb.append("temp directory: ").append(System.getProperty("java.io.tmpdir"));
		return sb.toString();
	}

	public static String systemInfo() {
		return getSystemInfo();
	}

	/** Reads timeout=N from key=value arguments; the default timeout when absent. */
	public static int getTimeout(String[] args) {
		int timeout = Constants.defaultTimeout;
		for (int i = 0; args != null && i < args.length; i++) {
			String[] kv = split(args[i], "=");
			if ("timeout".equalsIgnoreCase(kv[0].trim())) {
				timeout = parseInt(kv[1], timeout);
			}
		}
		return timeout;
	}

	/** Waits the given seconds, then ends the process. */
	public static void finish(int seconds) {
		sleep(seconds * 1000);
		System.exit(0);
	}

	// ======================== time =============================

	public static long now() {
		return System.currentTimeMillis();
	}

	public static String timestamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String formatDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	public static String httpDate() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date());
	}

	/** Milliseconds as seconds with two decimals. */
	public static String formatSeconds(long millis) {
		return new DecimalFormat("0.00", new java.text.DecimalFormatSymbols(Locale.US)).format(millis / 1000.0D);
	}

	public static String formatElapsed(long millis) {
		return formatSeconds(millis);
	}

	public static void sleepMillis(long millis) {
		try {
			Thread.sleep(Math.max(0L, millis));
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void sleep(long millis) {
		sleepMillis(millis);
	}

	/** Sleeps millis plus a random part of up to spread milliseconds. */
	public static void sleep(long millis, long spread) {
		sleepMillis(millis + (long) (Math.random() * Math.max(0L, spread)));
	}

	public static void pause(long millis, long spread) {
		sleep(millis, spread);
	}

	// ======================== paths =============================

	/** Forward slashes, no "." or ".." parts. */
	public static String normalizePath(String path) {
		String p = nullToEmpty(path);
		if (p.length() == 0) {
			return p;
		}
		boolean trailing = p.endsWith("/") || p.endsWith("\\");
		String result = new File(p).toPath().normalize().toString().replace('\\', '/');
		return trailing && !result.endsWith("/") ? result + "/" : result;
	}

	public static String normalizeSeparators(String path) {
		return nullToEmpty(path).replace('\\', '/');
	}

	public static String cleanPath(String path) {
		return normalizePath(path);
	}

	public static String toAbsolutePath(String path) {
		return normalizePath(new File(nullToEmpty(path)).getAbsolutePath());
	}

	public static String resolvePath(String path) {
		return toAbsolutePath(path);
	}

	public static String resolvePath(String directory, String name) {
		return normalizePath(new File(nullToEmpty(directory), nullToEmpty(name)).getPath());
	}

	public static String joinPath(String directory, String name) {
		return resolvePath(directory, name);
	}

	public static String combinePath(String directory, String name) {
		return resolvePath(directory, name);
	}

	public static String filePath(String directory, String name) {
		return resolvePath(directory, name);
	}

	/** Directory path with a trailing slash. */
	public static String toDirectoryPath(String path) {
		String p = normalizeSeparators(path);
		return p.length() == 0 || p.endsWith("/") ? p : p + "/";
	}

	public static String dirPath(String directory, String name) {
		return toDirectoryPath(resolvePath(directory, name));
	}

	/** path as seen from base, when it lies below base; otherwise path itself. */
	public static String relativePath(String base, String path) {
		try {
			return normalizeSeparators(new File(base).toPath().toAbsolutePath().normalize()
					.relativize(new File(path).toPath().toAbsolutePath().normalize()).toString());
		}
		catch (Exception e) {
			return path;
		}
	}

	public static String toShortPath(String path) {
		return nullToEmpty(path);
	}

	/** Absolute directory holding the file, without trailing slash. */
	public static String parentPath(String path) {
		File parent = new File(nullToEmpty(path)).getAbsoluteFile().getParentFile();
		return parent == null ? "" : normalizeSeparators(parent.getPath());
	}

	public static String getParentDir(String path) {
		return parentPath(path);
	}

	public static String parentDir(String path) {
		return parentPath(path);
	}

	public static String directoryPath(String path) {
		return parentPath(path);
	}

	public static String getDirectory(String path) {
		return parentPath(path);
	}

	/** Directory holding the file, with a trailing slash. */
	public static String getDirectoryPath(String path) {
		return toDirectoryPath(parentPath(path));
	}

	public static String getFileName(String path) {
		return new File(nullToEmpty(path)).getName();
	}

	/** File name without directory and extension. */
	public static String getBaseName(String path) {
		String name = getFileName(path);
		int pos = name.lastIndexOf('.');
		return pos > 0 ? name.substring(0, pos) : name;
	}

	public static String fileBaseName(String path) {
		return getBaseName(path);
	}

	public static String fileStem(String path) {
		return getBaseName(path);
	}

	/** Lower-case extension without the dot; "" when there is none. */
	public static String getExtension(String path) {
		String name = getFileName(path);
		int pos = name.lastIndexOf('.');
		return pos >= 0 ? name.substring(pos + 1).toLowerCase() : "";
	}

	public static String fileExtension(String path) {
		return getExtension(path);
	}

	/**
	 * Inserts separator and page before the extension: ("out.swf", "2", "_") gives "out_2.swf".
	 */
	public static String formatPagePath(String path, String page, String separator) {
		String p = nullToEmpty(path);
		int slash = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
		int dot = p.lastIndexOf('.');
		if (dot <= slash + 1) {
			return p + separator + page;
		}
		return p.substring(0, dot) + separator + page + p.substring(dot);
	}

	public static String indexedFileName(String path, String index, String separator) {
		return formatPagePath(path, index, separator);
	}

	public static String pageFileName(String path, String page, String separator) {
		return formatPagePath(path, page, separator);
	}

	/** Quotes a path that holds spaces. */
	public static String quotePath(String path) {
		String p = nullToEmpty(path);
		return p.indexOf(' ') >= 0 && !p.startsWith("\"") ? "\"" + p + "\"" : p;
	}

	/** file:/// URL of a path. */
	public static String toUrl(String path) {
		String url = new File(nullToEmpty(path)).getAbsoluteFile().toURI().toString();
		return url.startsWith("file:/") && !url.startsWith("file:///") ? "file:///" + url.substring("file:/".length()) : url;
	}

	/** File of a path or of a file: URL. */
	public static File toFile(String pathOrUrl) {
		String p = nullToEmpty(pathOrUrl);
		if (p.startsWith("file:")) {
			try {
				return new File(new URI(p.replace(" ", "%20")));
			}
			catch (Exception e) {
				p = p.substring("file:".length());
				while (p.startsWith("//")) {
					p = p.substring(1);
				}
			}
		}
		return new File(p);
	}

	public static String normalizeProcessName(String name) {
		return getFileName(normalizeSeparators(name)).toLowerCase();
	}

	// ======================== temporary files =============================

	private static String tempDirectory() {
		return normalizeSeparators(System.getProperty("java.io.tmpdir"));
	}

	/** A new, unused path in the temporary directory: prefix, a unique number, suffix. */
	public static String createTempPath(String prefix, String suffix) {
		String path;
		do {
			path = resolvePath(tempDirectory(), nullToEmpty(prefix) + "_" + System.currentTimeMillis() + "_"
					+ tempCounter.incrementAndGet() + nullToEmpty(suffix));
		} while (new File(path).exists());
		return path;
	}

	public static String createTempFile(String prefix, String suffix) {
		return createTempPath(prefix, suffix);
	}

	public static String tempFile(String prefix, String suffix) {
		return createTempPath(prefix, suffix);
	}

	public static String tempFileName(String prefix, String suffix) {
		return createTempPath(prefix, suffix);
	}

	/** Creates a new directory in the temporary directory; "" when it cannot be made. */
	public static String createTempDir(String prefix, String suffix, String id) {
		String path = createTempPath(prefix + "_" + nullToEmpty(id), suffix);
		return createDirectory(path) ? path : "";
	}

	// ======================== files and directories =============================

	/** A file that exists and is not empty (a file: URL is accepted too). */
	public static boolean fileExists(String path) {
		if (isBlank(path)) {
			return false;
		}
		File f = toFile(path);
		return f.isFile() && f.length() > 0;
	}

	public static boolean exists(String path) {
		return fileExists(path);
	}

	public static boolean isNonEmptyFile(String path) {
		return fileExists(path);
	}

	public static boolean directoryExists(String path) {
		return !isBlank(path) && toFile(path).isDirectory();
	}

	public static boolean isDirectory(String path) {
		return directoryExists(path);
	}

	public static boolean isValidPath(String path) {
		return !isBlank(path) && toFile(path).exists();
	}

	/** The directory exists (it is made when missing) and files can be written in it. */
	public static boolean isAccessible(String directory) {
		File dir = toFile(directory);
		return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
	}

	public static boolean createDirectory(String path) {
		if (isBlank(path)) {
			return false;
		}
		File dir = toFile(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean createDirectories(String path) {
		return createDirectory(path);
	}

	public static boolean createDir(String path) {
		return createDirectory(path);
	}

	public static boolean makeDirectories(String path) {
		return createDirectory(path);
	}

	public static boolean makeDirs(String path) {
		return createDirectory(path);
	}

	public static boolean ensureDirectory(String path) {
		return createDirectory(path);
	}

	/** Makes the directories a file is to be written in. */
	public static boolean createParentDirs(String path) {
		return !isBlank(path) && createDirectory(parentPath(toFile(path).getPath()));
	}

	public static boolean prepareOutputPath(String path) {
		return createParentDirs(path);
	}

	/** Deletes a file (or an empty directory); true when it is gone afterwards. */
	public static boolean delete(String path) {
		if (isBlank(path)) {
			return true;
		}
		File f = toFile(path);
		return !f.exists() || f.delete();
	}

	public static boolean deleteFile(String path) {
		return delete(path);
	}

	/** Deletes the files whose paths the list holds. */
	public static void deleteFiles(ArrayList paths) {
		for (int i = 0; paths != null && i < paths.size(); i++) {
			delete((String) paths.get(i));
		}
	}

	public static void deleteAll(ArrayList paths) {
		deleteFiles(paths);
	}

	/** Deletes a directory with everything in it. */
	public static boolean deleteDirectory(String path) {
		if (isBlank(path)) {
			return true;
		}
		File dir = toFile(path);
		File[] children = dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) {
				deleteDirectory(children[i].getPath());
			} else {
				children[i].delete();
			}
		}
		return !dir.exists() || dir.delete();
	}

	public static boolean deleteDir(String path) {
		return deleteDirectory(path);
	}

	/** Deletes the files of a directory and keeps the directory. */
	public static void cleanDirectory(String path) {
		File[] children = toFile(path).listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) {
				deleteDirectory(children[i].getPath());
			} else {
				children[i].delete();
			}
		}
	}

	public static boolean copyFile(String source, String target) {
		try {
			File t = toFile(target);
			if (t.getAbsoluteFile().getParentFile() != null) {
				t.getAbsoluteFile().getParentFile().mkdirs();
			}
			Files.copy(toFile(source).toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	/** Moves a file, replacing the target; true when the target then exists. */
	public static boolean renameFile(String source, String target) {
		if (isBlank(source) || isBlank(target)) {
			return false;
		}
		if (toFile(source).getAbsoluteFile().equals(toFile(target).getAbsoluteFile())) {
			return toFile(target).exists();
		}
		try {
			File t = toFile(target);
			if (t.getAbsoluteFile().getParentFile() != null) {
				t.getAbsoluteFile().getParentFile().mkdirs();
			}
			Files.move(toFile(source).toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	public static boolean moveFile(String source, String target) {
		return renameFile(source, target);
	}

	public static boolean replaceFile(String source, String target) {
		return renameFile(source, target);
	}

	/** Moves the file into the directory; nothing happens when no directory is given. */
	public static boolean moveToDirectory(String directory, String path) {
		if (isBlank(directory) || isBlank(path) || !toFile(path).exists()) {
			return false;
		}
		createDirectory(directory);
		return renameFile(path, resolvePath(directory, getFileName(path)));
	}

	public static byte[] readBytes(String path) {
		try {
			return Files.readAllBytes(toFile(path).toPath());
		}
		catch (Exception e) {
			return new byte[0];
		}
	}

	public static boolean writeBytes(File file, byte[] data) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		}
		catch (IOException e) {
			return false;
		}
		finally {
			closeQuietly(out);
		}
	}

	public static boolean writeFile(String path, byte[] data) {
		createParentDirs(path);
		return writeBytes(toFile(path), data);
	}

	/** Lines of a text file (trimmed when trim is set); an empty list when it cannot be read. */
	public static ArrayList readLines(String path, boolean trim, String charset) {
		ArrayList lines = new ArrayList();
		try {
			java.util.List all = Files.readAllLines(toFile(path).toPath(), Charset.forName(charset));
			for (int i = 0; i < all.size(); i++) {
				lines.add(trim ? ((String) all.get(i)).trim() : all.get(i));
			}
		}
		catch (Exception e) {
			// unreadable file: no lines
		}
		return lines;
	}

	public static ArrayList readLines(String path, boolean trim) {
		return readLines(path, trim, Charset.defaultCharset().name());
	}

	/** Writes the files (paths or file: URLs) one after the other into the target and deletes them. */
	public static boolean joinFiles(ArrayList files, String target) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(toFile(target));
			for (int i = 0; i < files.size(); i++) {
				File part = toFile((String) files.get(i));
				InputStream in = new FileInputStream(part);
				try {
					in.transferTo(out);
				}
				finally {
					closeQuietly(in);
				}
				part.delete();
			}
			return true;
		}
		catch (IOException e) {
			return false;
		}
		finally {
			closeQuietly(out);
		}
	}

	public static void closeQuietly(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		}
		catch (Exception e) {
			// ignored
		}
	}

	public static void closeSocket(Socket socket) {
		closeQuietly(socket);
	}

	/** Response timeout in seconds for the HTTP server, from a "resptimeout" request value. */
	public static int applyResponseTimeout(String seconds) {
		return parseInt(seconds, 0);
	}
}
