/*
 * Locates external tool binaries under a modules directory and runs pdf2swf on an input file,
 * optionally stamping a text watermark on it first. initPaths derives every tool path from the
 * configured modules directory, defaulting to a "modules" folder beside the jar or the working
 * directory, and runConversion calls it again before each run. runConversion builds the command
 * line from an optional launcher, pdf2swf, split options, Unix font and quality flags, the source
 * and "-o" output, runs it, and judges success by the output file or by error-free tool text. The
 * output, error, watermarkedFile and watermarkCached fields carry state between calls;
 * convertOptimized retries with shape optimisation flags.
 */
package com.cylebex.bridge;

import com.cylebex.Commander;
import com.cylebex.ConversionException;
import com.cylebex.convert.Log;
import com.cylebex.convert.ServerConfig;
import com.cylebex.utils.ConfigHolder;
import com.cylebex.utils.Constants;
import com.cylebex.utils.FileUtils;
import com.cylebex.utils.JarLocator;
import com.brinemex.pdfone.PDFOne;
import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfPage;
import com.brinemex.pdfone.PdfRect;
import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JEditorPane;

public final class SwfConverter
{
  /**
   * Set by initPaths and addWatermark when they fail; runConversion puts its text into output on
   * the matching failure paths.
   */
  public Exception error = null;
  public String output = "";
  private ConfigHolder config;
  public boolean ready = false;
  /**
   * Passed as "-Q" on Unix and as an argument to executeWithOptions elsewhere.
   */
  private int quality = Constants.DEFAULT_QUALITY;

  /**
   * Path of the last watermarked PDF; while watermarkCached is true it is reused by later runs and
   * not deleted after a successful conversion.
   */
  public String watermarkedFile = "";

  public boolean watermarkCached = false;

  public String c2sMsoPath = "";
  public String c2sDgnToolPath = "";

  /**
   * Clears the tool paths so runConversion finds an empty pdf2swfPath and reports the error
   * instead of running; fontsDir and modulesDir keep their values.
   */
  private void resetPaths()
  {
    this.pdf2swfPath = "";
    this.jpeg2swfPath = "";
    this.png2swfPath = "";
    this.cad2pdfPath = "";
    this.convertPath = "";
    this.identifyPath = "";

    this.c2sMsoPath = "";
    this.c2sDgnToolPath = "";
    this.swfToolsLaunchPath = "";
  }

  public SwfConverter(ConfigHolder config)
  {
    this.config = config;
    initPaths(false);
  }

