/*
 * Implements a radio-button form field on top of PdfFormButton, passing button type 3 and forcing
 * the 0x8000 flag bit in every constructor. When the field is written, set either draws new on and
 * off appearance streams (kind other than 2), or renames the on-state keys of existing appearance
 * dictionaries to the field's current name when setName was called. It then calls prepareState and
 * the superclass set. setState keeps sibling buttons under one parent consistent by comparing
 * their on-state names. The private nameAssigned flag, set only by setName, links the naming API
 * to the write path.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.brinemex.pdfone.readers.TtcReader;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PdfFormRadioButton
    extends PdfFormButton
{
    static final PdfName EMPTY_NAME = new PdfName("");

    /**
     * Becomes true on the first setName call and is never cleared. set() requires it before
     * renaming the on-state keys of an existing field.
     */
    private boolean nameAssigned;

    /**
     * fieldFlags is ORed with 0x8000, so that bit is always set whatever the caller passes. For
     * example, 0x4000 becomes 0xC000.
     */
    public PdfFormRadioButton(String name, int fieldFlags, Color borderColor, Color backgroundColor)
    {
        super((byte)3, name, fieldFlags | 0x8000, borderColor, backgroundColor);
    }

    public PdfFormRadioButton(String name, int fieldFlags)
    {
        super((byte)3, name, fieldFlags | 0x8000);
    }

    public PdfFormRadioButton(String name, Color borderColor, Color backgroundColor)
    {
        // 32768 equals 0x8000, so constructors without a fieldFlags argument set only that bit.
        super((byte)3, name, 32768, borderColor, backgroundColor);
    }

    public PdfFormRadioButton(String name)
    {
        super((byte)3, name, 32768);
    }

    public PdfFormRadioButton(PdfRect r, String name, String alternateName,
                              String mappingName, int fieldFlags)
    {
        super((byte)3, r, name, alternateName, mappingName, fieldFlags | 0x8000);
    }

    public PdfFormRadioButton(PdfRect r, String name, String alternateName,
                              String mappingName, int fieldFlags, Color borderColor, Color backgroundColor)
    {
        super((byte)3, r, name, alternateName, mappingName, fieldFlags | 0x8000,
              borderColor, backgroundColor);
    }

    public PdfFormRadioButton(PdfRect r, String name, String alternateName,
                              String mappingName)
    {
        super((byte)3, r, name, alternateName, mappingName,
              32768);
    }

    public PdfFormRadioButton(String name, String alternateName, String mappingName,
                              int fieldFlags, Color borderColor, Color backgroundColor)
    {
        super((byte)3, name, alternateName, mappingName, fieldFlags | 0x8000,
              borderColor, backgroundColor);
    }

    public PdfFormRadioButton(String name, String alternateName, String mappingName, int fieldFlags)
    {
        super((byte)3, name, alternateName, mappingName, fieldFlags | 0x8000);
    }

    public PdfFormRadioButton(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor)
    {
        super((byte)3, name, alternateName, mappingName, 32768, borderColor, backgroundColor);
    }

    public PdfFormRadioButton(String name, String alternateName, String mappingName)
    {
        super((byte)3, name, alternateName, mappingName, 32768);
    }

    public PdfFormRadioButton(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor)
    {
        super((byte)3, r, name, fieldFlags | 0x8000, borderColor, backgroundColor);
    }

    public PdfFormRadioButton(PdfRect r, String name, int fieldFlags)
    {
        super((byte)3, r, name, fieldFlags | 0x8000);
    }

    public PdfFormRadioButton(PdfRect r, String name, Color borderColor, Color backgroundColor)
    {
        super((byte)3, r, name, 32768, borderColor, backgroundColor);
    }

    public PdfFormRadioButton(PdfRect r, String name)
    {
        super((byte)3, r, name, 32768);
    }

    /**
     * Calls the unnamed superclass constructor and only afterwards places the widget through
     * setRect.
     */
    public PdfFormRadioButton(PdfRect rect)
    {
        super((byte)3, 32768);

        setRect(rect);
    }

    public PdfFormRadioButton(PdfRect r, String name, String alternateName, String mappingName,
                              Color borderColor, Color backgroundColor)
    {
        super((byte)3, r, name, alternateName, mappingName, 32768,
              borderColor, backgroundColor);
    }

    PdfFormRadioButton()
    {
        super((byte)3);
    }

    /**
     * Records that the name was chosen explicitly, so the next set() in mode 2 moves the on-state
     * keys to this name.
     */
    public synchronized void setName(String name)
    {
        super.setName(name);

        nameAssigned = true;
    }

    void prepareForWrite(PdfStdDocument pdfDocument) throws IOException, PdfException
    {
        refreshState(pdfDocument);
    }

    /**
     * A missing on-state name reads as an empty string, so setState treats two buttons that both
     * lack one as sharing a state.
     */
    public String getOnStateName()
    {
        if (onStateName == null)
            return "";

        return onStateName.getString();
    }

    /**
     * Takes the on-state name from getName(). It then resolves stateMap entries through the origin
     * document's reader and renames the keys of each appearance dictionary it finds.
     */
    private void updateStateKeys(PdfFormContext context) throws IOException,
            PdfException
    {
        onStateName = new PdfName(getName());
        // Every appearance dictionary found in the state map gets its
        // on-state key renamed to the new name.
        PdfDict appearances = (PdfDict)context.originDoc.reader.resolve((PdfObject)stateMap.get(
            new PdfName("")));
        // A null resolve result skips the rename for that lookup.
        if (appearances != null)
        {
            renameOnStateKeys((HashMap)appearances.entries);
        }
        appearances = (PdfDict)context.originDoc.reader.resolve((PdfObject)stateMap.get(
            new PdfName("")));
        if (appearances != null)
        {
            renameOnStateKeys((HashMap)appearances.entries);
        }
        appearances = (PdfDict)context.originDoc.reader.resolve((PdfObject)stateMap.get(
            new PdfName("")));
        if (appearances != null)
        {
            renameOnStateKeys((HashMap)appearances.entries);
        }
    }

    /**
     * Iterates over a clone of the key set because the loop removes and puts into states, which
     * would break an iterator over the live map. Every key except "Off" is moved under
     * onStateName. For example, {Off, Yes} with onStateName Choice1 becomes {Off, Choice1}. If
     * several non-Off keys exist, each one overwrites the last, so only the value iterated last
     * survives.
     */
    private void renameOnStateKeys(HashMap states)
    {
        Iterator keys = ((HashMap)states.clone()).keySet().iterator();
        PdfName key;
        PdfObject value;
        while (keys.hasNext())
        {
            key = (PdfName)keys.next();
            if (key.getString().equals("Off"))
            {
                continue;
            }
            value = (PdfObject)states.get(key);
            states.remove(key);
            states.put(onStateName, value);
        }
    }

    /**
     * With a parent, every radio kid whose on-state name matches this one takes appearanceState.
     * When turning on (1), all non-matching kids are set to 0. Example: kids A (on name a) and B
     * (on name b); A.setState(1) gives A=1 and B=0. A.setState(0) sets A to 0 and leaves B
     * unchanged. Without a parent, only this button's state changes.
     */
    public synchronized void setState(int appearanceState)
    {
        if ((parent != null) && (this instanceof PdfFormRadioButton))
        {

            int index, start, count;
            start = 0;
            count = parent.kids.size();
            for (index = start; index < count; index++)
            {
                PdfFormField kid = (PdfFormField)parent.kids.get(index);
                if (kid instanceof PdfFormRadioButton)
                {
                    PdfFormRadioButton button = (PdfFormRadioButton)kid;

                    // turn off other on states
                    if (button.getOnStateName().equals(getOnStateName()))
                        button.state = appearanceState;
                    else if (appearanceState == 1)
                        button.state = 0;
                }
            }
        }
        else
            state = appearanceState;
    }

    /**
     * Appearances or renamed keys must be ready before prepareState and super.set write the
     * dictionary. Newly built fields (kind other than 2) get fresh streams, with the size
     * converted from the context's measurement unit to PDF units.
     */
    protected void set(PdfFormContext context, PdfStdDocument doc) throws
            IOException, PdfException
    {
        if (kind != 2)
        {
            createAppearance(context, new PdfRect(0, 0, PdfMeasurement.convertToPdfUnit(context.measurementUnit,
                                                                                        size.width),
                                                  PdfMeasurement.convertToPdfUnit(context.measurementUnit,
                                                                                  size.height)));
        }
        else if (!stateMap.isEmpty() && nameAssigned && context.mode == 2)
        {
            updateStateKeys(context);
        }
        prepareState(doc);
        super.set(context, doc);
    }

    public PdfAppearanceStream getNormalAppearance()
    {
        return normalAppearance;
    }

    public PdfAppearanceStream getRolloverAppearance()
    {
        return rolloverAppearance;
    }

    public void setRolloverAppearance(final PdfAppearanceStream rolloverAppearance)
    {
        this.rolloverAppearance = rolloverAppearance;
    }

    public PdfAppearanceStream getDownAppearance()
    {
        return downAppearance;
    }

    public String getNormalCaption()
    {
        return normalCaption;
    }

    public void setNormalCaption(final String normalCaption)
    {
        return;
    }

    public void setNormalAppearance(final PdfAppearanceStream normalAppearance)
    {
        return;
    }

    public void setDownAppearance(final PdfAppearanceStream downAppearance)
    {
        return;
    }

    /**
     * Does nothing if cachedAppearance is already set. Otherwise it registers two normal
     * appearances: state 1 draws the circle plus a centred text glyph, and state 0 draws the
     * circle alone.
     */
    void createAppearance(PdfFormContext context, PdfRect area)
            throws IOException, PdfException
    {
        if (cachedAppearance != null)
            return;

        PdfPen pen = new PdfPen();
        PdfBrush brush = new PdfBrush();
        if (borderColor != null)
            pen.strokeColor = new Color(borderColor.getRed(),
                                        borderColor.getGreen(),
                                        borderColor.getBlue(),
                                        borderColor.getAlpha());
        // The pen is at least one unit wide: a borderWidth of 0 gives 1, and 2.5 stays 2.5.
        pen.width = Math.max(1.0, borderWidth);
        if (borderStyle == 1)
        {
            // Without a custom pattern, dashed borders use 3 on, 2 off and phase 0. A two-element
            // pattern gets phase 0.
            int[] dashPattern = getDashPattern();
            if (dashPattern == null)
                dashPattern = new int[] {3, 2, 0};

            pen.dashLength = dashPattern[0];
            pen.dashGap = dashPattern[1];
            pen.dashPhase = (dashPattern.length < 3 ? 0 : dashPattern[2]);
        }
        // The swap changes the caller's rect object itself, so the later circle and text layout
        // see the rotated width and height.
        if ((rotation == 90) || (rotation == 270))
        {
            double width = area.width;
            area.width = area.height;
            area.height = width;
        }
        if (backgroundColor != null)
            brush.fillColor = new Color(backgroundColor.getRed(),
                                        backgroundColor.getGreen(),
                                        backgroundColor.getBlue(),
                                        backgroundColor.getAlpha());
        PdfPoint center = new PdfPoint(area.width / 2, area.height / 2);
        // The radius is the inscribed half of the short side minus the pen width. For a 20 x 14
        // area with a 1-unit pen, it is 14/2 - 1 = 6, and the font size becomes (int)6.
        double radius = Math.min(area.width, area.height) / 2 - pen.width;
        PdfFont font = PdfFont.create(TtcReader.decodeName(""), (int)radius, 0);
        defaultFont = font;
        PdfAppearanceStream stream = new PdfAppearanceStream(area);
        stream.rotation = getRotationForAppearance(context);
        stream.outlineText = true;
        if ((borderColor != null) || (backgroundColor != null))
        {
            stream.drawCircle(center, radius, (borderColor == null ? (PdfPen)null : pen),
                              (backgroundColor == null ? (PdfBrush)null : brush));
        }
        // The glyph box is centred horizontally on the width of 'l'. It sits below centre by
        // height/1.6: with centre.y 7 and height 6, y = 7 - 3.75 = 3.25.
        double textWidth = font.getWidth('l', 1);
        double textHeight = font.getHeight();
        // The off-state circle is filled with a clone of the brush taken here.
        PdfBrush offBrush = (PdfBrush)brush.clone();
        stream.writeText("", font, new PdfRect(center.x - textWidth / 2, center.y - textHeight / 1.6, textWidth, textHeight), new PdfTextFormatter());
        // The stream with the glyph is registered as state 1. The plain circle built next is
        // registered as state 0.
        addNormalAppearance(stream, 1);
        stream = new PdfAppearanceStream(area);
        stream.rotation = getRotationForAppearance(context);
        stream.outlineText = true;
        if ((borderColor != null) || (backgroundColor != null))
        {
            stream.drawCircle(center, radius, (borderColor == null ? (PdfPen)null : pen),
                              (backgroundColor == null ? (PdfBrush)null : offBrush));
        }
        addNormalAppearance(stream, 0);
    }

    public Object clone()
    {
        PdfFormRadioButton clone = null;
        clone = (PdfFormRadioButton)super.clone();
        return (Object)clone;
    }

    /**
     * Returns a new one-element list holding only this button, not its parent's kids.
     */
    public synchronized List getChildList()
    {
        List radioKids = new ArrayList();
        radioKids.add(this);
        return radioKids;
    }

    /**
     * After the superclass assigns state names, a non-empty stateMap gets an appearance from the
     * first of three candidate state names for which createStateAppearance returns true.
     */
    void applyStateNames(final PdfDict fieldDict, final PdfFormContext context) throws
            IOException, PdfException
    {
        super.applyStateNames(fieldDict, context);

        if (!stateMap.isEmpty())
        {
            PdfName[] states = { new PdfName(""), new PdfName(""),
                                 new PdfName(""), };
            int index = 0;
            boolean created = false;
            // try the states in order until one succeeds
            while (!created)
            {
                created = createStateAppearance(context, states[index]);
                index++;
                // The check after the increment caps the loop at three attempts, so it ends even
                // when every attempt fails.
                if (index > 2)
                    break;
            }
        }
    }
}
