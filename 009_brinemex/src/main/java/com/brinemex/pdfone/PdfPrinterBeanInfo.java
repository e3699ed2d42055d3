/*
 * Supplies JavaBeans introspection data for a bean class that is looked up by name once, when this
 * class is initialized, and then kept in a static field. The bean descriptor and the icon each
 * come from a single call. getPropertyDescriptors builds sixteen property descriptors anew on
 * every call, taking their names and display names from the decoding helpers of PdfSignatureInfo
 * and PdfPatternGraphicsState. Seven of them also carry a named attribute holding a flat table of
 * triples, each triple putting a choice value between two strings; the choices are small Integers
 * or standard javax.print attributes. A class or accessor that cannot be found surfaces as an
 * Error, not as a checked exception.
 */
package com.brinemex.pdfone;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import javax.print.attribute.standard.Finishings;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

public class PdfPrinterBeanInfo extends SimpleBeanInfo {

    /**
     * The ternary may read beanClassCache before its declaration because it uses the qualified
     * name. During static initialization that field still holds its default null, so the lookup
     * runs and its result is stored in the cache. Because the later declaration has no
     * initializer, the stored value is not overwritten.
     */
    private static final Class beanClass = PdfPrinterBeanInfo.beanClassCache == null
            ? (PdfPrinterBeanInfo.beanClassCache = classForName("")) : PdfPrinterBeanInfo.beanClassCache;
    /**
     * Package-private, so other code in the package can read or replace it, but replacing it later
     * does not change beanClass, which is final and has already been set.
     */
    static Class beanClassCache;