  /**
   * Any exception records itself in error and clears the paths; with checkJar set, a jar that
   * JarLocator reports as not loaded does the same through a ConversionException.
   */
  public final void initPaths(boolean checkJar) {
    
    try {
      if (FileUtils.nullToEmpty(this.config.options.modulesDir).length() == 0) {
       
        // With no modules directory configured, it defaults to "modules" under the located jar's
        // parent directory, or under the working directory when no jar is found, and is written
        // back to the config so later calls reuse it.
        String jarPath = JarLocator.locateJar(null);
        String baseDir;
        if ((jarPath == null) || (jarPath.length() == 0))
          baseDir = System.getProperty("user.dir");
        else {
          baseDir = FileUtils.getParentDir(jarPath);
        }
        this.config.options.modulesDir = FileUtils.dirPath(baseDir, "modules");
      }

      FileUtils.ensureDirectory(this.config.options.modulesDir);
      this.modulesDir = this.config.options.modulesDir;
      this.workingDir = System.getProperty("user.dir");

      String toolsDir;
      
      // Tool paths are built relative to the working directory, with ".exe" or ".bin" names on
      // non-Unix systems.
      toolsDir = FileUtils.relativePath(this.workingDir, this.modulesDir);
      this.fontsDir = FileUtils.dirPath(this.modulesDir, "fonts");
      FileUtils.dirPath(this.modulesDir, "swfs");

      this.pdf2swfPath = FileUtils.filePath(toolsDir, (FileUtils.isUnix()) ? "pdf2swf" : "pdf2swf.exe");
      this.jpeg2swfPath = FileUtils.filePath(toolsDir, (FileUtils.isUnix()) ? "jpeg2swf" : "jpeg2swf.exe");
      FileUtils.filePath(toolsDir, (FileUtils.isUnix()) ? "gif2swf" : "gif2swf.exe");
      this.png2swfPath = FileUtils.filePath(toolsDir, (FileUtils.isUnix()) ? "png2swf" : "png2swf.exe");
      FileUtils.filePath(toolsDir, (FileUtils.isUnix()) ? "swfcombine" : "swfcombine.exe");
      this.cad2pdfPath = FileUtils.filePath(toolsDir, (FileUtils.isUnix()) ? "cad2pdf" : "cad2pdf.exe");
      // The OdfConverter path goes into the shared ServerConfig instance and uses the modules
      // directory rather than the relative tools path.
      ServerConfig.getInstance().odfConverterPath = FileUtils.filePath(this.modulesDir, (FileUtils.isUnix()) ? "OdfConverter" : "OdfConverter.exe");

      this.convertPath = FileUtils.filePath(toolsDir, (FileUtils.isUnix()) ? "convert.sh" : "convert.exe");
      this.identifyPath = FileUtils.filePath(toolsDir, (FileUtils.isUnix()) ? "identify" : "identify.exe");

      this.c2sMsoPath = FileUtils.filePath(toolsDir, "c2s_mso.bin");
      this.c2sDgnToolPath = FileUtils.filePath(toolsDir, (FileUtils.isUnix()) ? "c2s_dgn_tool" : "c2s_dgn_tool.bin");

      // On Windows the launcher is used only when its file exists; otherwise the path is emptied
      // and pdf2swf is called directly.
      if (FileUtils.isWindows()) {
        this.swfToolsLaunchPath = FileUtils.filePath(this.modulesDir, "SwfToolsLaunch.exe");
        if (!FileUtils.fileExists(this.swfToolsLaunchPath)) {
          Log.warning("unable to find: " + this.swfToolsLaunchPath);
          this.swfToolsLaunchPath = "";
        }
      }

      String message = "";
      if (checkJar) {
        String jarPath;
        jarPath = JarLocator.locateJar(null);
        JarLocator locator = new JarLocator(jarPath, "b19");
        if (!locator.isLoaded()) {
          this.error = new ConversionException("jar file not found: " + jarPath);
          resetPaths();
        }

        if (message.length() > 0)
          this.error = new ConversionException(message);
      }
    }
    catch (Exception exception)
    {
      this.error = exception;
      resetPaths();
      return;
    }
  }

