/*
 * Builds an annotation that carries embedded 3D artwork bytes and writes them into a document
 * together with a view dictionary. Artwork comes in through set3DArtwork or set3DArtworkFile, and
 * setLightingScheme picks which schemeNames entry the view uses. During document assembly, set
 * runs first: it builds the view dictionary with nested color, lighting and property dictionaries,
 * takes object numbers for the view and the artwork from doc.objectRun, and links both from
 * annotDict. write then emits those two objects under the numbers set assigned. Without artwork,
 * set and write add nothing beyond the superclass.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;
import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;
import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

class Pdf3DAnnotation extends PdfColorAnnot {

	/**
	 * Indexes into schemeNames: values 0 to 11 match the 12 entries each constructor stores there,
	 * with 0 paired with the name None.
	 */
	public static final int LIGHTING_SCHEME_NONE = 0;
   public static final int LIGHTING_SCHEME_ARTWORK = 1;
   public static final int LIGHTING_SCHEME_WHITE = 2;
   public static final int LIGHTING_SCHEME_DAY = 3;
   public static final int LIGHTING_SCHEME_NIGHT = 4;
   public static final int LIGHTING_SCHEME_HARD = 5;
   public static final int LIGHTING_SCHEME_PRIMARY = 6;
   public static final int LIGHTING_SCHEME_BLUE = 7;
   public static final int LIGHTING_SCHEME_RED = 8;
   public static final int LIGHTING_SCHEME_CUBE = 9;
   public static final int LIGHTING_SCHEME_CAD = 10;
   public static final int LIGHTING_SCHEME_HEADLAMP = 11;

   // lighting scheme subtype names, indexed by LIGHTING_SCHEME_* value
   private String[] schemeNames;

   /**
    * Index read by createSchemeDict. It defaults to 0, the None entry, and setLightingScheme
    * stores it without checking.
    */
   private int lightingIndex = 0; 
   
   /**
    * Filled by createViewDict during set and read by write; stays null until set has run with
    * artwork present.
    */
   private PdfDict viewDict;
   /**
    * Null until artwork is supplied; the null check in set and in write decides whether any 3D
    * objects are emitted.
    */
   PdfStream artworkStream;

   /**
    * Draws a fixed decoded string at (20, 20) with a size-10 Helvetica font into an appearance
    * stream sized to annotRect, then installs it as the normal appearance. Only the constructors
    * that take a rectangle call it, after their super call; the no-argument constructor gets no
    * appearance.
    */
   private void createAppearance() throws IOException, PdfException { 
      PdfAppearanceStream ap = new PdfAppearanceStream(annotRect);
      PdfFont font = PdfFont.create("Helvetica", 10, 0);
      ap.writeText(PdfCCITTDecodeFilter.decodeString(""), font, new PdfPoint( 20.0, 20.0 ),
                  new PdfTextFormatter());
      setNormalAppearance(ap);
   }
   
   public Pdf3DAnnotation() {
      super();
      schemeNames = new String[] {
         "None",
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString("")
      };
      // Assigned after super, so it replaces whatever flag value the superclass constructor left;
      // the other constructors assign the same value.
      annotFlags = 32768;
   }

   public Pdf3DAnnotation(PdfRect rect, Color color) throws IOException, PdfException {
      super(rect, color);
      schemeNames = new String[] {
         "None",
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString("")
      };
      annotFlags = 32768;
      // Runs after schemeNames and the flags are set; any IOException or PdfException from
      // building the appearance propagates out of the constructor.
      createAppearance();
   }

   public Pdf3DAnnotation(double left, double bottom, double width, double height, Color color)
   throws IOException, PdfException {
      super(new PdfRect(left, bottom, width, height),  color);
      schemeNames = new String[] {
         "None",
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString(""),
         PdfCCITTDecodeFilter.decodeString(""),
         PdfCCITT4DecodeFilter.decodeString("")
      };
      annotFlags = 32768;
      createAppearance();
   }

   /**
    * ByteBuffer.wrap shares the caller's array without copying, so later changes to data show up
    * in the stream; data must not be null. The stream dictionary starts empty, and set adds Type
    * and Subtype to it.
    */
   public void set3DArtwork( byte[] data )
   {
      ByteBuffer streamData = ByteBuffer.wrap(data);
      artworkStream = new PdfStream(new PdfDict(new HashMap()), streamData);
   }

   /**
    * Reads the whole file into memory and replaces any earlier artwork. If opening or reading
    * throws IOException, artworkStream keeps its previous value.
    */
   public void set3DArtworkFile( String fileName ) throws IOException {
      InputStream ins = new BufferedInputStream(new FileInputStream(fileName));
      ByteArrayOutputStream byto = new ByteArrayOutputStream();
      byte[] buffer = new byte[5120];
      int read = 0;
      // read returns -1 only at end of file. Only the count actually read is copied, so a short
      // last chunk adds no stale buffer bytes.
      while((read = ins.read(buffer)) != -1) {
          byto.write(buffer, 0, read);
      }
      byto.flush();
          
      ins.close();
      ByteBuffer streamData = ByteBuffer.wrap(byto.toByteArray());
      artworkStream = new PdfStream(new PdfDict(new HashMap()), streamData);
   }
         
   /**
    * A value outside 0 to 11 is stored as is and only fails, with ArrayIndexOutOfBoundsException,
    * in createSchemeDict when set runs with artwork present.
    */
   public void setLightingScheme( int scheme )
   {
      lightingIndex = scheme;
   }


   /**
    * The Subtype put comes after super.encode, so it is the last write to that key in annotDict;
    * the method returns this same object.
    */
   protected PdfAnnot encode(PdfDrawContext drawCtx)  throws PdfException {
      
      super.encode(drawCtx);
      ((HashMap)annotDict.getMap()).put(new PdfName("Subtype"), new PdfName(""));
      return this;
   }


   /**
    * Only narrows the type of the superclass copy; which fields the copy shares with the original
    * is decided by the superclass clone.
    */
   public Object clone() {
      return (Pdf3DAnnotation)super.clone();
   }

   /**
    * When artwork is present, the view dictionary is built before the artwork is numbered, so the
    * view gets the lower of the two numbers taken from doc.objectRun.
    */
   protected void set( PdfStdDocument srcDoc, PdfStdDocument doc)throws IOException, PdfException {
      super.set(srcDoc, doc);
      if (artworkStream != null)
      {
         HashMap map = (HashMap)annotDict.getMap();
         // This local shadows the field of the same name; createViewDict also stores the same
         // dictionary in the field, which write later reads.
         PdfDict viewDict = createViewDict(doc);
         map.put(new PdfName(""), new PdfIndirectReference(viewDict.objNumber, viewDict.genNumber));
      
         HashMap streamMap = (HashMap)artworkStream.streamDict.dictMap;
         streamMap.put(new PdfName("Type"), new PdfName(""));
         streamMap.put(new PdfName("Subtype"), new PdfName(""));
         // Post-increment: the stream takes the current counter value, and the counter moves past
         // it for the next object.
         artworkStream.objNumber = doc.objectRun++;
         map.put(new PdfName(""), new PdfIndirectReference(artworkStream.objNumber, artworkStream.genNumber));
      }

   }

   /**
    * After each write, bytesWritten grows by the bytes written, and each object's starting
    * position is recorded in doc.offset under its object number. Example: with bytesWritten at
    * 1000 and a 150-byte view dictionary, the view is recorded at 1000 and the artwork at 1150.
    * The object numbers come from set, so set must run first.
    */
   protected void write(PdfStdDocument doc)throws IOException, PdfException {
      super.write(doc);
      if (artworkStream != null)
      {
         if (viewDict != null) {
            int index = viewDict.getObjectNumber();
            doc.offset[index] = doc.bytesWritten;
            int written = doc.writer.writeIndirectObject(viewDict);
            doc.bytesWritten += written;

         }
         int index = artworkStream.getObjectNumber();
         doc.offset[index] = doc.bytesWritten;
         int written = doc.writer.writeIndirectObject(artworkStream);
         doc.bytesWritten += written;
      }

   }

	/**
	 * Subtype is the schemeNames entry at lightingIndex; the default index 0 gives None.
	 */
	private PdfDict createSchemeDict(PdfStdDocument doc)
   {
      PdfDict lightingDict = new PdfDict(new HashMap());
      HashMap map = (HashMap)lightingDict.getMap();
      map.put(new PdfName("Type"), new PdfName(PdfCCITTDecodeFilter.decodeString("")));

      String schemeNameStr = schemeNames[lightingIndex];

      map.put(new PdfName("Subtype"), new PdfName(schemeNameStr));
      return lightingDict;
   }

	/**
	 * Every entry here is fixed; nothing in it depends on the annotation's fields.
	 */
	private PdfDict createPropertyDict(PdfStdDocument doc)
   {
      PdfDict propertyDict = new PdfDict(new HashMap());
      HashMap map = (HashMap)propertyDict.getMap();
      map.put(new PdfName("Subtype"), new PdfName(""));
      map.put(new PdfName(PdfCCITT4DecodeFilter.decodeString("")), new PdfInteger(0));
      map.put(new PdfName(PdfCCITTDecodeFilter.decodeString("")), new PdfInteger(1));
      map.put(new PdfName(PdfCCITT4DecodeFilter.decodeString("")), new PdfName(""));
      return propertyDict;
   }

	/**
	 * Divides each 0 to 255 component of annotColor by 255 to get a 0 to 1 float; for example,
	 * (255, 128, 0) becomes 1.0, about 0.502 and 0.0.
	 */
	private PdfDict createColorSpaceDict(PdfStdDocument doc)
   {
      float[] colorVals = new float[3];
      colorVals[0] = (float)annotColor.getRed()/255f;
      colorVals[1] = (float)annotColor.getGreen()/255f;
      colorVals[2] = (float)annotColor.getBlue()/255f;
      PdfDict colorDict = new PdfDict(new HashMap());
      HashMap map = (HashMap)colorDict.getMap();
      map.put(new PdfName("Type"), new PdfName(""));
      map.put(new PdfName("Subtype"), new PdfName(""));
      map.put(new PdfName(""), new PdfName("DeviceRGB"));
      map.put(new PdfName(""), new PdfArray(colorVals));
      return colorDict;
   }

	/**
	 * The color, lighting and property dictionaries are nested directly inside the view dictionary
	 * rather than numbered as separate objects. Each call stores the result in the field and
	 * consumes one number from doc.objectRun.
	 */
	private PdfDict createViewDict(PdfStdDocument doc)
   {
      viewDict = new PdfDict(new HashMap());
      HashMap map = (HashMap)viewDict.getMap();
      map.put(new PdfName("Type"), new PdfName("3DView"));

      PdfDict colorSpaceDict = createColorSpaceDict(doc);
      map.put(new PdfName(""), colorSpaceDict);

      PdfDict schemeDict = createSchemeDict(doc);
      map.put(new PdfName(PdfCCITTDecodeFilter.decodeString("")), schemeDict);

      PdfDict propDict = createPropertyDict(doc);
      map.put(new PdfName(""), propDict);
      viewDict.objNumber = doc.objectRun++;
      return viewDict;
	}

}