    @Override
    public BeanDescriptor getBeanDescriptor() {
        // Each call makes a new descriptor for the cached class without looking the class up
        // again.
        BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass);
        beanDescriptor.setDisplayName(PdfSignatureInfo.decodeName(""));
        return beanDescriptor;
    }

    /**
     * loadImage, inherited from SimpleBeanInfo, reads the named resource relative to this class
     * and yields null if it cannot load it, which this method then returns as is.
     */
    @Override
    public Image getIcon(int iconKind) {
        // The same image is used for every icon kind.
        return loadImage(PdfPatternGraphicsState.decodeString(""));
    }

    /**
     * In this class it is called only while beanClass is initialized, where a checked exception
     * could not be thrown.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause returns Throwable, hence the cast. Since NoClassDefFoundError is an Error,
            // during static initialization it propagates unwrapped rather than as
            // ExceptionInInitializerError, and later uses of PdfPrinterBeanInfo then fail with
            // NoClassDefFoundError.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // All tables and descriptors are freshly allocated on each call, so a caller that changes
        // the returned array or its descriptors does not affect later calls.
        try {
            // Choice tables attached to some of the descriptors below.
            Object[] oneOrTwoValues = {PdfSignatureInfo.decodeName(""), new Integer(1),
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), new Integer(2),
                    PdfPatternGraphicsState.decodeString("")};
            // The values 0, 1 and 2 in the same string, value, string layout as oneOrTwoValues;
            // only properties[6] uses it.
            Object[] zeroToTwoValues = {"", new Integer(0),
                    PdfSignatureInfo.decodeName(""),
                    PdfPatternGraphicsState.decodeString(""),
                    new Integer(1),
                    PdfSignatureInfo.decodeName(""),
                    PdfPatternGraphicsState.decodeString(""),
                    new Integer(2),
                    PdfSignatureInfo.decodeName("")};
            // The same values as zeroToTwoValues, but each string slot uses the other decoder, so
            // its strings can differ. Only properties[15] uses it.
            Object[] otherZeroToTwoValues = {"", new Integer(0),
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), new Integer(1),
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), new Integer(2),
                    PdfPatternGraphicsState.decodeString("")};
            // One triple per Finishings constant, from NONE through the four STAPLE_DUAL
            // positions. Each constant sits in the middle slot of its triple, so stepping in
            // threes finds it at index 3k+1: NONE at 1, STAPLE at 4, COVER at 7.
            Object[] finishingsValues = {"", Finishings.NONE,
                    PdfSignatureInfo.decodeName(""),
                    PdfPatternGraphicsState.decodeString(""), Finishings.STAPLE,
                    PdfSignatureInfo.decodeName(""), "",
                    Finishings.COVER,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.BIND,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.SADDLE_STITCH,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.EDGE_STITCH,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.STAPLE_TOP_LEFT,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.STAPLE_BOTTOM_LEFT,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.STAPLE_TOP_RIGHT,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.STAPLE_BOTTOM_RIGHT,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.EDGE_STITCH_LEFT,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.EDGE_STITCH_TOP,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.EDGE_STITCH_RIGHT,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.EDGE_STITCH_BOTTOM,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.STAPLE_DUAL_LEFT,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.STAPLE_DUAL_TOP,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.STAPLE_DUAL_RIGHT,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Finishings.STAPLE_DUAL_BOTTOM,
                    PdfPatternGraphicsState.decodeString("")};
            // Eight MediaTray constants, TOP through SIDE, laid out in the same triples.
            Object[] mediaTrayValues = {PdfSignatureInfo.decodeName(""), MediaTray.TOP,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), MediaTray.MIDDLE,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), MediaTray.BOTTOM,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), MediaTray.ENVELOPE,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), MediaTray.MANUAL,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), MediaTray.LARGE_CAPACITY,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), MediaTray.MAIN,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), MediaTray.SIDE,
                    PdfPatternGraphicsState.decodeString("")};
            // Two SheetCollate choices, UNCOLLATED first and COLLATED second.
            Object[] sheetCollateValues = {PdfSignatureInfo.decodeName(""), SheetCollate.UNCOLLATED,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), SheetCollate.COLLATED,
                    PdfPatternGraphicsState.decodeString("")};
            // DUPLEX and TUMBLE are the javax.print aliases of TWO_SIDED_LONG_EDGE and
            // TWO_SIDED_SHORT_EDGE, so the same values appear twice under separate triples.
            Object[] sidesValues = {PdfSignatureInfo.decodeName(""), Sides.ONE_SIDED,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Sides.TWO_SIDED_LONG_EDGE,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Sides.TWO_SIDED_SHORT_EDGE,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Sides.DUPLEX,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""), Sides.TUMBLE,
                    PdfPatternGraphicsState.decodeString("")};

            // Every index from 0 to 15 is assigned below, so no null entry is returned.
            PropertyDescriptor[] properties = new PropertyDescriptor[16];

            // With only a name and a class, the constructor derives an is or get reader and a set
            // writer by naming convention. It throws IntrospectionException if either cannot be
            // found, which aborts the whole method.
            properties[0] = new PropertyDescriptor(PdfSignatureInfo.decodeName(""), beanClass);
            properties[0].setDisplayName(PdfPatternGraphicsState.decodeString(""));
            // This form names the read and write methods explicitly instead of deriving them;
            // properties[11] is built the same way.
            properties[1] = new PropertyDescriptor(PdfSignatureInfo.decodeName(""), beanClass,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""));
            properties[1].setDisplayName(PdfPatternGraphicsState.decodeString(""));
            properties[2] = new PropertyDescriptor(PdfSignatureInfo.decodeName(""), beanClass);
            properties[2].setDisplayName(PdfPatternGraphicsState.decodeString(""));
            properties[3] = new PropertyDescriptor(PdfSignatureInfo.decodeName(""), beanClass);
            properties[3].setDisplayName(PdfPatternGraphicsState.decodeString(""));
            // setValue stores the table under a named attribute without checking its contents, so
            // the triple layout is a contract with whatever tool reads that attribute.
            properties[3].setValue(PdfSignatureInfo.decodeName(""), finishingsValues);
            // Here, and at indexes 7, 8 and 10, the two decoders swap roles:
            // PdfPatternGraphicsState supplies the property name and attribute key, and
            // PdfSignatureInfo supplies the display name.
            properties[4] = new PropertyDescriptor(PdfPatternGraphicsState.decodeString(""), beanClass);
            properties[4].setDisplayName(PdfSignatureInfo.decodeName(""));
            // Property 4 is the only one given the two-entry table of 1 and 2.
            properties[4].setValue(PdfPatternGraphicsState.decodeString(""), oneOrTwoValues);
            properties[5] = new PropertyDescriptor(PdfSignatureInfo.decodeName(""), beanClass);
            properties[5].setDisplayName(PdfPatternGraphicsState.decodeString(""));
            properties[6] = new PropertyDescriptor(PdfSignatureInfo.decodeName(""), beanClass);
            properties[6].setDisplayName(PdfPatternGraphicsState.decodeString(""));
            properties[6].setValue(PdfSignatureInfo.decodeName(""), zeroToTwoValues);
            properties[7] = new PropertyDescriptor(PdfPatternGraphicsState.decodeString(""), beanClass);
            properties[7].setDisplayName(PdfSignatureInfo.decodeName(""));
            properties[8] = new PropertyDescriptor(PdfPatternGraphicsState.decodeString(""), beanClass);
            properties[8].setDisplayName(PdfSignatureInfo.decodeName(""));
            properties[8].setValue(PdfPatternGraphicsState.decodeString(""), mediaTrayValues);
            properties[9] = new PropertyDescriptor(PdfSignatureInfo.decodeName(""), beanClass);
            properties[9].setDisplayName(PdfPatternGraphicsState.decodeString(""));
            properties[9].setValue(PdfSignatureInfo.decodeName(""), sheetCollateValues);
            properties[10] = new PropertyDescriptor(PdfPatternGraphicsState.decodeString(""), beanClass);
            properties[10].setDisplayName(PdfSignatureInfo.decodeName(""));
            properties[10].setValue(PdfPatternGraphicsState.decodeString(""), sidesValues);
            // Explicit read and write method names again, so these need not follow the get or set
            // naming convention.
            properties[11] = new PropertyDescriptor(PdfSignatureInfo.decodeName(""), beanClass,
                    PdfPatternGraphicsState.decodeString(""),
                    PdfSignatureInfo.decodeName(""));
            properties[11].setDisplayName(PdfPatternGraphicsState.decodeString(""));
            properties[12] = new PropertyDescriptor(PdfSignatureInfo.decodeName(""), beanClass);
            properties[12].setDisplayName(PdfPatternGraphicsState.decodeString(""));
            properties[13] = new PropertyDescriptor(PdfSignatureInfo.decodeName(""), beanClass);
            properties[13].setDisplayName(PdfPatternGraphicsState.decodeString(""));
            properties[14] = new PropertyDescriptor(PdfSignatureInfo.decodeName(""), beanClass);
            properties[14].setDisplayName(PdfPatternGraphicsState.decodeString(""));
            properties[15] = new PropertyDescriptor(PdfSignatureInfo.decodeName(""), beanClass);
            properties[15].setDisplayName(PdfPatternGraphicsState.decodeString(""));
            // The last attached table; the other indexes without setValue calls carry no choice
            // list.
            properties[15].setValue(PdfSignatureInfo.decodeName(""), otherZeroToTwoValues);

            return properties;
        } catch (IntrospectionException e) {
            // The overridden method cannot declare IntrospectionException, so it is rethrown as an
            // Error. Only the toString text is passed on, not the exception as a cause, so its
            // stack trace is not kept.
            throw new Error(e.toString());
        }
    }
}
