/*
 * Supplies JavaBeans introspection data for a bean class that is looked up once when this class
 * initializes: a bean descriptor with a display name, an icon, and sixteen property descriptors.
 * Each property descriptor pairs a property name with a display name, and seven of them also carry
 * an array of allowed choices attached through setValue. Each choice array is built in groups of
 * three entries, with a string at either end and the stored value in the middle, either an Integer
 * or a javax.print attribute constant. Both getBeanDescriptor and getPropertyDescriptors depend on
 * the static beanClass field being set first, and static initialization takes care of that.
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

/**
 * Extends SimpleBeanInfo, so any introspection data not overridden here keeps that base class's
 * defaults.
 */
public class PdfPrinterBeanInfo extends SimpleBeanInfo {
    
	/**
	 * Static initializers run in textual order, so classCache is still null here and classForName
	 * always runs once, filling both fields. If the lookup fails, the NoClassDefFoundError it
	 * raises aborts class initialization and leaves this BeanInfo unusable.
	 */
	private static final Class beanClass = ( PdfPrinterBeanInfo.classCache == null ? PdfPrinterBeanInfo.classCache = PdfPrinterBeanInfo.classForName( "" ) : PdfPrinterBeanInfo.classCache );
	/**
	 * Package-visible cache for the resolved class, written once by the initializer above.
	 */
	static Class classCache;
	
	public PdfPrinterBeanInfo() {}
	
	/**
	 * iconType is ignored, so the same image is returned for every requested size and color depth;
	 * SimpleBeanInfo.loadImage returns null when the resource cannot be loaded.
	 */
	public Image getIcon(int iconType) {
	    return loadImage(CX.k(""));
	}
	
	public BeanDescriptor getBeanDescriptor() {
	    // No customizer class is passed, so the descriptor reports none.
	    BeanDescriptor bd = new BeanDescriptor(PdfPrinterBeanInfo.beanClass);
	    bd.setDisplayName(PdfPrinter.decodeString(""));
	    return bd;
	}
	
