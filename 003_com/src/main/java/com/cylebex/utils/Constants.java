package com.cylebex.utils;

import com.cylebex.http.HttpStatus;

import java.util.ArrayList;

/**
 * Settings of one conversion run: the values of the key=value arguments (ConfigHolder.parseArgs),
 * the values worked out from them, and the status the run reports back. Also holds the fixed
 * values of the service.
 */
public class Constants {

	/** Page range that means all pages; also the page separator ImageMagick puts in file names. */
	public static final String ALL_PAGES_SPEC = "-";
	/** Separator between a file name and its page number: out.swf, out_1.swf, out_2.swf. */
	public static final String PAGE_NUMBER_SEPARATOR = "_";
	/** Separator of the frame index in files ImageMagick writes: out.png, out-0.png. */
	public static final String INDEX_SEPARATOR = "-";
	public static final String PAGE_FORMAT = PAGE_NUMBER_SEPARATOR;
	public static final int DEFAULT_DPI = 96;
	public static final int DEFAULT_RESOLUTION = 96;
	/** Maximum run time of pdf2swf in seconds (its -Q value). */
	public static final int DEFAULT_QUALITY = 300;
	/** Command output mode: standard output and errors. */
	public static final int DEFAULT_MODE = 0;
	/** Seconds a watchdog allows a task. */
	public static final int TASK_TIMEOUT = 600;
	/** Seconds an outside tool (ImageMagick, png2swf ...) may run. */
	public static final int TOOL_TIMEOUT = 120;
	/** Seconds a conversion may run unless timeout= says otherwise. */
	public static int defaultTimeout = 600;

	// ---- what is converted
	/** source= */
	public String inputPath = "";
	/** target= */
	public String targetPath = "";
	/** extension of the source, lower case */
	public String sourceExt = "";
	/** extension of the target, lower case */
	public String outputFormat = "";
	/** file: URL of the source */
	public String sourceUrl = "";
	/** PDF the office suite writes (the target itself for pdf and text targets) */
	public String originalPath = "";
	/** file: URL of originalPath */
	public String outputDocPath = "";
	/** first written page file of a paged conversion */
	public String pagePattern = "";
	public String tempTarget = "";
	/** directory that output files are moved to (tempdir=) */
	public String tempDir = "";
	public String modulesDir = "";
	public String logFile = "";

	// ---- pages
	/** pages=N or pages=A-B */
	public String pages = "";
	public int firstPage = -1;
	public int lastPage = -1;
	/** page range for the PDF renderer */
	public String pageSpec = "";
	/** frame selector for ImageMagick, e.g. [0] */
	public String pageSuffix = "";
	/** paging=: 0 one file, 1 one file per page (pdf2swf %), 2 and 3 page by page */
	public int splitMode = 0;
	public int parallelPages = 0;
	public boolean fixedOutputName = false;
	public boolean keepOutputName = false;

	// ---- jobs
	public boolean showInfo = false;
	public boolean showUsage = false;
	public boolean checkLibrary = false;
	public String countPages = "";
	public String countPagesOnly = "";
	public boolean imageAttributes = false;
	public String thumbnail = "";
	public boolean snapshot = false;
	public String frames = "";
	public boolean mailBody = false;
	public boolean mailAttachments = false;
	public boolean convertToOdf = false;
	public boolean skipOdf = false;
	/** XML file of redaction regions (redactions=) */
	public String redactionSourcePath = "";
	/** TIFF that the redacted PDF is also rendered to */
	public String redactionTempPath = "";
	/** XML file of e-sign fields (esign=) */
	public String esignOutputPath = "";
	public String esignPassword = "";
	public boolean shadeSignatureFields = false;
	public String password = "";

	// ---- watermark
	public String watermarkText = "";
	public String watermarkFont = "Arial";
	public int watermarkSize = 48;
	/** 0 to 100 */
	public int watermarkOpacity = 10;

	// ---- images and flash
	public int toolTimeout = TOOL_TIMEOUT;
	public int renderDpi = 0;
	public int resampleDpi = 0;
	/** WxH in pixels */
	public String imageSize = "";
	public int pageWidth = 0;
	public int pageHeight = 0;
	/** a4 or letter */
	public String paperSize = "";
	public boolean monochrome = false;
	/** DGN drawings: the bitmap is 3.072 x 2.304 times this many pixels */
	public int scale = 1000;
	/** DGN drawings: a png target takes the rendered page as it is */
	public boolean reusePng = false;
	public String tileArgs = "";
	public String scaleArgs = "";
	public String resizeArgs = "";
	public String extraImageArgs = "";
	/** further arguments for ImageMagick's composite step */
	public ArrayList extraConversionArgs = new ArrayList();
	/** further pdf2swf arguments */
	public String swfCommand = "";
	public int flashVersion = 9;
	public boolean escapePercent = false;
	/** 1: tool errors become notices when the target was written */
	public int noticeMode = 0;
	public boolean useCache = false;
	public boolean cacheAllowed = true;

	// ---- office suite
	public String serverHost = "localhost";
	public int serverPort = 18590;
	public boolean useMsOffice = false;
	public int msofficeTimeout = 300;
	public boolean hidden = true;
	public String sourceFilterOptions = "";
	public String textFilterFlags = "";
	public boolean forcePdfCount = false;
	public String countOptions = "";
	public boolean fitToPaper = false;
	public String pageSource = "";
	public int pageMargin = 0;
	public int borderDistance = 0;
	public int fontEmbedMode = 0;
	public String encoding = "UTF-8";
	public String pdfEncoding = "";

