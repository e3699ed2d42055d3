/*
 * Runs PDF-to-SVG page conversions on a pool of external converter instances kept in a blocking
 * queue, after the static block activates the PDF library licence on class load. initialize must
 * run first: it reads settings from XML, stops any pooled instances and refills the pool, and both
 * splitToSvg and convertPage read the timeout from those settings. convertPage takes an instance,
 * blocking until one is free, converts one page, post-processes the SVG into a sized cache entry
 * or falls back to a PNG render, and in its finally block records a usage and returns the instance
 * to the queue. splitPdf drives whole documents page by page through PageConverter.
 */
package com.cylebex.cache;

import com.converter.engine.ConversionRequest;
import com.converter.engine.ConverterInstance;
import com.converter.engine.ConverterState;
import com.cylebex.bridge.ConversionBridge;
import com.cylebex.convert.Log;
import com.cylebex.convert.ServerConfig;
import com.cylebex.task.PageConverter;
import com.cylebex.utils.ConfigHolder;
import com.cylebex.utils.Constants;
import com.cylebex.utils.FileUtils;
import com.brinemex.pdfone.PDFOne;
import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 *
 * Singleton that controls the pool of SVG converter instances
 * and runs PDF to SVG conversions with them.
 */
public class SvgConverter {
    /**
     * Singleton instance.
     */
    private static SvgConverter instance = null;
    static{
        // initialize licence
        PDFOne.activate(ConfigHolder.licenseKey, ConfigHolder.licenseName);
    }

    /**
     * All settings used to control the converter instances.
     * It will be applied by method initialize.
     */
    private ConverterConfig settings;
    /**
     * Receives the entries of converted pages.
     */
    private DocumentCacheBase postProcessor = new DocumentCacheBase();

    /**
     * Pool of instances which are ready to be used.
     * Instance is removed from pool when such instance is used to initiate
     * svg conversion, then it is returned ot the pool again.
     */
    private final LinkedBlockingQueue instancePool = new LinkedBlockingQueue();

    /**
     * Constructor. Use getInstance instead setting up directly
     */
    SvgConverter() {
        // ServerConfig.load runs once per constructed object, and getInstance constructs at most
        // one.
        ServerConfig.load();
    }


    /**
     * Returns single instance of that class
     *
     * @return instance, never null.
     */
    public static synchronized SvgConverter getInstance() {
        // The method is static synchronized, so calls are serialized on the class lock and only
        // the first one creates the instance.
        SvgConverter result = instance;
        if (result == null) {
            synchronized (SvgConverter.class) {
                result = instance;
                if (result == null)
                    instance = result = new SvgConverter();
            }
        }
        return result;
    }

    /**
     * Loads the settings and fills the pool with new converter instances.
     * Instances already in the pool are stopped.
     *
     * @param iniFile converter path passed to every instance
     * @param tag settings as XML, may be null
     */
    public final void initialize(String iniFile, String tag) {
        // Each instance gets usageLimit plus a random extra in [0, usageCountRand), so
        // usageCountRand must be positive for Random.nextInt; with limit 50 and rand 10 the limits
        // fall between 50 and 59.
        final Random r = new Random();
        settings = new ConverterConfig();
        if (tag != null) {
            StringReader reader = new StringReader(tag);
            Document document;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // External entities and external DTD loading are switched off before the settings
                // XML is parsed.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                document = builder.parse(new InputSource(reader));
            } catch (ParserConfigurationException e) {
                // Parse errors are rethrown unchecked, and the existing pool stays untouched
                // because draining comes afterwards.
                throw new RuntimeException(e);
            } catch (SAXException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            settings.loadConfig(document);
        }

        // drain all instances, they will not be used
        while (!this.instancePool.isEmpty()) {
            SvgConverterInstance instance = null;
            try {
                instance = (SvgConverterInstance) this.instancePool.take();
            } catch (InterruptedException e) {
                continue;
            }
            instance.stopConverter();
        }
        File fileToConvert = new File("").getAbsoluteFile();
        for (int i = 0; i < settings.getNumOfInstances(); i++) {
            final SvgConverterInstance instance = new SvgConverterInstance();
            instance.setSourceFile(fileToConvert);
            instance.setConverterPath(iniFile);
            instance.setTimeout(settings.getConvMaxTimeout(), TimeUnit.SECONDS);
            instance.setMaxUsages(settings.getUsageLimit() + r.nextInt(settings.getUsageCountRand()));
            instance.setWorkDir(settings.getEncoding());
            instance.setBootTimeout(settings.getBootTimeout());
            try {
                this.instancePool.put(instance);
            } catch (InterruptedException e) {
                throw new RuntimeException("Unexpected exception when pool is initialized", e);
            }
        }
    }


