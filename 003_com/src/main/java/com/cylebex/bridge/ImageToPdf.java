/*
 * Converts an image file into a PDF with one image per page. convert stores the bridge as host,
 * deletes any earlier output, and sends TIFF input to tiffToPdf, falling back to imageToPdf when
 * that fails; all other input goes straight to imageToPdf. Every page goes through addImagePage,
 * which tries a JAI decode wrapped in NullOpImage and then a plain JAI decode; where that is not
 * enough, the input is first re-encoded by ImageMagick (convertWithMagick) to PNG, JPEG or BMP and
 * retried. The host field must be set by convert before any private method runs, since paper size,
 * page suffix, tool timeout and converter path are all read through it. Success is judged by
 * whether the output file exists afterwards.
 */
package com.cylebex.bridge;

import com.cylebex.convert.Log;
import com.cylebex.utils.Constants;
import com.cylebex.utils.FileUtils;
import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfImage;
import com.brinemex.pdfone.PdfPage;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.NullOpImage;
import javax.media.jai.RenderedOp;

public final class ImageToPdf
{
  /**
   * Assigned at the start of each convert call; the private methods dereference it, so calling
   * them before convert would throw a NullPointerException.
   */
  private ConversionBridge host;

  /**
   * Runs the ImageMagick convert tool at quality 100 with alpha off and RGB colorspace, appending
   * the page suffix option to the input path; returns true when the output file or its first
   * indexed frame exists, and logs the tool's text only on failure.
   */
  private boolean convertWithMagick(String inputFile, String outputFile)
  {
    ArrayList args = new ArrayList();
    args.add(inputFile + FileUtils.nullToEmpty(this.host.context.options.pageSuffix));
    args.add("-quality");
    args.add("100");
    args.add("-alpha");
    args.add("off");
    args.add("-colorspace");
    args.add("rgb");
    String result = ImageMagickCommand.runProcess(this.host.getSettings().options.toolTimeout, this.host.getTools().convertPath, "", outputFile, args);
    // multi-frame input is written as indexed files, so the first frame counts too
    if ((FileUtils.fileExists(outputFile)) || (FileUtils.fileExists(FileUtils.indexedFileName(outputFile, "0", Constants.INDEX_SEPARATOR))))
      return true;
    Log.error(result);
    return false;
  }

  /**
   * Decodes the file with a JAI decoder chosen by its extension ("jpg" is mapped to "jpeg"), wraps
   * the image in NullOpImage and draws it on one new page appended to document; any exception is
   * logged as a warning and turns into a false result.
   */
  private boolean addImageViaNullOp(PdfDocument document, String imageFile)
  {
    boolean rc = false;
    try
    {
      String srcFormat = FileUtils.getExtension(imageFile);
      if ("jpg".equals(srcFormat)) {
        srcFormat = "jpeg";
      }
      File inputFile = new File(imageFile);
      SeekableStream imageStream = new FileSeekableStream(inputFile);
      ImageDecoder imageDecoder = ImageCodec.createImageDecoder(srcFormat, imageStream, null);

      RenderedImage renderedImage = new NullOpImage(imageDecoder.decodeAsRenderedImage(), null, 2, null);

      double x = 0.0D;
      double y = 0.0D;

      // Pixel width and height serve both as the size of an image-sized page and as the basis for
      // centring.
      int dpi = renderedImage.getWidth();
      int dpj = renderedImage.getHeight();

      PdfPage myPage = null;
      // The "a4" and "letter" options pick fixed page constructors; otherwise the page takes the
      // image's pixel size, and a zero-sized image falls back to the default constructor.
      if ("a4".equals(this.host.context.options.paperSize))
        myPage = new PdfPage(2);
      else if ("letter".equals(this.host.context.options.paperSize))
        myPage = new PdfPage(0);
      else if ((dpi > 0) && (dpj > 0))
        myPage = new PdfPage(dpi, dpj, 0);
      else
        myPage = new PdfPage(2.0D, 0.0D);

      double pw = myPage.getWidth();
      double ph = myPage.getHeight();

      // Centres only when the page is larger in both directions, otherwise the image is drawn at
      // the origin; halves of the image use integer division, e.g. page 612x792 and image 401x600
      // give x = 306 - 200 = 106 and y = 396 - 300 = 96.
      if ((pw > dpi) && (ph > dpj)) {
        x = pw / 2.0D - dpi / 2;
        y = ph / 2.0D - dpj / 2;
      }

      myPage.drawImage(PdfImage.create(renderedImage), x < 0.0D ? 0.0D : x, y < 0.0D ? 0.0D : y);

      document.add(myPage);

      System.out.println("added page:" + imageFile);
      imageStream.close();
      rc = true;
    } catch (Exception e1) {
      Log.warning("adding page (NullOpImage):" + imageFile + " caused: " + e1.toString());
    }

    return rc;
  }