  /**
   * Returns true when the output file exists (with noticeMode 1) or when the tool printed text
   * that containsError does not flag; empty tool text counts as failure.
   */
  private boolean runConversion(String inputFile, String outputFile, String options)
  {
    boolean success = false;
    this.output = "";
    initPaths(false);
    // An empty pdf2swfPath only happens after resetPaths, so error is set at this point.
    if (this.pdf2swfPath.length() == 0) {
      this.output = ("c2s ERROR: " + this.error.toString());
      return false;
    }

    String sourceFile = inputFile;

    // The watermark is regenerated unless a cached file is present; an empty result means
    // addWatermark failed and set error.
    if (this.config.options.watermarkText.length() > 0) {
      if ((FileUtils.nullToEmpty(this.watermarkedFile).length() == 0) || (!this.watermarkCached)) {
        this.watermarkedFile = addWatermark(inputFile, this.config.options.watermarkText, this.config.options.watermarkFont, this.config.options.watermarkSize, this.config.options.watermarkOpacity);
      }

      if (FileUtils.nullToEmpty(this.watermarkedFile).length() == 0) {
        this.output = ("ERROR: watermark option failed while preparing the input file\n" + this.error.toString());
        return false;
      }
      sourceFile = this.watermarkedFile;
    }

    // When Commander.hasSource reports true for the options, pdf2swf is skipped and, for PDF
    // output, only the watermarked file is copied to the target path.
    if (Commander.hasSource(this.config.options)) {
      if (("pdf".equals(this.config.options.outputFormat)) && (FileUtils.nullToEmpty(this.watermarkedFile).length() > 0)) {
        FileUtils.copyFile(this.watermarkedFile, this.config.options.targetPath);
        this.output += "created file: " + this.config.options.targetPath;
      }

      return true;
    }

    ArrayList command = new ArrayList();
    if (this.swfToolsLaunchPath.length() > 0) {
      command.add(this.swfToolsLaunchPath);
    }
    command.add(this.pdf2swfPath);

    // Options are split on spaces, so a single option cannot contain a space.
    addArgs(options, command);

    if (FileUtils.isUnix()) {
      command.add("-F");
      command.add(this.fontsDir);
      command.add("-Q");
      command.add(this.quality + "");
    }

    // '%' in file names is swapped for a placeholder while the tool runs, then restored
    String originalSource = sourceFile;
    if (this.config.options.escapePercent) {
      // E.g. "a%b.pdf" becomes "a_0x25_b.pdf"; the source is copied under the placeholder name so
      // the tool sees it.
      outputFile = outputFile.replace("%", "_0x25_");
      sourceFile = sourceFile.replace("%", "_0x25_");
      FileUtils.copyFile(originalSource, sourceFile);
    }

    command.add(sourceFile);

    command.add("-o");
    command.add(outputFile);

    String[] commandLine = new String[command.size()];
    command.toArray(commandLine);

    if (FileUtils.isUnix()) {
      this.output = FileUtils.execute(commandLine);
    }
    else {
      this.output = FileUtils.executeWithOptions(commandLine, this.quality, false, ServerConfig.getInstance().processOptions);
    }

    if (this.config.options.escapePercent) {
      // Both files are copied back under their '%' names once the tool has finished.
      FileUtils.copyFile(outputFile, outputFile.replace("_0x25_", "%"));
      FileUtils.copyFile(sourceFile, originalSource);
    }

    if ((FileUtils.fileExists(outputFile)) && (this.config.options.noticeMode == 1))
    {
      // Once a file exists, the words warning, error and fatal in either case are rewritten as
      // notices, e.g. "ERROR: font" becomes "NOTICE (e): font".
      this.output = this.output.replaceAll("warning", "notice (w)");
      this.output = this.output.replaceAll("error", "notice (e)");
      this.output = this.output.replaceAll("fatal", "notice (f)");

      this.output = this.output.replaceAll("WARNING", "NOTICE (w)");
      this.output = this.output.replaceAll("ERROR", "NOTICE (e)");
      this.output = this.output.replaceAll("FATAL", "NOTICE (f)");

      // For PDF sources the uncached watermark file is deleted; otherwise a watermarked copy is
      // written over inputFile before being deleted.
      if (("pdf".equals(this.config.options.sourceExt)) && (!this.watermarkCached)) {
        FileUtils.deleteFile(this.watermarkedFile);
        this.watermarkedFile = null;
      }
      else if ((this.config.options.watermarkText.length() > 0) && (!this.watermarkCached)) {
        FileUtils.copyFile(this.watermarkedFile, inputFile);
        FileUtils.deleteFile(this.watermarkedFile);
        this.watermarkedFile = null;
      }
      success = true;
    }
    else {
      success = !FileUtils.containsError(this.output) && this.output.length() > 0;
      if (success)
      {
        if ((this.config.options.watermarkText.length() > 0) && (!this.watermarkCached)) {
          FileUtils.deleteFile(this.watermarkedFile);
          this.watermarkedFile = null;
        }
      }

    }

    return success;
  }

  /**
   * Retries once with " -G -O2 " appended to the options when the lower-cased tool text contains
   * the 65536-shape message, then notes the retry, with the page number when page is above 0.
   */
  public final boolean convertOptimized(String inputFile, String outputFile, String options, int page) {
    boolean rc = runConversion(inputFile, outputFile, options);
    // retry with shape optimization when the page has too many shapes
    if ((!rc) && (this.output.toLowerCase().indexOf("swf only supports 65536 shapes at once") > 0))
    {
      rc = runConversion(inputFile, outputFile, options + " -G -O2 ");
      this.output += "info: optimizing shapes" + (page > 0 ? " on page " + page : "") + "\n";
    }
    return rc;
  }

  /**
   * Splits on single spaces, trims each piece and drops empty ones, so " -G -O2 " adds "-G" and
   * "-O2"; null or empty input adds nothing.
   */
  private static void addArgs(String args, ArrayList list) {
    if ((args == null) || (args.length() == 0)) {
      return;
    }
    String[] parts = args.split(" ");
    for (int i = 0; i < parts.length; i++) {
      if (FileUtils.nullToEmpty(parts[i]).trim().length() > 0)
        list.add(FileUtils.nullToEmpty(parts[i]).trim());
    }
  }

  /**
   * Filled by initPaths; an empty value is how runConversion detects a failed setup.
   */
  public String pdf2swfPath = "";
  private String fontsDir = "";
  public String jpeg2swfPath = "";
  public String png2swfPath = "";
  public String cad2pdfPath = "";
  private String modulesDir = "";
  private String workingDir = "";
  private String swfToolsLaunchPath = "";
  public String convertPath = "";
  public String identifyPath = "";