    /**
	 * Splits the PDF into pages, converts each page to svg and deletes the temporary page files.
	 */ 
	public final void splitPdf(ConversionBridge ccontext, String sourceDoc, String input, String outputDir, String token, String outFilesPrefix)
			throws IOException {
		List<File> tempFiles = null;
		try {
			// Page files are named from the joined prefix, so outputDir "/out/", token "abc" and
			// prefix "doc_" give "/out/abcdoc_1.svg" for page 1.
			tempFiles = splitToSvg(ccontext, sourceDoc, input, outputDir + token + outFilesPrefix);
		} catch (PdfException e) {
			// On a PdfException nothing is returned, so the temp-file deletion below is skipped.
			throw new RuntimeException("Failed to split PDF file", e);
		}
		// Only the single-page PDFs are removed; the return value of delete is ignored.
		for( File f: tempFiles) {f.delete();}
	}
		/**
	 * Converts a page of the PDF to svg with a pooled converter instance and applies the post processing.
	 */ 
	public final CacheEntry convertPage(ConversionBridge ccontext, String sourceDoc, int pageNumber, String input, String output)
			throws PdfException, IOException, InterruptedException {
		// take blocks until a pooled instance is free; the finally block puts it back whatever
		// happens.
		SvgConverterInstance currentInstance = (SvgConverterInstance) this.instancePool.take();
		Constants options = ccontext != null ? ccontext.getSettings().constants : null;
		CacheEntry cacheEntry = null;
		String temppdf = null;

		try {
			PdfDocument pdf = PdfDocumentCache.getInstance().getOrCreate(input);

		// Only a positive page with an input is extracted, and only from a document with more than
		// one page; the requested page goes to a temporary PDF that replaces input, while
		// single-page files are converted as they are.
		if(pageNumber > 0 && input != null) {
			int pages = pdf.getPageCount();
			// A cached document reporting zero pages is taken as a failed earlier load and loaded
			// again once.
			if(pages == 0) { //failed to open previous, open again
				pdf.load(input);
				pages = pdf.getPageCount();
			}
			if(pages > 1) {
				temppdf = FileUtils.createTempFile("pdfpage"+pageNumber,".pdf");
				Log.info("saving pdf page: " + pageNumber + " of " + input + " to: " + temppdf);
				pdf.extractPagesTo(temppdf, Integer.toString(pageNumber));
			}
		}

        if(temppdf != null)
			input = temppdf;

        ConverterInstance currentConverter = currentInstance.getConverter();
        // A null input, as from startInstance, skips all conversion; the finally block still logs
        // "instance started" and returns the instance, and the method returns null.
        if (input != null) {
            Log.info(currentInstance.getLogPrefix() + "converting " + input + " to " + output + " sourceDoc: " + sourceDoc + " page: " + pageNumber);
			String tmpOutPath = FileUtils.createTempFile("pdf2svgTmp",".svg");
			Log.debug(currentInstance.getLogPrefix() + "converting " + input + " to " + tmpOutPath);
            currentConverter.submit(new ConversionRequest(input, tmpOutPath));
            // Polls every 100 ms until the state leaves BUSY, the elapsed time passes the timeout
            // in milliseconds or the instance reports CRASHED; with a 30 s timeout a busy loop
            // gives up after at most 301 sleeps.
            int elapsedTime = 0;
            int timeout = settings.getConvMaxTimeout() * 1000;
            while (currentConverter.getState() == ConverterState.BUSY) {
                Thread.sleep(100);
                elapsedTime += 100;
                if (elapsedTime > timeout) {
                    Log.warn(currentInstance.getLogPrefix() + "conversion timeout, aborting operation...");
                    break;
                } else if (currentConverter.getState() == ConverterState.CRASHED) {
                    Log.warn(currentInstance.getLogPrefix() + "instance appears not to be responsive...");
                    break;
                }
            }
			// A crashed instance's temporary output is deleted before post-processing starts.
			if (currentConverter.getState() == ConverterState.CRASHED) {
				Log.warn("converting file: "  + input + " to " + tmpOutPath + " has failed, trying to convert to PNG document instead");
				FileUtils.deleteFile(tmpOutPath);
			}
	            File out = new File(tmpOutPath);
			String tmpfixedPath = FileUtils.createTempFile("svgpage"+pageNumber,".svg");
			String overlaysFile = null;
			try {
				// convertSvg reads the converter output with an SvgSizeFilter given tmpfixedPath
				// as target and marks the entry closed only when SAX parsing failed; the page is
				// then rendered to PNG instead.
				cacheEntry = convertSvg(out, new File(tmpfixedPath));
				if(cacheEntry.isClosed()) {
					// render the page to PNG instead
					ConfigHolder pngSettings = ccontext.getSettings();
					String pngPath = tmpfixedPath + ".png";
					PdfDocument pngDoc = new PdfDocument();
					pngDoc.load(input);
					String pngDir = FileUtils.getParentDir(pngPath);
					String pngName = FileUtils.getBaseName(pngPath);
					// saveAsImage with page range "1" names its file base name + "_1.png", which
					// is the path rebuilt here; input is a one-page PDF at this point whenever the
					// page was extracted.
					String pngOut = pngDir + pngName + "_1.png";
					// The DPI rule matches the image-attribute code: renderDpi or the default when
					// 0, overridden by a positive resampleDpi.
					int pngDpi = pngSettings.constants.renderDpi == 0 ? Constants.DEFAULT_DPI : pngSettings.constants.renderDpi;
					if (pngSettings.constants.resampleDpi > 0) {
						pngDpi = pngSettings.constants.resampleDpi;
					}
					Log.info("converting " + input + " to " + pngOut);
					pngDoc.saveAsImage("png", "1", pngName, 0.1f, pngDir, pngDpi);
					pngDoc.close();
					overlaysFile = pngOut;
					if (FileUtils.fileExists(pngOut)) {
						Log.info("coversion successful for the file: " + overlaysFile);
					} else {
						Log.warn("coversion has failed for the file: " + overlaysFile
								+ " reason: file does not exists or it has 0 length");
					}
				} else if(FileUtils.fileExists(tmpfixedPath)) {
					// A white rectangle sized from the root's width and height is inserted before
					// the root's first child so it lies beneath all drawing, written to a temp
					// file and copied back over tmpfixedPath.
					String bgFile = FileUtils.createTempFile("bgwhite",".svg");
					// insert a white rectangle as the first element of the svg root
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
						Document svgDoc = factory.newDocumentBuilder().parse(tmpfixedPath);
						// The root is taken as the document's first child; a root without width or
						// height makes getNamedItem return null, and the NullPointerException
						// reaches the outer catch.
						Node root = svgDoc.getFirstChild();
						Node firstNode = root.getChildNodes().item(0);
						Element rect = svgDoc.createElement("rect");
						rect.setAttribute("x", "0px");
						rect.setAttribute("y", "0px");
						rect.setAttribute("width", root.getAttributes().getNamedItem("width").getNodeValue());
						rect.setAttribute("height", root.getAttributes().getNamedItem("height").getNodeValue());
						rect.setAttribute("fill", "#FFFFFF");
						rect.setAttribute("stroke", "none");
						root.insertBefore(rect, firstNode);
						TransformerFactory.newInstance().newTransformer()
								.transform(new DOMSource(svgDoc), new StreamResult(new File(bgFile)));
					} catch (ParserConfigurationException e) {
						throw new RuntimeException(e);
					} catch (SAXException e) {
						throw new RuntimeException(e);
					} catch (TransformerConfigurationException e) {
						throw new RuntimeException(e);
					} catch (TransformerException e) {
						throw new RuntimeException(e);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
					if(FileUtils.fileExists(bgFile))
						FileUtils.copyFile(bgFile, tmpfixedPath);
				} else {
					// With no filtered file, the raw converter output becomes the page.
					tmpfixedPath = out.getAbsolutePath();
				}
				if(overlaysFile != null) {
					// The PNG fallback swaps the last three characters of output, so "page_3.svg"
					// becomes "page_3.png"; only SVG pages are registered in the cache, once under
					// output and once under sourceDoc.
					output = output.substring(0, output.length() - 3) + "png";
				} else {
	                this.postProcessor.addToCache(output, pageNumber, cacheEntry, true);
	                this.postProcessor.addToCache(sourceDoc, pageNumber, cacheEntry, false);
				}
			} catch (Exception e) {
				// On any post-processing error, the raw output is moved to tmpfixedPath so the
				// final move still delivers a file.
				Log.warn("error applying postporocessing routine on svg: " + out);
				FileUtils.moveFile(out.getAbsolutePath(), tmpfixedPath);
			}
			if (options.additionalFormat.length() > 0) {
				// additional exports
				Constants formatOptions = ccontext.getSettings().constants;
				String dirPath = FileUtils.getParentDir(output);
				String fileName = FileUtils.getBaseName(output);
				// A base name ending in "_" and this page number loses that suffix before
				// "_<page>.<format>" is added, so base "doc_3" on page 3 targets "doc_3.png"
				// rather than "doc_3_3.png".
				int index = fileName.lastIndexOf('_');
				if (index > 0 && FileUtils.toInt(fileName.substring(index + 1)) == pageNumber) {
					fileName = fileName.substring(0, index);
				}
				String aFormat = formatOptions.additionalFormat;
				String targetFile = dirPath + fileName + "_" + pageNumber + "." + aFormat;
				int dpiVal = formatOptions.renderDpi == 0 ? Constants.DEFAULT_DPI : formatOptions.renderDpi;
				if (formatOptions.resampleDpi > 0) {
					dpiVal = formatOptions.resampleDpi;
				}
				// An existing target file is kept and not rendered again.
				if(FileUtils.fileExists(targetFile)) {
					Log.info("file exists in additional format: " + targetFile);
				} else {
					PdfDocument doc = new PdfDocument();
					doc.load(input);
					String pageRange;
					// When input is the extracted one-page PDF, page numbers above 1 exceed its
					// count, so range "1" is used; page 5 of a ten-page file renders from its temp
					// copy as page 1.
					if(pageNumber > doc.getPageCount()) {
						pageRange = "1";
					} else {
						pageRange = Integer.toString(pageNumber);
					}
					Log.info("saving additional format: " + targetFile);
					String tmpImage = FileUtils.createTempFile("_tmp", aFormat);
					String dir = FileUtils.getParentDir(tmpImage);
					doc.saveAsImage(aFormat, pageRange, FileUtils.getBaseName(tmpImage), 0.1f, dir, dpiVal);
					doc.close();
					// saveAsImage writes base name + "_" + range + "." + format in dir, and that
					// file is moved to the target.
					String savedImage = tmpImage + "_" + pageRange + "." + aFormat;
					FileUtils.moveFile(savedImage, targetFile);
					FileUtils.deleteFile(savedImage);
				}
            }
			// The chosen PNG or SVG is moved to output and its temporary source is removed, then
			// the raw converter output is deleted.
			if(overlaysFile != null) {
				FileUtils.moveFile(overlaysFile, output);
				FileUtils.deleteFile(overlaysFile);
			} else {
				FileUtils.moveFile(tmpfixedPath, output);
				FileUtils.deleteFile(tmpfixedPath);
			}
				out.delete();
				return cacheEntry;
			}

        } finally {
			// Runs on success and on exceptions: the extracted page PDF is deleted, a usage is
			// recorded and the instance goes back to the pool.
			if (temppdf != null) {
				FileUtils.deleteFile(temppdf);
			}
			Log.info(currentInstance.getLogPrefix() + (input == null && output == null ? "instance started" : "conversion finished"));
            if (currentInstance != null) {
                currentInstance.recordUsage();
                instancePool.put(currentInstance);
            }

        }
        // Reached only when input is null, so cacheEntry is still null here.
        return cacheEntry;
    }

