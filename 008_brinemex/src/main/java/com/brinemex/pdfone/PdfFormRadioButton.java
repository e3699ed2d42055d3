package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to represent a radio button field.
 */

public class PdfFormRadioButton extends PdfFormToggleField {

	private boolean nameChanged;
	static final PdfName STATE_KEY = new PdfName("");

	/**
	 * Sets the state of the radio button. If the button has a parent field,
	 * the sibling {@link PdfFormRadioButton}s that have the same On state
	 * name get the same state, and when it is on the radio buttons that
	 * have On state names different from that of the current button are
	 * turned off.
	 */

	public synchronized void setState(int state) {
		if (parentField != null && this instanceof PdfFormRadioButton) {
			for (int i = 0, n = parentField.kids.size(); i < n; i++) {
				PdfFormField widget = (PdfFormField)parentField.kids.get(i);
				if (widget instanceof PdfFormRadioButton) {
					PdfFormRadioButton radioButton = (PdfFormRadioButton)widget;
					if (radioButton.getOnStateName().equals(getOnStateName())) {
						radioButton.state = state;
					} else if (state == 1) {
						radioButton.state = 0;
					}
				}
			}
		} else {
			this.state = state;
		}
	}

	/**
	 * Returns the name of the On state of this radio button.
	 *
	 * @return The On state name, or an empty string if none is set.
	 */

