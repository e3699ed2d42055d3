/*
 * Represents a radio-button form field: every public constructor passes 3 to the button-field
 * superclass and ORs 0x8000 into the field flags, so callers cannot clear that bit. When a form is
 * loaded, load() records the on-state name from the first appearance dictionary that yields one.
 * On write, set() either draws fresh appearances with buildAppearance() or, for a loaded field
 * that has been renamed, re-keys the loaded appearance states to the new name. setState() keeps a
 * group consistent by updating the sibling buttons in the parent's kid list.
 */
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

public class PdfFormRadioButton extends PdfButtonField
{
    /**
     * Holds the dictionary key "Ff"; this class does not read it itself.
     */
    static final PdfName FIELD_FLAGS_KEY = new PdfName("Ff");

    /**
     * Set only by setName(); set() reads it to decide whether the loaded appearance state keys
     * must be renamed to match the new field name.
     */
    private boolean nameChanged;

	/**
	 * Unlike the public constructors, this one passes no field flags, so the 0x8000 bit is not
	 * forced here.
	 */
	PdfFormRadioButton()
	{
		super(3);
	}

    public PdfFormRadioButton(String name, String alternateName, String mappingName, int fieldFlags)
    {
        super(3, name, alternateName, mappingName, fieldFlags | 0x8000);
    }

    public PdfFormRadioButton(String name, String alternateName, String mappingName, int fieldFlags,
                                Color borderColor, Color backgroundColor)
    {
        super(3, name, alternateName, mappingName, fieldFlags | 0x8000,
                borderColor, backgroundColor);
    }

    public PdfFormRadioButton(String name, String alternateName, String mappingName)
    {
        super(3, name, alternateName, mappingName, 0x8000);
    }

    public PdfFormRadioButton(String name, String alternateName, String mappingName,
                                Color borderColor, Color backgroundColor)
    {
        super(3, name, alternateName, mappingName, 0x8000,
                borderColor, backgroundColor);
    }

    public PdfFormRadioButton(String name, int fieldFlags)
    {
        super(3, name, fieldFlags | 0x8000);
    }

    public PdfFormRadioButton(String name, int fieldFlags, Color borderColor, Color backgroundColor)
    {
        super(3, name, fieldFlags | 0x8000, borderColor, backgroundColor);
    }

    public PdfFormRadioButton(String name)
    {
        super(3, name, 0x8000);
    }

    public PdfFormRadioButton(String name, Color borderColor, Color backgroundColor)
    {
        super(3, name, 0x8000, borderColor, backgroundColor);
    }

    public PdfFormRadioButton(PdfRect rect, String name, String alternateName, String mappingName, int fieldFlags)
    {
        super(3, rect, name, alternateName, mappingName, fieldFlags | 0x8000);
    }

    public PdfFormRadioButton(PdfRect rect, String name, String alternateName, String mappingName,
                                int fieldFlags, Color borderColor, Color backgroundColor)
    {
        super(3, rect, name, alternateName, mappingName, fieldFlags | 0x8000,
                borderColor, backgroundColor);
    }

    public PdfFormRadioButton(PdfRect rect, String name, String alternateName, String mappingName)
    {
        super(3, rect, name, alternateName, mappingName, 0x8000);
    }

    public PdfFormRadioButton(PdfRect rect, String name, String alternateName, String mappingName,
                                Color borderColor, Color backgroundColor)
    {
        super(3, rect, name, alternateName, mappingName, 0x8000,
                borderColor, backgroundColor);
    }

    public PdfFormRadioButton(PdfRect rect, String name, int fieldFlags)
    {
        super(3, rect, name, fieldFlags | 0x8000);
    }

    public PdfFormRadioButton(PdfRect rect, String name, int fieldFlags, Color borderColor, Color backgroundColor)
    {
        super(3, rect, name, fieldFlags | 0x8000, borderColor, backgroundColor);
    }

    public PdfFormRadioButton(PdfRect rect, String name)
    {
        super(3, rect, name, 0x8000);
    }

    public PdfFormRadioButton(PdfRect rect, String name, Color borderColor, Color backgroundColor)
    {
        super(3, rect, name, 0x8000, borderColor, backgroundColor);
    }

    /**
     * Uses the flags-only super constructor and then assigns the rectangle, so the field gets no
     * name here.
     */
    public PdfFormRadioButton(PdfRect rect)
    {
        super(3, 0x8000);
        setRect(rect);
    }

    /**
     * Returns a fresh one-element list holding only this button, so changes to the list never
     * reach the field itself.
     */
    public synchronized List getChildList()
    {
        ArrayList list = new ArrayList<>();
        list.add(this);
        return list;
    }

    /**
     * A missing on-state name comes back as "", so in setState() two buttons that both lack a name
     * match each other and get the same state.
     */
    public String getOnStateName()
    {
        if (onStateName == null)
            return "";
        return onStateName.getString();
    }

