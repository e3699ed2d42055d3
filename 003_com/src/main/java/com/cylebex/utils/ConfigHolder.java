package com.cylebex.utils;

import com.cylebex.convert.Log;
import com.licensing.client.LicenseRecord;

import java.util.ArrayList;

/**
 * Configuration of one run: parses the key=value arguments into the settings, checks them, and
 * holds the licence state from the licensing client. The settings object is reachable under the
 * names the service's classes use for it (settings, options, config, constants, commander,
 * configuration); all name the same object.
 */
public class ConfigHolder {

	/** Keys handed to PDFOne.activate: activation key first, product key second. */
	public static final String PDFONE_ACTIVATION_KEY = "YOUR_PDFONE_ACTIVATION_KEY";
	public static final String PDFONE_PRODUCT_KEY = "YOUR_PDFONE_PRODUCT_KEY";
	public static final String licenseKey = PDFONE_ACTIVATION_KEY;
	public static final String licenseName = PDFONE_PRODUCT_KEY;
	public static final String pdfLicenseKey = PDFONE_ACTIVATION_KEY;
	public static final String pdfProductKey = PDFONE_PRODUCT_KEY;
	public static final String pdfOneLicenseKey = PDFONE_ACTIVATION_KEY;
	public static final String pdfOneActivationKey = PDFONE_PRODUCT_KEY;

	/** Run mode: conversion. */
	public static final int MODE_CONVERT = 1;
	/** Run mode: page count or attributes only, no target. */
	public static final int MODE_COUNT = 2;

	public Constants settings = new Constants();
	public Constants options = settings;
	public Constants config = settings;
	public Constants constants = settings;
	public Constants commander = settings;
	public Constants configuration = settings;

	private int mode = MODE_CONVERT;
	private int stage = 0;
	private ArrayList unknownKeys = new ArrayList();
	private String configError = "";

	private String licenseMode = "evaluation";
	private String licenseStatus = "Product Unlicensed";
	private String licenseError = "";

	/**
	 * Reads key=value arguments (keys in any case; a bare word counts as word=1) into the
	 * settings, then works out the values that follow from them.
	 */
	public void parseArgs(String[] args) {
		for (int i = 0; args != null && i < args.length; i++) {
			String arg = FileUtils.trimToEmpty(args[i]);
			if (arg.length() == 0) {
				continue;
			}
			String[] kv = arg.indexOf('=') >= 0 ? FileUtils.split(arg, "=") : new String[] { arg, "1" };
			String key = kv[0].trim().toLowerCase();
			while (key.startsWith("-")) {
				key = key.substring(1);
			}
			if (!set(key, kv[1])) {
				unknownKeys.add(kv[0].trim());
			}
		}
		completeSettings();
		if (settings.solutionName.length() > 0 || settings.licenseKey.length() > 0) {
			load(settings.solutionName, settings.licenseKey, false);
		}
	}