  /**
   * Same steps as addImageViaNullOp but draws the decoded image directly, serving as the second
   * attempt in addImagePage.
   */
  private boolean addImageViaSeekable(PdfDocument document, String imageFile)
  {
    boolean rc = false;
    try
    {
      SeekableStream imageStream;
      ImageDecoder imageDecoder;
      RenderedImage renderedImage;
      int width;
      int height;
      double qw;
      double qh;
      PdfPage myPage;
     
        String srcFormat = FileUtils.getExtension(imageFile);
        if ("jpg".equals(srcFormat)) {
          srcFormat = "jpeg";
        }

        imageStream = new FileSeekableStream(new File(imageFile));
        imageDecoder = ImageCodec.createImageDecoder(srcFormat, imageStream, null);
        renderedImage = imageDecoder.decodeAsRenderedImage();

        double x = 0.0D;
        double y = 0.0D;
        width = renderedImage.getWidth();
        height = renderedImage.getHeight();

       
        myPage = null;
        // Unlike the NullOp variant, a null paper size throws here; the exception is caught below,
        // so the method returns false.
        if (this.host.context.options.paperSize.equals("a4"))
          myPage = new PdfPage(2);
        else if (this.host.context.options.paperSize.equals("letter"))
          myPage = new PdfPage(0);
        else if ((width > 0) && (height > 0))
          myPage = new PdfPage(width, height, 0);
        else {
          myPage = new PdfPage(2.0D, 0.0D);
        }

        qw = myPage.getWidth();
        qh = myPage.getHeight();

        if ((qw > width) && (qh > height)) {
          x = qw / 2.0D - width / 2;
          y = qh / 2.0D - height / 2;
        }

      myPage.drawImage(PdfImage.create(renderedImage), x < 0.0D ? 0.0D : x, y < 0.0D ? 0.0D : y);

      document.add(myPage);

      System.out.println("added page:" + imageFile);
      imageStream.close();
      rc = true;
    } catch (Exception e) {
      Log.warning("adding page (SeekableStream):" + imageFile + " caused: " + e.toString());
    }

    return rc;
  }

  /**
   * Tries the NullOp path first and the plain decode only when it returns false.
   */
  private boolean addImagePage(PdfDocument document, String imageFile)
  {
    boolean result = addImageViaNullOp(document, imageFile);
    if (!result) {
      result = addImageViaSeekable(document, imageFile);
    }
    return result;
  }

  /**
   * Has ImageMagick convert the whole source into workDir/<base>.tmp.<extension>, then reads the
   * result back page by page; any page that cannot be added aborts with false before anything is
   * saved.
   */
  private boolean buildMultiPagePdf(String sourceFile, String workDir, String outputFile, int pageTotal, String extension)
    throws PdfException, IOException
  {
    String baseName = FileUtils.getBaseName(sourceFile);

    String interimFile = workDir + baseName + ".tmp" + "." + extension;
    boolean rc = convertWithMagick(sourceFile, interimFile);
    if (!rc) {
      return false;
    }
    PdfDocument myPdf = new PdfDocument();

    int pageCount = 0;
    // A single page is written without an index, so the interim file name is read as is.
    if (pageTotal == 1) {
      rc = addImagePage(myPdf, interimFile);
      if (!rc)
        return false;
    }
    else
    {
      while (pageCount < pageTotal) {
        // Multi-page output is read as indexed files from 0 up; e.g. base "scan", extension "png"
        // and 3 pages give scan.tmp-0.png, scan.tmp-1.png and scan.tmp-2.png.
        interimFile = workDir + baseName + ".tmp" + "-" + pageCount + "." + extension;

        rc = addImagePage(myPdf, interimFile);
        if (!rc) {
          return false;
        }
        pageCount++;
      }
    }

    myPdf.setOpenAfterSave(false);

    myPdf.save(outputFile);
    myPdf.close();

    if (FileUtils.fileExists(outputFile)) {
      return true;
    }
    return false;
  }

