/*
 * Holds the converter server's settings as public fields with built-in defaults, kept in one
 * lazily created shared instance that both getInstance and load return. ConfigLoader overwrites
 * the fields from the properties file. validate then checks that the program directory, worker
 * list and listen strings are usable. toString and toSvgInitXml render the values as a log listing
 * and as an svgInit XML document, and toString converts millisecond fields back to seconds for
 * display. Static defaults feed several instance initializers, so changing a static default also
 * changes those initial values.
 */
package com.cylebex.convert;

import com.a.b.A;
import com.cylebex.ConversionException;

import java.io.File;
import java.util.ArrayList;

public final class ServerConfig {
	/**
	 * Connection string that ConfigLoader assembles from the SSL flag, host and port; validate
	 * rejects it when empty.
	 */
	public String httpListen = "";
	public String httpHost = "";
	public int httpPort = 0;

	public int httpWorkersInitial = 10;
	public int httpWorkersMax = 10;
	public int httpSocketTimeout = 5 * 1000; // milliseconds
	public int httpResponseTimeout = 10 * 60 * 1000; // milliseconds

	public boolean httpSslEnabled = false;
	public String httpSslKeystore = "";
	public String httpSslPassword = "";

	public String proxyHost = "";
	public int proxyPort = 0;
	/**
	 * Stays null until ConfigLoader sets it; validate rejects both null and empty.
	 */
	public String proxyListen = null;

	public String tempDirectory = "";

	public String workerHost = "";
	public int workerPort = 0;

	public boolean workerVisible = false;
	public int workerInstances = 3;
	public String programDirectory = "./program/";
	/**
	 * Null until ConfigLoader builds it, so validate and toString need a loaded config before they
	 * run.
	 */
	public ArrayList<String> workerDirectories = null;
	/**
	 * Three minutes in milliseconds; ConfigLoader replaces it with odc_startup_delay seconds times
	 * 1000.
	 */
	public int workerStartupDelay = 3 * 60 * 1000;
	public int maxUsageCountPerWorker = 30;
	public int usageCountRandom = 3;
	public int sleepingDelay = 4 * 1000;
	public int startupDelay = 1 * 1000;
	public int shutdownDelay = 1 * 1000;
	/**
	 * The static defaultWorkerTimeout is initialized when the class loads, before any instance
	 * exists, so this initializer sees 600.
	 */
	public int workerTimeout = defaultWorkerTimeout;
	public String jvmDailyRestart = ""; // Java virtual machine restart time HH:MM format (empty string disables restarts)

	public boolean jvmRestartWhenIrresponsive = false;
	public int taskLoopWait = defaultTaskLoopWait;
	public int taskLoopRetryMax = defaultTaskLoopRetryMax;

	public String imageMemoryLimit = "512mb";
	public String imageMapLimit = "1gb";
	public String imageDiskLimit = "20gb";
	public String imageTempPath = "";
	public String wmicTool = "C:/Windows/System32/wbem/wmic.exe";

	public boolean msoConvert = false;
	/**
	 * Half of defaultWorkerTimeout, that is 300.
	 */
	public int msoConvertTimeout = defaultWorkerTimeout / 2;

	public String optimize = "1";
	public int ignoreSwfErrors = 0;
	public int embedSwfFonts = 0;

	public String fidelity = "normal";
	public String xlsFidelity = "high";
	public boolean singleFile = true;
	public int tiffConversionMode = 1;   // (int: 1=page-by-page, 0=all-in-one)
	public int embedPdfFonts = 1;        // (int: 1=full, 2=subset, 0=none)
	public String targetChmod = "";
	public String targetRedaction = "";
	public String targetEsign = "";

	public String licenseLicensee = "NORTHWIND INC";
	public String licenseApplication = "Northwind";

	public boolean usePdfCounter = false;
	public boolean useSwfCache = false;
	public String flashVersion = "10";
	public String extraArguments = "";

	public boolean debug = false;

	/**
	 * Shared instance, created on the first getInstance call. The synchronized accessor stops two
	 * threads from each creating one.
	 */
	private static ServerConfig instance = null;

	public A libraryHandle;
	public String licenseKey;
	public String solutionName;

	public String fontcacheDirectory;
	public String fontcacheBootstrapDocument;
	public int fontcacheBootstrapTimeout;

	public synchronized static ServerConfig getInstance()
	{
		if(instance == null) {
			instance = new ServerConfig();
		}
		return instance;
	}

	///////////////////////////////////////////////////////////////////
	// SVG converter configuration
	public String svgTempPath = null;
	public String svgConverterTool = "c:/Prizm/ip/App/Inkscape/inkscape.exe";
	public int svgNumOfInstances = 5;
	public int svgConvMaxTimeout = 300;
	public int svgUsageCount = 50;
	public int svgUsageCountRand = 5;
	/**
	 * Not read from the properties file by ConfigLoader. Only toString and toSvgInitXml emit it,
	 * with the fixed value 30.
	 */
	private int svgBootTimeout = 30;