	private boolean set(String key, String value) {
		Constants s = settings;
		String v = value == null ? "" : value.trim();
		switch (key) {
		case "source": s.inputPath = v; break;
		case "target": s.targetPath = v; break;
		case "pages": s.pages = v; break;
		case "paging": s.splitMode = FileUtils.parseInt(v, 0); break;
		case "password": s.password = v; break;
		case "info": s.showInfo = FileUtils.toBoolean(v); break;
		case "usage": case "help": s.showUsage = FileUtils.toBoolean(v); break;
		case "checklibrary": s.checkLibrary = FileUtils.toBoolean(v); break;
		case "countpages": s.countPages = v; break;
		case "countpagesonly": s.countPagesOnly = v; break;
		case "attributes": s.imageAttributes = FileUtils.toBoolean(v); break;
		case "restroot": case "pagemode": s.pageMode = v; break;
		case "pagecount": s.includePageCount = FileUtils.toBoolean(v); break;
		case "documentcontenttype": s.includeDocumentInfo = FileUtils.toBoolean(v); break;
		case "pagecountconfidence": s.pageCountConfidence = FileUtils.parseInt(v, 0); break;
		case "additionalformat": s.additionalFormat = v; break;
		case "thumbnail": s.thumbnail = v; break;
		case "snapshot": s.snapshot = FileUtils.toBoolean(v); break;
		case "frames": s.frames = v; break;
		case "watermarktext": s.watermarkText = value == null ? "" : value; break;
		case "watermarkfont": s.watermarkFont = v; break;
		case "watermarksize": s.watermarkSize = FileUtils.parseInt(v, s.watermarkSize); break;
		case "watermarkopacity": case "watermarkalpha": s.watermarkOpacity = FileUtils.parseInt(v, s.watermarkOpacity); break;
		case "redactions": s.redactionSourcePath = v; break;
		case "redactiontemppath": s.redactionTempPath = v; break;
		case "esign": s.esignOutputPath = v; break;
		case "esignpassword": s.esignPassword = v; break;
		case "shadesignaturefields": s.shadeSignatureFields = FileUtils.toBoolean(v); break;
		case "mailbody": s.mailBody = FileUtils.toBoolean(v); break;
		case "mailattachments": s.mailAttachments = FileUtils.toBoolean(v); break;
		case "converttoodf": s.convertToOdf = FileUtils.toBoolean(v); break;
		case "skipodf": s.skipOdf = FileUtils.toBoolean(v); break;
		case "dpi": s.renderDpi = FileUtils.parseInt(v, 0); break;
		case "resample": s.resampleDpi = FileUtils.parseInt(v, 0); break;
		case "imagesize": s.imageSize = v; break;
		case "papersize": s.paperSize = v.toLowerCase(); break;
		case "monochrome": s.monochrome = FileUtils.toBoolean(v); break;
		case "tile": s.tileArgs = v; break;
		case "scaleargs": s.scaleArgs = v; break;
		case "resize": s.resizeArgs = v; break;
		case "extraimageargs": s.extraImageArgs = v; break;
		case "extraconversionargs":
			s.extraConversionArgs = new ArrayList();
			String[] parts = v.split(" ");
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].trim().length() > 0) {
					s.extraConversionArgs.add(parts[i].trim());
				}
			}
			break;
		case "swfcommand": s.swfCommand = v; break;
		case "flashversion": s.flashVersion = FileUtils.parseInt(v, s.flashVersion); break;
		case "escapepercent": s.escapePercent = FileUtils.toBoolean(v); break;
		case "noticemode": s.noticeMode = FileUtils.parseInt(v, 0); break;
		case "usecache": s.useCache = FileUtils.toBoolean(v); break;
		case "tempdir": s.tempDir = v; break;
		case "fixedoutputname": s.fixedOutputName = FileUtils.toBoolean(v); break;
		case "keepoutputname": s.keepOutputName = FileUtils.toBoolean(v); break;
		case "parallelpages": s.parallelPages = FileUtils.parseInt(v, 0); break;
		case "proxyserver": {
			String[] hp = FileUtils.split(v, ":");
			if (hp[0].trim().length() > 0) {
				s.serverHost = hp[0].trim();
			}
			s.serverPort = FileUtils.parseInt(hp[1], s.serverPort);
			break;
		}
		case "msoffice": s.useMsOffice = FileUtils.toBoolean(v); break;
		case "msofficetimeout": s.msofficeTimeout = FileUtils.parseInt(v, s.msofficeTimeout); break;
		case "hidden": s.hidden = FileUtils.toBoolean(v); break;
		case "sourcefilteroptions": s.sourceFilterOptions = v; break;
		case "textfilterflags": s.textFilterFlags = v; break;
		case "forcepdfcount": s.forcePdfCount = FileUtils.toBoolean(v); break;
		case "countoptions": s.countOptions = v; break;
		case "fittopaper": s.fitToPaper = FileUtils.toBoolean(v); break;
		case "pagesource": s.pageSource = v; break;
		case "pagemargin": s.pageMargin = FileUtils.parseInt(v, 0); break;
		case "borderdistance": s.borderDistance = FileUtils.parseInt(v, 0); break;
		case "fontembedmode": s.fontEmbedMode = FileUtils.parseInt(v, 0); break;
		case "encoding": s.encoding = v; break;
		case "pdfencoding": s.pdfEncoding = v; break;
		case "proxy": s.proxy = v; break;
		case "modulesdir": s.modulesDir = v; break;
		case "logfile": s.logFile = v; break;
		case "timeout": s.timeout = FileUtils.parseInt(v, s.timeout); break;
		case "tooltimeout": s.toolTimeout = FileUtils.parseInt(v, s.toolTimeout); break;
		case "verbose": s.verbose = FileUtils.toBoolean(v); break;
		case "debug": s.debug = FileUtils.toBoolean(v); break;
		case "solution": s.solutionName = v; break;
		case "licensekey": s.licenseKey = v; break;
		case "enterprise": s.enterprise = FileUtils.toBoolean(v); break;
		case "resptimeout": break;
		default: return false;
		}
		return true;
	}

	/** Works out the values that follow from the arguments: formats, URLs, page range, sizes. */
	private void completeSettings() {
		Constants s = settings;
		s.sourceExt = FileUtils.getExtension(s.inputPath);
		s.outputFormat = FileUtils.getExtension(s.targetPath);
		s.sourceUrl = s.inputPath.length() > 0 ? FileUtils.toUrl(s.inputPath) : "";
		if (s.targetPath.length() > 0) {
			s.originalPath = s.isPdfOutput() || s.isTextOutput() ? s.targetPath
					: FileUtils.createTempPath(FileUtils.fileStem(s.targetPath), ".pdf");
			s.outputDocPath = FileUtils.toUrl(s.originalPath);
		}

		String pages = s.pages.trim();
		if (pages.length() > 0) {
			String[] range = FileUtils.split(pages, "-");
			s.firstPage = FileUtils.parseInt(range[0], -1);
			s.lastPage = pages.indexOf('-') >= 0 ? FileUtils.parseInt(range[1], -1) : s.firstPage;
			s.pageSpec = pages;
			if (s.firstPage > 0) {
				s.pageSuffix = "[" + (s.firstPage - 1) + (s.lastPage > s.firstPage ? "-" + (s.lastPage - 1) : "") + "]";
			}
		}

		if (s.imageSize.length() > 0) {
			String[] size = FileUtils.split(s.imageSize.toLowerCase(), "x");
			s.pageWidth = FileUtils.parseInt(size[0], 0);
			s.pageHeight = FileUtils.parseInt(size[1], s.pageWidth);
		}
		Log.debugEnabled = s.debug;
	}

	/** 1: conversion (the default), 2: page count or attributes only. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Step the run has reached (2: counting pages). */
	public void setStage(int stage) {
		this.stage = stage;
	}

	/**
	 * Checks the arguments; returns "" when they can be run, else the error to report.
	 */
	public String validate() {
		Constants s = settings;
		String error = "";
		if (unknownKeys.size() > 0) {
			error = "ERROR: unknown option(s): " + FileUtils.join((String[]) unknownKeys.toArray(new String[0]), ", ")
					+ " (usage=1 lists the options)";
		} else if (s.proxy.length() == 0 && !s.showInfo && !s.showUsage && !s.checkLibrary && mode == MODE_CONVERT
				&& s.inputPath.length() > 0 && s.targetPath.length() == 0 && !s.mailBody) {
			error = "ERROR: no target file given (target=<file>)";
		} else if (s.splitMode < 0 || s.splitMode > 3) {
			error = "ERROR: paging must be 0, 1, 2 or 3: " + s.splitMode;
		}
		configError = error;
		return error;
	}

	public boolean hasConfigError() {
		return configError.length() > 0;
	}

	/**
	 * Asks the licensing client for the licence of the solution. Without a valid licence the
	 * service runs in evaluation mode. server is set when the proxy server asks.
	 */
	public void load(String solution, String key, boolean server) {
		LicenseRecord record = null;
		try {
			record = LicenseRecord.find(solution, key);
		}
		catch (Exception e) {
			licenseError = "ERROR: license check failed: " + e.getMessage();
		}
		if (record == null) {
			licenseMode = "evaluation";
			licenseStatus = "Product Unlicensed";
			if (licenseError.length() == 0) {
				licenseError = "ERROR: no license found for solution '" + FileUtils.nullToEmpty(solution)
						+ "', running in evaluation mode";
			}
		} else if (record.isExpired()) {
			licenseMode = "evaluation";
			licenseStatus = "License Expired";
			licenseError = "ERROR: license of solution '" + solution + "' has expired, running in evaluation mode";
		} else {
			licenseMode = "licensed";
			licenseStatus = "Licensed";
			licenseError = "";
		}
		boolean valid = "licensed".equals(licenseMode);
		settings.autoCadLicensed = valid;
		settings.handle = new com.a.b.A();
		FileUtils.activated = valid;
	}

	public String getLicenseMode() {
		return licenseMode;
	}

	public String getMode() {
		return getLicenseMode();
	}

	public String getLicenseStatus() {
		return licenseStatus;
	}

	public boolean hasErrors() {
		return licenseError.length() > 0;
	}

	public String getErrorMessage() {
		return licenseError;
	}
}
