/*
 * Annotation that embeds 3D artwork bytes in a PDF page, together with a view dictionary for
 * background colour, rendering style and lighting. Artwork comes in through set3DArtwork or
 * set3DArtworkFile. When it is present, set numbers the view dictionary and artwork stream from
 * newDoc.objectRun and links both into the annotation dictionary, and write later emits both
 * objects at those numbers. Without artwork only the base annotation is set and written, and the
 * rectangle constructors also give it a default text appearance.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.readers.TtcReader;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

class Pdf3DAnnotation extends AppearanceAnnot {
	PdfStream artworkStream;
	/**
	 * Twelve names, one per LIGHTING_SCHEME_ constant, indexed by that constant's value.
	 */
	private String [] lightingSchemeNames;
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
	private PdfDict view3DDict;
	/**
	 * Index into lightingSchemeNames, 0 unless setLightingScheme changes it.
	 */
	private int lightingScheme = LIGHTING_SCHEME_NONE;

	public Pdf3DAnnotation() {
		super();
		lightingSchemeNames = new String [] {"None",TtcReader.decodeString(""),
            PdfFileAttachment.decodeString(""),TtcReader.decodeString(""),PdfFileAttachment.decodeString(""),
            TtcReader.decodeString(""),
            PdfFileAttachment.decodeString(""),TtcReader.decodeString(""),PdfFileAttachment.decodeString(""),
            TtcReader.decodeString(""),PdfFileAttachment.decodeString(""),TtcReader.decodeString("")};
        // Annotation type flag for this kind: bit 15, value 32768.
        annotType = 1 << 15;
	}
	public Pdf3DAnnotation(PdfRect rect, Color color) throws IOException, PdfException {
		super(rect, color);
		lightingSchemeNames = new String [] {"None",PdfFileAttachment.decodeString(""),
            TtcReader.decodeString(""),PdfFileAttachment.decodeString(""),TtcReader.decodeString(""),
            PdfFileAttachment.decodeString(""),
            TtcReader.decodeString(""),PdfFileAttachment.decodeString(""),TtcReader.decodeString(""),
            PdfFileAttachment.decodeString(""),TtcReader.decodeString(""),PdfFileAttachment.decodeString("")};
        annotType = 1 << 15;
		addDefaultAppearance();
	}
	public Pdf3DAnnotation(double x, double y, double width, double height, Color color) throws IOException, PdfException {
		super(new PdfRect(x, y, width, height), color);
		lightingSchemeNames = new String [] {"None",PdfFileAttachment.decodeString(""),
            TtcReader.decodeString(""),PdfFileAttachment.decodeString(""),TtcReader.decodeString(""),
            PdfFileAttachment.decodeString(""),
            TtcReader.decodeString(""),PdfFileAttachment.decodeString(""),TtcReader.decodeString(""),
            PdfFileAttachment.decodeString(""),TtcReader.decodeString(""),PdfFileAttachment.decodeString("")};
        annotType = 1 << 15;
		addDefaultAppearance();
	}
	/**
	 * Writes the view dictionary before the artwork stream, each at the object number set
	 * assigned, recording its start in offset[n] before adding its length to bytesWritten. Both
	 * writes are skipped when no artwork is set.
	 */
	protected void write(PdfStdDocument pdfStdDoc) throws IOException, PdfException {
		super.write(pdfStdDoc);
		if(artworkStream != null) {
			if(view3DDict != null) {
				int n = view3DDict.getObjectNumber();
				// The offset must be taken before bytesWritten grows, so the entry points at the
				// object's first byte.
				pdfStdDoc.offset[n] = pdfStdDoc.bytesWritten;
				pdfStdDoc.bytesWritten += pdfStdDoc.writer.writeIndirectObject(view3DDict);
			}
			int n = artworkStream.getObjectNumber();
			pdfStdDoc.offset[n] = pdfStdDoc.bytesWritten;
			pdfStdDoc.bytesWritten += pdfStdDoc.writer.writeIndirectObject(artworkStream);			
		}
	}
	protected PdfAnnot encode(PdfPage context) throws PdfException {
		super.encode(context);
		HashMap annotDict = (HashMap)this.annotDict.getMap();
		annotDict.put(new PdfName("Subtype"), new PdfName(""));
		return this;
	}
	/**
	 * Runs only when artwork is set: the view dictionary takes the next number from
	 * newDoc.objectRun and the artwork stream the one after, so with objectRun at 40 the view gets
	 * 40, the artwork 41, and objectRun ends at 42.
	 */
	protected void set(PdfStdDocument oldDoc, PdfStdDocument newDoc)
			throws IOException, PdfException {
		super.set(oldDoc, newDoc);
		if(artworkStream != null) {
			HashMap annotDict = (HashMap)this.annotDict.getMap();
			PdfDict viewDict = buildViewDict(newDoc);
			annotDict.put(new PdfName(""), new PdfIndirectReference(viewDict.objNumber, viewDict.genNumber));
			// Type and Subtype go into the artwork stream's own dictionary, not the annotation's.
			HashMap streamDict = (HashMap)artworkStream.streamDict.getMap();
			streamDict.put(new PdfName("Type"), new PdfName(""));
			streamDict.put(new PdfName("Subtype"), new PdfName(""));
			artworkStream.objNumber = (newDoc.objectRun++);
			annotDict.put(new PdfName(""), new PdfIndirectReference(artworkStream.objNumber, artworkStream.genNumber));
		}
	}
	
	/**
	 * Creates a new view dictionary on each call and keeps it in view3DDict for write; the colour
	 * space, style and lighting dictionaries sit inside it as direct objects.
	 */
	private PdfDict buildViewDict(PdfStdDocument pdfStdDoc) {
		view3DDict = new PdfDict(new HashMap());
		HashMap dictMap = (HashMap)view3DDict.getMap();
		dictMap.put(new PdfName("Type"), new PdfName("3DView"));
		PdfDict cs = buildColorSpace(pdfStdDoc);
		dictMap.put(new PdfName(""), cs);
		PdfDict style = buildStyleDict(pdfStdDoc);
		dictMap.put(new PdfName(TtcReader.decodeString("")), style);
		PdfDict lighting = buildLightingDict(pdfStdDoc);
		dictMap.put(new PdfName(""), lighting);
		view3DDict.objNumber = (pdfStdDoc.objectRun++);
		return view3DDict;
	}
	
	private PdfDict buildColorSpace(PdfStdDocument pdfStdDoc) {
		PdfDict colorSpace = new PdfDict(new HashMap());
		HashMap cspaceMap = (HashMap)colorSpace.getMap();
		cspaceMap.put(new PdfName("Type"), new PdfName(""));
		cspaceMap.put(new PdfName("Subtype"), new PdfName(""));
		cspaceMap.put(new PdfName(""), new PdfName("DeviceRGB"));
		// Components go from 0–255 to 0–1, so an RGB colour of 255, 128, 0 becomes 1.0, about
		// 0.502 and 0.0.
		float r = color.getRed()/255F;
		float g = color.getGreen()/255F;
		float b = color.getBlue()/255F;
		float [] floatArr1 = new float [] {r,g,b};
		cspaceMap.put(new PdfName(""), new PdfArray(floatArr1));
		return colorSpace;
	}
	private PdfDict buildStyleDict(PdfStdDocument pdfStdDoc) {
		PdfDict styleDict = new PdfDict(new HashMap());
		HashMap styleMap = (HashMap)styleDict.getMap();
		styleMap.put(new PdfName("Type"), new PdfName(PdfFileAttachment.decodeString("")));
		// A lightingScheme outside 0 to 11 throws ArrayIndexOutOfBoundsException here, during set,
		// since setLightingScheme stores any int.
		String name = lightingSchemeNames[lightingScheme];
		styleMap.put(new PdfName("Subtype"), new PdfName(name));
		return styleDict;
	}
	private PdfDict buildLightingDict(PdfStdDocument pdfStdDoc) {
		PdfDict lightingDict = new PdfDict(new HashMap());
		HashMap lightingMap = (HashMap)lightingDict.getMap();
		// Fixed entries; nothing here depends on the document or on the chosen lighting scheme.
		lightingMap.put(new PdfName("Subtype"), new PdfName(""));
		lightingMap.put(new PdfName(TtcReader.decodeString("")), new PdfInteger(0));
		lightingMap.put(new PdfName(PdfFileAttachment.decodeString("")), new PdfInteger(1));
		lightingMap.put(new PdfName(TtcReader.decodeString("")), new PdfName(""));
		return lightingDict;
	}
	/**
	 * ByteBuffer.wrap shares the caller's array, so later changes to it show up in the stream; any
	 * earlier artwork is replaced.
	 */
	public void set3DArtwork(byte [] artwork) {
		ByteBuffer buffer = ByteBuffer.wrap(artwork);
		artworkStream = new PdfStream(new PdfDict(new HashMap()), buffer);
	}
	/**
	 * Reads the whole file into memory, at most 5120 bytes per read, and replaces any earlier
	 * artwork; an IOException while reading propagates to the caller.
	 */
	public void set3DArtworkFile(String filename) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(filename));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte [] buffer = new byte [5 * 1024];
		int n = 0;
		while((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		out.flush();
		in.close();
		ByteBuffer byteBuffer = ByteBuffer.wrap(out.toByteArray());
		artworkStream = new PdfStream(new PdfDict(new HashMap()), byteBuffer);		
	}
	public Object clone() {
		return (Pdf3DAnnotation) super.clone();
	}
	private void addDefaultAppearance() throws IOException, PdfException {
		PdfAppearanceStream stream = new PdfAppearanceStream(rect);
		// The default appearance is a line of text drawn at (20, 20) in an appearance stream sized
		// to the annotation rectangle.
		PdfFont font = PdfFont.create(1, 10);
		stream.writeText(PdfFileAttachment.decodeString(""), font, new PdfPoint(20.0, 20.0), new PdfTextFormatter());
		setNormalAppearance(stream);
	}
	/**
	 * Takes effect at the next set, when the style dictionary is built; the value is not
	 * range-checked here.
	 */
	public void setLightingScheme(int lightingScheme) {
		this.lightingScheme = lightingScheme;
	}
}
