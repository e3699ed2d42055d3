package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a check box object in a PDF file
 */
public class PdfFormCheckBox extends PdfFormButton {
	/**
	 * Constructs an empty
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 */
	PdfFormCheckBox() {
		super(4);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param name name of check box.
	 */
	public PdfFormCheckBox(String name) {
		super(4, name, 0);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param name name of check box.
	 * @param alternateName alternate name of check box.
	 * @param mappingName mapping name of check box.
	 * @param borderColor border color of check box
	 * @param backgroundColor background color of check box
	 */
	public PdfFormCheckBox(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
		super(4, name, alternateName, mappingName, 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param name name of check box.
	 * @param borderColor border color of check box
	 * @param backgroundColor background color of check box
	 */
	public PdfFormCheckBox(String name, Color borderColor, Color backgroundColor) {
		super(4, name, 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param name name of check box.
	 * @param alternateName alternate name of check box.
	 * @param mappingName mapping name of check box.
	 */
	public PdfFormCheckBox(String name, String alternateName, String mappingName) {
		super(4, name, alternateName, mappingName, 0);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param name name of check box.
	 * @param alternateName alternate name of check box.
	 * @param mappingName mapping name of check box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 */
	public PdfFormCheckBox(String name, String alternateName, String mappingName, int fieldFlags) {
		super(4, name, alternateName, mappingName, fieldFlags);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param name name of check box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 */
	public PdfFormCheckBox(String name, int fieldFlags) {
		super(4, name, fieldFlags);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param name name of check box.
	 * @param alternateName alternate name of check box.
	 * @param mappingName mapping name of check box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 * @param borderColor border color of check box
	 * @param backgroundColor background color of check box
	 */
	public PdfFormCheckBox(String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(4, name, alternateName, mappingName, fieldFlags, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param name name of check box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 * @param borderColor border color of check box
	 * @param backgroundColor background color of check box
	 */
	public PdfFormCheckBox(String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(4, name, fieldFlags, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param rect rectangle object occupied by check box.
	 */
	public PdfFormCheckBox(PdfRect rect) {
		super(4, 0);
		setRect(rect);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param r rectangle object occupied by check box.
	 * @param name name of check box.
	 */
	public PdfFormCheckBox(PdfRect r, String name) {
		super(4, r, name, 0);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param r rectangle object occupied by check box.
	 * @param name name of check box.
	 * @param alternateName alternate name of check box.
	 * @param mappingName mapping name of check box.
	 * @param borderColor border color of check box
	 * @param backgroundColor background color of check box
	 */
	public PdfFormCheckBox(PdfRect r, String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
		super(4, r, name, alternateName, mappingName, 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param r rectangle object occupied by check box.
	 * @param name name of check box.
	 * @param borderColor border color of check box
	 * @param backgroundColor background color of check box
	 */
	public PdfFormCheckBox(PdfRect r, String name, Color borderColor, Color backgroundColor) {
		super(4, r, name, 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param r rectangle object occupied by check box.
	 * @param name name of check box.
	 * @param alternateName alternate name of check box.
	 * @param mappingName mapping name of check box.
	 */
	public PdfFormCheckBox(PdfRect r, String name, String alternateName, String mappingName) {
		super(4, r, name, alternateName, mappingName, 0);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param r rectangle object occupied by check box.
	 * @param name name of check box.
	 * @param alternateName alternate name of check box.
	 * @param mappingName mapping name of check box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 */
	public PdfFormCheckBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags) {
		super(4, r, name, alternateName, mappingName, fieldFlags);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param r rectangle object occupied by check box.
	 * @param name name of check box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 */
	public PdfFormCheckBox(PdfRect r, String name, int fieldFlags) {
		super(4, r, name, fieldFlags);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param r rectangle object occupied by check box.
	 * @param name name of check box.
	 * @param alternateName alternate name of check box.
	 * @param mappingName mapping name of check box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 * @param borderColor border color of check box
	 * @param backgroundColor background color of check box
	 */
	public PdfFormCheckBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(4, r, name, alternateName, mappingName, fieldFlags, borderColor, backgroundColor);
	}

	/**
	 * Constructs a 
	 * {@link com.brinemex.pdfone.PdfFormCheckBox PdfFormCheckBox} object.
	 * @param r rectangle object occupied by check box.
	 * @param name name of check box.
	 * @param fieldFlags field flags defined in the class
	 * {@link com.brinemex.pdfone.PdfFormField PdfFormField}.
	 * @param borderColor border color of check box
	 * @param backgroundColor background color of check box
	 */
	public PdfFormCheckBox(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(4, r, name, fieldFlags, borderColor, backgroundColor);
	}

	public Object clone() {
		PdfFormCheckBox obj = (PdfFormCheckBox)super.clone();

		return obj;
	}

	void readFields(PdfDict props, PdfDrawContext drawCtx) throws IOException, PdfException {
		super.readFields(props, drawCtx);
		PdfObject tmpObj = props.getValue(new PdfName(""));
		if (!PdfNull.isNull(tmpObj)) {
			PdfName tmpName = (PdfName)tmpObj;
			String value = tmpName.getString();
			if (value.isEmpty() || value.equalsIgnoreCase("Off"))
				this.value = "Off";
			else 
				this.value = value;
		}
		if (!this.stateNames.isEmpty()) {
			final PdfName[] states = new PdfName[] {new PdfName(""), new PdfName(""), new PdfName("")};

			// try the states in order until one applies
			int i = 0;
			while (!applyState(drawCtx, states[i++]) && i <= 2) {
			}
		}
	}

	/**
	 * Sets the appearance state of this check box, or of the check boxes
	 * of its parent that share its value or name.
	 * @param appearanceState appearance state
	 */
	public synchronized void setState(int appearanceState) {
		if (parent != null && this instanceof PdfFormCheckBox) {
			PdfFormCheckBox kid;
			PdfFormField tmp;
			String otherValue, thisValue;
			for (int i = 0, size = parent.kids.size(); i < size; i++) {
				tmp = (PdfFormField)parent.kids.get(i);
				if (tmp instanceof PdfFormCheckBox) {
					kid = (PdfFormCheckBox)tmp;
					otherValue = kid.getValue();
					thisValue = getValue();
					if (otherValue != null) {
						if (otherValue.equals(thisValue))
							kid.state = appearanceState;
					} else {
						if (kid.getName().equals(getName()))
							kid.state = appearanceState;
					}
				}
			}
		} else
			state = appearanceState;
	}

	void createAppearance(PdfDrawContext drawCtx, PdfRect bbox) 
		throws IOException, PdfException 
		{
			if (appearance != null)
				return;

			PdfPen pen = new PdfPen();
			PdfBrush brush = new PdfBrush();

			if (borderColor != null)
				pen.strokeColor = new Color(borderColor.getRed(), borderColor.getGreen(),
						borderColor.getBlue(), borderColor.getAlpha());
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

			if (this.backgroundColor != null)
				brush.fillColor = new Color(backgroundColor.getRed(),
						backgroundColor.getGreen(), backgroundColor.getBlue(),
						backgroundColor.getAlpha());
			PdfPoint maxExtent = new PdfPoint(bbox.width / 2, bbox.height / 2);

			int size = (int)(Math.min(bbox.width, bbox.height) / 2 - pen.width);
			PdfFont font = PdfFont.create(PdfRenderingOptions.decode(""), size, 0);
			this.textFont = font;

			PdfAppearanceStream stream = new PdfAppearanceStream(bbox);
			stream.rotation = getRotationForAppearance(drawCtx);
			stream.active = true;
			if (borderColor != null || backgroundColor != null) {
				stream.drawRect(bbox, this.borderColor == null ? null : pen, 
						this.backgroundColor == null ? null : brush);
			}
			double cx, cy;
			cx = font.getWidth('4', 1); 
			cy = font.getHeight();
			PdfBrush tmpBrush = (PdfBrush)brush.clone();
			stream.writeText(PdfFileAttachment.decode(""), 
					font,
					new PdfRect(maxExtent.x - cx / 2, maxExtent.y - cy / 1.6, cx, cy),
					new PdfTextFormatter());
			addNormalAppearance(stream, 1);
			stream = new PdfAppearanceStream(bbox);
			stream.rotation = getRotationForAppearance(drawCtx);
			stream.active = true;
			if (borderColor != null || backgroundColor != null) {
				stream.drawRect(bbox, this.borderColor == null ? null : pen, 
						this.backgroundColor == null ? null : tmpBrush);
			}
			addNormalAppearance(stream, 0);
		}

	void finish(PdfStdDocument doc) throws IOException, PdfException {
		writeOut(doc);
	}

	protected void set(PdfDrawContext drawCtx, PdfStdDocument doc) 
		throws IOException, PdfException {
			if (type != 2) {
				double width = PdfMeasurement.convertToPdfUnit(drawCtx.measurementUnit, bounds.width),
							 height = PdfMeasurement.convertToPdfUnit(drawCtx.measurementUnit, bounds.height);
				createAppearance(drawCtx, new PdfRect(0, 0, width, height));
			}
			initialize(doc);
			super.set(drawCtx, doc);
		} 

	public PdfAppearanceStream getDownAppearance() {
		return downAppearance;
	}

	public void setDownAppearance(PdfAppearanceStream downAppearance) {
	}

	public void setNormalAppearance(PdfAppearanceStream normalAppearance) {
	}

	public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
		this.rolloverAppearance = rolloverAppearance;
	}

	public PdfAppearanceStream getNormalAppearance() {
		return normalAppearance;
	}

	public PdfAppearanceStream getRolloverAppearance() {
		return rolloverAppearance;
	}

	public synchronized List getChildList() {
		List kids = new ArrayList();
		kids.add(this);
		return kids;
	}

	public void setNormalCaption(String normalCaption) {
		this.normalCaption = normalCaption;
	}

	public String getNormalCaption() {
		return normalCaption;
	}
}