  /**
   * Writes the text at 45 degrees, centred on every page of the loaded PDF, saves to a new temp
   * file and returns its path, or returns "" with error set when anything throws; a negative font
   * size becomes 130 and an opacity outside 0 to 100 becomes 10.
   */
  public final String addWatermark(String inputFile, String text, String fontName, int fontSize, int opacity)
  {
    String watermarkFile;
    try
    {
      watermarkFile = FileUtils.createTempPath("wtm", "tmp.pdf");
      if (fontSize < 0)
        fontSize = 130;
      if ((opacity < 0) || (opacity > 100))
        opacity = 10;
      FileUtils.deleteFile(watermarkFile);

      // The brush alpha below works out to opacity/100, e.g. opacity 10 gives transparency 0.9 and
      // alpha 0.1.
      float transparency = 1.0F - (float)(opacity / 100.0D);

      PDFOne.activate(ConfigHolder.PDFONE_ACTIVATION_KEY, ConfigHolder.PDFONE_PRODUCT_KEY);

      PdfDocument document = new PdfDocument();

      document.load(inputFile);

      PdfFont pdfFont = PdfFont.create(fontName, fontSize, 0);
      pdfFont.setColor(new Color(0, 0, 0));

      document.setBrushColor(new Color(0.0F, 0.0F, 0.0F, (float)(1.0D - transparency)));
      // Pages are numbered from 1 up to and including getPageCount.
      for (int pageIndex = 1; pageIndex <= document.getPageCount(); pageIndex++) {
        PdfPage page = document.getPage(pageIndex);

        double shortSide = Math.min(page.getWidth(), page.getHeight());

        // square box whose diagonal text (45 degrees) fits inside the page
        double boxSize = shortSide / Math.sqrt(2.0D);
        Font awtFont = new Font(fontName, 0, fontSize);

        double paneWidth = boxSize;
        String paneText = text;
        // A JEditorPane of box width measures how tall the wrapped text would be; the height is
        // capped at the box size.
        JEditorPane pane = new JEditorPane();
        pane.setFont(awtFont);
        pane.setSize((int)paneWidth, 32767);
        pane.setText(paneText);

        new BufferedImage(1, 1, 2).getGraphics();
        double textHeight = pane.getPreferredSize().height;
        if (textHeight > boxSize)
          textHeight = boxSize;
        double halfWidth = page.getWidth() / 2.0D;
        double halfHeight = page.getHeight() / 2.0D;
        double halfBox = boxSize / 2.0D;
        // Moves the box along the diagonal so the text sits centred; e.g. a 612x792 page gives a
        // box of about 432.7, and text 100 high gives an offset of about 117.6, x about 207.3 and
        // y about 297.2.
        double offset = (boxSize - textHeight) / 2.0D / Math.sqrt(2.0D);
        double shift = 0.0D / Math.sqrt(2.0D);

        double x = halfWidth - halfBox + offset + shift;
        double y = halfHeight - halfBox + offset - shift;

        PdfRect rect = new PdfRect(x, y, boxSize, boxSize);

        document.writeText(text, pdfFont, rect, 4, 45.0D, 0.0D, "" + pageIndex);
      }

      document.setOpenAfterSave(false);
      document.save(watermarkFile);
      document.close();
    }
    catch (Exception exception)
    {
      watermarkFile = "";
      this.error = exception;
    }
    return watermarkFile;
  }

  /**
   * Activates the PDF library once when the class loads, before any instance is created;
   * addWatermark activates it again before each use.
   */
  static
  {
    String[] cadModules = {"META-INF/modules/", "c2s_c2e_tool.lib", "interop.dwg2imagexlib.1.0.dll", "mfc42.dll",
        "gdiplus.dll"};
    PDFOne.activate(ConfigHolder.PDFONE_ACTIVATION_KEY, ConfigHolder.PDFONE_PRODUCT_KEY);
    String[] odfModules = {"META-INF/modules/", "_ctypes.pyd", "bz2.pyd", "library.zip", "OdfConverterLib.dll",
        "OdfZipUtils.dll", "PresentationConverter.dll", "PresentationConverter2Odf.dll",
        "PresentationConverter2Oox.dll", "python25.dll", "python26.dll", "relaxngDatatype.dll", "select.pyd",
        "SpreadsheetConverter.dll", "SpreadsheetConverter2Odf.dll", "SpreadsheetConverter2Oox.dll",
        "tenuto.core.dll", "unicodedata.pyd", "WordprocessingConverter.dll", "WordprocessingConverter2Odf.dll",
        "WordprocessingConverter2Oox.dll", "zlibwapi.dll"};
    String[] odfIntegratorModules = {"META-INF/modules/", "odf-converter-integrator.xml"};
  }
}
