package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Represents a radio button form field in a PDF document.
 * 
 */
public class PdfFormRadioButton extends PdfFormFieldBase {

	/**
	 * Key of the field-flags entry in a PDF field dictionary.
	 */
	static final PdfName fieldFlagsName = new PdfName("Ff");

	/**
	 * Set by setName and checked by set() to decide whether existing appearance states must be
	 * renamed.
	 */
	private boolean nameChanged;

	/**
	 * Create PdfFormRadioButton object on page using specified location,
	 * radio button name, field flags, border color, background color.
	 * @param r Location on page
	 * @param name Field name
	 * @param fieldFlags Combination of {@link PdfFormFieldFlags} values
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormRadioButton(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		// 0x8000 is the Radio bit of the button field flags in the PDF standard; ORing it in keeps
		// the field a radio button whatever flags the caller passes.
		super(3, r, name, fieldFlags | 0x8000,
			borderColor, backgroundColor);
	}

	/**
	 * Create PdfFormRadioButton object on page using specified location,
	 * radio button name, field flags.
	 * @param r Location on page
	 * @param name Field name
	 * @param fieldFlags Combination of {@link PdfFormFieldFlags} values
	 */
	public PdfFormRadioButton(PdfRect r, String name, int fieldFlags) {
		super(3, r, name, fieldFlags | 0x8000);
	}

	/**
	 * Create PdfFormRadioButton object on page using specified location,
	 * radio button name, border color, background color.
	 * @param r Location on page
	 * @param name Field name
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormRadioButton(PdfRect r, String name, Color borderColor, Color backgroundColor) {
		// 32768 is the same Radio bit (0x8000) with no other flags set.
		super(3, r, name, 32768, borderColor, backgroundColor);
	}

	/**
	 * Create PdfFormRadioButton object on page using specified location,
	 * radio button name.
	 * @param r Location on page
	 * @param name Field name
	 */
	public PdfFormRadioButton(PdfRect r, String name) {
		super(3, r, name, 32768);
	}

	/**
	 * Create PdfFormRadioButton object on page using specified location,
	 * radio button name, alternate name, mapping name, field flags, border
	 * color, background color.
	 * @param r Location on page
	 * @param name Field name
	 * @param alternateName Alternate name
	 * @param mappingName Mapping name
	 * @param fieldFlags Combination of {@link PdfFormFieldFlags} values
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormRadioButton(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags,
		Color borderColor, Color backgroundColor) {
		super(3, r, name, alternateName, mappingName,
			fieldFlags | 0x8000, borderColor, backgroundColor);
	}

	/**
	 * Create PdfFormRadioButton object on page using specified location,
	 * radio button name, alternate name, mapping name, field flags.
	 * @param r Location on page
	 * @param name Field name
	 * @param alternateName Alternate name
	 * @param mappingName Mapping name
	 * @param fieldFlags Combination of {@link PdfFormFieldFlags} values
	 */
	public PdfFormRadioButton(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags) {
		super(3, r, name, alternateName, mappingName,
			fieldFlags | 0x8000);
	}

	/**
	 * Create PdfFormRadioButton object on page using specified location,
	 * radio button name, alternate name, mapping name, border color,
	 * background color.
	 * @param r Location on page
	 * @param name Field name
	 * @param alternateName Alternate name
	 * @param mappingName Mapping name
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormRadioButton(PdfRect r, String name, String alternateName, String mappingName, Color borderColor,
			Color backgroundColor) {
		super(3, r, name, alternateName, mappingName, 32768,
			borderColor, backgroundColor);
	}

	/**
	 * Create PdfFormRadioButton object on page using specified location,
	 * radio button name, alternate name, mapping name.
	 * @param r Location on page
	 * @param name Field name
	 * @param alternateName Alternate name
	 * @param mappingName Mapping name
	 */
	public PdfFormRadioButton(PdfRect r, String name, String alternateName, String mappingName) {
		super(3, r, name, alternateName, mappingName, 32768);
	}

	/**
	 * Create PdfFormRadioButton object on page with the specified location.
	 * @param rect Location on page
	 */
	public PdfFormRadioButton(PdfRect rect) {
		super(3, 32768);
		setRect(rect);
	}

	/**
	 * Create PdfFormRadioButton object.
	 */
	PdfFormRadioButton() {
		super(3);
	}

	void applyToDocument(PdfStdDocument doc) throws IOException, PdfException {
		attachToDocument(doc);
	}