    /**
     * Starts a converter instance without converting any document.
     *
	 * @throws IOException if any I/O error occurs
     * @throws InterruptedException if interrupted while waiting for an instance
     * @throws PdfException if converter throws any exception
     */
    public final void startInstance()
            throws PdfException, IOException, InterruptedException {
        // Passes nulls and page 0, so convertPage only takes an instance from the pool, records a
        // usage and returns it.
        convertPage(null, null, 0, null, null);
    }

	/**
     * Extracts some attribute from the svg string.
	 *
	 * @param line element
     * @param attName attribute name
     * @return attribute value
	 */
    private static String extractAttribute(String line, String attName) {
		// Splits the trimmed text on "=" and keeps the second piece, stripping one leading and one
		// trailing quote, so width="612" gives 612; the text should hold a single name=value pair,
		// as extractWidth supplies.
		if (line.indexOf(attName + "=") != -1) {
			String[] array = FileUtils.split(line.trim(), "=");
            array[1] = array[1].indexOf('\"') == 0 ? array[1].substring(1) : array[1];
            array[1] = array[1].lastIndexOf('\"') == array[1].length()-1 ? array[1].substring(0,array[1].length()-1) : array[1];
            return array[1];
		}
		return null;
	}

    /**
     * Background generator, width
     * @param line source line
     * @return width
     */
    private String extractWidth(String line) {
        String attName = "width";
		if (line.indexOf(attName) != -1) {
			// Cuts from the first "width" to the next space, so <svg width="612" height="792"> is
			// reduced to width="612" before extraction.
			String first = line.substring(line.indexOf(attName)).trim();
            first = first.indexOf(' ') > 0 ? first.substring(0, first.indexOf(' ')).trim() : first;
			return extractAttribute(first, attName);
		}
		return null;
	}

