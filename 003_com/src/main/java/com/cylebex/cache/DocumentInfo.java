/*
 * Builds JSON strings that describe one file for a conversion request: page count and format from
 * getDocumentInfo, or pixel size, bit depth and resolution from getImageAttributes. Both public
 * methods report their outcome through the shared options.constants, setting status and, on
 * failure, errorJson, and they return an empty string when no JSON is produced. Image sizes come
 * from an external identify tool for image files or an additional-format companion file, from the
 * chosen PDF page, or from a paper size times DPI for other formats. The extension field, set at
 * construction and possibly changed by getImageAttributes, decides the content-type list that each
 * result carries.
 */
package com.cylebex.cache;

import com.cylebex.ConversionException;
import com.cylebex.bridge.ConversionBridge;
import com.cylebex.bridge.SwfConverter;
import com.cylebex.convert.Log;
import com.cylebex.http.HttpStatus;
import com.cylebex.utils.ConfigHolder;
import com.cylebex.utils.Constants;
import com.cylebex.utils.FileUtils;
import com.brinemex.pdfone.PdfDocument;

import java.util.ArrayList;

public final class DocumentInfo {

	private ConversionBridge toolContext;
	private String filePath, extension;
	/**
	 * Its constants supply request inputs such as page-count confidence, paths, DPI and additional
	 * format, and receive status and errorJson.
	 */
	private ConfigHolder options;
	private SwfConverter toolConfig;

    /**
     * Creates DocumentInfo based on specified context and filepath
     * 
     * @param toolContext Tool conetxt
     * @param filePath File path
     */
	public DocumentInfo(ConversionBridge toolContext, String filePath) {
		this.toolContext = toolContext;
		this.filePath = filePath;
		this.options = toolContext.getSettings();
		this.toolConfig = toolContext.getTools();
		extension = FileUtils.getExtension(filePath);
	}

	/**
	 * build content types
	 * 
	 * @return String
	 */
	private String buildContentTypes() {
		// The list starts with jpeg, png and swf, and svg is appended for svg, pdf, doc or docx
		// extensions or any extension the bridge reports as convertible; for example "pdf" gives
		// "jpeg,png,swf,svg".
		StringBuffer sb = new StringBuffer("jpeg,png,swf");
		if (extension.equals("svg") || extension.equals("pdf") || extension.equals("doc") || extension.equals("docx")
				|| ConversionBridge.isConvertible(extension)) {
			sb.append(",svg");
		}
		return sb.toString();
	}