	@Override
	void loadFromDict(PdfDict dict, PdfDrawingContext context) throws IOException, PdfException {
		super.loadFromDict(dict, context);

		if (!appearanceRefs.isEmpty()) {
			PdfName[] appearanceStateCategories = { new PdfName("N"), new PdfName("R"), new PdfName("D") };
			// Try the normal, rollover and down appearances in turn until one succeeds
			int i = 0;
			while (!setStateFromAppearance(context, appearanceStateCategories[i++]) && i <= 2);
		}
	}

	/**
	 * Create PdfFormRadioButton object with the specified field name.
	 * @param name Field name
	 */
	public PdfFormRadioButton(String name) {
		super(3, name, 32768);
	}

	/**
	 * Create PdfFormRadioButton object with the specified field name,
	 * field flags.
	 * @param name Field name
	 * @param fieldFlags Combination of {@link PdfFormFieldFlags} values
	 */
	public PdfFormRadioButton(String name, int fieldFlags) {
		super(3, name, fieldFlags | 0x8000);
	}

	/**
	 * Create PdfFormRadioButton object with the specified field name,
	 * border color, background color.
	 * @param name Field name
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormRadioButton(String name, Color borderColor, Color backgroundColor) {
		super(3, name, 32768, borderColor, backgroundColor);
	}

	/**
	 * Create PdfFormRadioButton object with specified field name, field
	 * flags, border color, background color.
	 * @param name Field name
	 * @param fieldFlags Combination of {@link PdfFormFieldFlags} values
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormRadioButton(String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(3, name, fieldFlags | 0x8000,
			borderColor, backgroundColor);
	}

	/**
	 * Create PdfFormRadioButton object with the specified field name,
	 * alternate name, mapping name.
	 * @param name Field name
	 * @param alternateName Alternate name
	 * @param mappingName Mapping name
	 */
	public PdfFormRadioButton(String name, String alternateName, String mappingName) {
		super(3, name, alternateName, mappingName, 32768);
	}

	/**
	 * Create PdfFormRadioButton object with the specified field name,
	 * alternate name, mapping name, field flags.
	 * @param name Field name
	 * @param alternateName Alternate name
	 * @param mappingName Mapping name
	 * @param fieldFlags Combination of {@link PdfFormFieldFlags} values
	 */
	public PdfFormRadioButton(String name, String alternateName, String mappingName, int fieldFlags) {
		super(3, name, alternateName, mappingName,
			fieldFlags | 0x8000);
	}

	/**
	 * Create PdfFormRadioButton object with the specified field name,
	 * alternate name, mapping name, field flags, border color, background
	 * color.
	 * @param name Field name
	 * @param alternateName Alternate name
	 * @param mappingName Mapping name
	 * @param fieldFlags Combination of {@link PdfFormFieldFlags} values
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormRadioButton(String name, String alternateName, String mappingName, int fieldFlags,
			Color borderColor, Color backgroundColor) {
		super(3, name, alternateName, mappingName, fieldFlags | 0x8000,
			borderColor, backgroundColor);
	}

	/**
	 * Create PdfFormRadioButton object with the specified field name,
	 * alternate name, mapping name, border color, background color.
	 * @param name Field name
	 * @param alternateName Alternate name
	 * @param mappingName Mapping name
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormRadioButton(String name, String alternateName, String mappingName, Color borderColor,
			Color backgroundColor) {
		super(3, name, alternateName, mappingName, 32768,
			borderColor, backgroundColor);
	}

	/**
	 * Gets the normal appearance stream of this field.
	 * @return Normal appearance stream
	 */
	@Override
	public PdfAppearanceStream getNormalAppearance() {
		return normalAppearance;
	}

	/**
	 * Has no effect for radio buttons.
	 * @param normalAppearance Normal appearance stream
	 */
	@Override
	public void setNormalAppearance(PdfAppearanceStream normalAppearance) {
	}

	/**
	 * Gets the normal caption that captions the normal appearance of this
	 * field.
	 */
	@Override
	public String getNormalCaption() {
		return normalCaption;
	}

	/**
	 * Has no effect for radio buttons.
	 * @param normalCaption Normal caption
	 */
	@Override
	public void setNormalCaption(String normalCaption) {
	}

	/**
	 * Gets the rollover appearance stream for this field.
	 * @return Rollover appearance stream
	 */
	@Override
	public PdfAppearanceStream getRolloverAppearance() {
		return rolloverAppearance;
	}

