/*
 * Describes a JavaBean to builder tools. The bean class is resolved once during static
 * initialization. The class supplies an icon, a bean descriptor with a display name, and a fixed
 * set of property descriptors covering page range, printer, finishing, tray, collation, sides and
 * dialog options. Several properties carry a list of allowed choices, stored on the descriptor as
 * a named attribute. Every label and property name is obtained through decodeString on one of two
 * helper classes, and any introspection failure while building descriptors surfaces as an Error.
 */
package com.brinemex.pdfone;

import java.beans.SimpleBeanInfo;

import javax.print.attribute.standard.Finishings;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

/**
 * Extends SimpleBeanInfo, so descriptor kinds not overridden here, such as methods, events and the
 * default property, fall back to the base class, which returns null and leaves the Introspector to
 * derive them by reflection.
 */
public class PdfPrinterBeanInfo extends SimpleBeanInfo {

    // Bean class, resolved once and cached
    private static final java.lang.Class beanClass = 
    		PdfPrinterBeanInfo.cachedClass != null ? PdfPrinterBeanInfo.cachedClass : (PdfPrinterBeanInfo.cachedClass = classForName(""));
    /**
     * Has no initializer, so the value stored into it while beanClass is initialized just above is
     * not reset afterwards; static fields initialize in textual order, and this one is still null
     * when that ternary reads it.
     */
    static java.lang.Class cachedClass;
    /**
     * Loads and initializes the named class through Class.forName. A missing class is rethrown as
     * NoClassDefFoundError with the original exception as its cause. Since this runs inside a
     * static initializer and the thrown type is already an Error, it propagates unchanged, and
     * later uses of this class then fail as well.
     */
    static java.lang.Class classForName(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // initCause returns Throwable, so the cast back to NoClassDefFoundError keeps the
            // thrown type unchecked.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    /**
     * Returns the same image whatever iconKind is passed, since the argument is never read.
     * loadImage resolves the resource relative to this class and yields null when it cannot be
     * found, meaning no icon.
     */
    public	java.awt.Image getIcon(int iconKind) {
        java.awt.Image image = super.loadImage(PdfRenderingOptions.decodeString(""));
        return image;
    }

    /**
     * Creates a new descriptor on every call rather than caching one, so changes a caller makes to
     * the returned object do not carry over to the next call.
     */
    public	java.beans.BeanDescriptor getBeanDescriptor() {
        java.beans.BeanDescriptor bd = new java.beans.BeanDescriptor(beanClass);
        bd.setDisplayName(PdfPagePresentation.decodeString(""));

        return bd;
    }

    /**
     * Each choice array below is attached to one descriptor with setValue. The arrays use two
     * layouts: groups of three with the option value in the middle, or one leading element
     * followed by groups headed by the value.
     */
    public 	java.beans.PropertyDescriptor[] getPropertyDescriptors() {
        try {
            
            // Middle-value layout holding two choices, Integer 1 and Integer 2.
            Object[] possibleDestValues = {  // Destination values' list
            		PdfRenderingOptions.decodeString(""), new Integer(1), PdfPagePresentation.decodeString(""),
            		PdfRenderingOptions.decodeString(""), new Integer(2), PdfPagePresentation.decodeString("")
            };
            // Leading-element layout: after the first slot come Integer 0, 1 and 2, each followed
            // by its strings.
            Object[] possibleMultiPageOrderingValues = {  // Multi-page ordering values' list
            		"",
            		new Integer(0), PdfRenderingOptions.decodeString(""), PdfPagePresentation.decodeString(""),
            		new Integer(1), PdfRenderingOptions.decodeString(""), PdfPagePresentation.decodeString(""),
            		new Integer(2), PdfRenderingOptions.decodeString("")
            };
            // Same layout as the ordering list above, again with Integer values 0, 1 and 2.
            Object[] possiblePdfSourceValues = {
            		"",
            		new Integer(0), PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		new Integer(1), PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		new Integer(2), PdfPagePresentation.decodeString("")
            };
            // Leading-element layout whose values are the standard Finishings attribute constants,
            // from NONE through the dual-staple positions.
            Object[] possibleFinishingsValues = {	// Finishings values' list
            		"",
            		Finishings.NONE, PdfRenderingOptions.decodeString(""), PdfPagePresentation.decodeString(""),
            		Finishings.STAPLE, PdfRenderingOptions.decodeString(""), 
            		"",
            		Finishings.COVER, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.BIND, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""), 
            		Finishings.SADDLE_STITCH, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.EDGE_STITCH, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.STAPLE_TOP_LEFT, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.STAPLE_BOTTOM_LEFT, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.STAPLE_TOP_RIGHT, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.STAPLE_BOTTOM_RIGHT, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.EDGE_STITCH_LEFT, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.EDGE_STITCH_TOP, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.EDGE_STITCH_RIGHT, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.EDGE_STITCH_BOTTOM, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.STAPLE_DUAL_LEFT, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.STAPLE_DUAL_TOP, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.STAPLE_DUAL_RIGHT, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""),
            		Finishings.STAPLE_DUAL_BOTTOM, PdfPagePresentation.decodeString("")
            };
            		
            // Middle-value layout over the eight MediaTray constants listed.
            Object[] possibleMediaTrayValues = {	// MediaTray values' list
            		PdfRenderingOptions.decodeString(""), MediaTray.TOP, PdfPagePresentation.decodeString(""), 
            		PdfRenderingOptions.decodeString(""), MediaTray.MIDDLE, PdfPagePresentation.decodeString(""),
            		PdfRenderingOptions.decodeString(""), MediaTray.BOTTOM, PdfPagePresentation.decodeString(""),
            		PdfRenderingOptions.decodeString(""), MediaTray.ENVELOPE, PdfPagePresentation.decodeString(""),
            		PdfRenderingOptions.decodeString(""), MediaTray.MANUAL, PdfPagePresentation.decodeString(""),
            		PdfRenderingOptions.decodeString(""), MediaTray.LARGE_CAPACITY, PdfPagePresentation.decodeString(""),
            		PdfRenderingOptions.decodeString(""), MediaTray.MAIN, PdfPagePresentation.decodeString(""),
            		PdfRenderingOptions.decodeString(""), MediaTray.SIDE, PdfPagePresentation.decodeString("")
            };
            // Middle-value layout with two choices, UNCOLLATED and COLLATED.
            Object[] possibleCollateValues = {  // SheetCollate values' list
                    PdfRenderingOptions.decodeString(""), SheetCollate.UNCOLLATED, PdfPagePresentation.decodeString(""),
                    PdfRenderingOptions.decodeString(""), SheetCollate.COLLATED, PdfPagePresentation.decodeString("")
            };
            // DUPLEX and TUMBLE are standard aliases for the two-sided long-edge and short-edge
            // constants, so the same value objects appear twice, each time with its own strings.
            Object[] possibleSidesValues = {	// Sides values' list
            		PdfRenderingOptions.decodeString(""), Sides.ONE_SIDED, PdfPagePresentation.decodeString(""),
            		PdfRenderingOptions.decodeString(""), Sides.TWO_SIDED_LONG_EDGE, PdfPagePresentation.decodeString(""),
            		PdfRenderingOptions.decodeString(""), Sides.TWO_SIDED_SHORT_EDGE, PdfPagePresentation.decodeString(""),
            		PdfRenderingOptions.decodeString(""), Sides.DUPLEX, PdfPagePresentation.decodeString(""),
            		PdfRenderingOptions.decodeString(""), Sides.TUMBLE, PdfPagePresentation.decodeString("")
            };

            // Properties
            java.beans.PropertyDescriptor firstPage = new java.beans.PropertyDescriptor(PdfRenderingOptions.decodeString(""), beanClass);
            firstPage.setDisplayName(PdfPagePresentation.decodeString(""));
            
            // firstPage above uses the two-argument constructor, which finds the getter (is or get
            // plus the capitalized name) and the setter by naming convention. This one names the
            // read and write methods explicitly instead. Either constructor throws
            // IntrospectionException when a method is missing on beanClass, which lands in the
            // catch at the end.
            java.beans.PropertyDescriptor lastPage = new java.beans.PropertyDescriptor(PdfRenderingOptions.decodeString(""), beanClass, PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""));
            lastPage.setDisplayName(PdfPagePresentation.decodeString(""));
            
