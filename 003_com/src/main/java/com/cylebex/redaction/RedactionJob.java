/*
 * Draws annotations onto a PDF. It loads the input, parses the annotation file into pages and
 * draws the first pass. When any page has second-pass entries, it saves, copies the output to a
 * name ending in _2.pdf, reloads that copy and draws the second pass. The result is saved to
 * outputName and, when tempPath names a TIFF, rendered to it through the bridge with its options
 * swapped and then restored. Callers set the input, output, source and temp paths before run;
 * getError holds the failure of the last run.
 */
package com.cylebex.redaction;

import com.cylebex.bridge.ConversionBridge;
import com.cylebex.utils.ConfigHolder;
import com.cylebex.utils.FileUtils;
import com.brinemex.pdfone.PDFOne;
import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfPage;
import com.brinemex.pdfone.fonts.PdfFont;

import java.io.IOException;
import java.util.HashMap;

public class RedactionJob {
  /**
   * Fonts keyed by face name or path; replaced with an empty map by each initialize.
   */
  private HashMap fontCache = null;
  private PdfDocument document = null;
  protected String sourcePath; //annotation file path
  private String inputPath;
  private String outputName;
  private String tempPath;
  private Exception error;
  protected ConversionBridge bridge = null;

  /**
   * Constructor.
   */
  public RedactionJob(ConversionBridge aBridge) {
	this.bridge = aBridge;
  }

  private boolean initialize() throws PdfException, IOException {
    boolean rtrn = true;

    // The PDF library is activated with the configured keys before any document is created.
    PDFOne.activate(ConfigHolder.pdfLicenseKey, ConfigHolder.pdfProductKey);
    fontCache = new HashMap();
    document = new PdfDocument();

    document.load(inputPath);

    // Make sure we can remove the output file
	if (FileUtils.exists(outputName) && !FileUtils.delete(outputName)) {
      // An old output that cannot be deleted makes initialize return false, and run then fails.
      System.err.println("Unable to remove: " + outputName);
      rtrn = false;
    }
	FileUtils.prepareOutputPath(outputName);

	tempPath = FileUtils.nullToEmpty(tempPath).trim();
    if (tempPath.length() > 0) {
      // A bare "tif" or "tiff" puts the TIFF next to the target: a target named report gives its
      // directory plus "report.tif".
      if ("tif".equalsIgnoreCase(tempPath) || "tiff".equalsIgnoreCase(tempPath)) {
		String dir = FileUtils.getDirectory(bridge.getSettings().options.targetPath);
		String base = FileUtils.getBaseName(bridge.getSettings().options.targetPath);
		tempPath = dir+base+"."+tempPath;
      }

      FileUtils.prepareOutputPath(tempPath);
	  // An old temp file that cannot be deleted only prints a warning.
	  if (FileUtils.exists(tempPath) && !FileUtils.delete(tempPath)) {
        System.err.println("Warning: Unable to remove: " + tempPath);
      }
    }
    return rtrn;
  }

  /**
   * Saving into outputName is the only way results persist, and errors here are recorded in error.
   */
  private void closeDocument() {
    try {
      if (document != null) {
	      document.setOpenAfterSave(false);
	      document.save(outputName);
	      document.close();
      }
      // After a successful save document is null, so a later call does nothing; if save throws,
      // document stays set and only the first error is kept.
      document = null;
    }
    catch (Exception e) {
      if (error == null) {
        error = e;
      }
    }
  }

  private void applyPass(PageParser aParser, int aPass) throws PdfException, IOException {
	int pageNumber = 0;
	PageAnnotations pa = null;
	PdfPage page = null;

	for (int i = 0; aParser.getAnnotations() != null && i < aParser.getAnnotations().size(); i++) {
	  pa = (PageAnnotations)aParser.getAnnotations().get(i);
	  pageNumber = pa.getPageNumber();

      //Make sure page number is valid
      if (pageNumber==0 || pageNumber > document.getPageCount()) {
        // Page numbers past the document's page count are reported and skipped.
        System.err.println("Invalid page number: " + pageNumber);
        continue;
      }

      page = document.getPage(pageNumber);
      // Must precede apply, since the index picks which list is drawn.
      pa.setPassIndex(aPass);
      pa.apply(page);
    }
  }

