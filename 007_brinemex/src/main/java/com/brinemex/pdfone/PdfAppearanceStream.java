/*
 * Builds a PDF form XObject that acts as an annotation appearance. Drawing and text calls are
 * passed to a page-like drawer, which collects content-stream bytes and resources. set(doc) later
 * turns those bytes and resources into this stream's dictionary and buffer: bounds, converted to
 * PDF units, give the BBox, and rotation picks the Matrix. When hasBorder and hasTextLayer are
 * both set, set also builds auxiliary form streams and numbers them from the document's counter.
 * It moves the drawn content into one of those forms, writes new wrapper content in its place, and
 * registers every form under the XObject resource. The public drawing methods are synchronized
 * because each one changes the drawer's shared pen, brush or content stream.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PdfAppearanceStream extends PdfStream implements Usable {
	/**
	 * Auxiliary forms, together with emptyForm, contentForm, lineForm and shadowForm below, are
	 * created only in createSubStreams, and each is then referenced by object number from the
	 * XObject resources.
	 */
	PdfStream backgroundForm;
	/**
	 * Copied into the drawer's justify flag for each writeText call, which resets it to false
	 * afterwards.
	 */
	boolean justifyText;
	PdfStream emptyForm;
	/**
	 * Shared drawing target: pen and brush set by one call stay on it until a later call
	 * overwrites them.
	 */
	AnnotContext pageDrawer;

	/**
	 * Returns a form with a fixed 100 by 100 BBox, an identity Matrix and one decoded content
	 * fragment; the caller assigns its object number.
	 */
	private PdfStream createDefaultForm() throws IOException {
		PdfStream outForm = new PdfStream();

		PdfByteOutputStream backout = new PdfByteOutputStream();

		StringBuffer bgContent = new StringBuffer();

		bgContent.append(PdfBrush.decode(""));
		backout.write(bgContent.toString().getBytes(PdfTextFontInfo.decode("")));

		backout.close();
		// The slice is limited to size(), so unused capacity in the backing array is not part of
		// the form's content.
		outForm.setBuffer(backout != null
				? ((ByteBuffer) ByteBuffer.wrap(backout.getBuffer()).limit(backout.size())).slice()
				: ByteBuffer.allocate(0));

		// setting the stream dictionary
		HashMap streamDictionary = new HashMap();
		streamDictionary.put(new PdfName("Type"), new PdfName("XObject"));
		streamDictionary.put(new PdfName("Subtype"), new PdfName("Form"));
		streamDictionary.put(new PdfName("BBox"),
				new PdfArray(new double[] { 0d, 0d, 100d, 100d }));

		streamDictionary.put(new PdfName("Matrix"), new PdfArray(new double[] {
				1d, 0d, 0d, 1d, 0d, 0d }));

		streamDictionary.put(new PdfName(PdfBrush.decode("")),
				new PdfInteger(1));

		PdfDict strmDict = new PdfDict(streamDictionary);

		outForm.streamDict = strmDict;

		return outForm;
	}

	/**
	 * Only the pen is replaced here, so whatever brush an earlier call left on the drawer is still
	 * set.
	 */
	public synchronized void drawPolyline(double[] xPoints, double[] yPoints,
			int nPoints, PdfPen pen) throws IOException, PdfException {
		pageDrawer.pen = pen;
		pageDrawer.drawPolyline(xPoints, yPoints, nPoints);
	}

	/**
	 * The drawer is cloned so drawing on the copy goes to a separate drawer; bounds may be null,
	 * but pageDrawer must not be.
	 */
	public Object clone() {
		PdfAppearanceStream as = (PdfAppearanceStream) super.clone();
		as.pageDrawer = (AnnotContext) pageDrawer.clone();
		as.bounds = bounds != null ? (PdfRect) bounds.clone() : null;
		return as;
	}

	void setStreamDict(PdfDict streamDictionary) {
		streamDict = streamDictionary;
	}

	boolean hasTextLayer;
	PdfStream lineForm;
	boolean hasBorder;
	boolean hasShadow;
	PdfStream contentForm;
	PdfStream shadowForm;

	/**
	 * Object numbers are taken from doc.objectRun in a fixed order: background, empty, content,
	 * line, then shadow only when hasShadow is set. streamDictionary must already hold a Resources
	 * dictionary, which set puts in before calling this.
	 */
	private void createSubStreams(HashMap streamDictionary,
			PdfStdDocument doc, double resW, double resH) throws IOException {
		backgroundForm = createBlankForm();
		backgroundForm.setObjectNumber(doc.objectRun++);

		emptyForm = createDefaultForm();
		emptyForm.setObjectNumber(doc.objectRun++);

		// The drawer's accumulated bytes are read here, before the drawer's content stream is
		// replaced further down, so all drawing must finish before set runs.
		contentForm = createContentForm((byte[]) pageDrawer.contentStream
				.toByteArray(), streamDictionary);
		contentForm.setObjectNumber(doc.objectRun++);

		lineForm = createBlankForm();
		lineForm.setObjectNumber(doc.objectRun++);

		if (hasShadow) {// shadow form
			// The shadow form covers a band whose height is 0.2 times the box height; see
			// createTextStream.
			shadowForm = createTextStream(resW, resH, 0.2d);
			shadowForm.setObjectNumber(doc.objectRun++);
		}

		PdfByteOutputStream out = new PdfByteOutputStream();
		StringBuffer content1 = new StringBuffer();
		StringBuffer content2 = new StringBuffer();

		content2.append(PdfTextFontInfo.decode(""));
		out.write(content2.toString().getBytes(PdfBrush.decode("")));

		// One transform string, scaled to the resource size, is written twice, between decoded
		// fragments.
		String s1 = computeFitTransform(resW, resH);

		content2 = new StringBuffer();

		content2.append(PdfTextFontInfo.decode(""))
				.append(s1).append(
						PdfBrush.decode(""));
		out.write(content2.toString().getBytes(PdfTextFontInfo.decode("")));

		out.write(PdfBrush.decode("")
				.getBytes(PdfTextFontInfo.decode("")));

		content2 = new StringBuffer();

		content2.append(PdfBrush.decode("")).append(
				s1).append(PdfTextFontInfo.decode(""));
		out.write(content2.toString().getBytes(PdfBrush.decode("")));
		if (hasShadow)
			out.write(PdfTextFontInfo.decode(
					"").getBytes(PdfBrush.decode("")));

		out.close();
		// The drawn content now lives in contentForm; set uses these new bytes as this stream's
		// buffer.
		pageDrawer.contentStream = out;

		// A missing Resources entry would leave resDict null and fail at the next call.
		PdfDict resDict = (PdfDict) streamDictionary.get(new PdfName(
				"Resources"));

		// An XObject dictionary already present in the resources is reused, so its existing
		// entries are kept and the new form references are added beside them.
		PdfObject oldXObject = resDict.getValue(new PdfName("XObject"));
		PdfDict xDobjectDict = null;
		if (oldXObject == null) { // write new
			xDobjectDict = new PdfDict(new HashMap());
			resDict.setValue(new PdfName("XObject"), xDobjectDict);
		} else {
			xDobjectDict = (PdfDict) oldXObject;
		}

		xDobjectDict.setValue(new PdfName(PdfTextFontInfo
				.decode("")),
				new PdfIndirectReference(backgroundForm.objNumber,
						backgroundForm.genNumber));

		xDobjectDict.setValue(new PdfName(PdfBrush
				.decode("")), new PdfIndirectReference(
				emptyForm.objNumber, emptyForm.genNumber));

		xDobjectDict.setValue(new PdfName(PdfTextFontInfo
				.decode("")), new PdfIndirectReference(
				contentForm.objNumber, contentForm.genNumber));

		xDobjectDict.setValue(new PdfName(PdfBrush
				.decode("")), new PdfIndirectReference(lineForm.objNumber,
				lineForm.genNumber));

		// Registered under the same condition under which shadowForm was created, so the reference
		// is never built from a null form.
		if (hasShadow)
			xDobjectDict.setValue(new PdfName(PdfTextFontInfo
					.decode("")),
					new PdfIndirectReference(shadowForm.objNumber,
							shadowForm.genNumber));
	}

	/**
	 * Writes the rectangle straight into the drawer's content stream instead of using the drawer's
	 * own drawRect. The rectangle is clipped by updatePageSettings, converted to PDF units,
	 * shifted by the negative offsets and flipped in y. For example, pageHeight 200 with y 30 and
	 * h 50 gives nY 120.
	 */
	synchronized void drawRectContent(PdfRect rect, PdfPen pen, PdfBrush brush)
			throws IOException {
		pageDrawer.pen = pen;
		pageDrawer.brush = brush;

		double x = rect.x;
		double y = rect.y;
		double w = rect.width;
		double h = rect.height;

		boolean isFilled = false, isStroked = false;

		if (brush != null) {
			isFilled = true;
		}

		if (pen != null) {
			isStroked = true;
		}

		// A null result means the rectangle does not intersect the drawable area, and nothing is
		// written.
		PdfRect newRect = pageDrawer.updatePageSettings(new PdfRect(x, y, w, h),
				true);
		if (newRect == null) {
			return;// no intersection
		}
		x = newRect.x;
		// The offsets apply only to positions; width and height are only unit-converted.
		x = PdfMeasurement.convertToPdfUnit(pageDrawer.measurementUnit, x)
				+ pageDrawer.negOffsetX;

		y = newRect.y;
		y = PdfMeasurement.convertToPdfUnit(pageDrawer.measurementUnit, y)
				+ pageDrawer.negOffsetY;

		w = newRect.width;
		w = PdfMeasurement.convertToPdfUnit(pageDrawer.measurementUnit, w);

		h = newRect.height;
		h = PdfMeasurement.convertToPdfUnit(pageDrawer.measurementUnit, h);

		// invert the y;
		double nY = pageDrawer.pageHeight - y - h;

		StringBuffer rectContent = new StringBuffer();
		rectContent.append(PdfBrush.decode(""));

		// do strok determination

		rectContent.append(pageDrawer.setPenBrush(isFilled, isStroked));

		// set pattern if needed for fill
		if (pageDrawer.prevBrush != brush && isFilled) {
			// The brushes are compared by reference, so the pattern is set only when a different
			// brush object is used.
			pageDrawer.setPattern();
		}

		// For patterns other than 7 the fill is written here through the pattern, and isFilled is
		// cleared so the operator chosen below no longer fills.
		if (isFilled) {
			// pattern 7 needs no fill pattern
			if (brush.brushPattern != 7) {
				// write in PatternColorSpace
				rectContent.append(pageDrawer.setFillPattern());
				rectContent.append(new StringBuffer().append(PdfWriter.formatDouble(x))
						.append(' ').append(PdfWriter.formatDouble(nY)).append(
								' ').append(PdfWriter.formatDouble(w))
						.append(' ').append(PdfWriter.formatDouble(h)).append(
								PdfTextFontInfo.decode("")));
				isFilled = false;
			}
		}
		rectContent.append(new StringBuffer().insert(0,
				PdfWriter.formatDouble(x)).append(' ').append(PdfWriter.formatDouble(nY))
				.append(' ').append(PdfWriter.formatDouble(w)).append(' ')
				.append(PdfWriter.formatDouble(h)).append(PdfBrush.decode("")));

		// The closing operator depends on the fill and stroke flags that remain after the pattern
		// step, which gives four cases.
		if (isFilled && !isStroked) {
			rectContent.append(PdfTextFontInfo.decode(""));
		} else if (!isFilled && isStroked) {
			rectContent.append(PdfBrush.decode(""));
		} else if (isFilled && isStroked) {
			rectContent.append(PdfTextFontInfo.decode(""));
		} else {
			rectContent.append(PdfBrush.decode(""));
		}

		// inner rectangle inset by the pen width
		double pW = 0d;
		// With a null pen the inset is zero; otherwise x 10, w 100 and pen width 2 give inner x 12
		// and width 96.
		if (pen != null) {
			pW = pen.width;
		}
		rectContent.append(new StringBuffer().insert(0, PdfWriter
				.formatDouble(x + pW)).append(' ').append(
				PdfWriter.formatDouble(nY + pW)).append(' ').append(
				PdfWriter.formatDouble(w - 2 * pW)).append(' ').append(
				PdfWriter.formatDouble(h - 2 * pW))
				.append(PdfTextFontInfo.decode("")).toString());

		// The content stream is created lazily, so the first rectangle drawn on an empty drawer
		// still has a target.
		if (pageDrawer.contentStream == null) {
			pageDrawer.contentStream = new PdfByteOutputStream();
		}
		pageDrawer.contentStream.write(rectContent.toString().getBytes());
	}

	/**
	 * Same structure as createDefaultForm: a 100 by 100 identity-matrix form with one decoded
	 * fragment, left unnumbered for the caller.
	 */
	private PdfStream createBlankForm() throws IOException {
		PdfStream outForm = new PdfStream();
		PdfByteOutputStream bkout = new PdfByteOutputStream();

		StringBuffer bgContent = new StringBuffer();
		bgContent.append(PdfBrush.decode(""));
		bkout.write(bgContent.toString().getBytes(PdfTextFontInfo.decode("")));

		bkout.close();
		outForm.setBuffer(bkout != null
				? ((ByteBuffer) ByteBuffer.wrap(bkout.getBuffer()).limit(bkout.size())).slice()
				: ByteBuffer.allocate(0));

		// setting the stream dictionary
		HashMap streamDictionary = new HashMap();
		streamDictionary.put(new PdfName("Type"), new PdfName("XObject"));
		streamDictionary.put(new PdfName("Subtype"), new PdfName("Form"));
		streamDictionary.put(new PdfName("BBox"),
				new PdfArray(new double[] { 0d, 0d, 100d, 100d }));

		streamDictionary.put(new PdfName("Matrix"), new PdfArray(new double[] {
				1d, 0d, 0d, 1d, 0d, 0d }));

		streamDictionary.put(new PdfName(PdfBrush.decode("")),
				new PdfInteger(1));

		PdfDict strmDict = new PdfDict(streamDictionary);

		outForm.streamDict = strmDict;

		return outForm;
	}

	/**
	 * Whether the circle is filled and stroked follows from whether brush and pen are non-null.
	 */
	public synchronized void drawCircle(PdfPoint pt, double radius,
			PdfPen pen, PdfBrush brush) throws IOException {
		pageDrawer.pen = pen;
		pageDrawer.brush = brush;
		pageDrawer.drawCircle(pt, radius, brush != null, pen != null);
	}

	/**
	 * In set, only 0, 90, 180 and 270 produce a Matrix entry; any other value leaves Matrix out of
	 * the dictionary.
	 */
	int rotation = 0;

	/**
	 * Null when built from an existing dictionary; then set writes no BBox or Matrix, and
	 * drawImage without a rectangle cannot size the image.
	 */
	PdfRect bounds;

	/**
	 * The drawer is sized to the rectangle's width and height in the given measurement unit.
	 */
	public PdfAppearanceStream(PdfRect rect, int measurementUnit) {
		pageDrawer = new PdfPage(rect.width, rect.height, measurementUnit);
		bounds = (PdfRect) rect.clone();
	}

	/**
	 * Creates a new instance of PdfAppearanceStream with the given size.
	 */
	public PdfAppearanceStream(PdfRect rect) {
		this(rect, 1);
	}

	/**
	 * Built around an existing dictionary and buffer with a default drawer; bounds stays null.
	 */
	PdfAppearanceStream(PdfDict dict, ByteBuffer buffer) {
		super(dict, buffer);
		pageDrawer = new PdfPage();
	}

	/**
	 * When set, set(doc) only renumbers this stream and remaps its references, and leaves content
	 * and dictionary untouched.
	 */
	boolean isWrittenReference = false;

	/**
	 * Font and XObject dictionaries are prepared first, then this stream takes its object number,
	 * so its number comes before any auxiliary form numbers. For rotation 90 with a 200 by 50 box,
	 * the Matrix [0 1 -1 0 50 0] maps x to y and y to 50 minus y, so the rotated form fills 0..50
	 * by 0..200.
	 */
	protected void set(PdfStdDocument doc) throws IOException, PdfException {
		// The new number comes from the document's mapping of originalObjNo rather than from
		// objectRun.
		if (isWrittenReference) {
			setObjectNumber(doc.getNewObjNo(doc, originalObjNo));
			doc.updateIndirectRefs(doc, getDictionary());
			return;
		}

		if (pageDrawer.fontDict != null)
			pageDrawer.setFontDict(doc);
		if (pageDrawer.xObjDict != null)
			pageDrawer.setXObjDict(doc);

		setObjectNumber(doc.objectRun++);

		HashMap streamDictionary = new HashMap();
		streamDictionary.put(new PdfName("Type"), new PdfName("XObject"));
		streamDictionary.put(new PdfName("Subtype"), new PdfName("Form"));

		double bWidth = 0d, bHeight = 0d;

		if (bounds != null) {

			bWidth = bounds.width;
			bWidth = PdfMeasurement.convertToPdfUnit(pageDrawer.measurementUnit,
					bWidth);
			bHeight = bounds.height;
			bHeight = PdfMeasurement.convertToPdfUnit(
					pageDrawer.measurementUnit, bHeight);

			streamDictionary.put(new PdfName("BBox"), new PdfArray(new double[] {
					0d, 0d, bWidth, bHeight }));

			switch (rotation) {
			case 0:
				streamDictionary.put(new PdfName("Matrix"),
						new PdfArray(new double[] { 1d, 0d, 0d, 1d, 0d, 0d }));
				break;
			case 90:
				streamDictionary.put(new PdfName("Matrix"), new PdfArray(
						new double[] { 0d, 1d, -1d, 0d, bHeight, 0d }));
				break;
			case 180:
				streamDictionary.put(new PdfName("Matrix"), new PdfArray(
						new double[] { -1d, 0d, 0d, -1d, bWidth, bHeight }));
				break;
			case 270:
				streamDictionary.put(new PdfName("Matrix"), new PdfArray(
						new double[] { 0d, -1d, 1d, 0d, 0d, bWidth }));
				break;
			}
		}
		HashMap resDict = new HashMap();

		pageDrawer.setTransparentObjs(doc);
		pageDrawer.addResources(doc, resDict);

		streamDictionary.put(new PdfName("Resources"), new PdfDict(resDict));

		// Auxiliary forms are built only when both a border and a text layer are present.
		if (hasBorder && hasTextLayer) {
			createSubStreams(streamDictionary, doc, bWidth, bHeight);
		}
		setStreamDict(new PdfDict(streamDictionary));
		// The buffer holds either the drawer's content or the wrapper written by createSubStreams;
		// it is empty when nothing was drawn.
		setBuffer(pageDrawer.contentStream != null
				? ((ByteBuffer) ByteBuffer.wrap(pageDrawer.contentStream.getBuffer())
						.limit(pageDrawer.contentStream.size())).slice()
				: ByteBuffer.allocate(0));
	}

	/**
	 * Fill and stroke follow from whether brush and pen are non-null.
	 */
	public synchronized void drawPolygon(double[] xPoints, double[] yPoints,
			int nPoints, PdfPen pen, PdfBrush brush) throws IOException,
			PdfException {

		PdfPen pen1 = pen;

		pageDrawer.pen = pen1;
		pageDrawer.brush = brush;
		pageDrawer.drawPolygon(xPoints, yPoints, nPoints, brush != null,
				pen1 != null);
	}

	/**
	 * The pen is set through setPen here, while most other methods assign the field directly.
	 */
	public synchronized void drawEllipse(PdfPoint p1, PdfPoint p2, PdfPen pen,
			PdfBrush brush) throws IOException {
		pageDrawer.setPen(pen);
		pageDrawer.brush = brush;
		pageDrawer.drawEllipse(p1, p2, brush != null, pen != null);
	}

	public synchronized void drawLine(PdfPoint spt, PdfPoint ept, PdfPen pen)
			throws IOException {
		// ignore brush
		pageDrawer.setPen(pen);
		pageDrawer.drawLine(spt, ept);
	}

	public synchronized void drawRect(PdfRect r, PdfPen pen, PdfBrush brush)
			throws IOException {
		pageDrawer.pen = pen;
		pageDrawer.brush = brush;
		pageDrawer.drawRect(r.x, r.y, r.width, r.height, brush != null,
				pen != null);
	}

	/**
	 * The drawer's brush gets the font's color as its fill, and the formatter and justify flag are
	 * installed for this call. Any exception from the drawer is swallowed, so failed text is
	 * simply missing. Justify, the previous formatter and the previous brush reference are
	 * restored afterwards.
	 */
	public synchronized void writeText(String s, PdfFont pdfFont,
			PdfRect AABB, PdfTextFormatter tf) throws IOException,
			PdfException {
		PdfBrush prevBrush = pageDrawer.getBrush();
		pageDrawer.brush.fillColor = pdfFont.getColor();

		PdfTextFormatter prevTF = pageDrawer.getTextFormatter();
		pageDrawer.setTextFormatter(tf);
		pageDrawer.justify = justifyText;
		try
		{
			pageDrawer.writeText(s, AABB, pdfFont, tf,
				pageDrawer.measurementUnit, true);
		}
		catch (Exception ex)
		{ // text that cannot be written is skipped
		}
		pageDrawer.justify = false;

		pageDrawer.setTextFormatter(prevTF);
		pageDrawer.brush = prevBrush;

	}

	/**
	 * Unlike the other overloads, the formatter is only passed along and not installed on the
	 * drawer, and the caller-supplied unit aunit is used.
	 */
	public synchronized void writeText(String s, PdfFont pdfFont,
			PdfRect AABB, PdfTextFormatter tf, int aunit)
			throws IOException, PdfException {
		PdfBrush prevBrush = pageDrawer.getBrush();
		pageDrawer.brush.fillColor = pdfFont.getColor();

		pageDrawer.justify = justifyText;
		try
		{
			pageDrawer.writeText(s, AABB, pdfFont, tf, aunit, true);
		}
		catch (Exception ex)
		{ // text that cannot be written is skipped
		}
		pageDrawer.justify = false;

		pageDrawer.brush = prevBrush;
	}

	public synchronized void writeText(String s, PdfFont pdfFont,
			PdfPoint p, PdfTextFormatter tf) throws IOException,
			PdfException {
		PdfBrush prevBrush = pageDrawer.getBrush();
		pageDrawer.brush.fillColor = pdfFont.getColor();

		PdfTextFormatter prevTF = pageDrawer.getTextFormatter();
		pageDrawer.setTextFormatter(tf);

		pageDrawer.justify = justifyText;

		// The text box runs from the point to the drawer's right and bottom edges. With a
		// one-to-one unit conversion, pageWidth 300 and p.x 40 give a width of 260.
		PdfRect AABB = new PdfRect(p.x, p.y,
				PdfMeasurement.convertToMeasurementUnit(
						pageDrawer.measurementUnit, pageDrawer.pageWidth
								- PdfMeasurement.convertToPdfUnit(
										pageDrawer.measurementUnit, p.x)),
				PdfMeasurement.convertToMeasurementUnit(
						pageDrawer.measurementUnit, pageDrawer.pageHeight
								- PdfMeasurement.convertToPdfUnit(
										pageDrawer.measurementUnit, p.y)));

		try
		{
			pageDrawer.writeText(s, AABB, pdfFont, tf,
					pageDrawer.measurementUnit, true);
		}
		catch (Exception ex)
		{ // text that cannot be written is skipped
		}
		pageDrawer.justify = false;

		pageDrawer.setTextFormatter(prevTF);
		pageDrawer.brush = prevBrush;
	}

	public synchronized void drawImage(PdfImage img, PdfRect aabb)
			throws IOException, PdfException {
		// The rectangle is read in the drawer's own measurement unit.
		pageDrawer.drawImage(img, aabb, null, pageDrawer.measurementUnit);
	}

	public synchronized void drawImage(PdfImage img) throws IOException,
			PdfException {
		// Stretches the image over the whole bounds, so bounds must be non-null.
		pageDrawer.drawImage(img, new PdfRect(0d, 0d, bounds.width,
				bounds.height), null, pageDrawer.measurementUnit);
	}

	/**
	 * Creates the shadow text form. A ratio of zero is treated as 0.2.
	 * @param resW
	 * @param resH
	 * @param ratio
	 * @throws IOException
	 */
	private PdfStream createTextStream(double resW, double resH, double ratio)
											throws IOException {
		// The box size is zero when bounds is null, so the band and BBox collapse to zero height.
		double bWidth = 0d, bHeight = 0d;
		if (bounds != null) {
			bWidth = bounds.width;
			bWidth = PdfMeasurement.convertToPdfUnit(pageDrawer.measurementUnit,
					bWidth);
			bHeight = bounds.height;
			bHeight = PdfMeasurement.convertToPdfUnit(
					pageDrawer.measurementUnit, bHeight);
		}

		if (ratio == 0d)
			ratio = 0.2d;

		PdfStream outForm = new PdfStream();

		PdfByteOutputStream shadowOut = new PdfByteOutputStream();

		StringBuffer txtContent = new StringBuffer();

		// ratio becomes an absolute height here. For bHeight 50 it is 10, sh is 5, and the written
		// vertical position is 50 - 10 + 5 = 45.
		ratio = ratio * bHeight;
		double sh = ratio * 0.5;

		sh = ratio * 0.5;
		txtContent.append(PdfBrush.decode(""))
				.append(String.valueOf(0d))
				.append(PdfTextFontInfo.decode("")).append(
						String.valueOf(bHeight - ratio + sh)).append(
						PdfBrush.decode("")).append(
						PdfTextFontInfo.decode("")).append(
						String.valueOf(sh)).append(PdfBrush.decode(""));

		shadowOut.write(txtContent.toString().getBytes(
				PdfTextFontInfo.decode("")));

		shadowOut.close();
		outForm.setBuffer(shadowOut != null
				? ((ByteBuffer) ByteBuffer.wrap(shadowOut.getBuffer()).limit(shadowOut.size())).slice()
				: ByteBuffer.allocate(0));

		// setting the stream dictionary
		HashMap streamDictionary = new HashMap();
		streamDictionary.put(new PdfName("Type"), new PdfName("XObject"));
		streamDictionary.put(new PdfName("Subtype"), new PdfName("Form"));
		// The BBox keeps only the top band; with bHeight 50 it spans y 40 to 50.
		ratio = bHeight - ratio;
		streamDictionary.put(new PdfName("BBox"), new PdfArray(new double[] {
				0d, ratio, bWidth, bHeight }));
		streamDictionary.put(new PdfName("Matrix"), new PdfArray(new double[] {
				1d, 0d, 0d, 1d, 0d, 0d }));
		streamDictionary.put(new PdfName(PdfBrush.decode("")),
				new PdfInteger(1));

		// creating the font

		PdfDict helvetica = new PdfDict(new HashMap());

		// The form carries its own Type1 Helvetica font with WinAnsiEncoding in its Resources, so
		// its text does not depend on the parent's fonts.
		helvetica.setValue(new PdfName("Type"), new PdfName("Font"));
		helvetica.setValue(new PdfName("Subtype"), new PdfName("Type1"));
		helvetica.setValue(new PdfName("BaseFont"), new PdfName("Helvetica"));
		helvetica.setValue(new PdfName("Encoding"), new PdfName(
				"WinAnsiEncoding"));

		PdfDict fontDict = new PdfDict(new HashMap());
		fontDict.setValue(
				new PdfName(PdfTextFontInfo.decode("")),
				helvetica);
		// fontdict created

		PdfDict resDict = new PdfDict(new HashMap());
		resDict.setValue(new PdfName("Font"), fontDict);

		// resources created

		streamDictionary.put(new PdfName("Resources"), resDict);

		PdfDict strmDict = new PdfDict(streamDictionary);

		outForm.streamDict = strmDict;

		return outForm;
	}

	/**
	 * Scales a 100 by 100 reference box to fit half the given area while keeping its aspect ratio,
	 * then centres it. For resW 200 and resH 50 the ratios are 1 and 0.25, so finalRatio is 0.25,
	 * the box becomes 25 by 25, xOffset is 87.5 and yOffset is 12.5. The result joins finalRatio,
	 * finalRatio, xOffset and yOffset with decoded separators.
	 */
	private String computeFitTransform(double resW, double resH) {
		// reference size of the content
		double bWidth = 100d, bHeight = 100d;

		// the content is scaled to fit half of the available area
		double xOffset = 0d, yOffset = 0d;

		double reWidth = 0.5d * resW;
		double reHeight = 0.5d * resH;

		double ratioW = reWidth / bWidth;
		double ratioH = reHeight / bHeight;

		double finalRatio = Math.min(ratioW, ratioH);

		double newWidth = finalRatio * bWidth;
		double newHeight = finalRatio * bHeight;
		int vAn = 32; // vertically centred
		int hAn = 2; // horizontally centred

		// vAn is fixed at 32 and hAn at 2, so only the centring branches run.
		switch (vAn) {
		case 64:
			break;
		case 16:
			yOffset = resH - newHeight;
			break;
		case 32:
			yOffset = (resH - newHeight) / 2;
			break;
		}

		switch (hAn) {
		case 1:
			xOffset = 0;
			break;
		case 4:
			xOffset = resW - newWidth;
			break;
		case 2:
			xOffset = (resW - newWidth) / 2;
			break;
		}

		// prepare transformation for computed fit
		StringBuffer tContent = new StringBuffer();
		tContent.append(String.valueOf(finalRatio))
				.append(PdfBrush.decode("")).append(
						String.valueOf(finalRatio)).append(
						PdfTextFontInfo.decode("")).append(
						String.valueOf(xOffset)).append(PdfBrush.decode(""))
				.append(String.valueOf(yOffset));

		return tContent.toString();

	}

	/**
	 * Creates a form XObject holding the given content, with a copy of the
	 * resources from the given stream dictionary.
	 */

	private PdfStream createContentForm(byte[] content, HashMap tempStrmDict)
											throws IOException {
		double bWidth = 0d, bHeight = 0d;

		PdfStream formStream = new PdfStream();
		PdfByteOutputStream phout = new PdfByteOutputStream();
		phout.write(content);
		phout.close();
		formStream.setBuffer(phout != null
				? ((ByteBuffer) ByteBuffer.wrap(phout.getBuffer()).limit(phout.size())).slice()
				: ByteBuffer.allocate(0));

		// make the stream dictionary with BBOX MATRIX and RESOURCES
		HashMap formDict = new HashMap();
		formDict.put(new PdfName("Type"), new PdfName("XObject"));
		formDict.put(new PdfName("Subtype"), new PdfName("Form"));

		PdfObject resObj = (PdfObject) tempStrmDict
		.get(new PdfName("Resources"));

		// Resources must exist in tempStrmDict; a null entry fails at the clone call.
		formDict.put(new PdfName("Resources"), resObj.clone());

		// When bounds is null the BBox is 0 by 0.
		if (bounds != null) {
			bWidth = bounds.width;
			bWidth = PdfMeasurement.convertToPdfUnit(pageDrawer.measurementUnit,
					bWidth);
			bHeight = bounds.height;
			bHeight = PdfMeasurement.convertToPdfUnit(
					pageDrawer.measurementUnit, bHeight);
		}

		formDict.put(new PdfName("BBox"), new PdfArray(new double[] { 0d, 0d,
				bWidth, bHeight }));

		formDict.put(new PdfName("Matrix"), new PdfArray(new double[] { 1d, 0d,
				0d, 1d, 0d, 0d }));

		formDict.put(new PdfName(PdfTextFontInfo.decode("")),
				new PdfInteger(1));

		PdfDict fmDict = new PdfDict(formDict);

		formStream.streamDict = fmDict;

		return formStream;
	}
}