	public PropertyDescriptor[] getPropertyDescriptors() {
	    
	    PropertyDescriptor pd = null;
	    
	    try {
			// Triples of label, Integer value and text, with values 1 and 2.
			Object[] twoOptionChoices = {
				CX.k( "" ), new Integer( 1 ), PdfPrinter.decodeString( "" ),
				CX.k( "" ), new Integer( 2 ), PdfPrinter.decodeString( "" )
			};
			
			// Three triples with Integer values 0 to 2; the stored value is always the middle
			// entry.
			Object[] orientationChoices = {
				"", new Integer( 0 ), CX.k( "" ),
				PdfPrinter.decodeString( "" ), new Integer( 1 ), CX.k( "" ),
				PdfPrinter.decodeString( "" ), new Integer( 2 ), CX.k( "" )
			};
			
			Object[] threeOptionChoices = {
				"", new Integer( 0 ), PdfPrinter.decodeString( "" ),
				CX.k( "" ), new Integer( 1 ), PdfPrinter.decodeString( "" ),
				CX.k( "" ), new Integer( 2 ), PdfPrinter.decodeString( "" )
			};
			
			// Twenty triples whose middle entries are javax.print Finishings constants, so the
			// stored value is a print attribute rather than an Integer.
			Object[] finishingsChoices = {
				"", Finishings.NONE, CX.k( "" ),
				PdfPrinter.decodeString( "" ), Finishings.STAPLE, CX.k( "" ),
				"", Finishings.COVER, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.BIND, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.SADDLE_STITCH, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.EDGE_STITCH, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.STAPLE_TOP_LEFT, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.STAPLE_BOTTOM_LEFT, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.STAPLE_TOP_RIGHT, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.STAPLE_BOTTOM_RIGHT, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.EDGE_STITCH_LEFT, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.EDGE_STITCH_TOP, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.EDGE_STITCH_RIGHT, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.EDGE_STITCH_BOTTOM, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.STAPLE_DUAL_LEFT, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.STAPLE_DUAL_TOP, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.STAPLE_DUAL_RIGHT, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Finishings.STAPLE_DUAL_BOTTOM, PdfPrinter.decodeString( "" )
			};
			
			Object[] mediaSourceChoices = {
				CX.k( "" ), MediaTray.TOP, PdfPrinter.decodeString( "" ),
				CX.k( "" ), MediaTray.MIDDLE, PdfPrinter.decodeString( "" ),
				CX.k( "" ), MediaTray.BOTTOM, PdfPrinter.decodeString( "" ),
				CX.k( "" ), MediaTray.ENVELOPE, PdfPrinter.decodeString( "" ),
				CX.k( "" ), MediaTray.MANUAL, PdfPrinter.decodeString( "" ),
				CX.k( "" ), MediaTray.LARGE_CAPACITY, PdfPrinter.decodeString( "" ),
				CX.k( "" ), MediaTray.MAIN, PdfPrinter.decodeString( "" ),
				CX.k( "" ), MediaTray.SIDE, PdfPrinter.decodeString( "" )
			};
			
			Object[] sheetCollateChoices = {
				CX.k( "" ), SheetCollate.UNCOLLATED, PdfPrinter.decodeString( "" ),
				CX.k( "" ), SheetCollate.COLLATED, PdfPrinter.decodeString( "" )
			};
			
			Object[] duplexChoices = {
				CX.k( "" ), Sides.ONE_SIDED, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Sides.TWO_SIDED_LONG_EDGE, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Sides.TWO_SIDED_SHORT_EDGE, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Sides.DUPLEX, PdfPrinter.decodeString( "" ),
				CX.k( "" ), Sides.TUMBLE, PdfPrinter.decodeString( "" )
			};
			
			// The two-argument constructor finds the read and write methods by JavaBeans naming
			// convention and throws IntrospectionException when they are absent.
			pd = new PropertyDescriptor(CX.k(""), PdfPrinterBeanInfo.beanClass); 
		    pd.setDisplayName(PdfPrinter.decodeString(""));
		    // The four-argument form names the read and write methods explicitly instead of
		    // deriving them from the property name.
		    PropertyDescriptor pd2 = new PropertyDescriptor(CX.k(""), PdfPrinterBeanInfo.beanClass, PdfPrinter.decodeString(""), CX.k("")); 
		    pd2.setDisplayName(PdfPrinter.decodeString(""));
		    PropertyDescriptor pd3 = new PropertyDescriptor(CX.k(""), PdfPrinterBeanInfo.beanClass); 
		    pd3.setDisplayName(PdfPrinter.decodeString(""));
		    PropertyDescriptor pd4 = new PropertyDescriptor(CX.k(""), PdfPrinterBeanInfo.beanClass);
		    pd4.setDisplayName(PdfPrinter.decodeString(""));
		    // setValue stores the choice array under a named attribute; whoever reads it must call
		    // getValue with the same key, so the key and array must stay paired.
		    pd4.setValue(CX.k(""), finishingsChoices);
		    PropertyDescriptor pd5 = new PropertyDescriptor(PdfPrinter.decodeString(""), PdfPrinterBeanInfo.beanClass);
		    pd5.setDisplayName(CX.k(""));
		    pd5.setValue(PdfPrinter.decodeString(""), twoOptionChoices);
		    PropertyDescriptor pd6 = new PropertyDescriptor(CX.k(""), PdfPrinterBeanInfo.beanClass); 
		    pd6.setDisplayName(PdfPrinter.decodeString(""));
		    PropertyDescriptor pd7 = new PropertyDescriptor(CX.k(""), PdfPrinterBeanInfo.beanClass); 
		    pd7.setDisplayName(PdfPrinter.decodeString(""));
		    pd7.setValue(CX.k(""), orientationChoices);
		    PropertyDescriptor pd8 = new PropertyDescriptor(PdfPrinter.decodeString(""), PdfPrinterBeanInfo.beanClass); 
		    pd8.setDisplayName(CX.k(""));
		    PropertyDescriptor pd9 = new PropertyDescriptor(PdfPrinter.decodeString(""), PdfPrinterBeanInfo.beanClass); 
		    pd9.setDisplayName(CX.k(""));
		    pd9.setValue(PdfPrinter.decodeString(""), mediaSourceChoices);
		    PropertyDescriptor pd10 = new PropertyDescriptor(CX.k(""), PdfPrinterBeanInfo.beanClass);
		    pd10.setDisplayName(PdfPrinter.decodeString(""));
		    pd10.setValue(CX.k(""), sheetCollateChoices);
		    PropertyDescriptor pd11 = new PropertyDescriptor(PdfPrinter.decodeString(""), PdfPrinterBeanInfo.beanClass);
		    pd11.setDisplayName(CX.k(""));
		    pd11.setValue(PdfPrinter.decodeString(""), duplexChoices);
		    PropertyDescriptor pd12 = new PropertyDescriptor(CX.k(""), PdfPrinterBeanInfo.beanClass, PdfPrinter.decodeString(""), CX.k("")); 
		    pd12.setDisplayName(PdfPrinter.decodeString(""));
		    PropertyDescriptor pd13 = new PropertyDescriptor(CX.k(""), PdfPrinterBeanInfo.beanClass);
		    pd13.setDisplayName(PdfPrinter.decodeString(""));
		    PropertyDescriptor pd14 = new PropertyDescriptor(CX.k(""), PdfPrinterBeanInfo.beanClass);
		    pd14.setDisplayName(PdfPrinter.decodeString(""));
		    PropertyDescriptor pd15 = new PropertyDescriptor(CX.k(""), PdfPrinterBeanInfo.beanClass);
		    pd15.setDisplayName(PdfPrinter.decodeString(""));
		    PropertyDescriptor pd16 = new PropertyDescriptor(CX.k(""), PdfPrinterBeanInfo.beanClass);
		    pd16.setDisplayName(PdfPrinter.decodeString(""));
		    pd16.setValue(CX.k(""), threeOptionChoices);
		    // The array order sets the order the descriptors are reported in, and only pd4, pd5,
		    // pd7, pd9, pd10, pd11 and pd16 carry choice arrays.
		    PropertyDescriptor rv[] = {pd, pd2, pd3, pd4, pd5, pd6, pd7, pd8, pd9, pd10, pd11, pd12, pd13, pd14, pd15, pd16};
		    return rv;
	    }
	    catch (IntrospectionException ex) {
			// A single failing descriptor aborts the whole array; the Error carries only the
			// exception's text, not the exception as its cause.
			throw new Error(ex.toString());
	    }
	}


	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
	 * original attached as its cause, so the method can be called from a static field initializer.
	 */
	static Class classForName( String s ) {
		try {
			return Class.forName( s );
		}
		catch ( ClassNotFoundException e ) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( e );
		}
	}
}