            java.beans.PropertyDescriptor printerName = new java.beans.PropertyDescriptor(PdfRenderingOptions.decodeString(""), beanClass);
            printerName.setDisplayName(PdfPagePresentation.decodeString(""));
            
            java.beans.PropertyDescriptor finishingHint = new java.beans.PropertyDescriptor(PdfRenderingOptions.decodeString(""), beanClass);
            finishingHint.setDisplayName(PdfPagePresentation.decodeString(""));
            // setValue only records the array under the attribute key; nothing here checks its
            // layout, which is left to whatever code reads that attribute.
            finishingHint.setValue(PdfRenderingOptions.decodeString(""), possibleFinishingsValues);
            
            java.beans.PropertyDescriptor destination = new java.beans.PropertyDescriptor(PdfPagePresentation.decodeString(""), beanClass);
            destination.setDisplayName(PdfRenderingOptions.decodeString(""));
            destination.setValue(PdfPagePresentation.decodeString(""), possibleDestValues);
            
            java.beans.PropertyDescriptor landscape = new java.beans.PropertyDescriptor(PdfRenderingOptions.decodeString(""), beanClass);
            landscape.setDisplayName(PdfPagePresentation.decodeString(""));
            
            java.beans.PropertyDescriptor multiPageOrdering = new java.beans.PropertyDescriptor(PdfRenderingOptions.decodeString(""), beanClass);
            multiPageOrdering.setDisplayName(PdfPagePresentation.decodeString(""));
            multiPageOrdering.setValue(PdfRenderingOptions.decodeString(""), possibleMultiPageOrderingValues);
            