	/**
	 * Run identify tool
	 * 
	 * @param filePath - file path
	 * @return String
	 */
	private String runIdentify(String filePath) {
		ArrayList<String> cmdarray = new ArrayList<String>();
		cmdarray.add(toolConfig.identifyPath);
		cmdarray.add("-format");
		// The -format template makes identify print the attributes between attrs-begin and
		// attrs-end markers as single-quoted key:value pairs, and -units PixelsPerInch makes the
		// resolutions per inch.
		cmdarray.add("attrs-begin " +
				"'imageBitDepth':%z," +
				"'imageHeight':%h," +
				"'imageWidth':%w," +
				"'imageXResolution':%[fx:resolution.x]," +
				"'imageYResolution':%[fx:resolution.y]" +
				" attrs-end ");
		cmdarray.add("-units");
		cmdarray.add("PixelsPerInch");
		cmdarray.add(filePath);
		String[] cmds = new String[cmdarray.size()];
		cmdarray.toArray(cmds);
		String input = FileUtils.exec(cmds);
		input = FileUtils.cleanOutput(input).trim() + " ";
		Log.info("Executing attributes info result: " + input);
		String json = "";
		// lastIndexOf takes the final marker pair, so only the last printed block is parsed.
		int start = input.lastIndexOf("attrs-begin"), end = input.lastIndexOf("attrs-end");
		if (start < 0 || end <= 0) {
			Log.warn("Error by executing identify tool, file: " + filePath + ", response code: " + HttpStatus.HTTP_INTERNAL_SERVER_ERROR);
			options.constants.status = HttpStatus.HTTP_INTERNAL_SERVER_ERROR;
			options.constants.errorJson = "{\"error\":\"Error by executing identify tool\", \"file\":\"" + filePath + "\"}";
		} else {
			try {
				// If the end marker comes before the begin marker, substring throws, the exception
				// is only logged and input keeps the whole cleaned output.
				input = input.substring(start + "attrs-begin".length(), end);
			} catch (StringIndexOutOfBoundsException e) {
				Log.info("string error", e);
			}
			// Turning single quotes into double quotes makes the block a JSON member list, so
			// 'imageHeight':600 becomes "imageHeight":600.
			input = input.replace('\'', '"');
			input = input.replace("\n", "");
			input = input.trim();
			// A literal %z left in the text means identify did not fill the template; after
			// trimming, the block starts with the bit-depth key, so the placeholder cannot sit at
			// index 0.
			if (input.indexOf("%z") > 0) {
				Log.warn("Unable to determine image attributes, file: " + filePath + ", response code: " + HttpStatus.HTTP_GONE);
				options.constants.status = HttpStatus.HTTP_GONE;
				options.constants.errorJson = "{\"error\":\"Unable to determine image attributes\", \"file\":\"" + filePath + "\"}";
			} else {
				Log.info("Determined image attributes: " + filePath + " response code: " + HttpStatus.HTTP_OK);
				options.constants.status = HttpStatus.HTTP_OK;
				json = "{" + "\"version\":\"7.0\"," + "\"contentType\":\"" + buildContentTypes() + "\"," + input + "}";
			}
		}
		return json;
	}

