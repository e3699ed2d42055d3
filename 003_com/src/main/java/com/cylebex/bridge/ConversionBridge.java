package com.cylebex.bridge;

import com.cylebex.ConversionException;
import com.cylebex.redaction.EsignTool;
import com.cylebex.redaction.RedactionJob;
import com.cylebex.redaction.RedactionMode;
import com.cylebex.cache.CacheCleanTask;
import com.cylebex.cache.DocumentInfo;
import com.cylebex.cache.SvgConverter;
import com.cylebex.convert.ConversionSession;
import com.cylebex.convert.Log;
import com.cylebex.convert.ServerConfig;
import com.cylebex.convert.SessionFactory;
import com.cylebex.task.PageConverter;
import com.cylebex.utils.ConfigHolder;
import com.cylebex.utils.Constants;
import com.cylebex.utils.FileUtils;
import com.cylebex.utils.PageCounter;
import com.brinemex.pdfone.PDFOne;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfException;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardDecryptionMaterial;
import org.apache.pdfbox.util.PDFTextStripper;
import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.apache.poi.poifs.eventfilesystem.POIFSReader;

/**
 * Handles conversions of office, text, image, PDF and CAD documents.<br>
 * Conversion is done by OpenOffice, ImageMagick and other external tools.
 */
@SuppressWarnings("unchecked")
public final class ConversionBridge {

	static {
		PDFOne.activate(ConfigHolder.licenseKey, ConfigHolder.licenseName);
	}

	/**
	 * Execution context which contains configuration parameters
	 */
	protected ConfigHolder context;

	// hidden OpenOffice object
	private OfficeDocumentConverter loader;
	private SwfConverter tools;

	// output in dots per inch
	private int dpi = Constants.DEFAULT_DPI;

	@SuppressWarnings("unused")
	private boolean cancelled = false;

	public StringBuffer log = new StringBuffer();

	/**
	 * Store of all output files for subsequent post-processing
	 */
	private ArrayList outputFiles = new ArrayList();

	/**
	 * Store of all page output files
	 */
	private ArrayList pageFiles = new ArrayList();

	private ArrayList pageLocks;

	/**
	 * Store of generated files
	 */
	private ArrayList tempFiles = new ArrayList();

	private AtomicReferenceArray pageResults;

	public String watermarkPath = null;

	/**
	 * Creates new session. Execution context is stored in a settings object.
	 * 
	 * @param settingsHolder
	 *            execution context
	 */
	public ConversionBridge(ConfigHolder settingsHolder) {
		context = settingsHolder;
		dpi = settingsHolder.settings.toolTimeout;
		tools = new SwfConverter(context);
	}

	/**
	 * Clones parent object. Execution context is stored in a settings object.
	 * 
	 * @param parentComponent
	 *            source to copy from
	 */
	public ConversionBridge(ConversionBridge parentComponent) {
		context = parentComponent.context;
		dpi = context.settings.toolTimeout;
		tools = parentComponent.tools;
	}

	/**
	 * Stores last occurred exception.
	 */
	private ConversionException lastError = null;

	/**
	 * Main OpenOffice communication channel.
	 */
	private ConversionSession engine = null;

	/**
	 * Connects to the office server and creates the document loader.
	 * 
	 * @return true if the connection has been set up successfully
	 */
	public final boolean resetPaths() {
		boolean success = false;
		try {
			lastError = null;
			engine = SessionFactory.createSession(context.settings.serverHost, context.settings.serverPort);
			loader = new OfficeDocumentConverter(engine, context);
			success = true;
		}
		catch (Exception e) {
			if (engine != null) {
				engine.disconnect();
			}
			engine = null;
			if (e instanceof ConversionException) {
				lastError = (ConversionException) e;
			} else {
				lastError = new ConversionException(e.getMessage(), 1, e);
			}
		}
		return success;
	}

	/**
	 * Closes engine and loader, any internal sessions.
	 */
	public final void closeSession() {
		closeLoader();
		if (engine != null) {
			engine.disconnect();
			engine = null;
		}

	}

	/**
	 * Converts document to one of supported file formats.
	 * 
	 * @return true if conversion is done successfully
	 */
	public final boolean convert() {
		boolean result;

		// check for microsoft office usage:
		if (context.settings.useMsOffice && isDocumentFormat(context.settings.sourceExt)) {
			result = convertWithMsoffice();
		} else {
			result = convertWithOffice();
		}
		return result;
	}

