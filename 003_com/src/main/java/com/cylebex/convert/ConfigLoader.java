/*
 * Reads a Java properties file and copies each setting into the fields of a ServerConfig,
 * converting units and deriving some values along the way. Each property is fetched through
 * FileUtils helpers with a default, and settings that have both an underscored key and a
 * run-together alias go through getPropertyWithAlias. Several later values are built from earlier
 * ones, so the order of assignments matters: the temp directory must be set before the image temp
 * path and the font cache path are derived from it. The work, workers, temp and font cache
 * directories are created on disk as a side effect. Any exception ends loading at that point and
 * is recorded instead of thrown.
 */
package com.cylebex.convert;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

public final class ConfigLoader {
	/**
	 * Collects the text of exceptions caught while loading; loadConfig appends here rather than
	 * letting failures propagate to the caller.
	 */
	private StringBuffer errors = new StringBuffer();

	/**
	 * Fills cfg in place. On failure, fields assigned before the failing step keep their new
	 * values and the rest keep whatever cfg held, so callers get a partly loaded config rather
	 * than an exception. ServerConfig.validate depends on workerDirectories, which starts as null
	 * and is set here.
	 */
	protected final void loadConfig(String configFile, ServerConfig cfg)
	{
		try {
			Properties p = new Properties();
			FileInputStream fis = new FileInputStream(configFile);
			p.load(fis);
			// The stream is closed right after loading because every later value comes from the
			// in-memory Properties.
			com.cylebex.utils.FileUtils.closeQuietly(fis);

			cfg.httpHost = com.cylebex.utils.FileUtils.getProperty(p, "http_host", "localhost");
			cfg.httpPort = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "http_port"), 18680);

