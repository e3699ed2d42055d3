/*
 * Publishes JavaBeans metadata for a printer class that is resolved by name once, when the class
 * is first initialised. getPropertyDescriptors builds one PropertyDescriptor per exposed property
 * against that class, gives each a display name, and attaches value arrays to the enumerated ones.
 * getBeanDescriptor and getIcon let a builder tool show the bean itself. Every property name,
 * label and key comes from the decoding helpers of PdfByteOutputStream and PDFUtils, so nothing
 * here is a literal a search would find.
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

public class PdfPrinterBeanInfo extends SimpleBeanInfo
{
	/**
	 * Resolved during static initialisation and also stored in cachedPrinterClass, so the lookup
	 * runs once per class loader. If it fails, classForName's NoClassDefFoundError stops this
	 * class from initialising.
	 */
	private static final java.lang.Class printerClass = (PdfPrinterBeanInfo.cachedPrinterClass == null) 
															? (PdfPrinterBeanInfo.cachedPrinterClass = classForName("")) 
															: PdfPrinterBeanInfo.cachedPrinterClass;

	/**
	 * Builds a fresh descriptor array on every call. Any missing or mismatched accessor on the
	 * printer class makes a constructor throw IntrospectionException, which is rethrown as an
	 * Error, so no partial array is ever returned.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// Each value array holds groups of three with the real value in the middle slot, as in
			// the JavaBeans enumeration-value layout of name, value and initialiser text. This one
			// has two groups, for the values 1 and 2.
			Object orientations[] = 
			{
				PdfByteOutputStream.decodeString(""), 
				new Integer(1), 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), 
				new Integer(2), 
				PDFUtils.xorDecode("")
			};
			Object displayNames[] =
			{
				"", 
				new Integer(0), 
				PdfByteOutputStream.decodeString(""), 
				PDFUtils.xorDecode(""), 
				new Integer(1), 
				PdfByteOutputStream.decodeString(""), 
				PDFUtils.xorDecode(""), 
				new Integer(2), PdfByteOutputStream.decodeString("")
			};
			Object selectTypes[] =
			{
				"", 
				new Integer(0), 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), 
				new Integer(1), 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), 
				new Integer(2), PDFUtils.xorDecode("")
			};
			// Holds seventeen groups, one per Finishings constant from NONE to STAPLE_DUAL_BOTTOM.
			// Adding a finishing means adding a full group of three, or every later entry shifts
			// out of its slot.
			Object finishings[] = 
			{
				"", Finishings.NONE, 
				PdfByteOutputStream.decodeString(""), 
				PDFUtils.xorDecode(""), Finishings.STAPLE,
				PdfByteOutputStream.decodeString(""), 
				"", Finishings.COVER, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.BIND, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.SADDLE_STITCH, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.EDGE_STITCH, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.STAPLE_TOP_LEFT, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.STAPLE_BOTTOM_LEFT, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.STAPLE_TOP_RIGHT, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.STAPLE_BOTTOM_RIGHT, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.EDGE_STITCH_LEFT, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.EDGE_STITCH_TOP, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.EDGE_STITCH_RIGHT, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.EDGE_STITCH_BOTTOM, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.STAPLE_DUAL_LEFT, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.STAPLE_DUAL_TOP, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.STAPLE_DUAL_RIGHT, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Finishings.STAPLE_DUAL_BOTTOM, 
				PDFUtils.xorDecode("")
			};
			 
			// Eight groups of three, one per MediaTray constant.
			Object trays[] = 
			{
				PdfByteOutputStream.decodeString(""), MediaTray.TOP, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), MediaTray.MIDDLE, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), MediaTray.BOTTOM, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), MediaTray.ENVELOPE, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), MediaTray.MANUAL, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), MediaTray.LARGE_CAPACITY, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), MediaTray.MAIN, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), MediaTray.SIDE, 
				PDFUtils.xorDecode("")
			};
			Object[] collateValues = 
			{
				PdfByteOutputStream.decodeString(""), 
			 	SheetCollate.UNCOLLATED, 
			 	PDFUtils.xorDecode(""), 
			 	PdfByteOutputStream.decodeString(""), 
			 	SheetCollate.COLLATED, 
			 	PDFUtils.xorDecode("")
			};
			Object sideValues[] = 
			{
				PdfByteOutputStream.decodeString(""), 
				Sides.ONE_SIDED, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), 
				Sides.TWO_SIDED_LONG_EDGE, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), 
				Sides.TWO_SIDED_SHORT_EDGE, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), 
				Sides.DUPLEX, 
				PDFUtils.xorDecode(""), 
				PdfByteOutputStream.decodeString(""), Sides.TUMBLE, 
				PDFUtils.xorDecode("")
			};
			
			// The two-argument form finds the accessors by the usual is/get/set naming on
			// printerClass. Both a reader and a writer must exist.
			PropertyDescriptor printer		  = new PropertyDescriptor(PdfByteOutputStream.decodeString(""), printerClass);
			
			// The four-argument form names the read and write methods explicitly instead of
			// deriving them from the property name. The same applies to scaleBilinear below.
			PropertyDescriptor copies		  = new PropertyDescriptor(PdfByteOutputStream.decodeString(""), printerClass, 
																PDFUtils.xorDecode(""), PdfByteOutputStream.decodeString(""));
			                                                 
			PropertyDescriptor printerName	  = new PropertyDescriptor(PdfByteOutputStream.decodeString(""), printerClass);
			PropertyDescriptor finishing	  = new PropertyDescriptor(PdfByteOutputStream.decodeString(""), printerClass);
			PropertyDescriptor orientation	  = new PropertyDescriptor(PDFUtils.xorDecode(""), printerClass);
			PropertyDescriptor fillInteractive = new PropertyDescriptor(PdfByteOutputStream.decodeString(""), printerClass);
			PropertyDescriptor displayMode	   = new PropertyDescriptor(PdfByteOutputStream.decodeString(""), printerClass);
			PropertyDescriptor promptTarget	   = new PropertyDescriptor(PDFUtils.xorDecode(""), printerClass);
			PropertyDescriptor bin			  = new PropertyDescriptor(PDFUtils.xorDecode(""), printerClass);
			PropertyDescriptor sheetCollation = new PropertyDescriptor(PdfByteOutputStream.decodeString(""), printerClass);
			PropertyDescriptor sides		  = new PropertyDescriptor(PDFUtils.xorDecode(""), printerClass);
			PropertyDescriptor scaleBilinear   = new PropertyDescriptor(PdfByteOutputStream.decodeString(""), printerClass, 
																	PDFUtils.xorDecode(""), PdfByteOutputStream.decodeString(""));
			PropertyDescriptor pageRange	   = new PropertyDescriptor(PdfByteOutputStream.decodeString(""), printerClass);
			PropertyDescriptor customPageRange = new PropertyDescriptor(PdfByteOutputStream.decodeString(""), printerClass);
			PropertyDescriptor printOption	   = new PropertyDescriptor(PdfByteOutputStream.decodeString(""), printerClass);
			PropertyDescriptor pages		  = new PropertyDescriptor(PdfByteOutputStream.decodeString(""), printerClass);
	
			// This array's order is the order of properties a caller sees. The descriptors are
			// configured after the array is built, which works because the array holds references
			// to the same objects.
			PropertyDescriptor property_array[] = 
			{
				printer, 
				copies, 
				printerName, 
				finishing, 
				orientation, 
				fillInteractive, 
				displayMode, 
				promptTarget, 
				bin, 
				sheetCollation, 
				sides, 
				scaleBilinear, 
				pageRange, 
				customPageRange, 
				printOption, 
				pages
			};
			printer.setDisplayName(PDFUtils.xorDecode(""));
			copies.setDisplayName(PDFUtils.xorDecode(""));
			printerName.setDisplayName(PDFUtils.xorDecode(""));
			finishing.setDisplayName(PDFUtils.xorDecode(""));
			// Attaches the finishings array to the descriptor under a named attribute. Display
			// names are set the same way for the other properties.
			finishing.setValue(PdfByteOutputStream.decodeString(""), finishings);
			orientation.setDisplayName(PdfByteOutputStream.decodeString(""));
			orientation.setValue(PDFUtils.xorDecode(""), orientations);
			fillInteractive.setDisplayName(PDFUtils.xorDecode(""));
			displayMode.setDisplayName(PDFUtils.xorDecode(""));
			displayMode.setValue(PdfByteOutputStream.decodeString(""), displayNames);
			promptTarget.setDisplayName(PdfByteOutputStream.decodeString(""));
			bin.setDisplayName(PdfByteOutputStream.decodeString(""));
			bin.setValue(PDFUtils.xorDecode(""), trays);
			sheetCollation.setDisplayName(PDFUtils.xorDecode(""));
			sheetCollation.setValue(PdfByteOutputStream.decodeString(""), collateValues);
			sides.setDisplayName(PdfByteOutputStream.decodeString(""));
			sides.setValue(PDFUtils.xorDecode(""), sideValues);
			scaleBilinear.setDisplayName(PDFUtils.xorDecode(""));
			pageRange.setDisplayName(PDFUtils.xorDecode(""));
			customPageRange.setDisplayName(PDFUtils.xorDecode(""));
			printOption.setDisplayName(PDFUtils.xorDecode(""));
			pages.setDisplayName(PDFUtils.xorDecode(""));
			pages.setValue(PdfByteOutputStream.decodeString(""), selectTypes);
			return property_array;
		}
		catch(java.beans.IntrospectionException invalidBean)
		{
			// Only the exception's text is kept. The original is not attached as a cause.
			throw new Error(invalidBean.toString());
		}
	}
	
	/**
	 * Ignores the requested icon kind, so every size and colour variant gets the same image.
	 * SimpleBeanInfo.loadImage returns null if the resource cannot be loaded.
	 */
	public java.awt.Image getIcon(int i) 
	{
		return loadImage(PDFUtils.xorDecode(""));
	}
	
	public BeanDescriptor getBeanDescriptor() 
	{
		// Creates a new descriptor on each call, with no customizer class, for the same
		// printerClass that the properties use.
		BeanDescriptor bd = new BeanDescriptor(printerClass);
		bd.setDisplayName(PDFUtils.xorDecode(""));
		return bd;
	}
    
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
     * as its cause. This lets the method run inside a static field initialiser.
     */
    static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
    
    /**
     * Has no initialiser of its own, so the value assigned while printerClass is being initialised
     * is not overwritten later.
     */
    static Class cachedPrinterClass;

}