  /**
   * Extracts each TIFF page with JAI into a numbered PNG in a temporary directory, then adds each
   * page to a new PDF; if extraction throws, the whole file is instead handed to buildMultiPagePdf
   * in PNG, JPEG and then BMP form.
   */
  private boolean tiffToPdf(String inputFile, String outputFile)
    throws PdfException, IOException
  {
    boolean rc;
    ArrayList pageFiles = new ArrayList();
    File tiffFile = new File(inputFile);

    SeekableStream tiffStream = new FileSeekableStream(tiffFile);

    ImageDecoder tiffDecoder = ImageCodec.createImageDecoder("tiff", tiffStream, null);

    int numPages = tiffDecoder.getNumPages();

    String baseName = FileUtils.createTempPath("tmp", "");

    String name = FileUtils.getBaseName(inputFile);

    // The input's base name becomes a subdirectory of the temp path, which is created before
    // extraction.
    baseName = baseName + "/" + name + "/";
    FileUtils.makeDirs(baseName);
    // Acts as a flag: it drops to 0 only when extraction throws, which switches to the ImageMagick
    // route below.
    int pagesExtracted = 1;
    try {
      for (int pageIndex = 0; pageIndex < numPages; pageIndex++) {
       
        RenderedImage op = tiffDecoder.decodeAsRenderedImage(pageIndex);

        // Page files are numbered from 1, so page index 0 is stored as "1.png".
        String pagePath = baseName + (pageIndex + 1) + "." + "png";

        File f = new File(pagePath);
        System.out.println("Saving " + f.getCanonicalPath());

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(op);
        pb.add(f.toString());
        pb.add("png");

        RenderedOp writeOp = JAI.create("filestore", pb);

        writeOp.dispose();

        pageFiles.add(pagePath);
      }

      tiffStream.close();
    }
    catch (Exception e) {
      System.out.println("warning: " + inputFile + " caused: " + e.toString());
      pagesExtracted = 0;
    }

    // pages could not be extracted: let ImageMagick split the file instead
    if (pagesExtracted == 0)
    {
      // Each attempt reruns ImageMagick over the whole input with numPages from the decoder; the
      // temp directory is removed only when an attempt succeeds.
      if (buildMultiPagePdf(inputFile, baseName, outputFile, numPages, "png"))
      {
        FileUtils.deleteDirectory(baseName);
        return true;
      }
      if (buildMultiPagePdf(inputFile, baseName, outputFile, numPages, "jpeg"))
      {
        FileUtils.deleteDirectory(baseName);
        return true;
      }
      if (buildMultiPagePdf(inputFile, baseName, outputFile, numPages, "bmp"))
      {
        FileUtils.deleteDirectory(baseName);
        return true;
      }
      return false;
    }

    PdfDocument document = new PdfDocument();

    for (int j = 0; j < pageFiles.size(); j++) {
      // The re-encoded copy sits next to the page file, e.g. "1.png" becomes "1.png_tmp.png".
      String candidate = (String)pageFiles.get(j) + "_tmp." + "png";

      String source = (String)pageFiles.get(j);
      rc = convertWithMagick(source, candidate);
      // When ImageMagick fails, the extracted page file itself is tried instead.
      if (rc)
        source = candidate;
      rc = addImagePage(document, source);
      if (!rc) {
        candidate = (String)pageFiles.get(j) + "_tmp." + "jpeg";

        source = (String)pageFiles.get(j);
        rc = convertWithMagick(source, candidate);
        if (rc)
          source = candidate;
        rc = addImagePage(document, source);
        if (!rc) {
          candidate = (String)pageFiles.get(j) + "_tmp." + "bmp";

          source = (String)pageFiles.get(j);
          rc = convertWithMagick(source, candidate);
          if (rc)
            source = candidate;
          rc = addImagePage(document, source);
          if (!rc) {
            rc = addImagePage(document, (String)pageFiles.get(j));

            if (!rc)
              document.add(new PdfPage(2.0D, 0.0D));
          }
        }
      }
    }
    document.setOpenAfterSave(false);
    document.save(outputFile);
    document.close();

    // The temp directory is removed before the existence check, so it is cleared whether or not
    // saving produced a file.
    FileUtils.deleteDirectory(baseName);

    if (FileUtils.fileExists(outputFile)) {
      return true;
    }
    return false;
  }