	public boolean workersEnabled = true;

	/** Path of the OdfConverter tool in the modules folder (set by SwfConverter.initPaths). */
	public String odfConverterPath = "";
	/** Launch options for tool processes on Windows (FileUtils.executeWithOptions). */
	public Object processOptions = null;



	//////////////////////////////////

	/**
	 * Usage count boundaries prevent instance recycling at the same time.
	 * <p/>
	 * e.g.
	 * <p/>
	 * maxUsageCountPerWorker =	30, usageCountRandom = 5:
	 * <p/>
	 * max usage count: 35 <br/>
	 * min usage count: 25
	 */
	public final int randomUsageCount()
	{
		// Math.random() lies in [0,1), so 1 - 2r lies in (-1, 1], and after rounding the modifier
		// falls between -usageCountRandom and +usageCountRandom. With 30 and 5, r = 0.1 gives
		// round(0.8*5) = 4 and a count of 34, while r = 0.9 gives -4 and 26.
		int modifier = (int) Math.round((1 - Math.random() * 2) * usageCountRandom);
		return maxUsageCountPerWorker + modifier;
	}

	/**
	 * 600; used directly for workerTimeout and, halved, for msoConvertTimeout.
	 */
	protected static int defaultWorkerTimeout = 120 * 5;
	public static int defaultTaskLoopWait = 50;
	public static int defaultTaskLoopRetryMax = 5;

	public static int defaultRetryDelay = 2;
	public static int defaultInstances = 5;
	/** Attempts to launch an office worker. */
	public static int launchAttempts = 3;

	/** The process-wide settings; ConfigLoader fills them in proxy mode. */
	public static ServerConfig load()
	{
		return getInstance();
	}

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private ServerConfig()
	{
	}
	private static int millisToSeconds(int ms)
	{
		// Rounds to whole seconds: 5000 gives 5, 1500 gives 2 and 499 gives 0.
		return (int) Math.round(ms * 0.001);
	}

	/**
	 * Throws ConversionException at the first failing check, in this order: unreadable program
	 * directory, empty worker list, empty proxy listen string, empty http listen string.
	 * workerDirectories must be non-null, which holds once ConfigLoader has run.
	 */
	public final void validate()
	{
		File dir = new File(programDirectory);
		if (!dir.canRead()) {
			throw new ConversionException("config: Office Document Converter directory path (" + programDirectory + ") does not exist or is not readable");
		}
		if (workerDirectories.isEmpty()) {
			throw new ConversionException("config: no user installation parameter found");
		}
		if(proxyListen == null || proxyListen.equals("")) {
			throw new ConversionException("config: proxy host/port is empty");
		}
		if(httpListen == null || httpListen.length() == 0)  {
			throw new ConversionException("config: http server host/port is empty");
		}
	}

	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Configuration:\n");
		sb.append("\thttp server listens on        : ").append(httpListen).append("\n");
		sb.append("\thttp server workers initial   : ").append(httpWorkersInitial).append("\n");
		sb.append("\thttp server workers maximum   : ").append(httpWorkersMax).append("\n");
		sb.append("\thttp server socket timeout    : ").append(millisToSeconds(httpSocketTimeout)).append("\n");
		sb.append("\thttp server response timeout  : ").append(millisToSeconds(httpResponseTimeout)).append("\n");
		sb.append("\thttp server ssl enabled       : ").append(httpSslEnabled).append("\n");
		sb.append((httpSslEnabled) ? "\thttp server ssl keystore      : " + httpSslKeystore + "\n" : "");
		// The password itself is never printed: a non-empty one shows as a row of asterisks and an
		// empty one as nothing.
		sb.append((httpSslEnabled) ? "\thttp server ssl password      : " + (httpSslPassword.length() > 0 ? "****************" : "") + "\n" : "");
		sb.append("\ttemporary directory           : ").append(tempDirectory).append("\n");
		sb.append("\tproxy listens on              : ").append(proxyListen).append("\n");
		sb.append("\tOffice Document converter     : ").append(programDirectory).append("\n");
		for (int i = 0; i < workerDirectories.size(); i++) {
			sb.append("\tworker (").append((i + 1)).append(") directory          : ").append(((String) workerDirectories.get(i))).append("\n");
		}
		sb.append("\tstartup delay per worker      : ").append(millisToSeconds(workerStartupDelay)).append("\n");
		sb.append("\tmax usage count per worker    : ").append(maxUsageCountPerWorker).append("\n");
		sb.append("\trandom count                  : ").append(usageCountRandom).append("\n");
		sb.append("\tsleeping delay                : ").append(millisToSeconds(sleepingDelay)).append("\n");
		sb.append("\tstartup delay                 : ").append(millisToSeconds(startupDelay)).append("\n");
		sb.append("\tshutdown delay                : ").append(millisToSeconds(shutdownDelay)).append("\n");
		sb.append("\tworker timeout                : ").append(workerTimeout).append("\n");
		sb.append("\tjvm restart when irresponsive : ").append(jvmRestartWhenIrresponsive).append("\n");
		sb.append("\tjvm daily restart at          : ").append(jvmDailyRestart).append("\n");
		sb.append("\ttask loop wait                : ").append(taskLoopWait).append("\n");
		sb.append("\ttask loop retry max           : ").append(taskLoopRetryMax).append("\n");
		sb.append("\timage memory limit            : ").append(imageMemoryLimit).append("\n");
		sb.append("\timage map limit               : ").append(imageMapLimit).append("\n");
		sb.append("\timage disk limit              : ").append(imageDiskLimit).append("\n");
		sb.append("\timage temp path               : ").append(imageTempPath).append("\n");
		sb.append("\twmic tool                     : ").append(wmicTool).append("\n");