    // Sets the state on every radio button of the parent group: matching on-state names get the
    // given state, the others are turned off when it is on.
    public synchronized void setState(int state)
    {
        // Without a parent, only this button changes. In a group, each sibling sharing this
        // on-state name gets the given state; state 1 turns every other sibling to 0, state 0
        // leaves them as they are.
        if (parentField != null && this instanceof PdfFormRadioButton)
        {
            // Siblings that are not radio buttons are skipped by the instanceof test and keep
            // their state.
            PdfFormField field;
            for (int i = 0, count = parentField.kidList.size(); i < count; i++)
                if ((field = (PdfFormField)parentField.kidList.get(i)) instanceof PdfFormRadioButton)
                    if (((PdfFormRadioButton)field).getOnStateName().equals(getOnStateName()))
                        ((PdfFormRadioButton)field).currentState = state;
                    else if (state == 1)
                        ((PdfFormRadioButton)field).currentState = 0;
        }
        else currentState = state;
    }

    public synchronized void setName(String name)
    {
        super.setName(name);
        // Must follow super.setName() so set() later sees the rename and moves the appearance
        // states onto the new name.
        nameChanged = true;
    }

    void load(PdfDict parent, EncodeContext context)
            throws IOException, PdfException
    {
        // The superclass load runs first, so appearanceMap is filled before the on-state name is
        // looked up.
        super.load(parent, context);

        if (!appearanceMap.isEmpty())
        {
            PdfName stateName1 = new PdfName("N");
            PdfName stateName2 = new PdfName("R");
            PdfName stateName3 = new PdfName("D");
            PdfName[] stateNames =
              { stateName1, stateName2, stateName3};
            // The loop tries "N", then "R", then "D" and stops at the first name that
            // acquireOnStateName() accepts; if all three fail, the loop ends after the third try
            // because index reaches 3.
            int index = 0;
            boolean acquired = false;
            while (!acquireOnStateName(context, stateNames[index++]) && index <= 2);
        }
    }

    public PdfAppearanceStream getNormalAppearance()
    {
        return normalAppearance;
    }

    public void setNormalAppearance(PdfAppearanceStream normalAppearance)
    {
    }

    public PdfAppearanceStream getDownAppearance()
    {
        return downAppearance;
    }

    public void setNormalCaption(String caption)
    {
    }

    public String getNormalCaption()
    {
        return this.normalCaption;
    }

    public void setDownAppearance(PdfAppearanceStream downAppearance)
    {
    }

    public PdfAppearanceStream getRolloverAppearance()
    {
        return rolloverAppearance;
    }