    /**
     * Runs simple post processing routine to extract SVG size
     * @param svgSize svg size
     * @return svg size bean
     */
    private SvgSizeFilter normalizeSvgSize(SvgSizeFilter svgSize) {
        // Scans from the first line containing "<svg" onward, skipping earlier lines, and stops
        // once the bean reports isSized.
        boolean root = false;
        int i = 0;
        for ( i = 0; i < svgSize.elements.size(); i++ ) {
            String line = (String) svgSize.elements.get(i);
            if(!root && line.indexOf("<svg") != -1)
                root = true;
            if(root) {
                String w = extractWidth(line);
                if(w != null) {
                    svgSize.setWidth(FileUtils.toInt(w));
                }
                w = extractWidth(line);
                if(w != null) {
                    svgSize.setHeight(FileUtils.toInt(w));
                }
                if(svgSize.isSized()) {
                    break;
                }
            }
        }
        return svgSize;
    }

    /**
     * Reads the SVG size from the width and height attributes of the file lines
     * @param file SVG file
     * @return size bean
     */
    private SvgSizeFilter readSvgSize(File file) {
        boolean root = false;
        int i = 0;
        SvgSizeFilter svgSize = new SvgSizeFilter();
        // All lines are read as UTF-8 and kept in elements, so normalizeSvgSize can rescan them
        // without reading the file again.
        svgSize.elements = FileUtils.readLines(file.getAbsolutePath(), false, "UTF-8");
        for ( i = 0; i < svgSize.elements.size(); i++ ) {
            String line = (String) svgSize.elements.get(i);
            if(!root && line.indexOf("<svg") != -1)
                root = true;
            String w;
            // A line with a width is not checked for height, and continue skips the isSized check
            // on such lines; values are rounded, so "612.5" gives 613.
            w = extractAttribute(line, "width");
            if(w != null) {
                svgSize.setWidth((int)Math.round(FileUtils.parseDouble(w)));
                continue;
            }
            w = extractAttribute(line, "height");
            if(w != null) {
                svgSize.setHeight((int)Math.round(FileUtils.parseDouble(w)));
                continue;
            }
			if(svgSize.isSized()) {
                break;
            }
        }
        return svgSize;
    }
    /**
     * Converts SVG file.
     *
     * @param source converted svg
     * @param target post processed svg
     * @return entry with the page size
     */
    private CacheEntry convertSvg(File source, File target) {
        // The entry records both files; width and height come from whichever size bean ends up in
        // handler.
        CacheEntry entry = new CacheEntry();
        entry.setSourceFile(source);
        entry.setTargetFile(target);


        FileInputStream is;
        try {
            is = new FileInputStream(source);
        } catch (IOException e) {
            // A missing or unreadable converter output surfaces as an unchecked exception in
            // convertPage's post-processing catch.
            throw new RuntimeException("Failed to open source XML", e);
        }

        SvgSizeFilter handler = new SvgSizeFilter(target);
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Namespace-aware parsing runs with external entities and external DTD loading
            // switched off, and the handler receives the SAX events.
            spf.setNamespaceAware(true);
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser saxParser = spf.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setContentHandler(handler);
            xmlReader.parse(new InputSource(is));
        } catch (Exception e) {
            Log.error("unable to parse SVG, cause: " + e.getMessage());
            // On a parse failure the entry is marked closed, which makes convertPage render a PNG,
            // and the size is recovered by scanning the file's lines; if that gives no size
            // either, a RuntimeException carries the parse error as cause.
            entry.markClosed(true);
            handler = readSvgSize(source);
            if(handler.isSized() || (handler = normalizeSvgSize(handler)).isSized()) {
                Log.error("unable to apply SVG postprocessing filter for file: " + source.getAbsolutePath());
            } else {
                throw new RuntimeException("failed to apply SVG post processing filter.", e);
            }
        } finally {
            // The stream and the handler are closed on both paths; an exception from closing the
            // stream is ignored.
            try { is.close(); } catch (IOException e) { /* ignore */ }
            handler.close();
        }
        entry.setHeight(handler.getHeight());
        entry.setWidth(handler.getWidth());
        return entry;
    }

    /**
     * Splits input PDF file to single page PDF files and converts each of them to SVG.
     *
     * @param sourceDoc     source document
     * @param input         input PDF file.
     * @param output        prefix of the output svg files.
     * @return              temporary single page PDF files
     * @throws PdfException
     * @throws IOException  if exception has occurred.
     */
	private List<File> splitToSvg(ConversionBridge ccontext, String sourceDoc, String input, String output)
            throws PdfException, IOException {
		int pages;
        // The document is cached under sourceDoc but loaded from input; each page is extracted to
        // its own temp PDF and converted by PageConverter into output + page + ".svg" with the
        // configured timeout, which needs initialize to have set settings.
        PdfDocument pdf = PdfDocumentCache.getInstance().getOrCreate(sourceDoc);
		pdf.load(input);
        pages = pdf.getPageCount();
		ArrayList<File> tempFiles = new ArrayList<File>(pages); 

		String result = null;
		for(int pageNo=1; pageNo<= pages; pageNo++) {
			String temppdf = FileUtils.createTempFile("temppdf2svg",".pdf");
			pdf.extractPagesTo(temppdf, Integer.toString(pageNo));
			tempFiles.add(new File(temppdf));
			result = PageConverter.convertPage(ccontext, sourceDoc, pageNo, temppdf, output + pageNo + ".svg", settings.getConvMaxTimeout());
			// A failed page is only logged and the loop carries on, so one bad page does not stop
			// the rest.
			if (FileUtils.hasErrorOutput(result)) {
				Log.warn("ERROR by conversion\n" + result);
			} else {
				Log.info(result);
	        }
        }
        PdfDocumentCache.getInstance().getCached(sourceDoc);
		return tempFiles;
	}

	/**
	 * Stops every instance sitting in the pool and puts the same objects back; instances held by a
	 * running convertPage at that moment are not stopped and return later unchanged.
	 */
	public final void stopAll() {
		Log.info("stopping all svg converter instances...");
		List<SvgConverterInstance> instances = new ArrayList<SvgConverterInstance>();
		this.instancePool.drainTo(instances);
		for(SvgConverterInstance i: instances) {
			i.stopConverter();
		}
		instancePool.addAll(instances);
	}
}