    /**
     * Generates document info
     *
     * @return String Document info
     */
	public final String getDocumentInfo() {
		// checkFileExists returns true when the file is missing, after setting the not-found
		// status.
		if (checkFileExists())
			return "";
		//page count
		long pages = 0;
		String pageCount = options.constants.pageCountConfidence + "";
		// A confidence below 100 uses the bridge's getPageCount on inputPath; 100 or above counts
		// via countPages on sourceUrl, first resetting bridge paths for document formats (a failed
		// reset is only logged) and closing the session afterwards.
		if (options.constants.pageCountConfidence < 100) {
			pages = toolContext.getPageCount(options.constants.inputPath);
		} else {
			boolean setupSuccess = true;
			if (ConversionBridge.isDocumentFormat(extension)) {
				setupSuccess = toolContext.resetPaths();
				if (!setupSuccess) {
					Log.error("Unable to initialize soffice bridge");
				}
			}
			pages = toolContext.countPages(options.constants.sourceUrl);
			toolContext.closeSession();
		}
		String fileFormat = FileUtils.getExtension(filePath), contentTypes = buildContentTypes();
		StringBuffer sb = new StringBuffer("{\"version\":\"7.0\",");
		if (options.constants.includePageCount) {
			sb.append("\"pageCountConfidence\":").append(pageCount).append(",");
			// The comma after pageCount is written only when document info follows, so page count
			// alone gives {"version":"7.0","pageCountConfidence":100,"pageCount":3}.
			sb.append("\"pageCount\":").append(pages).append(options.constants.includeDocumentInfo ? "," : "");
		}
		if (options.constants.includeDocumentInfo) {
			sb.append("\"documentFormat\":\"").append(fileFormat).append("\",");
			sb.append("\"documentContentType\":\"").append(contentTypes).append("\"");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * gets image attributes
	 * @return String
	 */
	public final String getImageAttributes() {
		if (checkFileExists())
			return "";
		String json = "";
		try {
			String fileFormat = FileUtils.getExtension(filePath);
			if (options.constants.additionalFormat.length() > 0) {
				// The companion path replaces the last additionalFormat-length characters with
				// additionalFormat, so "page_1.svg" with "png" gives "page_1.png", and identify
				// then runs on that file.
				String origFileNoFormat = this.filePath.substring(0, this.filePath.length()
						- options.constants.additionalFormat.length()),
						additionalPath = origFileNoFormat + options.constants.additionalFormat;
				if ("svg".equals(fileFormat) && FileUtils.fileExists(filePath)) {
					this.extension = "svg";
				} else if (fileFormat.equals(options.constants.additionalFormat)) {
					String svg = origFileNoFormat + "svg";
					if (FileUtils.fileExists(svg))
						this.extension = "svg";
                    this.extension = options.constants.additionalFormat;
				}
				json = runIdentify(additionalPath);
			} else if (ConversionBridge.isImageFormat(fileFormat)) {
				json = runIdentify(filePath);
			} else {
				// DPI is renderDpi, or DEFAULT_DPI when that is 0, and a positive resampleDpi
				// overrides both; bit depth is reported as 8.
				int width = -1, height = -1, dpi = options.constants.renderDpi == 0 ? Constants.DEFAULT_DPI
						: options.constants.renderDpi, bitDepth = 8;
						if (options.constants.resampleDpi > 0) {
							dpi = options.constants.resampleDpi;
						}
						if (ConversionBridge.isPdfFormat(this.filePath)) {
							PdfDocument doc = new PdfDocument();
                            doc.load(filePath);
                            // A firstPage of -1 selects page 1; the page size is cast to int,
                            // dropping any fraction.
                            int pNumber = options.constants.firstPage;
                            if(pNumber==-1)
                                pNumber=1;
							width = (int) doc.getPage(pNumber).getWidth();
							height = (int) doc.getPage(pNumber).getHeight();
                            doc.close();
						} else if ("letter".equals(options.constants.paperSize)) {
							// Letter paper is 8.5 by 11 inches, so 96 dpi gives 816 by 1056; any
							// other paper size uses 8.25 by 11.75 inches, 792 by 1128 at 96 dpi.
							width = (int) (dpi * 8.5);
							height = (int) (dpi * 11);
						} else {
							width = (int) (dpi * 8.25);
							height = (int) (dpi * 11.75);
						}
						if (width == -1) {
							Log.warn("Unable to determine image attributes, file: " + filePath + ", response code: " + HttpStatus.HTTP_GONE);
							options.constants.status = HttpStatus.HTTP_GONE;
							options.constants.errorJson = "{\"error\":\"Unable to determine image attributes\", \"file\":\"" + filePath + "\"}";
						}else{
							Log.info("Determined image attributes: " + filePath + " response code: " + HttpStatus.HTTP_OK);
							options.constants.status = HttpStatus.HTTP_OK;
							String contentTypes = buildContentTypes();
							json = "{\"version\": 7.0, \"contentType\":\"" + contentTypes + "\"," +
									"\"imageBitDepth\":" + bitDepth + ", " +
									"\"imageHeight\":" + height + "" + "," +
									"\"imageWidth\":" + width + "," +
									"\"imageXResolution\":" + dpi + "," +
									"\"imageYResolution\":" + dpi + "" +
									"}";
						}
			}
		} catch (Exception e) {
			// Any exception, including a failed PDF load, sets the internal-server-error status
			// with the exception text as errorJson, records a ConversionException with code 9999
			// on the bridge and returns an empty string.
			Log.info("Unable to get image attributes, file: " + filePath, e);
			options.constants.status = HttpStatus.HTTP_INTERNAL_SERVER_ERROR;
			options.constants.errorJson = "{\"error\":\"" + e.toString() + "\"}";
			toolContext.setError(new ConversionException(e.getMessage(), 9999, e));
			json = "";
		}
		return json;
	}

	/**
	 * Checks that file exists or not
	 * @return boolean
	 */
	private boolean checkFileExists() {
		if (!FileUtils.fileExists(this.filePath)) {
			options.constants.status = HttpStatus.HTTP_FILE_NOT_FOUND;
			options.constants.errorJson = "{\"error\":\"File not found.\", \"file\":\"" + this.filePath + "\"}";
			return true;
		}
		return false;
	}
}