	/**
	 * Sets the rollover (mouse hover) appearance stream for this field.
	 * @param rolloverAppearance Rollover appearance stream
	 */
	@Override
	public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
		this.rolloverAppearance = rolloverAppearance;
	}

	/**
	 * Gets the down appearance stream for this field.
	 * @return Down appearance stream
	 */
	@Override
	public PdfAppearanceStream getDownAppearance() {
		return downAppearance;
	}

	/**
	 * Has no effect for radio buttons.
	 * @param downAppearance Down appearance stream
	 */
	@Override
	public void setDownAppearance(PdfAppearanceStream downAppearance) {
	}

	protected void set(PdfDrawingContext context, PdfStdDocument doc) throws IOException, PdfException {

		if (fieldType != 2) {
			// The rectangle is converted to PDF units and placed at the origin, because an
			// appearance stream uses its own coordinate space.
			double width = PdfMeasurement.convertToPdfUnit(context.measurementUnit, rect.width);
			double height = PdfMeasurement.convertToPdfUnit(context.measurementUnit, rect.height);

			PdfRect r = new PdfRect(0, 0, width, height);
			createAppearance(context, r);

		} else if (!appearanceRefs.isEmpty() && nameChanged) {
			if (context.contextMode == 2) {
				remapAppearanceStates(context);
			}
		}

		// The widget is prepared before the base class writes the field.
		prepareWidget(doc);
		super.set(context, doc);
	}

	private void remapAppearanceStates(PdfDrawingContext context) throws IOException, PdfException {
		// Set onStateName from PdfFormRadioButton
		this.onStateName = new PdfName(getName());

		// Set onStateName in the XObject
		PdfDict eachAppearDict = null;
		// Check Normal XObject
		eachAppearDict = (PdfDict) context.originDoc.reader
			.resolveObject((PdfObject) appearanceRefs.get(new PdfName("N")));
		if (eachAppearDict != null) {
			renameOnStateKeys((HashMap)eachAppearDict.entries);
		}

		// Check Rollover XObject
		eachAppearDict = (PdfDict) context.originDoc.reader
			.resolveObject((PdfObject) appearanceRefs.get(new PdfName("R")));
		if (eachAppearDict != null) {
			renameOnStateKeys((HashMap)eachAppearDict.entries);
		}

		// Check Down XObject
		eachAppearDict = (PdfDict) context.originDoc.reader
			.resolveObject((PdfObject) appearanceRefs.get(new PdfName("D")));
		if (eachAppearDict != null) {
			renameOnStateKeys((HashMap)eachAppearDict.entries);
		}
	}

	private void renameOnStateKeys(HashMap appearanceDictStates) {
		// Iterates over a copy because removing and putting keys in the map being iterated would
		// throw ConcurrentModificationException.
		HashMap clonedMap = (HashMap)appearanceDictStates.clone();
		Iterator i = clonedMap.keySet().iterator();
		while (i.hasNext()) {
			PdfName key = (PdfName)i.next();
			// Search for PdfName which is not Off and rename it
			if (!key.getString().equals("Off")) {
				PdfObject value = (PdfObject) appearanceDictStates.get(key);
				// Rename
				appearanceDictStates.remove(key);
				appearanceDictStates.put(this.onStateName, value);
			}
		}
	}

	/**
	 * Creates the normal appearance streams of this field: one for the
	 * "on" state with a circular mark and one for the "off" state
	 * without it.
	 * @param context Drawing context object
	 * @param bounds Rectangle
	 */
	@Override
	void createAppearance(PdfDrawingContext context, PdfRect bounds) throws IOException, PdfException {

		// Appearances are built only when no border appearance exists yet.
		if (borderAppearance == null) {
			PdfPen pen = new PdfPen();
			PdfBrush brush = new PdfBrush();
			// If border color is NULL, pass NULL for pen to not draw border.
			// Else set stroke color and line width to the pen
			if (borderColor != null) {
				pen.strokeColor = new Color(borderColor.getRed(), borderColor.getGreen(),
					borderColor.getBlue(), borderColor.getAlpha());
			}

			// The pen is at least 1 unit wide, so the radius below is always at least 1 less than
			// half the smaller side.
			pen.width = Math.max(1, borderWidth);

			if (borderStyle == 1) {
				int[] dashPattern = getDashPattern();
				if (dashPattern == null) {
					// Used when no dash pattern is set: dash 3, gap 2, phase 0.
					dashPattern = new int[] { 3, 2, 0 };
				}

				pen.dashLength = dashPattern[0];
				pen.dashGap = dashPattern[1];
				// A two-element pattern is allowed; its phase defaults to 0.
				pen.dashPhase = dashPattern.length < 3 ? 0 : dashPattern[2];
			}

			// Width and height are swapped on the caller's bounds object itself, so it leaves this
			// method rotated.
			if (rotation == 90 || rotation == 270) {
				double tempWidth = bounds.width;
				bounds.width = bounds.height;
				bounds.height = tempWidth;
			}

			// If background color is NULL, pass NULL for brush to not
			// draw background. Else set brush color to fill style
			if (backgroundColor != null) {
				brush.fillColor = new Color(backgroundColor.getRed(),
					backgroundColor.getGreen(), backgroundColor.getBlue(),
					backgroundColor.getAlpha());
			}
			PdfFont font = null;

			PdfPoint center = new PdfPoint(bounds.width / 2, bounds.height / 2);
			// Example: bounds 20 by 30 with a pen width of 1 give an outer radius of 10, a circle
			// radius of 9 and a font size of 9.
			double outerBorderRadius = Math.min(bounds.width, bounds.height) / 2;
			double radius = outerBorderRadius - pen.width;

			// The font size is the radius truncated to an int, so the mark grows with the button.
			font = PdfFont.create(14, (int) radius);

			this.font = font;

			PdfAppearanceStream normalAppearance = new PdfAppearanceStream(bounds);
			normalAppearance.rotation = getRotationForAppearance(context);
			normalAppearance.fitText = true;

			// With neither a border nor a background color, no circle is drawn and the "off"
			// appearance stays blank.
			if (borderColor != null || backgroundColor != null) {
				normalAppearance.drawCircle(center, radius,
					borderColor == null ? null : pen, backgroundColor == null ? null : brush);
			}

			double width = font.getWidth('l', 1);
			double height = font.getHeight();
			PdfBrush tempBrush = (PdfBrush)brush.clone();

			// Draw the "on" state mark centered in the button
			normalAppearance.writeText("l", font,
				new PdfRect(center.x - width / 2, center.y - height / 1.6, width, height),
				new PdfTextFormatter());

			brush = tempBrush;

			// Index 1 holds the "on" appearance with the mark, and index 0 holds the "off"
			// appearance without it.
			addNormalAppearance(normalAppearance, 1);

			normalAppearance = new PdfAppearanceStream(bounds);
			normalAppearance.rotation = getRotationForAppearance(context);
			normalAppearance.fitText = true;

			if (borderColor != null || backgroundColor != null) {
				normalAppearance.drawCircle(center, radius,
					borderColor == null ? null : pen, backgroundColor == null ? null : brush);
			}

			addNormalAppearance(normalAppearance, 0);
		}
	}

	/**
	 * Sets the name of this field.
	 * @param name Name of the field
	 */
	public synchronized void setName(String name) {
		super.setName(name);
		// Makes the next set() call rename existing on-state keys to the new name.
		nameChanged = true;
	}

	/**
	 * Gets a list that contains only this field.
	 * @return Array list of PdfFormRadioButton
	 */
	public synchronized List getChildList() {
		// Returns a new list on each call, so changing it does not affect this field.
		List radios = new ArrayList();
		radios.add(this);
		return radios;
	}

	/**
	 * Gets the name of the on state.
	 * @return On state name of the field, or an empty string if none
	 */
	public String getOnStateName() {
		// A missing on-state name is reported as an empty string, never as null.
		if (onStateName == null) {
			return "";
		}
		return onStateName.getString();
	}

	/**
	 * Sets the state of this field. When the field belongs to a form,
	 * radio buttons with the same on state name get this state and, when
	 * it is on, all other radio buttons of the form are turned off.
	 * @param appearanceState State of the field, as per PdfElementState
	 */
	public synchronized void setState(int appearanceState) {
		if (form != null && this instanceof PdfFormRadioButton) {
			int k = 0;
			// The count is read once before the loop, and k advances with i, so every field
			// present at the start is visited exactly once, including this button.
			for (int i = k, count = form.fields.size(); i < count; i++) {
				PdfFormField field = (PdfFormField) form.fields.get(k++);
				if (field instanceof PdfFormRadioButton) {
					PdfFormRadioButton radio = (PdfFormRadioButton) field;
					// A button with no on-state name reports an empty string, so all such buttons
					// are treated as one group.
					if (radio.getOnStateName().equals(getOnStateName())) {
						radio.state = appearanceState;
					} else if (appearanceState == 1) {
						// buttons with another on state are turned off when this one is turned on
						radio.state = 0;
					}
				}
			}
		} else {
			this.state = appearanceState;
		}
	}

    /**
     * Clones the PdfFormRadioButton.
     * @return a clone
     */
	public Object clone() {
		PdfFormRadioButton cp = (PdfFormRadioButton)super.clone();
		return cp;
	}
}