	/**
	 * Converts document using MS Office installed on server.
	 * 
	 * @return true if the output file exists after conversion
	 */
	private boolean convertWithMsoffice() {
		ArrayList args;
		boolean result;
		int counter = 0;
		String source = FileUtils.quotePath(context.settings.inputPath);
		String target = FileUtils.quotePath(context.settings.originalPath);
		int timeout = context.settings.msofficeTimeout;
		
		try {
			args = new ArrayList();
			args.add(tools.c2sMsoPath);
			args.add(source);
			args.add(target);
			args.add(String.valueOf(timeout));

			log.append("msoconvert executing: ").append(args.toString()).append("\n");

			String[] argsArr = new String[args.size()];
			args.toArray(argsArr);

			String output = FileUtils.execute(argsArr, timeout + 10);
			log.append(output).append("\n");

			result = FileUtils.fileExists(target);
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999);
			log.append("MSOCONVERT ERROR: ").append(e.getMessage()).append("\n");
			result = false;
		}
		return result;
	}

	/**
	 * Converts document using OpenOffice API.<br>
	 * Supports conversion to individual pages.
	 * 
	 * @return true if file is converted successfully
	 */
	private boolean convertWithOffice() {
		boolean result;
		String sourceUrl = context.settings.sourceUrl;
		String outputDocPath = context.settings.outputDocPath;
		String targetPath = context.settings.targetPath;
		String swfCommand = context.settings.swfCommand;
		String outputFormat = context.settings.outputFormat;
		loader.targetType = outputFormat;
		int counter = 0;

		ArrayList outputs = new ArrayList();
		try {
			if (context.hasConfigError()) {
				return false;
			}
			if (!context.settings.hidden) {
				setOption("Hidden", context.settings.hidden);
			}
			String filter = loader == null ? "" : FileUtils.trimToEmpty(loader.getProperty("TargetFilter"));
			if (filter.length() == 0) {
				if ("txt".equals(outputFormat)) {
					setOption("TargetFilter", "Text (encoded)");
					loader.targetFilterFlags = context.settings.textFilterFlags;
				} else {
					setOption("TargetFilter", pdfExportFilter(sourceUrl));
				}
			}

			if (context.settings.splitMode != 3) {
				// not page-by-page: convert the whole document at once
				loader.convert(sourceUrl, outputDocPath);
			} else {
				if (context.settings.splitMode == 3) {
					// page-by-page: open once and save each page separately
					boolean success = openFile(sourceUrl);
					if (!success) {
						return success;
					}

					int firstPageNumber = 1;
					int lastPageNumber = 0;
					int pages = loader.getPageCount();
					if (context.settings.firstPage > 0 && context.settings.lastPage > 0
							&& context.settings.firstPage <= context.settings.lastPage) {
						firstPageNumber = context.settings.firstPage;
						lastPageNumber = context.settings.lastPage;
					} else {
						lastPageNumber = pages;
					}
					log.append("info: document open, number of pages: ").append(pages).append("\n");

					ArrayList pageWorkers = new ArrayList();

					int i = firstPageNumber;
					while (i <= pages && i <= lastPageNumber) {
						log.append("info: converting page: ").append(i).append("\n");
						String pageTmpPath = FileUtils.formatPagePath(outputDocPath, Integer.toString(i), Constants.PAGE_NUMBER_SEPARATOR);
						// file path of the page URL
						String pageTmpName = FileUtils.toFile(pageTmpPath).getPath();
						String pagePath;
						if (context.settings.firstPage > 0 && firstPageNumber == lastPageNumber && isSvgOutput()) {
							pagePath = targetPath;
						} else {
							pagePath = FileUtils.formatPagePath(targetPath, Integer.toString(i), Constants.PAGE_NUMBER_SEPARATOR);
						}

						if (!context.settings.useCache || !FileUtils.fileExists(pagePath)) {
							setProperty("PageRange", (Object) Integer.toString(i));
							if (!saveFile(pageTmpPath, false)) {
								log.append("ERROR: saving page as PDF: ").append(pageTmpPath).append("\n");
								break;
							}
						}

						PageConverter worker = new PageConverter();
						pageWorkers.add(worker);

						// set page thumb number before starting the worker
						worker.setPageNumber(i);
						worker.start(this, pageTmpName, pagePath, swfCommand, dpi);

						i ++;
					}

					closeLoader();

					// merge logs from all workers
					while (pageWorkers.size() > 0) {
						PageConverter worker = (PageConverter) pageWorkers.get(0);
						outputs.add(worker.getOutputPath());
						while (worker.running.get()) {
							FileUtils.sleep(100);
						}
						log.append(worker.log);
						pageWorkers.remove(0);
					}

					for (int ii = 0; ii < outputs.size(); ii ++) {
						CacheCleanTask.start2((String) outputs.get(ii), 10);
					}
				}
			}
			result = true;
		}
		catch (ConversionException ce) {
			result = false;
			lastError = ce;
		}
		catch (Exception e) {
			result = false;
			lastError = new ConversionException(e.getMessage(), 9999);
		}

		return result;
	}

	/**
	 * Opens file in instance loader.
	 * 
	 * @param targetPath
	 *            path or URL of the file to open
	 * @return true if file is opened successfully
	 */
	private boolean openFile(String targetPath) {
		boolean result = false;
		int counter = 0;
		
		try {
			loader.loadDocument(targetPath);
			result = true;
		}
		catch (ConversionException ce) {
			result = false;
			lastError = ce;
		}
		catch (Exception e) {
			result = false;
			lastError = new ConversionException(e.getMessage(), 9999);
		}
		return result;
	}

	/**
	 * Saves file in instance loader.
	 * 
	 * @param targetPath
	 *            path of target file
	 * @param overwrite
	 *            ignored
	 * @return true if file is saved successfully
	 */
	private boolean saveFile(String targetPath, boolean overwrite) {
		boolean result = false;
		int counter = 0;
		
		try {
			loader.saveDocument(targetPath, false);
			result = true;
		}
		catch (ConversionException ce) {
			result = false;
			lastError = ce;
		}
		catch (Exception e) {
			result = false;
			lastError = new ConversionException(e.getMessage(), 9999);
		}

		return result;
	}

	/**
	 * Closes instance loader.
	 */
	private void closeLoader() {
		if (loader != null) {
			loader.closeDocument();
		}
	}

	/**
	 * Checks if last occurred error.
	 * 
	 * @return true if an error with a non-zero code is stored
	 */
	public final boolean hasError() {
		boolean result = false;
		if (lastError != null && lastError.getCode() != 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Gives last error information.
	 * 
	 * @return ConversionException object containing error text or null if no error
	 */
	public final ConversionException getError() {
		return lastError;
	}

	/**
	 * Replaces last occurred error.
	 * 
	 * @param e
	 *            exception to set
	 */
	public final void setError(ConversionException e) {
		lastError = e;
	}

	/**
	 * Sets loader option.
	 * 
	 * @param name
	 *            option name
	 * @param value
	 *            option value
	 */
	private void setOption(String name, String value) {
		if (loader == null) {
			return;
		}
		loader.setProperty(name, value);
	}

	/**
	 * Sets loader option.
	 * 
	 * @param name
	 *            option name
	 * @param value
	 *            option value
	 */
	private void setOption(String name, boolean value) {
		String str = Boolean.valueOf(value).toString();
		setOption(name, str);
	}

	/**
	 * Sets loader property.
	 * 
	 * @param name
	 *            option name
	 * @param value
	 *            option value
	 */
	private void setProperty(String name, Object value) {
		if (loader == null) {
			return;
		}
		loader.addFilterData(name, value);
	}

	/**
	 * Sets loader string property.
	 * 
	 * @param name
	 *            option name
	 * @param value
	 *            option value
	 */
	public final void setProperty(String name, String value) {
		setProperty(name, (Object) value);
	}

	/**
	 * Sets loader boolean property.
	 * 
	 * @param name
	 *            option name
	 * @param value
	 *            option value
	 */
	public final void setProperty(String name, boolean value) {
		setProperty(name, Boolean.valueOf(value));
	}

	/**
	 * Sets loader integer property.
	 * 
	 * @param name
	 *            option name
	 * @param value
	 *            option value
	 */
	public final void setProperty(String name, int value) {
		setProperty(name, Integer.valueOf(value));
	}

	/**
	 * Sets loader long property.
	 * 
	 * @param name
	 *            option name
	 * @param value
	 *            option value
	 */
	public final void setProperty(String name, long value) {
		setProperty(name, Long.valueOf(value));
	}

	/**
	 * Gives export filter name for specific file.
	 * 
	 * @param path
	 *            path to file
	 * @return export filter name
	 */
	private static String pdfExportFilter(String path) {
		String format = FileUtils.fileExtension(path);
		String result = "writer_pdf_Export";
		if (format.length() > 0 && " ods ots sxc stc dif dbf xls xlsx xlt xltx sdc vor slk csv ".indexOf(format) >= 0) {
			result = "calc_pdf_Export";
		}
		return result;
	}

	/**
	 * Gets number of pages from document using MS Document Format API.
	 * 
	 * @param path
	 *            path to file
	 * @return number of pages
	 */
	private int countDocPages(String path) {
		int total = 0;
		try {
			POIFSReader reader = new POIFSReader();
			SummaryInfoReader summaryListener = new SummaryInfoReader();
			reader.registerListener(summaryListener, "\u0005SummaryInformation");
			reader.read(new FileInputStream(path));
			total = summaryListener.summaryInformation == null ? 0 : summaryListener.summaryInformation.getPageCount();
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999, e);
		}
		return total;
	}

	/**
	 * Gets number of pages from powerpoint slides using MS Document Format API.
	 * 
	 * @param path
	 *            path to file
	 * @return number of slides
	 */
	private int countPptSlides(String path) {
		int total = 0;
		try {
			SlideShow pptRead = new SlideShow(new HSLFSlideShow(path));
			Slide[] slides = pptRead.getSlides();
			total = slides.length;
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999, e);
		}
		return total;
	}

	/**
	 * Counts pdf pages.
	 * 
	 * @param path
	 *            path to file
	 * @return number of pages
	 */
	private long countPdfPages(String path) {
		PageCounter counter = new PageCounter(this);
		long total = counter.getPageCount(path);
		if (total < 0 && counter.lastError != null) {
			lastError = new ConversionException(counter.lastError.getMessage(), 9999, counter.lastError);
		}
		if (total < 0) {
			total = 0;
		}
		return total;
	}

	/**
	 * Counts tiff pages.
	 * 
	 * @param path
	 *            path to file
	 * @return number of pages
	 */
	private int countTiffPages(String path) {
		int total = 0;
		try {
			File file = new File(path);
			SeekableStream s = new FileSeekableStream(file);

			// Create an ImageDecoder to decode the originally-
			// encoded image bytes.
			ImageDecoder dec = ImageCodec.createImageDecoder("tiff", s, null);
			total = dec.getNumPages();
			s.close();
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999, e);
		}
		return total;
	}

	/**
	 * Checks dwg page number using the external CAD tool.
	 * 
	 * @param path
	 *            path to file
	 * @return number of pages
	 */
	private int countDwgPages(String path) {
		int total = 0;

		if (!context.settings.hasAutoCadLicense()) {
			String message = "Software license does not allow to complete this operation, missing AutoCAD feature flag";
			Log.error(message);
			lastError = new ConversionException(message, 9999);
			return 0;
		}

		try {
			ArrayList args = new ArrayList();
			
			args.add(tools.cad2pdfPath);
			args.add("source=" + path);
			args.add("totalpages=1");
			String crc;
			crc = "crc=" + ConversionHelperD.checksum(path, "", 2100, 2700);

			args.add(crc);

			String[] argsArr = new String[args.size()];
			args.toArray(argsArr);

			String output = FileUtils.execute(argsArr);

			int pos = output.indexOf("Total pages:");
			if (pos > 0) {
				output = output.substring(pos + "Total pages:".length()).trim();
				pos = output.indexOf(" ");
				if (pos > 0) {
					output = output.substring(0, pos);
				} else {
					pos = output.indexOf('\n');
					if (pos > 0) {
						output = output.substring(0, pos);
					}
				}
				total = FileUtils.parseIntOrDefault(output.trim(), 1);
			}
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999, e);
		}
		return total;
	}

	/**
	 * Checks dicom page number using ImageMagick.
	 * 
	 * @param path
	 *            path to file
	 * @return number of pages
	 */
	private int countIdentifyPages(String path) {
		int total = 1;
		try {
			ArrayList args = new ArrayList();
			args.add(tools.identifyPath);
			args.add("-format");
			args.add("page:%p ");
			args.add(path);

			String[] argsArr = new String[args.size()];
			args.toArray(argsArr);

			String output = FileUtils.execute(argsArr);
			String origin = FileUtils.trimToEmpty(output);
			output = origin.trim();
			int pos = output.lastIndexOf("page:");
			if (pos >= 0) {
				output = output.substring(pos).trim();
				output = output.substring("page:".length());
				pos = output.indexOf(" ");
				if (pos >= 0) {
					output = output.substring(0, pos).trim();
				}
				// %p is the index of the last frame, counted from 0
				total = FileUtils.parseIntOrDefault(output, 0) + 1;
			}
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999, e);
			total = 1;
		}

		return total;
	}

	/**
	 * Checks dgn license.
	 * 
	 * @return number of pages (1), or 0 if the license does not allow it
	 */
	private int checkDgnLicense() {
		try {
			if (context.settings.hasAutoCadLicense()) {
				return 1;
			}
			String message = "Software license does not allow to complete this operation, missing AutoCAD feature flag";
			Log.error(message);
			lastError = new ConversionException(message, 9999);
			return 0;
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999, e);
			return 1;
		}
	}

	/**
	 * Counts number of pages in any supported file format.
	 * 
	 * @param path
	 *            path to file
	 * @return number of pages in file
	 */
	public final long countPages(String path) {
		long total = 0;
		String normalizedPath = FileUtils.normalizePath(path);
		String fileExt;
		try {
			if (context.hasConfigError()) {
				total = 0;
			} else {
				context.setStage(2);
				fileExt = FileUtils.fileExtension(path);
				if ("doc".equals(fileExt)) {
					total = countPagesFallback(path);
				} else if ("xls".equals(fileExt)) {
					total = countPagesFallback(path);
				} else if ("ppt".equals(fileExt)) {
					total = countPagesFallback(path);
				} else if (isMailFormat(fileExt)) {
					int counter = 0;
					MailExtractor ex = MailExtractor.create(context);
					String extractPath = FileUtils.createTempPath("outlookmsg", "");
					FileUtils.deleteFile(extractPath);
					extractPath = extractPath + "-tmp";
					ex.extract(FileUtils.normalizePath(path), extractPath, 1);
					if (ex.getError().length() == 0) {
						String htmlUrl = "file:///" + ex.getHtmlPath();
						loader.loadDocument(htmlUrl);
						counter = loader.getPageCount();
						loader.closeDocument();
					}
					FileUtils.deleteDirectory(extractPath);
					total = counter;
				} else if ("txt".equals(fileExt) || "text".equals(fileExt)) {
					setSourceFilter();
				} else if ("pdf".equals(fileExt)) {
					total = countPdfPages(normalizedPath);
				} else if (isTiffFormat(fileExt)) {
					total = countTiffPages(normalizedPath);
				} else if (isCadFormat(fileExt)) {
					total = countDwgPages(normalizedPath);
				} else if (isDicomFormat(fileExt)) {
					total = countIdentifyPages(normalizedPath);
				} else if ("dgn".equals(fileExt)) {
					total = checkDgnLicense();
				} else if (isImageFormat(fileExt)) {
					total = 1;
				}
				if (total == 0) {
					total = countPagesFallback(path);
				}
			}
		}
		catch (ConversionException b) {
			total = 0;
			lastError = b;
		}
		catch (Exception e) {
			total = 0;
			lastError = new ConversionException(e.getMessage(), 9999);
		}

		return total;
	}

	/**
	 * Counts pages by loading the document in the office loader.
	 * 
	 * @param path
	 *            path to file
	 * @return number of pages in file
	 */
	private long countPagesFallback(String path) {
		long total = 0;

		if (!context.settings.hidden) {
			setOption("Hidden", context.settings.hidden);
		}
		if (path != null) {
			loader.loadDocument(path);
		}

		// html, or forced counting through a temporary pdf export
		if (isHtmlFormat(path) || context.settings.forcePdfCount && context.settings.countOptions.length() == 0) {
			loader.getPageCount();
			String tmpPath = FileUtils.createTempPath("count", ".pdf");

			String filter = pdfExportFilter(path);
			loader.setProperty("TargetFilter", filter);
			loader.targetType = "pdf";

			String outUrl = "file:///" + tmpPath;
			loader.saveDocument(outUrl, false);
			total = countPdfPages(tmpPath);
		}

		if (total == 0) {
			// page count reported by the loader
			total = loader.getPageCount();
		}
		if (path != null) {
			loader.closeDocument();
		}

		return total;
	}

	/**
	 * Counts number of pages without converting the document.
	 * 
	 * @param path
	 *            path to file
	 * @return number of pages or slides, 0 if unknown
	 */
	public final int getPageCount(String path) {
		int total = 0;

		String fileExt = FileUtils.fileExtension(path);
		if ("doc".equals(fileExt)) {
			total = countDocPages(path);
		} else if ("xls".equals(fileExt)) {
			total = 0;
		} else if ("ppt".equals(fileExt)) {
			total = countPptSlides(path);
		} else if ("pdf".equals(fileExt)) {
			total = (int) countPdfPages(path);
		} else if (isTiffFormat(fileExt)) {
			total = countTiffPages(path);
		} else if (isCadFormat(fileExt)) {
			total = countDwgPages(path);
		} else if (isDicomFormat(fileExt)) {
			total = countIdentifyPages(path);
		} else if ("dgn".equals(fileExt)) {
			total = checkDgnLicense();
		} else if (isImageFormat(fileExt)) {
			total = 1;
		} else if (isMailFormat(fileExt)) {
			total = 1;
		} else if (isHtmlFormat(path)) {
			total = 1;
		}

		return total;
	}

	/**
	 * Gets dpi (dots per inch) value used to render swf.
	 * 
	 * @return dpi number
	 */
	public final int getResolution() {
		return dpi;
	}

	/**
	 * Converts document received from context to flash.<br>
	 * Retries with a re-saved copy of the pdf if the first attempt fails.
	 * 
	 * @return conversion log
	 */
	public final String convertSource() {
		String sourcePath;
		String fileExtension = context.settings.sourceExt;
		if ("pdf".equals(fileExtension)) {
			sourcePath = context.settings.inputPath;
		} else {
			sourcePath = context.settings.originalPath;
		}
	
		String targetPath = context.settings.targetPath;

		String result = convert2Swf(sourcePath, targetPath, context.settings.splitMode);

		if (context.settings.firstPage > 0 && context.settings.splitMode > 0) {
			targetPath = FileUtils.formatPagePath(context.settings.targetPath, context.settings.firstPage + "", Constants.PAGE_NUMBER_SEPARATOR);
		} else if (context.settings.splitMode > 0) {
			targetPath = FileUtils.formatPagePath(context.settings.targetPath, "1", Constants.PAGE_NUMBER_SEPARATOR);
		}

		if ((FileUtils.isBlank(result) || !FileUtils.fileExists(targetPath))) {
			String pdfCopy = createPdfCopy(sourcePath);

			if (pdfCopy != null) {
				String flashInput = pdfCopy;
				targetPath = context.settings.targetPath;

				result = convert2Swf(flashInput, targetPath, context.settings.splitMode);

				if (!FileUtils.isBlank(result)) {
					if (context.settings.firstPage > 0 && context.settings.splitMode > 0) {
						targetPath = FileUtils.formatPagePath(context.settings.targetPath, context.settings.firstPage + "", Constants.PAGE_NUMBER_SEPARATOR);
					} else if (context.settings.splitMode > 0) {
						targetPath = FileUtils.formatPagePath(context.settings.targetPath, "1", Constants.PAGE_NUMBER_SEPARATOR);
					}
				}
				FileUtils.deleteFile(pdfCopy);
			}
		}

		if (!FileUtils.isBlank(result) && FileUtils.fileExists(targetPath)) {
			context.settings.pagePattern = targetPath;
		}

		return result;
	}

	private static String createPdfCopy(String displayFlashInput) {
		String sourcePath = null;
		try {
			sourcePath = FileUtils.createTempPath(FileUtils.fileStem(displayFlashInput), ".cpy.pdf");
			PdfDocument doc = new PdfDocument();
			doc.merge(displayFlashInput);
			doc.setOpenAfterSave(false);
			doc.save(sourcePath);
			doc.close();
			if (!FileUtils.fileExists(sourcePath)) {
				FileUtils.deleteFile(sourcePath);
				sourcePath = null;
			}
		}
		catch (final Exception e) {
			Log.error("Unable to create temporary PDF file: " + sourcePath + "\ncause: " + e.toString());
			sourcePath = null;
		}
		return sourcePath;
	}

	/**
	 * Converts PDF or image files into Flash.<br>
	 * Supports single-page, multi-page and page-by-page conversion modes.
	 * 
	 * @param inputPath
	 *            source path
	 * @param targetPath
	 *            target path
	 * @param splitMode
	 *            0 - single-file mode, 1 - multi-page mode, 2 or 3 - page-by-page mode
	 * @return log if SWF is not created
	 */
	public final String convert2Swf(String inputPath, String targetPath, int splitMode) {
		Log.debug("Bridge.convert2Swf(" + inputPath + "," + targetPath + "," + splitMode + ") started");
		String commandPrefix = context.settings.swfCommand;
		String log = "";
		String logPages = "";
		String targetDir = FileUtils.parentPath(targetPath);
		if (!FileUtils.directoryExists(targetDir)) {
			log += "Creating target directory: " + targetDir + "\n";
			FileUtils.createDirectory(targetDir);
		}
		if (!FileUtils.directoryExists(targetDir)) {
			log += "Error: target directory does not exist: " + targetDir + "\n";
		}
		try {
			int count = 0;
			if (splitMode == 2 || splitMode == 3) {
				log += "info: splitting target file to pages (page-by-page)\n";
				long pagesNumber = countPdfPages(inputPath);
				if (pagesNumber == 0) {
					throw new ConversionException("ERROR: counting pages in pdf: " + inputPath);
				}
				tools.watermarkCached = true;
				for (int c = 1; c <= pagesNumber; ++c) {
					String outputPath = FileUtils.formatPagePath(targetPath, String.valueOf(c), Constants.PAGE_NUMBER_SEPARATOR);
					if (!context.settings.useCache || !FileUtils.fileExists(outputPath)) {
						FileUtils.deleteFile(outputPath);
					}
				}
				int pageCycle = 1;
				if (context.settings.firstPage != -1) {
					pageCycle = context.settings.firstPage;
				}
				long pageLimit = pagesNumber;
				if (context.settings.lastPage != -1) {
					pageLimit = context.settings.lastPage;
				}
				for (int pageNumber = pageCycle; pageNumber <= pageLimit; ++pageNumber) {

					String currentNumber = String.valueOf(pageNumber);
					String outputPath = FileUtils.formatPagePath(targetPath, currentNumber, Constants.PAGE_NUMBER_SEPARATOR);

					boolean isSuccess = false;

					if (context.settings.useCache && FileUtils.fileExists(outputPath)) {
						log += " (cached file exists)";
						isSuccess = true;
					} else {
						String commandSuffix = " -p " + currentNumber + " ";
						isSuccess = tools.convertOptimized(inputPath, outputPath, commandPrefix + commandSuffix, pageNumber);
					}

					if (!isSuccess && pageNumber == 1) {
						Log.debug("Bridge.convert2Swf(" + inputPath + "," + targetPath + "," + splitMode + ") finished, result = " + isSuccess);
						return log + "\nERROR: file is probably copy-protected or too complex";
					} else if (!isSuccess) {
						// swf file has not been created
						log += tools.output;
					}
				}

			} else {
				if (splitMode == 1) {
					context.settings.cacheAllowed = false;
					// one output file per page
					targetPath = FileUtils.formatPagePath(targetPath, "%", Constants.PAGE_NUMBER_SEPARATOR);
					logPages = "info: splitting target file to pages";
				}

				boolean isSuccess = false;
				if (context.settings.useCache && FileUtils.fileExists(targetPath) && context.settings.cacheAllowed) {
					log += " (cached file exists)";
					isSuccess = true;
				} else {
					isSuccess = tools.convertOptimized(inputPath, targetPath, commandPrefix, 0);
				}

				if (isSuccess && !context.settings.debug) {
					if (isMailFormat(context.settings.sourceExt) && isImageFormat(context.settings.outputFormat)) {
						if (tools.watermarkedFile.length() > 0 && FileUtils.fileExists(tools.watermarkedFile)) {
							FileUtils.renameFile(tools.watermarkedFile, context.settings.originalPath);
						}
						renderPdfPages();
					}
					if (!context.settings.useCache) {
						log = "";
					}
				} else {
					log += tools.output;
				}
			}
			log += logPages;
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999);
		}
		Log.debug("Bridge.convert2Swf(" + inputPath + "," + targetPath + "," + splitMode + ") finished");
		FileUtils.deleteFile(tools.watermarkedFile);
		return log;
	}

	/**
	 * Converts page images to individual or multiframe swf, splitting if needed.
	 * 
	 * @return conversion log
	 */
	public final String convertPages() {

		String targetPath = context.settings.targetPath;
		String log = "";

		try {
			context.settings.targetPath = context.settings.targetPath + ".tmp.png";
			context.settings.outputFormat = "png";

			String result[] = convertMaybeSvg();
			log += result[1];

			ArrayList args = new ArrayList();
			args.add(tools.png2swfPath);
			args.add("-T");
			args.add(context.settings.flashVersion + "");

			if (context.settings.splitMode == 3) {
				for (int i = 0; pageFiles != null && i < pageFiles.size(); i++) {
					int repeatCounter = 0;
					// wait until the page file appears, at most 200 times 100 ms
					while (pageFiles != null && !FileUtils.fileExists((String) pageFiles.get(i)) && repeatCounter++ < 200) {
						FileUtils.sleep(100);
					}

					// report messages of the page conversion
					try {
						if (pageResults != null && FileUtils.trimToEmpty((String) pageResults.get(i)).length() > 0) {
							Log.info((String) pageResults.get(i));
						}
					}
					catch (Exception e) {
						// ignored
					}

					if (FileUtils.fileExists((String) pageFiles.get(i))) {
						log += "file created: " + (String) pageFiles.get(i) + "\n";
					} else {
						log += "ERROR: file not found: " + (String) outputFiles.get(i) + "\n";
					}
				}
			} else if (context.settings.splitMode == 1 || context.settings.splitMode == 2) {
				for (int i = 0; i < outputFiles.size(); i++) {
					ArrayList currentArgs = new ArrayList(args);
					String currentTarget = FileUtils.formatPagePath(targetPath, (i + 1) + "", Constants.PAGE_NUMBER_SEPARATOR);
					currentArgs.add("-o");
					currentArgs.add(currentTarget);
					currentArgs.add(outputFiles.get(i));

					String argsArr[] = new String[currentArgs.size()];
					currentArgs.toArray(argsArr);

					log += FileUtils.execute(argsArr);

					if (FileUtils.fileExists(currentTarget) && context.settings.noticeMode == 1) {
						log = log.replaceAll("warning", "notice (w)").replaceAll("error", "notice (e)").replaceAll("fatal", "notice (f)");
						log = log.replaceAll("WARNING", "NOTICE (w)").replaceAll("ERROR", "NOTICE (e)").replaceAll("FATAL", "NOTICE (f)");
					}
				}
			} else {
				args.add("-o");
				args.add(targetPath);

				for (int i = 0; i < outputFiles.size(); i++) {
					// one frame per page
					args.add(outputFiles.get(i));
				}

				String argsArr[] = new String[args.size()];
				args.toArray(argsArr);

				log += FileUtils.execute(argsArr);

				if (FileUtils.fileExists(targetPath) && context.settings.noticeMode == 1) {
					log = log.replaceAll("warning", "notice (w)").replaceAll("error", "notice (e)").replaceAll("fatal", "notice (f)");
					log = log.replaceAll("WARNING", "NOTICE (w)").replaceAll("ERROR", "NOTICE (e)").replaceAll("FATAL", "NOTICE (f)");
				}
			}
			FileUtils.deleteFiles(outputFiles);
			FileUtils.deleteFile(tools.watermarkedFile);
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999);
		}

		return log;
	}

	/**
	 * Converts docx, xlsx or pptx file to the matching opendocument format.
	 * 
	 * @return array of two items: target path, log
	 */
	public final String[] convertToOpenDocument() {
		String log = "";

		String result = null;
		String inputPath = context.settings.inputPath;
		String sourceExt = context.settings.sourceExt;
		try {
			String ext = "odt";
			if ("xlsx".equals(sourceExt)) {
				ext = "ods";
			} else if ("pptx".equals(sourceExt)) {
				ext = "odp";
			}
			String outputPath = FileUtils.createTempPath("opendoc", "." + ext);
			log = OpenDocConverter.convert(ServerConfig.getInstance().odfConverterPath, inputPath, outputPath);

			if (!FileUtils.fileExists(outputPath)) {
				log += "ERROR: file not found or zero length: " + outputPath;
				outputPath = "";
			}
			result = outputPath;
		}
		catch (Exception e) {
			result = "";
			lastError = new ConversionException(e.getMessage(), 9999);
		}

		return new String[] { FileUtils.trimToEmpty(result), FileUtils.trimToEmpty(log) };
	}

	/**
	 * Checks if file is autocad format.
	 * 
	 * @param fileType
	 *            extension to check
	 * @return true for CAD extensions (dwg, dwf, dxf)
	 */
	public static boolean isCadFormat(String fileType) {
		if (!"dwg".equals(fileType) && !"dwf".equals(fileType) && !"dxf".equals(fileType)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if file is microstation format.
	 * 
	 * @param fileType
	 *            extension to check
	 * @return true for DGN extension
	 */
	public static boolean isDgnFormat(String fileType) {
		return "dgn".equals(fileType);
	}

	/**
	 * Checks if file is tiff format.
	 * 
	 * @param match
	 *            extension or its part to check
	 * @return true for TIFF extensions
	 */
	public static boolean isTiffFormat(String match) {
		String fileType = FileUtils.fileExtension("." + match);
		if (!"tif".equals(fileType) && !"tiff".equals(fileType)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if file is jpeg format.
	 * 
	 * @param match
	 *            extension or its part to check
	 * @return true for JPEG extensions
	 */
	private static boolean isJpegFormat(String match) {
		String fileType = FileUtils.fileExtension("." + match);
		if (!"jpg".equals(fileType) && !"jpeg".equals(fileType)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if file is DICOM format.
	 * 
	 * @param match
	 *            extension or its part to check
	 * @return true for DICOM extensions (acr, dcm, dic, dicom)
	 */
	public static boolean isDicomFormat(String match) {
		String fileType = FileUtils.fileExtension("." + match);
		if (!"acr".equals(fileType) && !"dcm".equals(fileType) && !"dic".equals(fileType) && !"dicom".equals(fileType)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if string is jpg or png extension
	 * 
	 * @param fileType
	 *            extension to check
	 * @return true for JPG, JPEG or PNG extensions
	 */
	public static boolean isJpegOrPng(String fileType) {
		if (!"jpg".equals(fileType) && !"jpeg".equals(fileType) && !"png".equals(fileType)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if file is image format.
	 * 
	 * @param fileType
	 *            extension to check
	 * @return true if fileType is standard (jpg, bmp, tif...) image extension
	 * 
	 */
	public static boolean isImageFormat(String fileType) {
		if ((" acr art avi avs bmp cgm cin cmyk cmyka cur cut dic dicom dcm dcx dib djvu dng dot dpx emf epdf epi eps epsf epsi ept exr fax fig fits fpx gif gplt gray hpgl ico jbig jng jp2 jpc jpeg jpg man mat miff mono mng mpeg mpg m2v mpc msl mtv mvg otb p7 palm pbm pcd pcds pcx "
				+ "pdb pfa pfb pfm pgm picon pict pix png pnm ppm ps ps2 ps3 psd ptif pwp rad rgb rgba rla rle sct sgi sun svg tga tif tiff tim ttf uyvy vicar viff wbmp wmf wpg x xbm xcf xpm xwd ycbcr ycbcra yuv ").indexOf(" " + fileType
				+ " ") == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if file is pdf format.
	 * 
	 * @param filePath
	 *            path to file or just extension to check
	 * @return true if filePath is a pdf file
	 */
	public static boolean isPdfFormat(String filePath) {
		return "pdf".equals(FileUtils.fileExtension(filePath));
	}

	/**
	 * Checks if file is mail format.
	 * 
	 * @param fileType
	 *            extension to check
	 * @return true if fileType is msg or eml extension
	 */
	public static boolean isMailFormat(String fileType) {
		if (!"msg".equals(fileType) && !"eml".equals(fileType)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if file is OOX format.
	 * 
	 * @param match
	 *            extension or its part to check
	 * @return true for MS Office extensions
	 */
	public static boolean isOfficeOpenXml(String match) {
		String fileType = FileUtils.fileExtension("." + match);
		if (!"docx".equals(fileType) && !"xlsx".equals(fileType) && !"pptx".equals(fileType)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if file is document.
	 * 
	 * @param fileType
	 *            extension to check
	 * @return true if fileType is document convertible with openoffice
	 */
	public static boolean isDocumentFormat(String fileType) {
		if (!"txt".equals(fileType) && !"text".equals(fileType) && !"rtf".equals(fileType)) {
			// text formats
			if (!"doc".equals(fileType) && !"dot".equals(fileType)) {
				// msword formats
				if (!"docx".equals(fileType) && !"dotm".equals(fileType) && !"dotx".equals(fileType)) {
					// msword OOX formats
					if (!"xls".equals(fileType) && !"xlt".equals(fileType)) {
						// msexcel formats
						if (!"csv".equals(fileType)) {
							// csv
							if (!"xlsx".equals(fileType) && !"xltm".equals(fileType) && !"xltx".equals(fileType)) {
								// msexcel OOX formats
								if (!"ppt".equals(fileType) && !"pot".equals(fileType)) {
									// mspowerpoint formats
									if (!"pptx".equals(fileType) && !"potm".equals(fileType) && !"potx".equals(fileType)) {
										// mspowerpoint OOX
										return false;
									}
								}
							}
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Checks if file is html format.
	 * 
	 * @param match
	 *            extension or its part to check
	 * @return true for html extensions
	 */

	private static boolean isHtmlFormat(String match) {
		String fileType = FileUtils.fileExtension("." + match);
		if (!"html".equals(fileType) && !"htm".equals(fileType)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if file is convertible
	 * 
	 * @param fileType
	 *            extension to check
	 * @return true if fileType is pdf, document, opendocument, OOX, html, text or autocad file
	 */
	public static boolean isConvertible(String fileType) {
		if (!isPdfFormat(fileType) && !isDocumentFormat(fileType)) {
			// odt and other open-doc formats
			String[] list = { "odt", "ott", "ods", "ots", "odp", "otp" };

			boolean foundOdd = false;
			for (int i = 0; i < list.length; i++) {
				if (list[i].equals(fileType)) {
					foundOdd = true;
					break;
				}
			}

			if (!foundOdd && !isOfficeOpenXml(fileType) && !isHtmlFormat(fileType)) {
				if (!"txt".equals(fileType) && !"text".equals(fileType)) {
					if (!isCadFormat(fileType)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Converts the document with the CAD converter.
	 * 
	 * @return converter result
	 */
	public final String[] convertWithCadConverter() {
		ConversionHelperD helper = new ConversionHelperD(this);
		return helper.execute();
	}

	/**
	 * Converts the document with the DGN converter.
	 * 
	 * @return converter result
	 */
	public final String[] convertWithDgnConverter() {
		DgnConverter helper = new DgnConverter(this);
		return helper.convert();
	}

	/**
	 * Converts image format or pdf page to single- or multiple-frame swf.
	 * 
	 * @return array of two items: target path, log
	 */
	public final String[] convertToImage() {
		String inputPath = context.settings.inputPath;
		String sourceExt = context.settings.sourceExt;
		String targetPath = context.settings.targetPath;
		ArrayList imageFiles;
		String targetFilePathPng = "";
		String convertLogStatus = "";
		boolean isOriginalFileUsed = false;
		try {
			int pageCount = 0;
			String imageConverterPath = tools.convertPath;
			imageFiles = new ArrayList();

			if (!"png".equals(sourceExt) && !isJpegFormat(sourceExt)) {
				String pathWithExtensionTemp = targetPath + ".png";
				FileUtils.deleteFile(pathWithExtensionTemp);
				if (context.settings.pageSuffix.length() > 0) {
					inputPath = inputPath + context.settings.pageSuffix;
					if (!context.settings.fixedOutputName) {
						pathWithExtensionTemp = FileUtils.formatPagePath(pathWithExtensionTemp, context.settings.pageSpec, Constants.PAGE_NUMBER_SEPARATOR);
					}
				}
				FileUtils.deleteFile(pathWithExtensionTemp);
				String keys = "";

				if (context.settings.extraImageArgs.length() > 0) {
					keys = keys + " " + context.settings.extraImageArgs + " ";
				} else {
					keys = " -quality 90 -depth 8 ";
				}

				if ("gif".equals(sourceExt)) {
					keys = keys + " -flatten ";
				}
				if (context.settings.monochrome) {
					keys = keys + " -monochrome ";
				}
				if (context.settings.debug) {
					Log.debug("Running conversion: " + dpi + " " + imageConverterPath + " " + inputPath + " " + pathWithExtensionTemp + " " + keys);
				}

				// page-by-page tiff: every page image is converted to swf in the background
				if (context.settings.imageSize.length() == 0 && context.settings.splitMode == 3 && isTiffFormat(sourceExt)) {
					pageCount = countTiffPages(inputPath);
					String targetDirectory = FileUtils.directoryPath(targetPath);
					String targetStem = FileUtils.fileStem(targetPath);
					String pageExtension = "png";
					if (pageCount > 1) {
						if (context.settings.watermarkText.length() > 0) {
							watermarkPath = Watermark.createWatermark(this);
						}
						pageResults = new AtomicReferenceArray(pageCount + 1);
						pageFiles = new ArrayList();
						pageLocks = new ArrayList();
						for (int i = 0; i < pageCount; i++) {
							String pageImagePath = FileUtils.resolvePath(targetDirectory, targetStem + Constants.ALL_PAGES_SPEC + i + "." + pageExtension);
							imageFiles.add(FileUtils.toAbsolutePath(pageImagePath));
							pageLocks.add(new AtomicBoolean(false));
							addPageConversion(pageImagePath, i + 1, (AtomicBoolean) pageLocks.get(i));
						}
					}
				}

				// page mode support for tiff images
				if (isTiffFormat(sourceExt) && context.settings.pageSuffix.length() == 0 && context.settings.parallelPages == 1) {
					if (pageCount == 0) {
						pageCount = countTiffPages(inputPath);
					}

					for (int i = 0; i < pageCount; i ++) {
						String currenPageInputPath = inputPath + "[" + i + "]";
						String currenPageOutputPath = FileUtils.formatPagePath(pathWithExtensionTemp, i + "", Constants.ALL_PAGES_SPEC);
						String logPart = ImageMagickCommand.runProcess(dpi, imageConverterPath, currenPageInputPath, currenPageOutputPath, keys);
						convertLogStatus += logPart;
						if (pageLocks != null) {
							((AtomicBoolean) pageLocks.get(i)).set(true);
						}
					}
				} else {
					convertLogStatus = ImageMagickCommand.runProcess(dpi, imageConverterPath, inputPath, pathWithExtensionTemp, keys);
				}

				if (context.settings.debug) {
					Log.debug("IM conversion finished, output: " + convertLogStatus);
				}

				if (pageFiles != null && pageFiles.size() > 0) {
					for (int i = 0; pageFiles != null && i < pageFiles.size(); i++) {
						int repeatCounter = 0;
						// wait until the page file appears, at most 200 times 100 ms
						while (pageFiles != null && !FileUtils.fileExists((String) pageFiles.get(i)) && repeatCounter++ < 200) {
							FileUtils.sleep(100);
						}

						// report messages of the page conversion
						try {
							if (pageResults != null && FileUtils.trimToEmpty((String) pageResults.get(i)).length() > 0) {
								Log.info((String) pageResults.get(i));
							}
						}
						catch (Exception e) {
							// ignored
						}

						if (FileUtils.fileExists((String) pageFiles.get(i))) {
							FileUtils.moveToDirectory(context.settings.tempDir, (String) pageFiles.get(i));
							convertLogStatus += "file created: " + (String) pageFiles.get(i) + "\n";
						} else {
							convertLogStatus += "ERROR: file not found: " + (String) outputFiles.get(i) + "\n";
						}
					}
					if (context.settings.debug) {
						Log.debug(convertLogStatus);
					}

					// pages have been handled by the background conversion
					targetFilePathPng = (String) pageFiles.get(0);
					FileUtils.deleteFiles(imageFiles);
					FileUtils.deleteFile(watermarkPath);
					return new String[] { FileUtils.trimToEmpty(targetFilePathPng), FileUtils.trimToEmpty(convertLogStatus) };
				}
				boolean fileFound = FileUtils.fileExists(pathWithExtensionTemp);

				if (context.settings.debug) {
					Log.debug("File check: " + pathWithExtensionTemp + " result: " + fileFound);
				}

				// multi-layer image, files saved as somename_0, somename_1 etc.
				if (!fileFound) {
					String filePath;
					int counter = 0;
					fileFound = true;
					while (fileFound) {
						filePath = FileUtils.formatPagePath(pathWithExtensionTemp, Integer.toString(counter), Constants.ALL_PAGES_SPEC);
						fileFound = FileUtils.fileExists(filePath);

						if (context.settings.debug) {
							Log.debug("File check for page: " + counter + " filePath: " + filePath + " result: " + fileFound);
						}

						if (0 == counter && false == fileFound) {
							// a missing first file does not stop the scan
							fileFound = true;
						} else if (fileFound) {
							imageFiles.add(filePath);
						}
						counter ++;
					}
					if (imageFiles.size() == 0) {
						throw new ConversionException("ERROR converting image2png");
					}
				} else {
					imageFiles.add(pathWithExtensionTemp);
				}

				if (context.settings.debug) {
					Log.debug("targetFilePathPng added: " + imageFiles.size());
				}

			} else {
				isOriginalFileUsed = true;
				String tmp = FileUtils.createTempPath("wtm", FileUtils.fileStem(inputPath));
				FileUtils.copyFile(inputPath, tmp);
				imageFiles.add(tmp);
			}

			// create watermark image
			watermarkPath = Watermark.createWatermark(this);

			if (watermarkPath != null) {
				for (int i = 0; i < imageFiles.size(); i ++) {
					String addPart = "_wtm.";
					String imageResult = (String) imageFiles.get(i);
					String res = imageResult + addPart + "png";
					if (!isJpegFormat(sourceExt) && !FileUtils.isJpegSupported()) {
						sourceExt = "png";
					} else {
						res = imageResult + addPart + "jpg";
						sourceExt = "jpg";
					}

					Watermark.applyWatermark(this, watermarkPath, imageResult, res);

					if (!context.settings.inputPath.equals(imageResult)) {
						FileUtils.deleteFile(imageResult);
					}
					imageFiles.set(i, res);
				}
				FileUtils.deleteFile(watermarkPath);
				isOriginalFileUsed = false;
			}

			boolean isConverted = false;
			if (imageFiles.size() == 1 && ("a4".equals(context.settings.paperSize) || "letter".equals(context.settings.paperSize))) {

				// fit image file into an A4 or letter page
				ImageToPdf a4Creator = new ImageToPdf();
				String pdfTarget = FileUtils.createTempPath("temp", ".pdf");

				if (a4Creator.convert(this, (String) imageFiles.get(0), pdfTarget)) {
					String pdfTargetPath = context.settings.targetPath;
					String error = convert2Swf(pdfTarget, pdfTargetPath, context.settings.splitMode);
					isConverted = !FileUtils.isBlank(error) && FileUtils.fileExists(pdfTargetPath);
				}
			}

			if (!isConverted) {

				String imageTool2 = tools.png2swfPath;

				if (isJpegFormat(sourceExt)) {
					imageTool2 = tools.jpeg2swfPath;
				}

				if (context.settings.splitMode == 0) {
					ArrayList subArgs = new ArrayList();
					subArgs.add(imageTool2);
					subArgs.add("-T");
					subArgs.add(context.settings.flashVersion + "");
					subArgs.add("-o");
					subArgs.add(targetPath);
					for (int i = 0; i < imageFiles.size(); i++) {
						// add frame per one page
						subArgs.add(imageFiles.get(i));
					}
					String subArgsArr[] = new String[subArgs.size()];
					subArgs.toArray(subArgsArr);
					String error = FileUtils.execute(subArgsArr);
					if (imageFiles.size() == 1 && !FileUtils.fileExists(targetPath)) {
						// retry through a temporary jpg with jpeg2swf
						String imageFileSource = (String) imageFiles.get(0);
						String tempJpg = FileUtils.createTempPath("temp", "_tmp.jpg");
						String jpgParams = "";
						if (FileUtils.supportsAlpha()) {
							jpgParams += "-alpha off ";
						}
						jpgParams += "-quality 100 -colorspace rgb";
						ImageMagickCommand.runProcess(dpi, imageConverterPath, imageFileSource, tempJpg, jpgParams);
						subArgsArr[0] = tools.jpeg2swfPath;
						subArgsArr[subArgsArr.length - 1] = tempJpg;
						error = FileUtils.execute(subArgsArr, dpi);
					}
					convertLogStatus = convertLogStatus + error;

				} else {
					String error = "";
					String pagePath = "";
					for (int i = 0; i < imageFiles.size(); i++) {
						ArrayList subArgs = new ArrayList();
						subArgs.add(imageTool2);
						subArgs.add("-T");
						subArgs.add(context.settings.flashVersion + "");
						subArgs.add("-o");
						pagePath = FileUtils.formatPagePath(targetPath, (i + 1) + "", Constants.PAGE_NUMBER_SEPARATOR);
						subArgs.add(pagePath);
						subArgs.add(imageFiles.get(i));

						String subArgsArr[] = new String[subArgs.size()];
						subArgs.toArray(subArgsArr);
						error = FileUtils.execute(subArgsArr);
						convertLogStatus = convertLogStatus + error;
						FileUtils.moveToDirectory(context.settings.tempDir, pagePath);
					}
					targetPath = pagePath;
				}
			}
			if (!FileUtils.fileExists(targetPath)) {
				throw new ConversionException("ERROR converting image2swf");
			}
			targetFilePathPng = targetPath;
			if (!isOriginalFileUsed) {
				FileUtils.deleteFiles(imageFiles);
			}
		}
		catch (Exception e) {
			targetFilePathPng = "";
			this.lastError = new ConversionException(e.getMessage(), 9999);
		}
		return new String[] { FileUtils.trimToEmpty(targetFilePathPng), FileUtils.trimToEmpty(convertLogStatus) };
	}

	/**
	 * Renders pdf pages to images in the specified format (jpg, png, etc).
	 */
	private void renderPages(PdfDocument doc, String outputFileExtension, String uniqueName, String outputDirectory) throws PdfException, IOException {
		String allPagesSpec;
		int renderDpi;
		allPagesSpec = context.settings.pageSpec.length() == 0 ? Constants.ALL_PAGES_SPEC : context.settings.pageSpec;
		renderDpi = context.settings.renderDpi == 0 ? Constants.DEFAULT_RESOLUTION : context.settings.renderDpi;
		if (context.settings.resampleDpi > 0) {
			renderDpi = context.settings.resampleDpi;
		}

		int pageCount = doc.getPageCount();

		// when dimensions are not needed to be fixed
		if (context.settings.imageSize.length() == 0) {

			pageResults = new AtomicReferenceArray(pageCount + 1);

			this.pageFiles = new ArrayList();

			AtomicBoolean pagesAreWritten = new AtomicBoolean(false);

			int startPage = context.settings.firstPage > 0 ? context.settings.firstPage : 1;
			int endPage = context.settings.lastPage > 0 ? context.settings.lastPage : pageCount;

			int i = startPage;
			while (context.settings.splitMode == 3 && pageCount >= 1 && i <= endPage) {

				// one page of PDF should correlate with one page of SWF
				String name = uniqueName + "_" + i + "." + outputFileExtension;

				addPageConversion(FileUtils.resolvePath(outputDirectory, name), i, pagesAreWritten);
				i++;
			}

			if (1 == pageCount) {
				allPagesSpec = Constants.ALL_PAGES_SPEC;
			}

			if (!allPagesSpec.equals(Constants.ALL_PAGES_SPEC) && context.settings.splitMode > 0) {
				i = startPage;
				while (i <= endPage) {
					String currentPageName = uniqueName + Constants.PAGE_NUMBER_SEPARATOR + i;

					// call one page at a time
					doc.saveAsImage(outputFileExtension, i + "", currentPageName, 0.1f, outputDirectory, renderDpi);

					i++;
				}
			} else {
				doc.saveAsImage(outputFileExtension, allPagesSpec, uniqueName, 0.1f, outputDirectory, renderDpi);
			}

			// signal that the page images have been written
			pagesAreWritten.set(true);
		} else {
			int startPage = context.settings.firstPage == -1 ? 1 : context.settings.firstPage;
			int endPage = context.settings.lastPage == -1 ? pageCount : context.settings.lastPage;
			boolean singlePage = false;
			if (startPage > pageCount && context.settings.firstPage == context.settings.lastPage) {
				startPage = 1;
				endPage = 1;
				singlePage = true;
			} else if (context.settings.firstPage == context.settings.lastPage && context.settings.firstPage > 0) {
				singlePage = true;
			}

			for (int i = startPage; i <= endPage; i++) {
				String pageNumber = singlePage ? "" : Constants.PAGE_NUMBER_SEPARATOR + i;
				String imageFilePath = uniqueName + pageNumber + "." + outputFileExtension;
				imageFilePath = FileUtils.resolvePath(outputDirectory, imageFilePath);

				BufferedImage bi = null;

				try {
					double pageWidth = context.settings.pageWidth;
					double pageHeight = context.settings.pageHeight;

					bi = new BufferedImage((int) pageWidth, (int) pageHeight, BufferedImage.TYPE_INT_RGB);
					Graphics2D ig2 = bi.createGraphics();
					ig2.fillRect(0, 0, bi.getWidth(), bi.getHeight());

					boolean fitPage = true;

					double fractionalPageWidth = pageWidth;
					double fractionalPageHeight = pageHeight;
					int pageNumberZeroLess = i;
					PdfDocument doc2 = doc;
					Graphics2D g2 = ig2;

					// page size of the PDF document and scale factors to fit it into the image
					double defaultPageWidth = doc2.getPage(pageNumberZeroLess).getWidth();
					double defaultPageHeight = doc2.getPage(pageNumberZeroLess).getHeight();
					double pageWidthScaleFactor = fractionalPageWidth / defaultPageWidth;
					double pageHeightScaleFactor = fractionalPageHeight / defaultPageHeight;
					double scaleFactor = Math.min(pageWidthScaleFactor, pageHeightScaleFactor);

					// center the scaled page horizontally or vertically in the remaining space
					if (fitPage) {
						if (pageHeightScaleFactor < pageWidthScaleFactor) {
							// centered horizontally
							doc2.renderOnGraphics(pageNumberZeroLess, g2, new Point2D.Double((fractionalPageWidth - (defaultPageWidth * scaleFactor)) / 2, 0), scaleFactor);
						} else {
							// centered vertically
							doc2.renderOnGraphics(pageNumberZeroLess, g2, new Point2D.Double(0, (fractionalPageHeight - (defaultPageHeight * scaleFactor)) / 2), scaleFactor);
						}
					} else {
						//left-alignment mode
						doc2.renderOnGraphics(pageNumberZeroLess, g2, new Point2D.Double(0, 0), scaleFactor);
					}
					ig2.dispose();

					ImageIO.write(bi, outputFileExtension, new File(imageFilePath));

					FileUtils.moveToDirectory(context.settings.tempDir, imageFilePath);
				}
				catch (IOException e) {
					Log.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * Starts background conversion of one page image to swf.
	 */
	private void addPageConversion(String immediateThumbSingleFramePNGFile, int index, AtomicBoolean watcher) {

		this.outputFiles.add(immediateThumbSingleFramePNGFile);

		ArrayList subArgs = new ArrayList();
		subArgs.add(tools.png2swfPath);
		subArgs.add("-T");
		subArgs.add(context.settings.flashVersion + "");

		String file = FileUtils.formatPagePath(context.settings.pagePattern, index + "", Constants.PAGE_NUMBER_SEPARATOR);
		String prevFile = index <= 1 ? null : FileUtils.formatPagePath(context.settings.pagePattern, (index - 1) + "", Constants.PAGE_NUMBER_SEPARATOR);
		if (context.settings.firstPage == context.settings.lastPage && context.settings.firstPage > 0) {
			prevFile = null;
		}

		subArgs.add("-o");
		subArgs.add(file);
		this.pageFiles.add(file);

		subArgs.add(immediateThumbSingleFramePNGFile);

		ImageWorker.start(watcher, this, immediateThumbSingleFramePNGFile, file, prevFile, subArgs, index, pageResults, dpi);
	}

	public final String[] renderPdfPages() {
		String result = "";
		String sourceFile;
		String fileExtension = context.settings.sourceExt;
		if ("pdf".equals(fileExtension)) {
			sourceFile = context.settings.inputPath;
		} else {
			sourceFile = context.settings.originalPath;
		}

		String watermarkPath = "";
		if (context.settings.watermarkText.length() > 0) {
			sourceFile = watermarkPath = tools.addWatermark(sourceFile, context.settings.watermarkText, context.settings.watermarkFont, context.settings.watermarkSize,
					context.settings.watermarkOpacity);
		}

		String targetPath = context.settings.targetPath;
		String outputFileExtension = context.settings.outputFormat;

		PdfDocument doc = new PdfDocument();

		try {

			doc.load(sourceFile);
			ThumbnailWriter thumbnailWriter = new ThumbnailWriter();

			if (context.settings.pageSpec.length() > 0 && FileUtils.parsePageSpec(context.settings.pageSpec) > 0) {
				thumbnailWriter.trimSuffix = false;
				doc.setSaveAsImageHandler(thumbnailWriter);
			}
			String uniqueName = FileUtils.fileBaseName(targetPath);
			String outputDirectory = FileUtils.parentPath(targetPath);

			if (isTiffFormat(context.settings.outputFormat)) {
				int monochrome = context.settings.monochrome ? 1 : 5;
				String allTiffPagesSpec = context.settings.pageSpec.length() == 0 ? Constants.ALL_PAGES_SPEC : context.settings.pageSpec;
				int tiffRenderDpi = context.settings.renderDpi == 0 ? Constants.DEFAULT_RESOLUTION : context.settings.renderDpi;

				// reassign tiff render resolution if resample resolution is defined
				if (context.settings.resampleDpi > 0) {
					tiffRenderDpi = context.settings.resampleDpi;
				}

				if (context.settings.imageSize.length() == 0) {
					doc.saveDocAsTiffImage(context.settings.targetPath, allTiffPagesSpec, monochrome, 0.1f, tiffRenderDpi);
				} else {
					doc.saveDocAsTiffImage(context.settings.targetPath, allTiffPagesSpec, context.settings.pageWidth, context.settings.pageHeight, monochrome, 0.1f, tiffRenderDpi);
				}
				FileUtils.moveToDirectory(context.settings.tempDir, context.settings.targetPath);
			} else {
				this.renderPages(doc, outputFileExtension, uniqueName, outputDirectory);
			}

			if ("png".equals(outputFileExtension)) {
				String targetPng = context.settings.pageSpec.length() == 0 ? "*" : context.settings.pageSpec;

				File dir = new File(outputDirectory);

				String fileFilter;
				String fileFilterReg = null;
				if (thumbnailWriter.trimSuffix) {
					fileFilterReg = Pattern.quote(uniqueName + "_") + "([0-9]*)\\." + Pattern.quote(outputFileExtension);
					fileFilter = uniqueName + "_" + targetPng + "." + outputFileExtension;
				} else {
					fileFilter = uniqueName + "." + outputFileExtension;
				}

				File[] files = dir.listFiles((java.io.FileFilter) new WildcardFileFilter(fileFilter));

				if (fileFilterReg != null) {
					Pattern p = Pattern.compile(fileFilterReg);
					Arrays.sort(files, new ImageMagickCall(this, p));
				}

				for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
					String tmp = files[fileIndex].getAbsolutePath();
					this.outputFiles.add(FileUtils.toAbsolutePath(tmp));
				}
			}

			result += tileImages(outputFiles);
			result += scaleImages(outputFiles);

			if (context.settings.splitMode == 0 && !context.settings.keepOutputName && outputFiles.size() == 1) {
				if (!FileUtils.renameFile((String) outputFiles.get(0), targetPath)) {
					Log.warn("unable to rename: " + (String) outputFiles.get(0) + " to: " + targetPath);
				} else {
					outputFiles.set(0, targetPath);
				}
			}
		}
		catch (Exception e) {
			if (e instanceof PdfBadFileException) {
				result += "ERROR: cannot open pdf file, it is either broken, encrypted, or its format is unsupported (XFA PDF): " + sourceFile;
			} else {
				result += "ERROR: create PDF thumbnails failed: " + e.getMessage();
			}
			lastError = new ConversionException(e.getMessage(), 9999);
		} finally {
			try {
				doc.close();
			}
			catch (Exception e) {
				// don't care about release errors
			}
			for (int i = 0; i < outputFiles.size(); i++) {
				FileUtils.moveToDirectory(context.settings.tempDir, (String) outputFiles.get(i));
			}
			FileUtils.deleteFile(watermarkPath);
		}
		return new String[] { FileUtils.trimToEmpty(targetPath), FileUtils.trimToEmpty(result) };

	}

	public final String[] convertAuto() {
		if (isSvgOutput()) {
			return convertPdfToSvgPages();
		} else {
			return renderPdfPages();
		}
	}

	/**
	 * Applies the tile arguments to each image with ImageMagick.
	 *
	 * @param files
	 * 	Image files to tile
	 * @return
	 * 	output log
	 */
	private String tileImages(ArrayList files) {

		String log = "";

		if (files == null || files.size() == 0)
			return log;

		if (FileUtils.trimToEmpty(context.settings.tileArgs).length() == 0)
			return log;

		try {
			for (int i = 0; i < files.size(); i++) {
				String file = (String) files.get(i);
				String tempFile = FileUtils.createTempPath("tile", "." + FileUtils.fileExtension(file));

				String convertExec = tools.convertPath;
				String arguments = context.settings.tileArgs;
				if (context.settings.extraImageArgs.length() > 0) {
					arguments += " " + context.settings.extraImageArgs;
				}

				if (context.settings.monochrome) {
					// monochrome png by imagemagick
					arguments += " -monochrome ";
				}

				if (context.settings.resampleDpi > 0) {
					arguments += " -resample " + context.settings.resampleDpi + " ";
				}

				String output = ImageMagickCommand.runProcess(dpi, convertExec, file, tempFile, arguments);

				if (FileUtils.fileExists(tempFile)) {
					FileUtils.renameFile(tempFile, file);
				} else {
					log += output + " \n";
				}
			}
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999);
		}

		return log;
	}

	private String scaleImages(ArrayList files) {

		String log = "";

		if (files == null || files.size() == 0)
			return log;

		if (FileUtils.trimToEmpty(context.settings.scaleArgs).length() == 0)
			return log;

		try {
			for (int i = 0; i < files.size(); i++) {
				String file = (String) files.get(i);
				String tempFile = FileUtils.createTempPath("scale", "." + FileUtils.fileExtension(file));

				String convertExec = tools.convertPath;
				String arguments = context.settings.scaleArgs;
				if (context.settings.extraImageArgs.length() > 0) {
					arguments += " " + context.settings.extraImageArgs;
				}
				
				if (context.settings.monochrome) {
					// monochrome png by imagemagick
					arguments += " -monochrome ";
				}

				if (context.settings.resampleDpi > 0) {
					arguments += " -resample " + context.settings.resampleDpi + " ";
				}

				String output = ImageMagickCommand.runProcess(dpi, convertExec, file, tempFile, arguments);

				if (FileUtils.fileExists(tempFile)) {
					FileUtils.renameFile(tempFile, file);
				} else {
					log += output + " \n";
				}
			}
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999);
		}

		return log;
	}

	/**
	 * Converts an image or pdf with ImageMagick, optionally applying a watermark.
	 * 
	 * @param inputPath
	 *            source file
	 * @param targetPath
	 *            output file
	 * @param watermarkPath
	 *            temporary watermark file path
	 * @return array of two items: target path, log
	 */
	String[] runConversion(String inputPath, String targetPath, String watermarkPath) {
		String log = "";
		try {

			// convert single image or pdf page:
			String convertPath = tools.convertPath;
			String properties = "";
			if (context.settings.resizeArgs.length() > 0) {
				properties += " -resize " + context.settings.resizeArgs;
			}
			if (context.settings.extraImageArgs.length() > 0) {
				properties += " " + context.settings.extraImageArgs;
			}
			if (context.settings.monochrome) {
				// monochrome png by imagemagick
				properties += " -monochrome ";
			}
			if (context.settings.resampleDpi > 0) {
				properties += " -resample " + context.settings.resampleDpi + " ";
			}
			if (isPdfFormat(inputPath)) {
				int pageCount = (int) countPdfPages(inputPath);
				if (pageCount > 1 && context.settings.pageSuffix.length() > 0) {
					inputPath = inputPath + context.settings.pageSuffix;
				}
			} else if (context.settings.pageSuffix.length() > 0) {
				inputPath = inputPath + context.settings.pageSuffix;
			}
			FileUtils.deleteFile(targetPath);

			String convertTarget = targetPath;
			if (watermarkPath != null) {
				convertTarget = targetPath + "_wtm." + context.settings.outputFormat;
			}

			log = ImageMagickCommand.runProcess(dpi, convertPath, inputPath, convertTarget, properties);

			if (FileUtils.fileExists(convertTarget)) {
				if (watermarkPath != null) {
					Watermark.applyWatermark(this, watermarkPath, convertTarget, targetPath);
					FileUtils.deleteFile(convertTarget);
				}
				tempFiles.add(targetPath);
			}

			if (context.settings.pageSuffix.length() == 0) {
				int index = 0;
				String filePath;
				boolean usePageNumber = !FileUtils.fileExists(FileUtils.formatPagePath(convertTarget, String.valueOf(0), Constants.ALL_PAGES_SPEC));

				while (index < 100000) {
					// first image of multi-page has zero index while single-page image has no index at all,
					// so index should be adjusted in one of possible cases:
					if (usePageNumber == true)
						index ++;

					filePath = FileUtils.formatPagePath(convertTarget, String.valueOf(index), Constants.ALL_PAGES_SPEC);

					if (!FileUtils.fileExists(filePath))
						break;

					if (usePageNumber == false)
						index ++;

					// add watermark or rename file
					String targetFile = FileUtils.formatPagePath(targetPath, String.valueOf(index), Constants.PAGE_NUMBER_SEPARATOR);
					if (watermarkPath != null) {
						Watermark.applyWatermark(this, watermarkPath, filePath, targetFile);
						FileUtils.deleteFile(filePath);
						tempFiles.add(targetFile);
					} else {
						FileUtils.renameFile(filePath, targetFile);
						tempFiles.add(targetFile);
					}

					FileUtils.moveToDirectory(context.settings.tempDir, targetFile);
				}
			}

			if ((context.settings.splitMode > 0 || context.settings.keepOutputName) && context.settings.extraConversionArgs.isEmpty() && tempFiles.size() == 1 && isImageFormat(context.settings.sourceExt)) {
				String file = (String) tempFiles.get(0);
				if (FileUtils.fileExists(file)) {
					String tmpBak = FileUtils.formatPagePath(file, "1", Constants.PAGE_NUMBER_SEPARATOR);
					if (!FileUtils.renameFile(file, tmpBak)) {
						Log.warn("unable to rename: " + file + " to " + tmpBak);
					} else {
						tempFiles.set(0, tmpBak);
					}
				}
			}
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999);
		}

		return new String[] { FileUtils.trimToEmpty(targetPath), FileUtils.trimToEmpty(log) };
	}

	/**
	 * If the source is an image or SVG, it is converted with ImageMagick; otherwise the pdf is rendered to images.
	 * 
	 * @return
	 * 	array of two items: target path, log
	 */
	public final String[] convertMaybeSvg() {
		// conversion of image formats
		if (isImageFormat(context.settings.sourceExt) || "svg".equals(context.settings.sourceExt)) {
			String path = Watermark.createWatermark(this);
			String[] output = runConversion(context.settings.inputPath, context.settings.targetPath, path);
			FileUtils.deleteFile(path);
			return output;
		} else {
			// conversion of pdf file to page images
			return convertAuto();
		}
	}

	/**
	 * Sets the office import filter matching the source extension.<br>
	 * Explicit filter options select the encoded text filter.
	 */
	public final void setSourceFilter() {
		if (context.settings.sourceFilterOptions.length() > 0) {
			setOption("SourceFilter", "Text (encoded)");
			setOption("SourceFilterOptions", context.settings.sourceFilterOptions);
			setOption("SourceReadOnly", true);
			return;
		}
		if (context.settings.sourceExt.length() == 0) {
			return;
		}
		String format = " " + context.settings.sourceExt + " ";

		if (" html htm ".indexOf(format) >= 0) {
			// html documents
			setOption("SourceFilter", "HTML (StarWriter)");
		} else if (" txt text ".indexOf(format) >= 0) {
			// text documents
			setOption("SourceFilter", "Text (encoded)");
			setOption("SourceFilterOptions", "UTF8,CRLF");
			setOption("SourceReadOnly", true);
		} else if (" rtf ".indexOf(format) >= 0) {
			setOption("SourceFilter", "Rich Text Format");
		} else if (" doc dot ".indexOf(format) >= 0) {
			setOption("SourceFilter", "MS Word 97");
		} else if (" xls xlt ".indexOf(format) >= 0) {
			setOption("SourceFilter", "MS Excel 97");
		} else if (" ppt pot ".indexOf(format) >= 0) {
			setOption("SourceFilter", "MS PowerPoint 97");
		} else if (" csv ".indexOf(format) >= 0) {
			setOption("SourceFilter", "Text - txt - csv (StarCalc)");
		} else if (" docx dotm dotx ".indexOf(format) >= 0) {
			// msoffice ooxml formats
			setOption("SourceFilter", "MS Word 2007 XML");
		} else if (" xlsx xltm xltx ".indexOf(format) >= 0) {
			setOption("SourceFilter", "Calc MS Excel 2007 XML");
		} else if (" pptx potm potx ".indexOf(format) >= 0) {
			setOption("SourceFilter", "Impress MS PowerPoint 2007 XML");
		} else if (" odt ott ".indexOf(format) >= 0) {
			setOption("SourceFilter", "writer8");
		} else if (" ods ots ".indexOf(format) >= 0) {
			setOption("SourceFilter", "calc8");
		} else if (" odp otp ".indexOf(format) >= 0) {
			setOption("SourceFilter", "impress8");
		}
	}

	/**
	 * Gives execution context.
	 * 
	 * @return execution context
	 */
	public final ConfigHolder getSettings() {
		return context;
	}

	/**
	 * Gives external program manager.
	 * 
	 * @return settings with paths to command line tools
	 */
	public final SwfConverter getTools() {
		return tools;
	}

	/**
	 * Extracts text from a pdf given by URL into the target file.
	 * 
	 * @return log of the process
	 */
	public final String convertUrlToText() {
		PDDocument pdfDocument;
		String log = "";
		try {
			log += "creating url: " + context.settings.sourceUrl + "; tmpdir:" + System.getProperty("java.io.tmpdir") + "; ";
			URL url = new URL(context.settings.sourceUrl);
			pdfDocument = PDDocument.load(url, true);
			log += " document loaded; ";
			if (pdfDocument.isEncrypted()) {
				log += " encryption detected; ";
				// decrypt with the configured password
				StandardDecryptionMaterial sdm = new StandardDecryptionMaterial(context.settings.password);
				pdfDocument.openProtection(sdm);
				AccessPermission permissions = pdfDocument.getCurrentAccessPermission();
				if (!permissions.canExtractContent()) {
					log += "ERROR: no permissions to extract text";
					return log;
				}
			}
			PDFTextStripper stripper;
			stripper = new PDFTextStripper(context.settings.encoding);
			if (context.settings.firstPage > 0) {
				log += "pages: " + context.settings.firstPage + "-" + context.settings.lastPage + "; ";
				stripper.setStartPage(context.settings.firstPage);
				stripper.setEndPage(context.settings.lastPage);
			}
			File outFile = new File(context.settings.targetPath);
			OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(outFile), context.settings.encoding);
			stripper.writeText(pdfDocument, outputStream);
			FileUtils.closeQuietly(outputStream);
			pdfDocument.close();
			log += "converted; ";
		}
		catch (Exception exc) {
			log += "\nUnhandled exception: " + exc.toString();
			exc.printStackTrace();
		}
		return log;
	}

	/**
	 * Extracts a mail message, prepends its header and stores the body as document (and optionally as rtf).
	 * 
	 * @return array of two items: stored document path, log; null on configuration error
	 */
	private String[] initPaths(boolean isWholeContentPrependedOnly) {
		String inputPath = context.settings.inputPath;
		String outputDirectory = FileUtils.parentPath(context.settings.targetPath);

		String log = "";
		String targetPath = "";

		if (context.hasConfigError()) {
			return null;
		}

		try {
			MailExtractor ex = MailExtractor.create(context);
			ex.extract(inputPath, outputDirectory, 9);

			if (ex.getError().length() > 0) {
				log += ex.getError();
			} else {
				String htmlSource = ex.getHtmlPath();
				String prepared = "file:///" + htmlSource;
				String header = ex.getHeaderText();

				if (!context.settings.hidden) {
					setOption("Hidden", context.settings.hidden);
				}
				setOption("SourceReadOnly", false);
				if (openFile(prepared)) {
					setOption("TargetFilter", pdfExportFilter(htmlSource));

					// append header first
					if (loader != null) {
						loader.insertText(header, true);
					}
					log += "storing: " + context.settings.outputDocPath + "\n";
					saveFile(context.settings.outputDocPath, false);
					targetPath = context.settings.originalPath;
					if (isWholeContentPrependedOnly) {
						setOption("TargetFilter", "Rich Text Format");
						String targetDocPath = context.settings.outputDocPath;
						int pos = targetDocPath.lastIndexOf('.');
						if (pos != -1) {
							targetDocPath = targetDocPath.substring(0, pos + 1) + "rtf";
						} else {
							targetDocPath += ".rtf";
						}
						log += "storing: " + targetDocPath + "\n";
						saveFile(targetDocPath, false);
						closeLoader();
						targetPath = targetDocPath;
					}
				} else {
					log += "ERROR: unable to open: " + htmlSource + "\n";
				}
			}
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999);
		}

		return new String[] { FileUtils.trimToEmpty(targetPath), FileUtils.trimToEmpty(log) };
	}

	/**
	 * Extracts the body of a mail message, prepends its header and converts it to Flash.<br>
	 * Works for both Msg and Eml files.
	 * 
	 * @return array of two items: empty target path, log; null on configuration error
	 */
	public final String[] extractMailContent() {
		String log = "";
		String targetPath = "";

		if (context.hasConfigError()) {
			return null;
		}

		try {
			String[] initiate = initPaths(true);
			log = initiate[1];

			// a pdf target is the stored document itself
			if (!context.settings.isPdfOutput()) {
				log += convert2Swf(context.settings.originalPath, context.settings.targetPath, context.settings.splitMode);
			}
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999);
		}
		return new String[] { FileUtils.trimToEmpty(targetPath), FileUtils.trimToEmpty(log) };
	}

	/**
	 * Extracts the plain text body of a mail message.
	 * 
	 * @return array of two items: body path, log
	 */
	public final String[] readMailBody() {
		String inputPath = context.settings.inputPath;
		String log = "";
		String targetPath = "";
		try {
			MailExtractor ex = MailExtractor.create(context);
			ex.extract(inputPath, null, 0);
			if (ex.getError().length() > 0) {
				log += ex.getError();
			} else {
				targetPath = ex.getBodyPath();
			}
		}
		catch (Exception e) {
			log += new ConversionException(e.getMessage(), 9999);
		}

		return new String[] { FileUtils.trimToEmpty(targetPath), FileUtils.trimToEmpty(log) };
	}

	/**
	 * Extracts attachments from a mail message.
	 * 
	 * @return array of two items: extraction log, error log
	 */
	public final String[] extractAttachments() {
		String inputPath = context.settings.inputPath;

		if (!FileUtils.directoryExists(context.settings.targetPath) && "png".equals(FileUtils.fileExtension(context.settings.targetPath))) {
			context.settings.targetPath = context.settings.targetPath.substring(0, context.settings.targetPath.length() - "png".length() - 1);
			// creating directory in advance:
			FileUtils.createDirectory(context.settings.targetPath);
		}

		String targetPath = FileUtils.parentPath(context.settings.targetPath);
		String log = "";
		String log2 = "";
		try {
			log += "extracting attachments to: " + targetPath + "\n";
			MailExtractor ex = MailExtractor.create(context);
			ex.extract(inputPath, targetPath, 0);

			// collecting info:
			log += ex.getAttachmentLog();
			if (ex.getError().length() > 0) {
				log2 += ex.getError();
			}
		}
		catch (Exception e) {
			log2 += new ConversionException(e.getMessage(), 9999);
		}

		return new String[] { FileUtils.trimToEmpty(log), FileUtils.trimToEmpty(log2) };
	}

	/**
	 * Creates watermarked file by given parameters.
	 * 
	 * @return log 
	 */
	public final String createWatermark() {

		if (context.settings.watermarkText.length() == 0) {
			// nothing to do
			return "";
		}

		String file = tools.addWatermark(context.settings.inputPath, context.settings.watermarkText, context.settings.watermarkFont, context.settings.watermarkSize,
				context.settings.watermarkOpacity);
		FileUtils.renameFile(file, context.settings.targetPath);
		return "watermark file created: " + context.settings.targetPath;
	}

	/**
	 * Copies the source file, converts it and applies redaction.
	 * 
	 * @return array of two items: target path, log
	 */
	public final String[] redact() {

		String log = "";
		String targetPath = "";

		if (context.hasConfigError()) {
			return null;
		}

		try {
			String extensionName = "." + context.settings.sourceExt;
			String inputPath = FileUtils.createTempPath("redact", extensionName);

			if (!FileUtils.copyFile(context.settings.inputPath, inputPath)) {
				throw new IOException("Unable to copy: " + context.settings.inputPath + " to " + inputPath);
			}
			context.settings.inputPath = inputPath;

			String targetDirectory = FileUtils.directoryPath(inputPath);
			String oldTargetPath = context.settings.targetPath;
			context.settings.targetPath = targetDirectory;

			// convert the copied source first
			String[] initiate = initPaths(false);
			context.settings.inputPath = initiate[0];
			context.settings.sourceExt = "pdf";
			context.settings.targetPath = oldTargetPath;
			log += initiate[1];

			log += applyRedaction();
			targetPath = context.settings.targetPath;

			// removing temp files:
			FileUtils.deleteFile(inputPath);
			FileUtils.deleteDirectory(inputPath + ".att");

		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999);
		}
		return new String[] { FileUtils.trimToEmpty(targetPath), FileUtils.trimToEmpty(log) };
	}

	/**
	 * Copies the source file, converts it and applies the electronic signature.
	 * 
	 * @return array of two items: target path, log
	 */
	public final String[] esign() {

		String log = "";
		String targetPath = "";

		if (context.hasConfigError()) {
			return null;
		}

		try {
			String inputPath = FileUtils.createTempPath("esign", "." + context.settings.sourceExt);

			if (!FileUtils.copyFile(context.settings.inputPath, inputPath)) {
				throw new IOException("Unable to copy: " + context.settings.inputPath + " to " + inputPath);
			}
			context.settings.inputPath = inputPath;

			String targetDirectory = FileUtils.directoryPath(inputPath);
			String oldTargetPath = context.settings.targetPath;
			context.settings.targetPath = targetDirectory;

			// convert the copied source first
			String initiate[] = initPaths(false);
			context.settings.inputPath = initiate[0];
			context.settings.sourceExt = "pdf";
			context.settings.targetPath = oldTargetPath;
			log += initiate[1];

			log += applyEsign();
			targetPath = context.settings.targetPath;

		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999);
		}

		return new String[] { FileUtils.trimToEmpty(targetPath), FileUtils.trimToEmpty(log) };

	}

	/**
	 * Applies redaction operation.
	 * 
	 * @return status of operation
	 */
	public final String applyRedaction() {

		if (context.settings.redactionSourcePath.length() == 0) {
			// nothing to do
			return "";
		}

		RedactionJob rj = new RedactionJob(this);
		String targetFilePath = FileUtils.createTempPath("redaction", ".pdf");

		rj.setInputPath(context.settings.inputPath);
		rj.setOutputName(targetFilePath);
		rj.setSourcePath(FileUtils.toAbsolutePath(context.settings.redactionSourcePath));
		rj.setTempPath(context.settings.redactionTempPath);

		String log = "";
		log += "redaction: " + rj.getSourcePath() + "\n";
		if (!rj.run(RedactionMode.REDACTION)) {
			log += "REDACTION ERROR";
			log += "\nexception: " + rj.getError().toString();
		} else if (FileUtils.fileExists(targetFilePath)) {
			if (!FileUtils.renameFile(targetFilePath, context.settings.targetPath)) {
				log += "REDACTION ERROR";
				log += "\ntool is unable to rename: " + targetFilePath + " to: " + context.settings.targetPath;
			} else {
				log += "REDACTION SUCCESS";
				log += "\nfile: " + context.settings.targetPath;
				if (rj.getTempPath().length() > 0) {
					log += "\ntarget redaction file: " + rj.getTempPath();
				}
			}
		} else {
			log += "REDACTION ERROR";
			log += "\ntool has failed to create file: " + targetFilePath;
		}
		return log;
	}

	/**
	 * Applies eSign operation.
	 * 
	 * @return status of operation
	 */
	public final String applyEsign() {

		if (context.settings.esignOutputPath.length() == 0) {
			return "";
		}

		boolean success = false;

		EsignTool encryptor = new EsignTool(this);
		String output = FileUtils.createTempPath("esign", ".pdf");

		encryptor.setInputPath(context.settings.inputPath);
		encryptor.setOutputName(output);
		encryptor.setOutputPath(FileUtils.toAbsolutePath(context.settings.esignOutputPath));
		encryptor.setPassword(context.settings.esignPassword);

		String log = "";
		log += "esign: " + encryptor.initialize() + "\n";

		success = encryptor.run(RedactionMode.ESIGN);

		if (!success) {
			log += "ESIGN ERROR";
			log += "\nexception: " + encryptor.getError().toString();
		} else if (FileUtils.fileExists(output)) {
			if (!FileUtils.renameFile(output, context.settings.targetPath)) {
				log += "ESIGN ERROR";
				log += "\ntool is unable to rename: " + output + " to: " + context.settings.targetPath;
			} else {
				log += "ESIGN SUCCESS";
				log += "\nfile: " + context.settings.targetPath;
				if (encryptor.getTargetPath().length() > 0) {
					log += "\ntarget esign file: " + encryptor.getTargetPath();
				}
			}
		} else {
			log += "ESIGN ERROR";
			log += "\ntool has failed to create file: " + output;
		}
		return log;
	}

	/**
	 * Converts the input image with ImageToPdf into the target path.
	 * 
	 * @return array of two items: target path, log
	 */
	public final String[] convertToPng() {
		String inputPath = context.settings.inputPath;
		String targetPath = context.settings.targetPath;
		String log = "";
		try {

			String outputPath = FileUtils.createTempPath(FileUtils.fileStem(inputPath), ".jpg");

			tempFiles = new ArrayList();

			ImageToPdf m2p = new ImageToPdf();
			boolean result = m2p.convert(this, inputPath, targetPath);

			FileUtils.deleteFiles(tempFiles);
		}
		catch (Exception e) {
			this.lastError = new ConversionException(e.getMessage(), 9999);
		}

		return new String[] { FileUtils.trimToEmpty(targetPath), FileUtils.trimToEmpty(log) };
	}

	/**
	 * Runs the external image tool on a single file.
	 * 
	 * @param source
	 *            input image path
	 * @param target
	 *            output image path
	 * @return tool output
	 */

	public final String runImageTool(String source, String target) {
		String log = "";
		try {
			log = ImageMagickCommand.runProcess(dpi, tools.convertPath, source, target);
		}
		catch (Exception e) {
			lastError = new ConversionException(e.getMessage(), 9999);
		}

		return FileUtils.trimToEmpty(log);
	}

	/**
	 * Gives information about pdf or its page.
	 * 
	 * @param input
	 *            pdf source file or image to work with
	 * @return log with information, or null for other page modes
	 */
	public final String convertPdfToSvg(String input) {

		DocumentInfo info = new DocumentInfo(this, input);

		String log = null;

		if ("Page".equals(context.settings.pageMode) || "Pages".equals(context.settings.pageMode)
				|| "convert2swf".equals(context.settings.pageMode)) {
			log = info.getImageAttributes();
		} else if ("Document".equals(context.settings.pageMode)) {
			log = info.getDocumentInfo();
		}

		return log;
	}

	/**
	 * Checks whether the cause of the last error has the given class.
	 */
	public final boolean hasErrorOfType(Object testRaisedObjectType) {
		if (lastError != null && lastError.getCause() != null && lastError.getCause().getClass().toString().equals(testRaisedObjectType.toString())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Converts pdf pages to SVG, with an optional watermark.
	 */
	private String[] convertPdfToSvgPages() {

		String outputLog = "";
		String fileExtension = context.settings.sourceExt;
		
		String sourceFile;
		if ("pdf".equals(fileExtension)) {
			sourceFile = context.settings.inputPath;
		} else {
			sourceFile = context.settings.originalPath;
		}

		String flattenFile = "";
		if (context.settings.watermarkText.length() > 0) {
			sourceFile = flattenFile = tools.addWatermark(sourceFile, context.settings.watermarkText, context.settings.watermarkFont, context.settings.watermarkSize,
					context.settings.watermarkOpacity);
		}

		String targetPath = context.settings.targetPath;
		String outputDirectory = FileUtils.getDirectoryPath(targetPath);
		String uniqueName = FileUtils.fileBaseName(targetPath);
		
		try {
			SvgConverter converter = SvgConverter.getInstance();
			outputLog += "info: PDF2SVG converting " + sourceFile + " to " + targetPath + "\n";
			
			//if page number is supplied, then extract and process just the one page and save to defined output file path
			if (context.settings.firstPage > 0 && context.settings.firstPage == context.settings.lastPage) {
				converter.convertPage(this, context.settings.inputPath, context.settings.firstPage, sourceFile, targetPath);
			} else {
				converter.splitPdf(this, context.settings.inputPath, sourceFile, outputDirectory, uniqueName, Constants.PAGE_NUMBER_SEPARATOR);
			}
			
			CacheCleanTask.start2(sourceFile, Constants.DEFAULT_DPI);

		}
		catch (Exception e) {
			outputLog += "ERROR: exception by PDF2SVG conversion, reason: " + e.getMessage();
		}
		
		FileUtils.deleteFile(flattenFile);
		return new String[] { FileUtils.trimToEmpty(targetPath), FileUtils.trimToEmpty(outputLog) };
	}

	public final boolean isSvgOutput() {
		if (context != null && "svg".equals(context.settings.outputFormat)) {
			return true;
		}
		return false;
	}

}