			cfg.httpWorkersInitial = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "http_workers_ini"), 10);
			cfg.httpWorkersMax = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "http_workers_max"), 50);
			// Keeps the maximum pool size at least the initial size: http_workers_ini=10 with
			// http_workers_max=5 yields a maximum of 10.
			cfg.httpWorkersMax = cfg.httpWorkersMax < cfg.httpWorkersInitial ? cfg.httpWorkersInitial : cfg.httpWorkersMax;

			// Both timeouts are configured in seconds: the default 5 becomes 5000 ms, and the
			// response default of 600 becomes 600000.
			cfg.httpSocketTimeout = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "http_socket_timeout"), 5);
			cfg.httpSocketTimeout *= 1000; // seconds -> milliseconds
			cfg.httpResponseTimeout = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "http_response_timeout"), 600);
			cfg.httpResponseTimeout *= 1000; // seconds -> milliseconds

			cfg.httpSslEnabled = com.cylebex.utils.FileUtils.toBoolean(com.cylebex.utils.FileUtils.getProperty(p, "http_ssl_enabled"));
			cfg.httpSslKeystore = com.cylebex.utils.FileUtils.normalizePath(com.cylebex.utils.FileUtils.getProperty(p, "http_ssl_keystore_file"));
			cfg.httpSslPassword = com.cylebex.utils.FileUtils.getProperty(p, "http_ssl_keystore_pass");

			// Built only after host, port and the SSL flag are known. With SSL on and default host
			// and port this gives "ssl socket,host=localhost,port=18680", and validate rejects the
			// config if it is empty.
			cfg.httpListen = (cfg.httpSslEnabled ? "ssl " : "") + "socket,host=" + cfg.httpHost + ",port=" + cfg.httpPort;

			cfg.proxyHost = com.cylebex.utils.FileUtils.getProperty(p, "proxy_host", "localhost");
			cfg.proxyPort = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "proxy_port"), 18590);
			cfg.proxyListen = "socket,host=" + cfg.proxyHost + ",port=" + cfg.proxyPort;

			String inetAddress = "localhost";

			// The work directory is made absolute first, so the workers, temp and font cache paths
			// built from it are absolute too.
			String workDir = com.cylebex.utils.FileUtils.toAbsolutePath(com.cylebex.utils.FileUtils.getProperty(p, "work_directory", "work"));
			com.cylebex.utils.FileUtils.createDirectory(workDir);

			String workersDir = com.cylebex.utils.FileUtils.joinPath(workDir, "odc_workers");
			com.cylebex.utils.FileUtils.createDirectory(workersDir);

			// A trailing slash is appended before the directory is created, and the path is then
			// normalized. imageTempPath and fontcacheDirectory below are built from this value.
			cfg.tempDirectory = com.cylebex.utils.FileUtils.joinPath(workDir, "temp") + "/";
			com.cylebex.utils.FileUtils.createDirectory(cfg.tempDirectory);
			cfg.tempDirectory = com.cylebex.utils.FileUtils.normalizePath(cfg.tempDirectory);

			String odcInstall = com.cylebex.utils.FileUtils.getProperty(p, "odc_installation");
			cfg.programDirectory = com.cylebex.utils.FileUtils.toDirectoryPath(com.cylebex.utils.FileUtils.resolvePath(odcInstall, "program"));

			cfg.workerHost = com.cylebex.utils.FileUtils.getProperty(p, "odc_worker_host", inetAddress);
			cfg.workerPort = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "odc_worker_port"), 0);

			cfg.workerVisible = com.cylebex.utils.FileUtils.toBoolean(com.cylebex.utils.FileUtils.getProperty(p, "odc_worker_visible"));

			cfg.workerInstances = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "odc_instances"), 3);
			cfg.workerDirectories = new ArrayList();
			// One path per office instance under odc_workers, numbered from 1: with the default of
			// 3 instances the list holds worker-1, worker-2 and worker-3. Only the paths are
			// recorded; these directories are not created here. A count of zero or less leaves the
			// list empty, which validate reports as an error.
			for (int i = 0; i < cfg.workerInstances; i++) {
				String workerDir = workersDir + "/" + "worker-" + (i + 1);
				cfg.workerDirectories.add(workerDir);
			}

			cfg.workerStartupDelay = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "odc_startup_delay"), 180); // seconds
			cfg.workerStartupDelay *= 1000; // seconds -> milliseconds

			cfg.maxUsageCountPerWorker = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "odc_usage_count"), 20);
			cfg.usageCountRandom = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "odc_usage_count_rand"), 5);

			// These delays are given in seconds and multiplied into milliseconds inline, so
			// sleeping_delay=3 becomes 3000.
			cfg.sleepingDelay = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "sleeping_delay"), 3) * 1000;
			cfg.startupDelay = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "startup_delay"), 1) * 1000;
			cfg.shutdownDelay = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "shutdown_delay"), 2) * 1000;
			// worker_timeout is stored as read, without the seconds-to-milliseconds step applied
			// to the delays above. Its default is ServerConfig.defaultWorkerTimeout, 600.
			cfg.workerTimeout = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "worker_timeout"), ServerConfig.defaultWorkerTimeout);

			int jvmMaxUsageCount = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "jvm_max_usage_count"), 0);

			cfg.jvmDailyRestart = com.cylebex.utils.FileUtils.nullToEmpty(com.cylebex.utils.FileUtils.getProperty(p, "jvm_daily_restart"));

			cfg.taskLoopWait = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "task_loop_wait"), ServerConfig.defaultTaskLoopWait);
			int retryMax = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "task_loop_retry_max"), ServerConfig.defaultTaskLoopRetryMax);
			// A retry maximum of zero or below is stored as 1, so task_loop_retry_max=0 or -4 both
			// end up as 1.
			retryMax = retryMax <= 0 ? 1 : retryMax;
			cfg.taskLoopRetryMax = retryMax;

			cfg.jvmRestartWhenIrresponsive = com.cylebex.utils.FileUtils.toBoolean(com.cylebex.utils.FileUtils.getProperty(p, "restart_jvm_when_irresponsive"));

			cfg.workerHost = com.cylebex.utils.FileUtils.getProperty(p, "odc_worker_host", inetAddress);

			cfg.imageMemoryLimit = com.cylebex.utils.FileUtils.getProperty(p, "image_memory_limit", "512mb");
			cfg.imageMapLimit = com.cylebex.utils.FileUtils.getProperty(p, "image_map_limit", "1gb");
			cfg.imageDiskLimit = com.cylebex.utils.FileUtils.getProperty(p, "image_disk_limit", "20gb");
			cfg.imageTempPath = com.cylebex.utils.FileUtils.getProperty(p, "image_temp_path", "");
			// An empty image_temp_path falls back to the temp directory set above, which is why
			// tempDirectory must be assigned earlier.
			cfg.imageTempPath = cfg.imageTempPath.length() == 0 ? cfg.tempDirectory : cfg.imageTempPath;
			// Where the default is the field's current value, as here and for the msoconvert
			// timeout, the license and the SVG settings, a missing key leaves the ServerConfig
			// initializer in place.
			cfg.wmicTool = com.cylebex.utils.FileUtils.getProperty(p, "wmic_tool", cfg.wmicTool);

			cfg.msoConvert = com.cylebex.utils.FileUtils.toBoolean(com.cylebex.utils.FileUtils.getProperty(p, "msoconvert"));
			cfg.msoConvertTimeout = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "msoconvert_timeout"), cfg.msoConvertTimeout);

			String optimize = com.cylebex.utils.FileUtils.nullToEmpty(com.cylebex.utils.FileUtils.getProperty(p, "optimize"));
			// optimize is overwritten only by a non-empty value, so an absent or empty key keeps
			// the field's "1".
			if (optimize.length() > 0) {
				cfg.optimize = optimize;
			}

			// Keys read through getPropertyAlias try the underscored name first and the
			// run-together alias second, passing an empty string as the default for the alias
			// lookup.
			cfg.ignoreSwfErrors = com.cylebex.utils.FileUtils.parseInt(getPropertyAlias(p, "ignore_swf_errors", "ignoreswferrors"), 0);
			cfg.embedSwfFonts = com.cylebex.utils.FileUtils.parseInt(getPropertyAlias(p, "embed_swf_fonts", "embedswffonts"), 0);

			cfg.fidelity = com.cylebex.utils.FileUtils.getProperty(p, "fidelity", "normal");
			cfg.xlsFidelity = getPropertyWithAlias(p, "xls_fidelity", "xlsfidelity", "high");
			cfg.singleFile = com.cylebex.utils.FileUtils.toBoolean(getPropertyWithAlias(p, "single_file", "singlefile", "true"));
			cfg.tiffConversionMode = com.cylebex.utils.FileUtils.parseInt(getPropertyAlias(p, "tiff_conversion", "tiffconversion"), 1);  // page-by-page
			cfg.embedPdfFonts = com.cylebex.utils.FileUtils.parseInt(getPropertyAlias(p, "embed_pdf_fonts", "embedpdffonts"), 1);  // full
			cfg.targetChmod = getPropertyAlias(p, "target_chmod", "targetchmod");
			cfg.targetRedaction = getPropertyAlias(p, "target_redaction", "targetredaction");
			cfg.targetEsign = getPropertyAlias(p, "target_esign", "targetesign");

			cfg.licenseLicensee = com.cylebex.utils.FileUtils.getProperty(p, "license_licensee", cfg.licenseLicensee);
			cfg.licenseApplication = com.cylebex.utils.FileUtils.getProperty(p, "license_dev_application", cfg.licenseApplication);

			cfg.usePdfCounter = com.cylebex.utils.FileUtils.toBoolean(getPropertyAlias(p, "use_pdf_counter", "usepdfcounter"));
			cfg.useSwfCache = com.cylebex.utils.FileUtils.toBoolean(getPropertyAlias(p, "use_swf_cache", "useswfcache"));
			cfg.flashVersion = com.cylebex.utils.FileUtils.nullToEmpty(getPropertyAlias(p, "flash_version", "flashversion"));

			// An empty flash version is stored as "0", which ServerConfig.toString prints as
			// automatic.
			if (cfg.flashVersion.isEmpty()) {
				cfg.flashVersion = "0";
			}

			cfg.licenseKey = com.cylebex.utils.FileUtils.getProperty(p, "license_key");
			cfg.solutionName = com.cylebex.utils.FileUtils.getProperty(p, "solution_name");

			cfg.fontcacheBootstrapTimeout = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "fontcache_bootstrap_timeout"), 60);
			// The font cache sits inside the temp directory; with defaults it is temp/fontcache
			// under the work directory. It is created before its path is normalized.
			cfg.fontcacheDirectory = com.cylebex.utils.FileUtils.joinPath(cfg.tempDirectory, com.cylebex.utils.FileUtils.getProperty(p, "fontcache_directory", "fontcache"));
			com.cylebex.utils.FileUtils.createDirectory(cfg.fontcacheDirectory);
			cfg.fontcacheDirectory = com.cylebex.utils.FileUtils.normalizePath(cfg.fontcacheDirectory);

			cfg.fontcacheBootstrapDocument = com.cylebex.utils.FileUtils.getProperty(p, "fontcache_bootstrap_doc", "fontcache_bootstrap.pdf");

			String svgConverterTool = com.cylebex.utils.FileUtils.getProperty(p, "svg_converter", cfg.svgConverterTool);
			// On Windows the SVG tool name gets ".exe" appended unless it already ends in ".com"
			// or ".exe", so "inkscape" becomes "inkscape.exe". Other platforms keep the name as
			// configured.
			if (com.cylebex.utils.FileUtils.isWindows()) {
				if (!svgConverterTool.endsWith(".com") &&
						!svgConverterTool.endsWith(".exe")) {
					svgConverterTool = svgConverterTool + ".exe";
				}
			}
			cfg.svgConverterTool = com.cylebex.utils.FileUtils.normalizePath(svgConverterTool);
			cfg.svgNumOfInstances = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "svg_num_of_instances"), cfg.svgNumOfInstances);
			cfg.svgConvMaxTimeout = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "svg_conv_max_timeout"), cfg.svgConvMaxTimeout);
			cfg.svgUsageCount = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "svg_usage_count"), cfg.svgUsageCount);
			cfg.svgUsageCountRand = com.cylebex.utils.FileUtils.parseInt(com.cylebex.utils.FileUtils.getProperty(p, "svg_usage_count_rand"), cfg.svgUsageCountRand);

			cfg.debug = com.cylebex.utils.FileUtils.toBoolean(com.cylebex.utils.FileUtils.getProperty(p, "debug"));

		} catch (Exception ex) {
			ex.printStackTrace();
			// The stack trace goes to standard error and the exception text is kept in errors; the
			// method returns normally either way.
			errors.append(ex.toString());
		}
	}

	/**
	 * Same lookup as getPropertyWithAlias, with an empty string as the default for the alias
	 * lookup.
	 */
	private String getPropertyAlias(Properties p, String key, String alias)
	{
		return getPropertyWithAlias(p, key, alias, "");
	}

	// reads key; falls back to alias (with a default) when key is empty
	private static String getPropertyWithAlias(Properties p, String key, String alias, String defaultValue)
	{
		// Calling length on the result requires the single-argument getProperty to return a
		// non-null value for a missing key. When alias is null there is no fallback and
		// defaultValue is never used, even if the key's value is empty.
		String value = com.cylebex.utils.FileUtils.getProperty(p, key);
		if (alias != null && value.length() == 0) {
			value = com.cylebex.utils.FileUtils.getProperty(p, alias, defaultValue);
		}
		return value;
	}
}
