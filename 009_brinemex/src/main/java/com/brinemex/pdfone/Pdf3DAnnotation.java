/*
 * Models an annotation that carries 3D artwork, with a lighting scheme and a background taken from
 * the annotation color. The public constructors that take a rectangle give it a text appearance,
 * and artwork is supplied as bytes or read from a file into artworkStream. When set moves the
 * annotation into a document, and only if artwork exists, a view dictionary with background,
 * lighting and render entries is built. Both that dictionary and the artwork stream get object
 * numbers from the new document, and write then emits them as indirect objects after the
 * annotation itself, so set must run before write.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

class Pdf3DAnnotation extends PdfAppearanceAnnot
{
  /**
   * Lighting scheme codes 0 to 11 index lightingSchemeNames, and the chosen entry becomes the
   * lighting Subtype name.
   */
  public static final int LIGHTING_SCHEME_RED = 8;
  public static final int LIGHTING_SCHEME_ARTWORK = 1;
  public static final int LIGHTING_SCHEME_DAY = 3;
  public static final int LIGHTING_SCHEME_HARD = 5;
  public static final int LIGHTING_SCHEME_BLUE = 7;
  public static final int LIGHTING_SCHEME_NONE = 0;
  public static final int LIGHTING_SCHEME_NIGHT = 4;
  public static final int LIGHTING_SCHEME_CAD = 10;
  public static final int LIGHTING_SCHEME_PRIMARY = 6;
  public static final int LIGHTING_SCHEME_CUBE = 9;
  public static final int LIGHTING_SCHEME_HEADLAMP = 11;
  public static final int LIGHTING_SCHEME_WHITE = 2;
  private String lightingSchemeNames[] = {
    "None", PdfException.decode(""), PdfPoint.decode(""), PdfException.decode(""), PdfPoint.decode(""), PdfException.decode(""), PdfPoint.decode(""), PdfException.decode(""), PdfPoint.decode(""), PdfException.decode(""), 
    PdfPoint.decode(""), PdfException.decode("")
  };
  private int lightingScheme;
  PdfStream artworkStream;
  private PdfDict viewDict;

  /**
   * There is no range check here: a value outside 0 to 11 makes createLightingDict throw
   * ArrayIndexOutOfBoundsException when the view is built.
   */
  public void setLightingScheme(int lightingScheme)
  {
    this.lightingScheme = lightingScheme;
  }

  public Pdf3DAnnotation(PdfRect r, Color c)
    throws IOException, PdfException
  {
    super(r, c);
    lightingScheme = 0;
    super.annotType = 0x8000;
    buildAppearance();
  }

  /**
   * Also stores the result in viewDict so write can emit it; its object number comes from
   * doc.objectRun, which is then advanced.
   */
  private PdfDict createViewDict(PdfStdDocument doc)
  {
    viewDict = new PdfDict(new HashMap());
    HashMap map = (HashMap) viewDict.getMap();
    map.put(new PdfName("Type"), new PdfName("3DView"));
    PdfDict backgroundDict = createBackgroundDict(doc);
    map.put(new PdfName(""), backgroundDict);
    PdfDict lightingDict = createLightingDict(doc);
    map.put(new PdfName(PdfPoint.decode("")), lightingDict);
    PdfDict renderDict = createRenderDict(doc);
    map.put(new PdfName(""), renderDict);
    viewDict.objNumber = doc.objectRun++;
    return viewDict;
  }

  public Object clone()
  {
    return (Pdf3DAnnotation)super.clone();
  }

  public Pdf3DAnnotation(double x, double y, double w, double h, Color c)
    throws IOException, PdfException
  {
    super(new PdfRect(x, y, w, h), c);
    lightingScheme = 0;
    super.annotType = 0x8000;
    buildAppearance();
  }

  private PdfDict createLightingDict(PdfStdDocument doc)
  {
    PdfDict dict = new PdfDict(new HashMap());
    HashMap mapDict = (HashMap) dict.getMap();
    mapDict.put(new PdfName("Type"), new PdfName(PdfPoint.decode("")));
    String schemeName = lightingSchemeNames[lightingScheme];
    mapDict.put(new PdfName("Subtype"), new PdfName(schemeName));
    return dict;
  }

  /**
   * Unlike the other constructors, this one builds no appearance stream.
   */
  public Pdf3DAnnotation()
  {
    lightingScheme = 0;
    super.annotType = 0x8000;
  }

  private PdfDict createBackgroundDict(PdfStdDocument doc)
  {
    // Color channels from 0 to 255 are scaled to 0 to 1, so a red of 128 becomes about 0.502.
    float colorComponents[] = new float[3];
    colorComponents[0] = (float)color.getRed() / 255F;
    colorComponents[1] = (float)color.getGreen() / 255F;
    colorComponents[2] = (float)color.getBlue() / 255F;
    PdfDict dict = new PdfDict(new HashMap());
    HashMap mapDict = (HashMap) dict.getMap();
    mapDict.put(new PdfName("Type"), new PdfName(""));
    mapDict.put(new PdfName("Subtype"), new PdfName(""));
    mapDict.put(new PdfName(""), new PdfName("DeviceRGB"));
    mapDict.put(new PdfName(""), new PdfArray(colorComponents));
    return dict;
  }

  public void set3DArtwork(byte artwork[])
  {
    // ByteBuffer.wrap does not copy, so later changes to the artwork array show up in the stream.
    ByteBuffer buff = ByteBuffer.wrap(artwork);
    artworkStream = new PdfStream(new PdfDict(new HashMap()), buff);
  }

  private void buildAppearance()
    throws IOException, PdfException
  {
    PdfAppearanceStream as = new PdfAppearanceStream(rect);
    PdfFont font = PdfFont.create(1, 10);
    as.writeText(PdfPoint.decode(""), font, new PdfPoint(20D, 20D), new PdfTextFormatter());
    setNormalAppearance(as);
  }

  /**
   * With objectRun at 40, the view dictionary gets 40 and the artwork stream 41, leaving objectRun
   * at 42; without artwork nothing is numbered here.
   */
  protected void set(PdfStdDocument oldDoc, PdfStdDocument newDoc)
    throws IOException, PdfException
  {
    super.set(oldDoc, newDoc);
    if(artworkStream != null)
    {
      HashMap map = (HashMap) annotDict.getMap();
      PdfDict vDict = createViewDict(newDoc);
      // The annotation refers to the view and the artwork only by indirect reference, so both must
      // be written as separate objects in write.
      map.put(new PdfName(""), new PdfIndirectReference(vDict.objNumber, vDict.genNumber));
      HashMap streamDictMap = (HashMap) artworkStream.streamDict.map;
      streamDictMap.put(new PdfName("Type"), new PdfName(""));
      streamDictMap.put(new PdfName("Subtype"), new PdfName(""));
      artworkStream.objNumber = newDoc.objectRun++;
      map.put(new PdfName(""), new PdfIndirectReference(artworkStream.objNumber, artworkStream.genNumber));
    }
  }

  protected PdfAnnot encode(PdfDrawingContext dc)
    throws PdfException
  {
    // Putting Subtype after super.encode makes this value replace any Subtype already in
    // annotDict.
    super.encode(dc);
    HashMap map = (HashMap) annotDict.getMap();
    map.put(new PdfName("Subtype"), new PdfName(""));
    return this;
  }

  private PdfDict createRenderDict(PdfStdDocument doc)
  {
    PdfDict dict = new PdfDict(new HashMap());
    HashMap mapDict = (HashMap) dict.getMap();
    mapDict.put(new PdfName("Subtype"), new PdfName(""));
    mapDict.put(new PdfName(PdfException.decode("")), new PdfInteger(0));
    mapDict.put(new PdfName(PdfPoint.decode("")), new PdfInteger(1));
    mapDict.put(new PdfName(PdfException.decode("")), new PdfName(""));
    return dict;
  }

  /**
   * Reads the whole file in 5120-byte chunks until read returns -1, then replaces any previous
   * artwork stream.
   */
  public void set3DArtworkFile(String fileName)
    throws IOException
  {
    BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileName));
    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
    byte buffer[] = new byte[5120];
    int length = 0;
    do
    {
      if((length = in.read(buffer)) == -1)
        break;
      byteBuffer.write(buffer, 0, length);
    } while(true);
    byteBuffer.flush();
    in.close();
    ByteBuffer buff = ByteBuffer.wrap(byteBuffer.toByteArray());
    artworkStream = new PdfStream(new PdfDict(new HashMap()), buff);
  }

  protected void write(PdfStdDocument doc)
    throws IOException, PdfException
  {
    super.write(doc);
    if(artworkStream != null)
    {
      // viewDict stays null until set has built it.
      if(viewDict != null)
      {
        int vdObjectNum = viewDict.getObjectNumber();
        // Each offset slot receives the byte count written before its object, and bytesWritten
        // then grows by the size that writeIndirectObject returns.
        doc.offset[vdObjectNum] = doc.bytesWritten;
        doc.bytesWritten += doc.writer.writeIndirectObject(viewDict);
      }
      int asObjectNum = artworkStream.getObjectNumber();
      doc.offset[asObjectNum] = doc.bytesWritten;
      doc.bytesWritten += doc.writer.writeIndirectObject(artworkStream);
    }
  }
}