  /**
   * Run redactions.
   */
  public final boolean run(RedactionMode aMode) {
    boolean rtrn = true;
    error = null;

    try {
      boolean initialized = initialize();
      if (initialized == false) {
        throw new Exception("unable to initialize the Redaction object");
      }

      // The parser is built once, and its pages are reused for both passes.
      PageParser parser = new PageParser(this, aMode);
      parser.parse(sourcePath, bridge, document);

      //First pass draws the main annotations
      applyPass(parser, 1);

      //Second pass draws labels and eSign shading on a saved copy
      if (true == parser.hasRedactions()) {
        // The first pass is saved and closed so the copy holds it; a save error stops the run.
        closeDocument();
        if (error != null) {
          throw error;
        }

        // For out.pdf the copy is out.pdf_2.pdf. initialize loads the copy, then deletes
        // outputName, so the final save rewrites it.
        String tmp = outputName + "_2.pdf";
        FileUtils.copyFile(outputName, tmp);

		inputPath = tmp;
		
        initialize();
        applyPass(parser, 2);
      }

      closeDocument();
      if (error != null) {
        throw error;
      }

	  //Render the pages only when the target is a TIFF format
	  if (ConversionBridge.isTiffFormat(tempPath)) {
		// The bridge options are shared, so these four values are saved, pointed at the output PDF
		// and the TIFF for renderPdfPages, then put back.
		String savedInputPath = bridge.getSettings().options.inputPath;
		String savedInputFormat = bridge.getSettings().options.sourceExt;
		String savedOutputPath = bridge.getSettings().options.targetPath;
		String savedOutputFormat = bridge.getSettings().options.outputFormat;

		//convert temp file to target file
		bridge.getSettings().options.inputPath = outputName;
		bridge.getSettings().options.sourceExt = FileUtils.getExtension(outputName);
		bridge.getSettings().options.targetPath = tempPath;
		bridge.getSettings().options.outputFormat = FileUtils.getExtension(tempPath);
		bridge.renderPdfPages();

		bridge.getSettings().options.inputPath = savedInputPath;
		bridge.getSettings().options.sourceExt = savedInputFormat;
		bridge.getSettings().options.targetPath = savedOutputPath;
		bridge.getSettings().options.outputFormat = savedOutputFormat;
      }
    }
    catch (Exception e) {
      System.err.println("Error performing annotations: " + e.toString());
      rtrn = false;
      error = e;
    }
    finally {
	  // After success document is already null and this does nothing; after a failure it saves
	  // whatever was drawn to outputName.
	  closeDocument();
	}

    return rtrn;
  }

  /**
   * Loads and caches fonts, keyed by font path.
   */
  public final PdfFont getFont(String aFontPath, int aFontStyle) {
      // Needs initialize first, since fontCache is null before. The key is the name or path alone,
      // so a later request with another style gets the font first cached.
      PdfFont font = (PdfFont)fontCache.get(aFontPath);

      if (font != null) {
        return font;
      }
      else {
        try {
          // Styles 1 and 2 use the create form that takes a style byte, after which the font style
          // is reset to 0; other values use the plain form. A failed create returns null and is
          // not cached, so it is retried on the next call.
          if (aFontStyle != 1 && aFontStyle != 2) {
            font = PdfFont.create(aFontPath, 0, 10, 0);
          }
          else {
            font = PdfFont.create(aFontPath, 10, 0, (byte)aFontStyle);
            font.setStyle(0);
          }
        }
        catch (Exception e) {
          font = null;
        }

        if (font != null) {
          fontCache.put(aFontPath, font);
        }
      }
      return font;
    }

  public final Exception getError() {
    return error;
  }

  public final void setInputPath(String aInputPath) {
    this.inputPath = FileUtils.resolvePath(aInputPath);
  }

  public final void setOutputName(String aOutputName) {
    this.outputName = aOutputName;
  }

  public final void setSourcePath(String aSourcePath) {
    this.sourcePath = aSourcePath;
  }

  public final String getSourcePath() {
    return sourcePath;
  }

  public final void setTempPath(String aTempPath) {
    this.tempPath = aTempPath;
  }

  public final String getTempPath() {
    return tempPath;
  }
}