	public String getOnStateName() {
		if (onStateName == null) {
			return "";
		}
		return onStateName.getString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all the component
	 * attributes specified by the corresponding parameters.
	 * <br><br>
	 * @param name Name of the field.
	 * @param alternateName Alternate field name.
	 * @param mappingName Mapping name.
	 * @param flags An integer representation of bit-flags specifying
	 *               various characteristics of the button widget.
	 */

	public PdfFormRadioButton(String name, String alternateName,
			String mappingName, int flags) {
		super(3, name, alternateName, mappingName,
				flags | 0x8000);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with
	 * all the component attributes specified by the corresponding parameters.
	 * <br><br>
	 * @param name Name of the field.
	 * @param alternateName Alternate field name.
	 * @param mappingName Mapping name.
	 */

	public PdfFormRadioButton(String name, String alternateName,
			String mappingName) {
		super(3, name, alternateName, mappingName,
				32768);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all
	 * the component attributes specified by the corresponding parameters.
	 * <br><br>
	 * @param name Name of the field.
	 * @param alternateName Alternate field name.
	 * @param mappingName Mapping name.
	 * @param flags An integer representation of bit-flags specifying
	 *               various characteristics of the button widget.
	 * @param borderColor The border color of the widget.
	 * @param backgroundColor The background color of the widget.
	 */

	public PdfFormRadioButton(String name, String alternateName,
			String mappingName, int flags, java.awt.Color borderColor,
			java.awt.Color backgroundColor) {
		super(3, name, alternateName, mappingName,
				flags | 0x8000, borderColor, backgroundColor);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all
	 * the component attributes specified by the corresponding parameters.
	 * <br><br>
	 * @param name Name of the field.
	 * @param alternateName Alternate field name.
	 * @param mappingName Mapping name.
	 * @param borderColor The border color of the widget.
	 * @param backgroundColor The background color of the widget.
	 */

	public PdfFormRadioButton(String name, String alternateName,
			String mappingName, java.awt.Color borderColor,
			java.awt.Color backgroundColor) {
		super(3, name, alternateName, mappingName,
				32768, borderColor, backgroundColor);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all the
	 * component attributes specified by the corresponding parameters. The
	 * object spans across a {@link PdfRect} specified by <tt>rect</tt>.
	 * <br><br>
	 * @param rect A {@link PdfRect} specifying rectangle on the
	 *             page where the button is to be created.
	 * @param name Name of the field.
	 * @param alternateName Alternate field name.
	 * @param mappingName Mapping name.
	 * @param flags An integer representation of bit-flags specifying
	 *               various characteristics of the button widget.
	 */

	public PdfFormRadioButton(PdfRect rect, String name, String alternateName,
			String mappingName, int flags) {
		super(3, rect, name, alternateName, mappingName,
				flags | 0x8000);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all the
	 * component attributes specified by the corresponding parameters. The
	 * object spans across a {@link PdfRect} specified by <tt>rect</tt>.
	 * <br><br>
	 * @param rect A {@link PdfRect} specifying rectangle on the
	 *             page where the button is to be created.
	 * @param name Name of the field.
	 * @param alternateName Alternate field name.
	 * @param mappingName Mapping name.
	 */

	public PdfFormRadioButton(PdfRect rect, String name, String alternateName,
			String mappingName) {
		super(3, rect, name, alternateName, mappingName,
				32768);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all
	 * the component attributes specified by the corresponding parameters. The
	 * object spans across a {@link PdfRect} specified by <tt>rect</tt>.
	 * <br><br>
	 * @param rect A {@link PdfRect} specifying rectangle on the
	 *             page where the button is to be created.
	 * @param name Name of the field.
	 * @param alternateName Alternate field name.
	 * @param mappingName Mapping name.
	 * @param flags An integer representation of bit-flags specifying
	 *               various characteristics of the button widget.
	 * @param borderColor The border color of the widget.
	 * @param backgroundColor The background color of the widget.
	 */

	public PdfFormRadioButton(PdfRect rect, String name, String alternateName,
			String mappingName, int flags, java.awt.Color borderColor,
			java.awt.Color backgroundColor) {
		super(3, rect, name, alternateName, mappingName,
				flags | 0x8000, borderColor, backgroundColor);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all
	 * the component attributes specified by the corresponding parameters. The
	 * object spans across a {@link PdfRect} specified by <tt>rect</tt>.
	 * <br><br>
	 * @param rect A {@link PdfRect} specifying rectangle on the
	 *             page where the button is to be created.
	 * @param name Name of the field.
	 * @param alternateName Alternate field name.
	 * @param mappingName Mapping name.
	 * @param borderColor The border color of the widget.
	 * @param backgroundColor The background color of the widget.
	 */

	public PdfFormRadioButton(PdfRect rect, String name, String alternateName,
			String mappingName, java.awt.Color borderColor,
			java.awt.Color backgroundColor) {
		super(3, rect, name, alternateName, mappingName,
				32768, borderColor, backgroundColor);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all the
	 * component attributes specified by the corresponding parameters.
	 * <br><br>
	 * @param name Name of the field.
	 * @param flags An integer representation of bit-flags specifying
	 *               various characteristics of the button widget.
	 */

	public PdfFormRadioButton(String name, int flags) {
		super(3, name, flags | 0x8000);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with the specified
	 * name.
	 * <br><br>
	 * @param name Name of the field.
	 */

	public PdfFormRadioButton(String name) {
		super(3, name, 32768);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all the
	 * component attributes specified by the corresponding parameters. The
	 * object spans across a {@link PdfRect} specified by <tt>rect</tt>.
	 * <br><br>
	 * @param rect A {@link PdfRect} specifying rectangle on the
	 *             page where the button is to be created.
	 * @param name Name of the field.
	 * @param flags An integer representation of bit-flags specifying
	 *               various characteristics of the button widget.
	 */

	public PdfFormRadioButton(PdfRect rect, String name, int flags) {
		super(3, rect, name, flags | 0x8000);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all the
	 * component attributes specified by the corresponding parameters. The
	 * object spans across a {@link PdfRect} specified by <tt>rect</tt>.
	 * <br><br>
	 * @param rect A {@link PdfRect} specifying rectangle on the
	 *             page where the button is to be created.
	 * @param name Name of the field.
	 */

	public PdfFormRadioButton(PdfRect rect, String name) {
		super(3, rect, name, 32768);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all the
	 * component attributes specified by the corresponding parameters.
	 * <br><br>
	 * @param name Name of the field.
	 * @param flags An integer representation of bit-flags specifying
	 *               various characteristics of the button widget.
	 * @param borderColor The border color of the widget.
	 * @param backgroundColor The background color of the widget.
	 */

	public PdfFormRadioButton(String name, int flags,
			java.awt.Color borderColor, java.awt.Color backgroundColor) {
		super(3, name, flags | 0x8000,
				borderColor, backgroundColor);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all the
	 * component attributes specified by the corresponding parameters.
	 * <br><br>
	 * @param name Name of the field.
	 * @param borderColor The border color of the widget.
	 * @param backgroundColor The background color of the widget.
	 */

	public PdfFormRadioButton(String name, java.awt.Color borderColor,
			java.awt.Color backgroundColor) {
		super(3, name, 32768, borderColor,
				backgroundColor);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all the
	 * component attributes specified by the corresponding parameters. The
	 * object spans across a {@link PdfRect} specified by <tt>rect</tt>.
	 * <br><br>
	 * @param rect A {@link PdfRect} specifying rectangle on the
	 *             page where the button is to be created.
	 * @param name Name of the field.
	 * @param flags An integer representation of bit-flags specifying
	 *               various characteristics of the button widget.
	 * @param borderColor The border color of the widget.
	 * @param backgroundColor The background color of the widget.
	 */

	public PdfFormRadioButton(PdfRect rect, String name, int flags,
			java.awt.Color borderColor, java.awt.Color backgroundColor) {
		super(3, rect, name, flags | 0x8000,
				borderColor, backgroundColor);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormRadioButton} object with all the
	 * component attributes specified by the corresponding parameters. The
	 * object spans across a {@link PdfRect} specified by <tt>rect</tt>.
	 * <br><br>
	 * @param rect A {@link PdfRect} specifying rectangle on the
	 *             page where the button is to be created.
	 * @param name Name of the field.
	 * @param borderColor The border color of the widget.
	 * @param backgroundColor The background color of the widget.
	 */

	public PdfFormRadioButton(PdfRect rect, String name,
			java.awt.Color borderColor, java.awt.Color backgroundColor) {
		super(3, rect, name, 32768, borderColor,
				backgroundColor);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Empty constructor
	 */

	PdfFormRadioButton() {
		super(3);
	}

	/**
	 * Clones the radio button
	 */

	public Object clone() {
		PdfFormRadioButton clone;
		clone = (PdfFormRadioButton)super.clone();
		return clone;
	}

	/**
	 * Renames the on state keys in appearance streams with field name. Also 
	 * renames the onStateName with field name.
	 *
	 * @param pageGeometry The page on which the widget is present.
	 * 
	 */

	private void renameOnStateKeys(Yd pageGeometry)
			throws IOException, PdfException {
		PdfDict state;
		// update the onStateName
		onStateName = new PdfName(getName());
		state = (PdfDict)pageGeometry.originDoc.reader
				.d((PdfObject)dict.get(new PdfName("")));
		if (state != null) {
			renameStateKeys((HashMap)state.a);
		}
		state = (PdfDict)pageGeometry.originDoc.reader
				.d((PdfObject)dict.get(new PdfName("")));
		if (state != null) {
			renameStateKeys((HashMap)state.a);
		}

		state = (PdfDict)pageGeometry.originDoc.reader
				.d((PdfObject)dict.get(new PdfName("")));
		if (state != null) {
			renameStateKeys((HashMap)state.a);
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Renames the non-Off keys in the radio button state dictionaries with
	 * the on state name.
	 * 
	 */

	private void renameStateKeys(HashMap dict) {
		Iterator keys = ((HashMap)dict.clone()).keySet().iterator();
		while (keys.hasNext()) {
			PdfName key = (PdfName)keys.next();
			if (key.getString().equals("Off")) {
				continue;
			}
			PdfObject value = (PdfObject)dict.get(key);
			dict.remove(key);
			dict.put(onStateName, value);
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Sets the default states of the form widget. If the widget dictionary
	 * is not empty, the candidate state names are tried in turn until one
	 * of them is applied.
	 * 
	 */

	void setDefaultStates(PdfDict field, Yd pageGeometry)
			throws IOException, PdfException {
		super.setDefaultStates(field, pageGeometry);
		if (dict.isEmpty()) {
			return;
		}
		PdfName stateNames[] = {new PdfName(""), new PdfName(""), new PdfName("")};
		int count = 0;

		do {
			if (!applyDefaultState(pageGeometry, stateNames[count++])) {
				if (count > 2) {
					break;
				}
			} else {
				break;
			}
		} while (true);
	}

	/*
	 * function to be invoked while writing the document
	 */

	void updateAppearance(PdfStdDocument doc) throws IOException, PdfException {
		refreshFields(doc);
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Sets the name of the field and marks it so that the on state keys of
	 * its appearance dictionaries are renamed with the new name.
	 */

	public synchronized void setName(String name) {
		super.setName(name);
		nameChanged = true;
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Sets the {@link PdfAppearanceStream} that may be used as the radio
	 * buttons normal appearance. Not supported at the moment.
	 *
	 * @param normalAppearance The {@link PdfAppearanceStream} that may be
	 *          used as the radio button's normal appearance.
	 */

	public void setNormalAppearance(PdfAppearanceStream normalAppearance) {
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Getter method for the normal appearance stream for the button.
	 *
	 * @return The {@link PdfAppearanceStream} used as the widget's normal
	 *         appearance.
	 */

	public PdfAppearanceStream getNormalAppearance() {
		return normalAppearance;
	}

	/**
	 * Sets the {@link PdfAppearanceStream} that may be used as the radio
	 * buttons rollover appearance.
	 */

	public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
		this.rolloverAppearance = rolloverAppearance;
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Getter method for the rollover appearance stream for the button.
	 *
	 * @return The {@link PdfAppearanceStream} used as the widget's rollover
	 *         appearance.
	 */

	public PdfAppearanceStream getRolloverAppearance() {
		return rolloverAppearance;
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Sets the {@link PdfAppearanceStream} that may be used as the radio
	 * buttons down appearance. Not supported at the moment.
	 *
	 * @param downAppearance The {@link PdfAppearanceStream} that may be
	 *          used as the radio button's down appearance.
	 */

	public void setDownAppearance(PdfAppearanceStream downAppearance) {
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Getter method for the down appearance stream for the button.
	 *
	 * @return The {@link PdfAppearanceStream} used as the widget's down
	 *         appearance.
	 */

	public PdfAppearanceStream getDownAppearance() {
		return downAppearance;
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Sets the normal caption for this button appearance stream. Not
	 * supported at the moment.
	 *
	 * @param normalCaption The text caption for the normal button mode.
	 */

	public void setNormalCaption(String normalCaption) {
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Getter method for the caption string for the normal appearance stream.
	 *
	 * @return The string of the normal caption.
	 */

	public String getNormalCaption() {
		return normalCaption;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns this radio button's list of child radio buttons.
	 *
	 * @return The list containing this radio button.
	 */

	public synchronized List getChildList() {
		List widgetList = new ArrayList();
		widgetList.add(this);
		return widgetList;
	}

	////////////////////////////////////////////////////////////////////////////////
	/*
	 * Draws the on and off normal appearances of a radio button as circles
	 * using the border and background colors of the widget.
	 */

	void drawAppearance(Yd pageGeometry, PdfRect bounds)
			throws IOException, PdfException {
		if (appearanceStream != null) {
			return;
		}
		PdfPen pen = new PdfPen();
		PdfBrush brush = new PdfBrush();
		if (borderColor != null) {
			pen.strokeColor = new java.awt.Color(borderColor.getRed(),
					borderColor.getGreen(), borderColor.getBlue(),
					borderColor.getAlpha());
		}
		pen.width = Math.max(1, borderWidth);

		if (borderStyle == 1) {
			int dash[] = getDashPattern();
			if (dash == null) {
				dash = new int[]{3, 2, 0};
			}
			pen.dashLength = dash[0];
			pen.dashGap = dash[1];
			pen.dashPhase = dash.length < 3 ? 0 : dash[2];
		}
		if (fieldRotation == 90 || fieldRotation == 270) {
			// To make a square appearance
			double temp = bounds.width;
			bounds.width = bounds.height;
			bounds.height = temp;
		}
		if (backgroundColor != null) {
			brush.fillColor = new java.awt.Color(backgroundColor.getRed(),
					backgroundColor.getGreen(), backgroundColor.getBlue(),
					backgroundColor.getAlpha());
		}
		PdfPoint center;
		center = new PdfPoint(bounds.width / 2, bounds.height / 2);
		double radius;
		radius = (Math.min(bounds.width, bounds.height)) / 2 - pen.width;
		PdfFont font = PdfFont
				.create(PdfBoundingRect.d(""), (int)radius, 0);
		defaultFont = font;

		PdfAppearanceStream onAppearance = new PdfAppearanceStream(bounds);
		onAppearance.rotation = getRotationForAppearance(pageGeometry);
		onAppearance.textFlag = true;
		if (borderColor != null || backgroundColor != null) {
			onAppearance.drawCircle(center, radius,
					borderColor == null ? null : pen,
					backgroundColor == null ? null : brush);
		}
		// text centered in the circle of the on state appearance
		PdfBrush brush2 = (PdfBrush)brush.clone();
		double width = font.getWidth('l', 1);
		double height = font.getHeight();
		onAppearance.writeText("", font,
				new PdfRect(center.x - width / 2, center.y - height / 1.6,
						width, height),
				new PdfTextFormatter());
		addNormalAppearance(onAppearance, 1);

		PdfAppearanceStream offAppearance = new PdfAppearanceStream(bounds);
		offAppearance.rotation = getRotationForAppearance(pageGeometry);
		offAppearance.textFlag = true;
		if (borderColor != null || backgroundColor != null) {
			offAppearance.drawCircle(center, radius,
					borderColor == null ? null : pen,
					backgroundColor == null ? null : brush2);
		}
		addNormalAppearance(offAppearance, 0);
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * function used to set the values into the corresponding dictionary of the
	 * radio button field
	 *
	 * @param pageGeometry The page on which the widget is present.
	 * @param doc The referenced document.
	 */

	protected void set(Yd pageGeometry, PdfStdDocument doc)
			throws IOException, PdfException {
		if (mode != 2) {
			double width = PdfMeasurement.convertToPdfUnit(
					pageGeometry.measurementUnit, rect.width);
			double height = PdfMeasurement.convertToPdfUnit(
					pageGeometry.measurementUnit, rect.height);
			drawAppearance(pageGeometry, new PdfRect(0, 0, width, height));
		} else {
			if (!dict.isEmpty() && nameChanged && 
					pageGeometry.pageMode == 2) {
				renameOnStateKeys(pageGeometry);
			}
		}
		refreshAppearance(doc);
		super.set(pageGeometry, doc);
	}
	
	public PdfFormRadioButton(PdfRect rect) {
		super(3, 32768);
		setRect(rect);
	}
}