		// Some rows appear only when relevant: visibility when true, the MSO settings when
		// enabled, and optimize and target chmod when non-empty.
		sb.append(workerVisible ? "\tworker visibility             : " + workerVisible + "\n" : "");
		if (msoConvert) {
			sb.append("\tmso convert tool              : ").append(msoConvert).append("\n");
			sb.append("\tmso convert tool timeout      : ").append(msoConvertTimeout).append("\n");
		}

		sb.append("".equals(optimize) ? "" : "\toptimize                      : " + optimize + "\n");
		sb.append("\tignore swf errors             : ").append(ignoreSwfErrors).append("\n");
		sb.append("\tembed swf fonts               : ").append(embedSwfFonts).append("\n");


		sb.append("\tfidelity                      : ").append(fidelity).append("\n");
		sb.append("\txls fidelity                  : ").append(xlsFidelity).append("\n");
		sb.append("\tsingle file                   : ").append(singleFile).append("\n");
		// Any mode other than 1 is reported as all-in-one.
		sb.append("\ttiff conversion mode          : ").append(tiffConversionMode == 1 ? "page-by-page" : "all-in-one").append("\n");

		sb.append("\tembed pdf fonts               : ");
		sb.append(embedPdfFonts);
		// Any value other than 1 or 2, negatives included, is labelled none.
		if (embedPdfFonts == 1) sb.append(" (full)");
		else if (embedPdfFonts == 2) sb.append(" (subset)");
		else sb.append(" (none)");
		sb.append("\n");
		sb.append("\tuse pdf counter for mso docs  : ").append(usePdfCounter).append("\n");
		sb.append("\tuse swf cache                 : ").append(useSwfCache).append("\n");

		// A flash version that converts to 0, such as the "0" ConfigLoader stores for an empty
		// setting, is shown as automatic.
		sb.append("\tflashversion                  : ").append(com.cylebex.utils.FileUtils.toInt(flashVersion) == 0 ? "automatic" : flashVersion).append("\n");

		sb.append("".equals(targetChmod) ? "" : "\ttarget chmod                  : " + targetChmod + "\n");

		sb.append("\tfontcache directory           : ").append(fontcacheDirectory).append("\n");
		sb.append("\tfontcache bootstrap document  : ").append(fontcacheBootstrapDocument).append("\n");
		sb.append("\tfontcache bootstrap timeout   : ").append(fontcacheBootstrapTimeout).append("\n");

		sb.append("\tsvg converter tool            : ").append(svgConverterTool).append("\n");
		sb.append("\tsvg num of instances          : ").append(svgNumOfInstances).append("\n");
		sb.append("\tsvg conv max timeout          : ").append(svgConvMaxTimeout).append("\n");
		sb.append("\tsvg usage count               : ").append(svgUsageCount).append("\n");
		sb.append("\tsvg usage count rand          : ").append(svgUsageCountRand).append("\n");
		sb.append("\tsvg boot timeout              : ").append(svgBootTimeout).append("\n");

		sb.append("\n").append("\twrapper copyright notice      : Copyright (C) 1999, 2010 Tanuki Software, Ltd.  All rights reserved.\n");
		sb.append("\t").append("license info                  : ").append("Licensed to ").append(licenseLicensee).append(" for ").append(licenseApplication).append("\n");
		sb.append("\t").append("license key                   : ").append(licenseKey).append("\n");
		sb.append("\t").append("solution name                 : ").append(solutionName).append("\n");
		return sb.toString();
	}

	/**
	 * Builds a single-line XML document whose svgInit root holds the five SVG settings. All values
	 * are numbers, so none of them needs escaping.
	 */
	public final String toSvgInitXml()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version=\"1.0\"?>");
		sb.append("<svgInit>");
		sb.append("<numOfInstances>").append(svgNumOfInstances).append("</numOfInstances>");
		sb.append("<convMaxTimeout>").append(svgConvMaxTimeout).append("</convMaxTimeout>");
		sb.append("<usageCount>").append(svgUsageCount).append("</usageCount>");
		sb.append("<usageCountRand>").append(svgUsageCountRand).append("</usageCountRand>");
		sb.append("<bootTimeout>").append(svgBootTimeout).append("</bootTimeout>");
		sb.append("</svgInit>");

		return sb.toString();
	}

}