	// ---- attributes and document info
	/** restroot: convert2swf, Page, Pages (attributes) or Document (document info) */
	public String pageMode = "convert2swf";
	public boolean includePageCount = false;
	public boolean includeDocumentInfo = false;
	public int pageCountConfidence = 0;
	public String additionalFormat = "";

	// ---- run
	public String proxy = "";
	public int timeout = defaultTimeout;
	public boolean verbose = false;
	public boolean debug = false;
	public String solutionName = "";
	public String licenseKey = "";
	public boolean enterprise = false;

	// ---- results
	public HttpStatus status = HttpStatus.HTTP_NULL;
	public String statusMessage = "";
	public String errorJson = "";

	// ---- licence, set by ConfigHolder.load
	boolean autoCadLicensed = false;
	com.a.b.A handle = null;

	/** the ConversionBridge of the run, once it is connected to the office suite */
	private Object bridge = null;

	public void setBridge(Object bridge) {
		this.bridge = bridge;
	}

	/** Handle of the licensing library. */
	public com.a.b.A getHandle() {
		return handle;
	}

	/** The licence carries the AutoCAD feature (CAD and DGN drawings). */
	public boolean hasAutoCadLicense() {
		return autoCadLicensed;
	}

	public boolean isCadLicensed() {
		return hasAutoCadLicense();
	}

	public boolean isTextOutput() {
		return "txt".equals(outputFormat) || "text".equals(outputFormat);
	}

	public boolean isPdfOutput() {
		return "pdf".equals(outputFormat);
	}

	/** Output made from the office PDF by the swf and page-image steps (swf, or images and svg of snapshot/thumbnail). */
	public boolean isSwfOutput() {
		return !isPdfOutput() && !isTextOutput();
	}

	/** The source is a picture that javax.imageio reads (not a document). */
	public boolean isImageInput() {
		return sourceExt.length() > 0 && javax.imageio.ImageIO.getImageReadersBySuffix(sourceExt).hasNext();
	}

	/** The source is a mail message (msg or eml). */
	public boolean isMailConversion() {
		return "msg".equals(sourceExt) || "eml".equals(sourceExt);
	}

	public String getUsage() {
		return "usage: convert2swf key=value ...\n"
			+ "\n"
			+ "  source=<file>               file to convert (pdf, image, office document, msg/eml, dwg/dxf/dwf, dgn)\n"
			+ "  target=<file>               output file; its extension selects the format\n"
			+ "                              (pdf, swf, png, jpg, tif, svg, txt)\n"
			+ "  info=1                      system information\n"
			+ "  usage=1 | help=1            this text\n"
			+ "  checklibrary=1              check the library and the modules folder\n"
			+ "  countpages=1                print the page count (office documents through the proxy)\n"
			+ "  countpagesonly=1            print the page count without the office suite\n"
			+ "  attributes=1                image attributes or document info as JSON\n"
			+ "    restroot=convert2swf|Page|Pages|Document   Document gives document info\n"
			+ "    pagecount=1 documentcontenttype=1 pagecountconfidence=<0..100> additionalformat=<ext>\n"
			+ "  pages=<n>|<a-b>             pages to convert\n"
			+ "  paging=<0..3>               0 one file, 1 one file per page, 2 and 3 page by page\n"
			+ "  thumbnail=<name> | snapshot=1   page images of a pdf or image (also text: target .txt)\n"
			+ "  frames=<n>                  frames of an image target\n"
			+ "  password=<text>             password of the source pdf\n"
			+ "  watermarktext=<text> watermarkfont=<font> watermarksize=<points> watermarkopacity=<0..100>\n"
			+ "  redactions=<xml>            redaction regions      redactiontemppath=<tif>\n"
			+ "  esign=<xml>                 e-sign fields          esignpassword=<text> shadesignaturefields=1\n"
			+ "  mailbody=1 | mailattachments=1   mail body or attachments of msg/eml\n"
			+ "  converttoodf=1 skipodf=1    docx/xlsx/pptx through OdfConverter first\n"
			+ "  dpi=<n> resample=<n> imagesize=<WxH> papersize=a4|letter monochrome=1\n"
			+ "  tile=<args> scaleargs=<args> resize=<geometry> extraimageargs=<args> extraconversionargs=<args>\n"
			+ "  swfcommand=<pdf2swf args> flashversion=<n> escapepercent=1 noticemode=1 usecache=1\n"
			+ "  tempdir=<dir> fixedoutputname=1 keepoutputname=1 parallelpages=1\n"
			+ "  proxyserver=<host:port>     office proxy (default localhost:18590)\n"
			+ "  msoffice=1 msofficetimeout=<secs> hidden=0 sourcefilteroptions=<text> textfilterflags=<n>\n"
			+ "  forcepdfcount=1 countoptions=<text> fittopaper=1 pagesource=1 pagemargin=<n> borderdistance=<n>\n"
			+ "  encoding=<charset> pdfencoding=<text> fontembedmode=<n>\n"
			+ "  proxy=<properties file>     run the office proxy server\n"
			+ "  modulesdir=<dir>            folder of the outside programs (default: modules)\n"
			+ "  logfile=<file or dir>       log written when a run fails\n"
			+ "  timeout=<secs> tooltimeout=<secs> verbose=1 debug=1\n"
			+ "  solution=<name> licensekey=<key>   licence\n";
	}
}