  /**
   * Builds a one-page PDF: ImageMagick's PNG copy is tried first, then a JPEG copy, and last the
   * original read by ImageIO and drawn at the origin of a fixed-size page; interim files are
   * deleted afterwards.
   */
  private boolean imageToPdf(String inputFile, String outputFile)
    throws PdfException, IOException
  {
    boolean rc = false;

    PdfDocument myPdf = new PdfDocument();

    String interimFile = "";

    ArrayList interimFiles = new ArrayList();

    interimFile = FileUtils.createTempPath("tmp", ".png");
    interimFiles.add(interimFile);

    // The return value is ignored; if no file was written, addImagePage simply fails on the
    // missing file.
    convertWithMagick(inputFile, interimFile);

    rc = addImagePage(myPdf, interimFile);
    if (!rc) {
      interimFile = FileUtils.createTempPath("tmp", "." + "jpeg");
      interimFiles.add(interimFile);

      convertWithMagick(inputFile, interimFile);

      rc = addImagePage(myPdf, interimFile);
      if (!rc)
      {
        // This last resort is not caught here; a failure propagates to convert.
        BufferedImage myImage = ImageIO.read(new File(inputFile));

        PdfImage ima = PdfImage.create(myImage);
        PdfPage myPage = new PdfPage(2);

        myPage.drawImage(ima, 0.0D, 0.0D);

        myPdf.add(myPage);
        System.out.println("added page:" + inputFile);
      }
    }

    myPdf.setOpenAfterSave(false);
    myPdf.save(outputFile);
    myPdf.close();

    FileUtils.deleteFiles(interimFiles);
    if (FileUtils.fileExists(outputFile)) {
      return true;
    }
    return false;
  }

  /**
   * Returns true exactly when the output file exists at the end, even when an exception was caught
   * along the way.
   */
  public final boolean convert(ConversionBridge bridge, String inputFile, String outputFile)
  {
    this.host = bridge;

    boolean rc = false;

    // Deleting first means the final existence check reflects only this run.
    FileUtils.deleteFile(outputFile);
    try
    {
      if (ConversionBridge.isTiffFormat(inputFile)) {
        // Exceptions from the TIFF path are caught here so that imageToPdf still gets a chance.
        try {
          rc = tiffToPdf(inputFile, outputFile);
        } catch (Exception e) {
          System.out.println("warning: " + inputFile + " caused: " + e.toString());
          rc = false;
        }
        if (!rc) {
          System.out.println("ERROR: unable to convert tiff2pdf");

          rc = imageToPdf(inputFile, outputFile);
          if (!rc)
            System.out.println("ERROR: unable to convert image2pdf");
        }
      }
      else
      {
        rc = imageToPdf(inputFile, outputFile);
        if (!rc)
          System.out.println("ERROR: unable to convert image2pdf");
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();

      System.out.println("ERROR: exception while processing " + inputFile + " cause: " + exception.toString());
    }

    if (FileUtils.fileExists(outputFile)) {
      return true;
    }
    return false;
  }
}
