package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

/**
 * Represents an list box object in a PDF file.
 */
public class PdfFormListBox extends PdfFormChoice {

	/**
	 * Constructs an empty
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 */
	PdfFormListBox() {
		super(0);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param name name of list box.
	 */
	public PdfFormListBox(String name) {
		super(name, 0);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param name name of list box.
	 * @param alternateName alternate name of list box.
	 * @param mappingName mapping name of list box.
	 * @param borderColor border color of list box
	 * @param backgroundColor background color of list box
	 */
	public PdfFormListBox(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
		super(name, alternateName, mappingName, 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param name name of list box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 * @param borderColor border color of list box
	 * @param backgroundColor background color of list box
	 */
	public PdfFormListBox(String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(name, fieldFlags | 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param name name of list box.
	 * @param borderColor border color of list box
	 * @param backgroundColor background color of list box
	 */
	public PdfFormListBox(String name, Color borderColor, Color backgroundColor) {
		super(name, 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param name name of list box.
	 * @param alternateName alternate name of list box.
	 * @param mappingName mapping name of list box.
	 */
	public PdfFormListBox(String name, String alternateName, String mappingName) {
		super(name, alternateName, mappingName, 0);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param name name of list box.
	 * @param alternateName alternate name of list box.
	 * @param mappingName mapping name of list box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 */
	public PdfFormListBox(String name, String alternateName, String mappingName, int fieldFlags) {
		super(name, alternateName, mappingName, fieldFlags | 0);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param name name of list box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 */
	public PdfFormListBox(String name, int fieldFlags) {
		super(name, fieldFlags | 0);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param name name of list box.
	 * @param alternateName alternate name of list box.
	 * @param mappingName mapping name of list box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 * @param borderColor border color of list box
	 * @param backgroundColor background color of list box
	 */
	public PdfFormListBox(String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(name, alternateName, mappingName, fieldFlags | 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param rect rectangle object occupied by list box.
	 */
	public PdfFormListBox(PdfRect rect) {
		super(0);
		setRect(rect);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param r rectangle object occupied by list box.
	 * @param name name of list box.
	 */
	public PdfFormListBox(PdfRect r, String name) {
		super(r, name, 0);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param r rectangle object occupied by list box.
	 * @param name name of list box.
	 * @param alternateName alternate name of list box.
	 * @param mappingName mapping name of list box.
	 */
	public PdfFormListBox(PdfRect r, String name, String alternateName, String mappingName) {
		super(r, name, alternateName, mappingName, 0);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param r rectangle object occupied by list box.
	 * @param name name of list box.
	 * @param borderColor border color of list box
	 * @param backgroundColor background color of list box
	 */
	public PdfFormListBox(PdfRect r, String name, Color borderColor, Color backgroundColor) {
		super(r, name, 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param r rectangle object occupied by list box.
	 * @param name name of list box.
	 * @param alternateName alternate name of list box.
	 * @param mappingName mapping name of list box.
	 * @param borderColor border color of list box
	 * @param backgroundColor background color of list box
	 */
	public PdfFormListBox(PdfRect r, String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
		super(r, name, alternateName, mappingName, 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param r rectangle object occupied by list box.
	 * @param name name of list box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 */
	public PdfFormListBox(PdfRect r, String name, int fieldFlags) {
		super(r, name, fieldFlags | 0);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param r rectangle object occupied by list box.
	 * @param name name of list box.
	 * @param alternateName alternate name of list box.
	 * @param mappingName mapping name of list box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 * @param borderColor border color of list box
	 * @param backgroundColor background color of list box
	 */
	public PdfFormListBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(r, name, alternateName, mappingName, fieldFlags | 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormListBox PdfFormListBox} object.
	 * @param r rectangle object occupied by list box.
	 * @param name name of list box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 * @param borderColor border color of list box
	 * @param backgroundColor background color of list box
	 */
	public PdfFormListBox(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(r, name, fieldFlags | 0, borderColor, backgroundColor);
	}

	public Object clone() {
		PdfFormListBox obj = (PdfFormListBox)super.clone();

		return obj;
	}

	/**
	 * Sets whether multiselection of item in the list box is permitted or not.
	 * @param multiselect <code> true</code> if multiselection is permitted,
	 *                    otherwise <code> false</code>.
	 */
	public synchronized void setMultiselect(boolean multiselect) {
		super.setMultiselect(multiselect);
	}

	/**
	 * Sets the index of the top visible item in the list box. 
	 * @param topIndex zero-based index of the item to set at the top of the 
	 *                 list box.
	 */
	public synchronized void setTopIndex(int topIndex) {
		this.topIndex = topIndex;
	}

	/**
	 * Retrieves the index of the first visible item in the list box.
	 * @return zero-based index of the first visible item in the list box.
	 */
	public synchronized int getTopIndex() {
		return topIndex;
	}

	/**
	 * Sets values of this object.
	 * @param values list of values.
	 */
	public synchronized void setValues(List values) {
		super.setValues(values);
	}

	/**
	 * Removes items from the list box.
	 * @param items items to be removed.
	 */
	public synchronized void removeItems(String[] items) {
		super.removeItems(items);
	}

	/**
	 * Retrieves a list of values that are selected in the form list box.
	 * @return selected values
	 */
	public synchronized List getSelectedValues() {
		return super.getSelectedValues();
	}

	void createAppearance(PdfDrawContext drawCtx, PdfRect bbox) 
		throws IOException, PdfException 
		{
			if (this.normalAppearance != null)
				return;

			PdfPen pen = new PdfPen();
			PdfBrush brush = new PdfBrush();

			pen.strokeColor = this.borderColor;
			pen.width = Math.max(1D, borderWidth);
			if (this.borderStyle == 1) {
				final int PATTERN[] = getDashPattern();
				int dashPtn[] = PATTERN;
				if (dashPtn == null)
					dashPtn = new int[] {3, 2, 0};

				pen.dashLength = dashPtn[0];
				pen.dashGap = dashPtn[1];
				pen.dashPhase = dashPtn.length < 3 ? 0 : dashPtn[2];
			}
			if (rotation == 90 || rotation == 270) {
				double tmp = bbox.width;
				bbox.width = bbox.height;
				bbox.height = tmp;
			}

			brush.fillColor = this.backgroundColor;

			double width = Math.max(0D, bbox.width - 2 * pen.width);
			double height = Math.max(0D, bbox.height - 2 * pen.width);

			List displayValues = getDisplayValues();
			final List SELECT = getSelectedIndices();
			double lineHeight = height / Math.max(displayValues.size(), 1);
			PdfFont font = textFont == null ? PdfFont.create("Arial", (int)lineHeight, 0) :
				textFont;
			this.textFont = font;
			double line = font.getHeight();

			normalAppearance = new PdfAppearanceStream(bbox);
			normalAppearance.rotation = getRotationForAppearance(drawCtx);
			normalAppearance.drawFrame(bbox, this.borderColor == null ? null : pen, 
					this.backgroundColor == null ? null : brush);
			PdfTextFormatter tf = new PdfTextFormatter();
			tf.setWrap(false);
			switch (alignment) {
				case 1:
					tf.setAlignment(4);
					break;
				case 2:
					tf.setAlignment(2);
					break;
				default:
					tf.setAlignment(1);
					break;
			}
			normalAppearance.active = true;
			for (int i = 0, size = displayValues.size(); i < size; i++) {
				String value = (String)displayValues.get(i);
				PdfPoint origin = new PdfPoint(pen.width, pen.width + i * line);
				if (SELECT.contains(new PdfInteger(i))) {
					PdfBrush highlight = new PdfBrush();
					Color c = Color.GRAY;
					highlight.fillColor = c;
					normalAppearance.drawRect(new PdfRect(origin.x, origin.y, width, line),
							null, highlight);
				}
				normalAppearance.writeText(value, font, 
						origin, tf);
			}
			if (normalAppearance.content.contentStream != null)
				normalAppearance.content.contentStream.write(PdfTextFormatter.decode("").getBytes());
		}

	protected void set(PdfDrawContext drawCtx, PdfStdDocument doc) 
		throws IOException, PdfException {
			double width = PdfMeasurement.convertToPdfUnit(drawCtx.measurementUnit, bounds.width),
						 height = PdfMeasurement.convertToPdfUnit(drawCtx.measurementUnit, bounds.height);
			createAppearance(drawCtx, new PdfRect(0, 0, width, height));
			super.set(drawCtx, doc);
			dict.entries.put(new PdfName(""), new PdfInteger(topIndex));
		} 
}