            java.beans.PropertyDescriptor copies = new java.beans.PropertyDescriptor(PdfPagePresentation.decodeString(""), beanClass);
            copies.setDisplayName(PdfRenderingOptions.decodeString(""));
            
            java.beans.PropertyDescriptor paperDestination = new java.beans.PropertyDescriptor(PdfPagePresentation.decodeString(""), beanClass);
            paperDestination.setDisplayName(PdfRenderingOptions.decodeString(""));
            // Attaches the MediaTray choices to this descriptor.
            paperDestination.setValue(PdfPagePresentation.decodeString(""), possibleMediaTrayValues);
            
            java.beans.PropertyDescriptor paperSide = new java.beans.PropertyDescriptor(PdfRenderingOptions.decodeString(""), beanClass);
            paperSide.setDisplayName(PdfPagePresentation.decodeString(""));
            // Attaches the SheetCollate choices; the Sides list goes on the next descriptor
            // instead.
            paperSide.setValue(PdfRenderingOptions.decodeString(""), possibleCollateValues);
            
            java.beans.PropertyDescriptor paperSides = new java.beans.PropertyDescriptor(PdfPagePresentation.decodeString(""), beanClass);
            paperSides.setDisplayName(PdfRenderingOptions.decodeString(""));
            paperSides.setValue(PdfPagePresentation.decodeString(""), possibleSidesValues);
            
            // Like lastPage, passes explicit read and write method names instead of relying on the
            // naming convention.
            java.beans.PropertyDescriptor printInBackground = new java.beans.PropertyDescriptor(PdfRenderingOptions.decodeString(""), beanClass, 
            		PdfPagePresentation.decodeString(""), PdfRenderingOptions.decodeString(""));
            printInBackground.setDisplayName(PdfPagePresentation.decodeString(""));
		    
            java.beans.PropertyDescriptor prompt = new java.beans.PropertyDescriptor(PdfRenderingOptions.decodeString(""), beanClass);
            prompt.setDisplayName(PdfPagePresentation.decodeString(""));
            
            java.beans.PropertyDescriptor scaleToFit = new java.beans.PropertyDescriptor(PdfRenderingOptions.decodeString(""), beanClass);
            scaleToFit.setDisplayName(PdfPagePresentation.decodeString(""));
            
            java.beans.PropertyDescriptor showPrintDialog = new java.beans.PropertyDescriptor(PdfRenderingOptions.decodeString(""), beanClass);
            showPrintDialog.setDisplayName(PdfPagePresentation.decodeString(""));
            
            // Receives the second Integer-based, leading-element list.
            java.beans.PropertyDescriptor pdfSource = new java.beans.PropertyDescriptor(PdfRenderingOptions.decodeString(""), beanClass);
            pdfSource.setDisplayName(PdfPagePresentation.decodeString(""));
            pdfSource.setValue(PdfRenderingOptions.decodeString(""), possiblePdfSourceValues);
		    
		    
            // Property array
            java.beans.PropertyDescriptor[] pds = new java.beans.PropertyDescriptor[] {
            		firstPage, lastPage, printerName, finishingHint, 
            		destination, landscape, multiPageOrdering, copies,
            		paperDestination, paperSide, paperSides, printInBackground,
            		prompt, scaleToFit, showPrintDialog, pdfSource
            };

            // Sixteen entries, one per descriptor built above, returned in this order; the array
            // and all its descriptors are rebuilt on every call.
            return pds;
        }
        catch(java.beans.IntrospectionException e) {
            // Converts the checked IntrospectionException, which this override cannot declare,
            // into an unchecked Error carrying only its toString text, so the original stack trace
            // and cause are not attached.
            throw new Error(e.toString());
        }
    }
}
