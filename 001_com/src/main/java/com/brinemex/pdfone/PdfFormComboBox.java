package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

/**
 * Represents an combo box object in a PDF file.
 */
public class PdfFormComboBox extends PdfFormChoice {
	static public final int FLAG_EDITABLE = 0x40000;

	/**
	 * Constructs an empty
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 */
	PdfFormComboBox() {
		super(0x20000);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param name name of combo box.
	 */
	public PdfFormComboBox(String name) {
		super(name, 0x20000);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param name name of combo box.
	 * @param alternateName alternate name of combo box.
	 * @param mappingName mapping name of combo box.
	 * @param borderColor border color of combo box
	 * @param backgroundColor background color of combo box
	 */
	public PdfFormComboBox(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
		super(name, alternateName, mappingName, 0x20000, borderColor, backgroundColor);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param name name of combo box.
	 * @param borderColor border color of combo box
	 * @param backgroundColor background color of combo box
	 */
	public PdfFormComboBox(String name, Color borderColor, Color backgroundColor) {
		super(name, 0x20000, borderColor, backgroundColor);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param name name of combo box.
	 * @param alternateName alternate name of combo box.
	 * @param mappingName mapping name of combo box.
	 */
	public PdfFormComboBox(String name, String alternateName, String mappingName) {
		super(name, alternateName, mappingName, 0x20000);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param name name of combo box.
	 * @param alternateName alternate name of combo box.
	 * @param mappingName mapping name of combo box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 */
	public PdfFormComboBox(String name, String alternateName, String mappingName, int fieldFlags) {
		super(name, alternateName, mappingName, fieldFlags | 0x20000);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param name name of combo box.
	 * @param alternateName alternate name of combo box.
	 * @param mappingName mapping name of combo box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 * @param borderColor border color of combo box
	 * @param backgroundColor background color of combo box
	 */
	public PdfFormComboBox(String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(name, alternateName, mappingName, fieldFlags | 0x20000, borderColor, backgroundColor);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param name name of combo box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 */
	public PdfFormComboBox(String name, int fieldFlags) {
		super(name, fieldFlags | 0x20000);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param name name of combo box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 * @param borderColor border color of combo box
	 * @param backgroundColor background color of combo box
	 */
	public PdfFormComboBox(String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(name, fieldFlags | 0x20000, borderColor, backgroundColor);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param rect rectangle object occupied by combo box.
	 */
	public PdfFormComboBox(PdfRect rect) {
		super(0x20000);
		visibleItems = 6;
		setRect(rect);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param r rectangle object occupied by combo box.
	 * @param name name of combo box.
	 */
	public PdfFormComboBox(PdfRect r, String name) {
		super(r, name, 0x20000);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param r rectangle object occupied by combo box.
	 * @param name name of combo box.
	 * @param alternateName alternate name of combo box.
	 * @param mappingName mapping name of combo box.
	 * @param borderColor border color of combo box
	 * @param backgroundColor background color of combo box
	 */
	public PdfFormComboBox(PdfRect r, String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
		super(r, name, alternateName, mappingName, 0x20000, borderColor, backgroundColor);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param r rectangle object occupied by combo box.
	 * @param name name of combo box.
	 * @param borderColor border color of combo box
	 * @param backgroundColor background color of combo box
	 */
	public PdfFormComboBox(PdfRect r, String name, Color borderColor, Color backgroundColor) {
		super(r, name, 0x20000, borderColor, backgroundColor);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param r rectangle object occupied by combo box.
	 * @param name name of combo box.
	 * @param alternateName alternate name of combo box.
	 * @param mappingName mapping name of combo box.
	 */
	public PdfFormComboBox(PdfRect r, String name, String alternateName, String mappingName) {
		super(r, name, alternateName, mappingName, 0x20000);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param r rectangle object occupied by combo box.
	 * @param name name of combo box.
	 * @param alternateName alternate name of combo box.
	 * @param mappingName mapping name of combo box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 */
	public PdfFormComboBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags) {
		super(r, name, alternateName, mappingName, fieldFlags | 0x20000);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param r rectangle object occupied by combo box.
	 * @param name name of combo box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 */
	public PdfFormComboBox(PdfRect r, String name, int fieldFlags) {
		super(r, name, fieldFlags | 0x20000);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param r rectangle object occupied by combo box.
	 * @param name name of combo box.
	 * @param alternateName alternate name of combo box.
	 * @param mappingName mapping name of combo box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 * @param borderColor border color of combo box
	 * @param backgroundColor background color of combo box.
	 */
	public PdfFormComboBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(r, name, alternateName, mappingName, fieldFlags | 0x20000, borderColor, backgroundColor);
		visibleItems = 6;
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormComboBox PdfFormComboBox} object.
	 * @param r rectangle object occupied by combo box.
	 * @param name name of combo box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 * @param borderColor border color of combo box
	 * @param backgroundColor background color of combo box.
	 */
	public PdfFormComboBox(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(r, name, fieldFlags | 0x20000, borderColor, backgroundColor);
		visibleItems = 6;
	}

	public Object clone() {
		PdfFormComboBox obj = (PdfFormComboBox)super.clone();

		return obj;
	}

	/**
	 * Sets whether this object is editable.
	 * @param editable <code> true</code> to set this object editable,
	 *                 otherwise <code> false</code>.
	 */
	public synchronized void setEditable(boolean editable) {
		if (editable)
			fieldFlags = fieldFlags == -1 ? FLAG_EDITABLE : fieldFlags | FLAG_EDITABLE;
		else {
			fieldFlags = Math.max(0, fieldFlags);
			fieldFlags = fieldFlags & ~FLAG_EDITABLE;
		}
	}

	/**
	 * Checks whether this object is set editable.
	 * @return <code> true</code> if this object is editable,
	 *         otherwise <code> false</code>.
	 */
	public synchronized boolean isEditable() {
		if (fieldFlags == -1)
			return false;

		if ((fieldFlags & FLAG_EDITABLE) == FLAG_EDITABLE)
			return true;
		return false;
	}

	void createAppearance(PdfDrawContext drawCtx, PdfRect bbox) 
		throws IOException, PdfException 
		{
			String value = getValue();
			if (parent == null) {
				if (unicode)
					dict.entries.put(new PdfName(""), new PdfTextString(value));
				else
					dict.entries.put(new PdfName(""), new PdfString(value));
			} else {
				if (unicode)
					parent.dict.entries.put(new PdfName(""), new PdfTextString(value));
				else
					parent.dict.entries.put(new PdfName(""), new PdfString(value));
			}
			if (this.normalAppearance != null)
				return;

			PdfPen pen = new PdfPen();
			PdfBrush brush = new PdfBrush();

			pen.strokeColor = this.borderColor;
			pen.width = Math.max(1D, borderWidth);
			if (this.borderStyle == 1) {
				int dashPtn[] = getDashPattern();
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
			PdfFont font = textFont == null ? PdfFont.create("Arial", 10, 0) :
				textFont;
			this.textFont = font;
			if (value.equals("")) {
				List displayValues = getDisplayValues();
				value = displayValues.size() == 0 ? "" : (String)displayValues.get(0);
			}
			if (isAutoAdjustTextHeight()) {
				font.setSize((int)height - 1);
				PdfFont.adjustFontSize(font, bbox, value);
			}

			normalAppearance = new PdfAppearanceStream(bbox);
			normalAppearance.rotation = getRotationForAppearance(drawCtx);
			if (this.borderColor != null || this.backgroundColor != null) {
				normalAppearance.drawRect(bbox, this.borderColor == null ? null : pen, 
						this.backgroundColor == null ? null : brush);
			}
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
			normalAppearance.writeText(value, font, 
					new PdfRect(pen.width, (bbox.height - font.getHeight()) / 2, width, height), tf);
		}

	protected void set(PdfDrawContext drawCtx, PdfStdDocument doc) 
		throws IOException, PdfException {
			double width = PdfMeasurement.convertToPdfUnit(drawCtx.measurementUnit, bounds.width),
						 height = PdfMeasurement.convertToPdfUnit(drawCtx.measurementUnit, bounds.height);
			createAppearance(drawCtx, new PdfRect(0, 0, width, height));
			super.set(drawCtx, doc);
		}
}
