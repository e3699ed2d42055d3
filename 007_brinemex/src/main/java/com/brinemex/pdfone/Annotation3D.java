/*
 * Turns caller-supplied 3D artwork bytes into a PDF annotation with annotType 32768 and a text
 * appearance that is built when a rectangle is given. set(from, to) runs when the annotation is
 * placed in a target document. It builds a view dictionary with color, lighting and scene
 * subdictionaries, numbers that view and the artwork stream from the target's objectRun, and links
 * both from the annotation dictionary. write later emits those two objects. set must therefore run
 * before write, because write reads the numbers set assigns. Without artwork, neither step adds
 * anything.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

class Annotation3D extends AppearanceAnnot {

	/**
	 * The lighting constants 0 to 11 are direct indexes into lightingSchemeNames, which has twelve
	 * entries, so each constant picks the name at the same position.
	 */
	public static final int LIGHTING_SCHEME_CUBE = 9;
	public static final int LIGHTING_SCHEME_PRIMARY = 6;
	public static final int LIGHTING_SCHEME_DAY = 3;
	public static final int LIGHTING_SCHEME_HEADLAMP = 11;
	/**
	 * Built per instance by each constructor, with "None" at index 0 to match
	 * LIGHTING_SCHEME_NONE.
	 */
	private String[] lightingSchemeNames;
	public static final int LIGHTING_SCHEME_ARTWORK = 1;
	public static final int LIGHTING_SCHEME_WHITE = 2;
	private int lightingScheme;
	public static final int LIGHTING_SCHEME_NIGHT = 4;
	public static final int LIGHTING_SCHEME_BLUE = 7;
	public static final int LIGHTING_SCHEME_RED = 8;
	public static final int LIGHTING_SCHEME_HARD = 5;
	/**
	 * Stays null until set3DArtworkFile or set3DArtwork runs; while null, set and write add
	 * nothing for the 3D content.
	 */
	PdfStream artworkStream;
	public static final int LIGHTING_SCHEME_NONE = 0;
	/**
	 * Assigned only by build3DViewDict, so write finds it non-null only after set has run with
	 * artwork present.
	 */
	private PdfDict viewDict;
	public static final int LIGHTING_SCHEME_CAD = 10;

	/**
	 * Scales each 0–255 component of the inherited color to the 0–1 range PDF expects, e.g. red
	 * 128 becomes 128 / 255 ≈ 0.502.
	 */
	private PdfDict buildColorSpaceDict(PdfStdDocument document) {
		float rgb[] = new float[3];
		rgb[0] = (float) color.getRed() / 255F;
		rgb[1] = (float) color.getGreen() / 255F;
		rgb[2] = (float) color.getBlue() / 255F;
		PdfDict dict = new PdfDict(new HashMap());
		HashMap map = (HashMap) dict.getMap();
		map.put(new PdfName("Type"), new PdfName(""));
		map.put(new PdfName("Subtype"), new PdfName(""));
		map.put(new PdfName(""), new PdfName("DeviceRGB"));
		map.put(new PdfName(""), new PdfArray(rgb));
		return dict;
	}

	/**
	 * Has no rectangle to draw in, so unlike the other constructors it builds no default
	 * appearance.
	 */
	public Annotation3D() {
		lightingSchemeNames = (new String[] { "None", T1PFBReader.decodeString(""),
		 PdfGraphicsState.decodeText(""), T1PFBReader.decodeString(""), PdfGraphicsState.decodeText(""), T1PFBReader.decodeString(""),
		 PdfGraphicsState.decodeText(""), T1PFBReader.decodeString(""), PdfGraphicsState.decodeText(""), T1PFBReader.decodeString(""),
		 PdfGraphicsState.decodeText(""), T1PFBReader.decodeString("") });
		lightingScheme = 0;
		annotType = 32768;
	}

	/**
	 * The value is not checked here; anything outside 0 to 11 throws
	 * ArrayIndexOutOfBoundsException later, when buildLightingDict indexes lightingSchemeNames.
	 */
	public void setLightingScheme(int mode) {
		lightingScheme = mode;
	}

	/**
	 * Draws a single line of text 20 units in from the rectangle's corner, using the font
	 * PdfFont.create(1, 10), and makes it the normal appearance.
	 */
	private void buildDefaultAppearance() throws IOException, PdfException {
		PdfAppearanceStream appearanceStream = new PdfAppearanceStream(rect);
		PdfFont font = PdfFont.create(1, 10);

		appearanceStream.writeText(PdfGraphicsState.decodeText(""), font,
				new PdfPoint(20D, 20D), new PdfTextFormatter());
		setNormalAppearance(appearanceStream);
	}

	/**
	 * Each object's offset is recorded at the current bytesWritten before the count is advanced by
	 * the bytes written. The cross-reference entry therefore points at the start of that object.
	 * The view is written before the artwork, matching the order in which set numbered them.
	 */
	protected void write(PdfStdDocument document) throws IOException,
			PdfException {
		super.write(document);
		if (artworkStream != null) {
			if (viewDict != null) {
				int k = viewDict.getObjectNumber();
				document.offset[k] = document.bytesWritten;
				document.bytesWritten += document.writer
						.writeIndirectObject(viewDict);
			}
			int j = artworkStream.getObjectNumber();
			document.offset[j] = document.bytesWritten;
			document.bytesWritten += document.writer
					.writeIndirectObject(artworkStream);
		}
	}

	private PdfDict buildLightingDict(PdfStdDocument document) {
		PdfDict dict = new PdfDict(new HashMap());
		HashMap map = (HashMap) dict.getMap();
		map.put(new PdfName("Type"), new PdfName(T1PFBReader.decodeString("")));
		// The chosen scheme's name becomes the lighting Subtype.
		map.put(new PdfName("Subtype"), new PdfName(lightingSchemeNames[lightingScheme]));
		return dict;
	}

	/**
	 * The rectangle must exist before buildDefaultAppearance runs, which is why the superclass is
	 * given it first.
	 */
	public Annotation3D(double x, double y, double width, double height, Color color)
			throws IOException, PdfException {
		super(new PdfRect(x, y, width, height), color);
		lightingSchemeNames = (new String[] { "None", PdfGraphicsState.decodeText(""),
		 T1PFBReader.decodeString(""), PdfGraphicsState.decodeText(""), T1PFBReader.decodeString(""),
		 PdfGraphicsState.decodeText(""), T1PFBReader.decodeString(""), PdfGraphicsState.decodeText(""), T1PFBReader.decodeString(""),
		 PdfGraphicsState.decodeText(""), T1PFBReader.decodeString(""), PdfGraphicsState.decodeText("") });
		lightingScheme = 0;
		annotType = 32768;
		buildDefaultAppearance();
	}

	private PdfDict buildSceneDict(PdfStdDocument document) {
		PdfDict dict = new PdfDict(new HashMap());
		HashMap map = (HashMap) dict.getMap();
		map.put(new PdfName("Subtype"), new PdfName(""));
		map.put(new PdfName(T1PFBReader.decodeString("")), new PdfInteger(0));
		map.put(new PdfName(PdfGraphicsState.decodeText("")), new PdfInteger(1));
		map.put(new PdfName(T1PFBReader.decodeString("")), new PdfName(""));
		return dict;
	}

	protected PdfAnnot encode(PdfPage context)
			throws PdfException {
		super.encode(context);
		((HashMap) annotDict.getMap()).put(new PdfName("Subtype"), new PdfName(""));
		return this;
	}

	/**
	 * Reads the whole file into memory in 5120-byte chunks until read returns -1, then wraps the
	 * collected bytes as the artwork stream body.
	 */
	public void set3DArtworkFile(String filename) throws IOException {
		InputStream inputStream = new BufferedInputStream(new FileInputStream(
				filename));
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte chunk[] = new byte[5120];
		int readByteCount = 0;

		while ((readByteCount = inputStream.read(chunk)) != -1)
			byteArrayOutputStream.write(chunk, 0, readByteCount);
		byteArrayOutputStream.flush();
		inputStream.close();
		java.nio.ByteBuffer buffer = ByteBuffer
				.wrap(byteArrayOutputStream.toByteArray());
		artworkStream = new PdfStream(new PdfDict(new HashMap()), buffer);
	}

	/**
	 * ByteBuffer.wrap shares the caller's array rather than copying it, so the caller should not
	 * change it after this call.
	 */
	public void set3DArtwork(byte data[]) {
		java.nio.ByteBuffer buffer = ByteBuffer.wrap(data);
		artworkStream = new PdfStream(new PdfDict(new HashMap()), buffer);
	}

	public Annotation3D(PdfRect rect, Color color) throws IOException,
			PdfException {
		super(rect, color);
		lightingSchemeNames = (new String[] { "None", PdfGraphicsState.decodeText(""),
		 T1PFBReader.decodeString(""), PdfGraphicsState.decodeText(""), T1PFBReader.decodeString(""),
		 PdfGraphicsState.decodeText(""), T1PFBReader.decodeString(""), PdfGraphicsState.decodeText(""), T1PFBReader.decodeString(""),
		 PdfGraphicsState.decodeText(""), T1PFBReader.decodeString(""), PdfGraphicsState.decodeText("") });
		lightingScheme = 0;
		annotType = 32768;
		buildDefaultAppearance();
	}

	/**
	 * Adds no copying of its own fields beyond what super.clone does.
	 */
	public Object clone() {
		Annotation3D annotation3d = (Annotation3D) super.clone();
		return annotation3d;
	}

	protected void set(PdfStdDocument from, PdfStdDocument to)
			throws IOException, PdfException {
		super.set(from, to);
		if (artworkStream != null) {
			// Number the view dictionary and the artwork stream in the target
			// document and reference both from the annotation dictionary.
			HashMap map = (HashMap) annotDict.getMap();
			// build3DViewDict takes the next object number before the artwork does. With objectRun
			// at 40, the view gets 40, the artwork gets 41 and objectRun ends at 42.
			PdfDict view = build3DViewDict(to);
			map.put(new PdfName(""), new PdfIndirectReference(
					view.objNumber, view.genNumber));
			HashMap streamMap = (HashMap) artworkStream.streamDict.getMap();
			streamMap.put(new PdfName("Type"), new PdfName(""));
			streamMap.put(new PdfName("Subtype"), new PdfName(""));
			artworkStream.objNumber = to.objectRun++;
			map.put(new PdfName(""), new PdfIndirectReference(
					artworkStream.objNumber, artworkStream.genNumber));
		}
	}

	private PdfDict build3DViewDict(PdfStdDocument document) {
		viewDict = new PdfDict(new HashMap());
		HashMap map = (HashMap) viewDict.getMap();
		map.put(new PdfName("Type"), new PdfName("3DView"));

		PdfDict pdfColorDict = buildColorSpaceDict(document);
		map.put(new PdfName(""), pdfColorDict);

		PdfDict pdfLightingDict = buildLightingDict(document);
		map.put(new PdfName(T1PFBReader.decodeString("")), pdfLightingDict);

		PdfDict pdfSceneDict = buildSceneDict(document);
		map.put(new PdfName(""), pdfSceneDict);

		// Numbering from the target document's objectRun keeps the view's number apart from
		// objects already numbered there.
		viewDict.objNumber = document.objectRun++;
		return viewDict;
	}
}