    public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance)
    {
        this.rolloverAppearance = rolloverAppearance;
    }

    protected void set(EncodeContext context, PdfStdDocument doc)
			throws IOException, PdfException
    {
        // Any sourceMode other than 2 gets freshly drawn appearances. With sourceMode 2, the
        // loaded appearances are kept, and their state keys are re-keyed only when the field was
        // renamed and the context's openMode is 2.
        if (this.sourceMode != 2)
        {
            // Converts the rectangle size from the context's measurement unit to PDF units, so the
            // appearance box is anchored at the origin with the field's size.
            double refWidth = PdfMeasurement.convertToPdfUnit(context.measurementUnit, this.fieldRect.width);
            double refHeight = PdfMeasurement.convertToPdfUnit(context.measurementUnit, this.fieldRect.height);
            this.buildAppearance(context, new PdfRect(0, 0, refWidth, refHeight));
        }
        else if (!appearanceMap.isEmpty() && nameChanged && context.openMode == 2)
            loadOnStateNames(context);
        // prepareWrite() runs before the superclass writes the field, so its work is in place when
        // super.set() writes.
        prepareWrite(doc);
        super.set(context, doc);
	}

    private void loadOnStateNames(EncodeContext context)
            throws IOException, PdfException
    {
        // The new on-state name is the field's current name; renameStateKeys() uses it as the
        // single non-"Off" key.
        onStateName = new PdfName(getName());

        PdfObject stateAppearanceObj = (PdfObject)appearanceMap.get(new PdfName("N"));
        // Each entry is resolved through the source document's reader; when resolveObject()
        // returns null, that appearance kind is skipped.
        PdfDict stateDict = (PdfDict)context.originDoc.reader.resolveObject(stateAppearanceObj);
        if (stateDict != null)
        {
            HashMap stateMap = (HashMap)stateDict.map;
            renameStateKeys(stateMap);
        }
        stateAppearanceObj = (PdfObject)appearanceMap.get(new PdfName("R"));
        stateDict = (PdfDict)context.originDoc.reader.resolveObject(stateAppearanceObj);
        if (stateDict != null)
        {
            HashMap stateMap = (HashMap)stateDict.map;
            renameStateKeys(stateMap);
        }
        stateAppearanceObj = (PdfObject)appearanceMap.get(new PdfName("D"));
        stateDict = (PdfDict)context.originDoc.reader.resolveObject(stateAppearanceObj);
        if (stateDict != null)
        {
            HashMap stateMap = (HashMap)stateDict.map;
            renameStateKeys(stateMap);
        }
    }

    // Moves every state other than "Off" to the current on-state name.
    private void renameStateKeys(HashMap stateMap)
    {
        // Iterates over a clone because removing and putting keys on the live HashMap during
        // iteration would break its iterator.
        HashMap cloneMap = (HashMap)stateMap.clone();
        Iterator iterator = cloneMap.keySet().iterator();
        PdfName stateName;
        while (iterator.hasNext())
        {
            stateName = (PdfName)iterator.next();
            if (stateName.getString().equals("Off"))
                continue;
            PdfObject object = (PdfObject)stateMap.get(stateName);
            stateMap.remove(stateName);
            // If several non-"Off" states exist, each put overwrites the last one, so only the
            // object met last in the HashMap's unspecified order remains.
            stateMap.put(onStateName, object);
        }
    }

    public Object clone()
    {
        return (PdfFormRadioButton)super.clone();
    }

    void buildAppearance(EncodeContext context, PdfRect currentBox)
            throws IOException, PdfException
    {
        // Nothing is drawn when a custom appearance is set.
        if(customAppearance == null)
        {
            PdfPen pen = new PdfPen();
            PdfBrush brush = new PdfBrush();

            if (this.borderColor != null)
                pen.strokeColor = new Color(this.borderColor.getRed(), this.borderColor.getGreen(), this.borderColor.getBlue(), this.borderColor.getAlpha());
            // The pen is at least 1 unit wide even when borderWidth is 0 or negative.
            pen.width = Math.max(1, this.borderWidth);
            if (this.borderStyle == 1)
            {
                int[] dashPattern = getDashPattern();
                // Without a stored pattern, the dash is 3 on and 2 off with phase 0; a two-element
                // pattern also gets phase 0.
                if (dashPattern == null)
                    dashPattern = new int[] { 3,2,0 };
                pen.dashLength = dashPattern[0];
                pen.dashGap = dashPattern[1];
                pen.dashPhase = dashPattern.length < 3 ? 0 : dashPattern[2];
            }

            // For 90 or 270 degrees, width and height of the passed box are swapped in place, so
            // the caller's rectangle is changed too.
            if (this.rotation == 90 || this.rotation == 270)
            {
                double temp = currentBox.width;
                currentBox.width = currentBox.height;
                currentBox.height = temp;
            }

            // Select fill color
            if (this.backgroundColor != null)
                brush.fillColor = new Color(this.backgroundColor.getRed(), this.backgroundColor.getGreen(), this.backgroundColor.getBlue(), this.backgroundColor.getAlpha());

            PdfPoint center = new PdfPoint(currentBox.width / 2, currentBox.height / 2);
            // The pen width is subtracted from half the shorter side. Example: a 20 by 14 box with
            // a pen width of 1 gives center (10, 7) and radius 7 - 1 = 6, which also becomes the
            // font size below.
            double radius = Math.min(currentBox.width, currentBox.height) / 2 - pen.width;

            PdfFont zapfDingBats = PdfFont.create(14, (int)radius);
            this.font = zapfDingBats;

            PdfAppearanceStream onStateAppearance = new PdfAppearanceStream(currentBox);
            onStateAppearance.rotation = getRotationForAppearance(context);
            onStateAppearance.clipText = true;

            // The circle is drawn only when a border or background color exists; a missing color
            // passes null, so that outline or fill is omitted.
            if (borderColor != null || backgroundColor != null)
            {
                onStateAppearance.drawCircle(center, radius,
                          borderColor == null ? null : pen,
                          backgroundColor == null ? null : brush);
            }

            double symbolWidth = zapfDingBats.getWidth('l', 1);
            double symbolHeight = zapfDingBats.getHeight();
            // The off-state circle is filled with this copy of the fill brush.
            PdfBrush spotBrush = (PdfBrush)brush.clone();
            // The glyph is centered horizontally, and its box is lowered by height / 1.6 rather
            // than height / 2.
            onStateAppearance.writeText("l", zapfDingBats, new PdfRect(center.x - (symbolWidth / 2), center.y - (symbolHeight / 1.6), symbolWidth, symbolHeight), new PdfTextFormatter());

            // The appearance with the circle and the glyph is registered under state 1, the one
            // with only the circle under state 0.
            addNormalAppearance(onStateAppearance, 1);

            PdfAppearanceStream offStateAppearance = new PdfAppearanceStream(currentBox);
            offStateAppearance.rotation = getRotationForAppearance(context);
            offStateAppearance.clipText = true;
            if (borderColor != null || backgroundColor != null)
            {
                offStateAppearance.drawCircle(center, radius,
                          borderColor == null ? null : pen,
                          backgroundColor == null ? null : spotBrush);
            }

            addNormalAppearance(offStateAppearance, 0);
        }
    }

    /**
     * Delegates to updateAppearance() with the document.
     */
    void refreshAppearance(PdfStdDocument doc)
            throws IOException, PdfException
	{
        updateAppearance(doc);
	}
}
