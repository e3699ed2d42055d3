/*
 * Supplies JavaBeans introspection data: an icon loaded through loadImage and a BeanDescriptor
 * with a display name, both named by decoded strings.
 */
package com.brinemex.pdfone;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfOutlineViewerBeanInfo extends SimpleBeanInfo {
	/**
	 * The bean class is resolved through classForName during static initialization and kept in
	 * cachedClass.
	 */
	private static final Class beanClass = (PdfOutlineViewerBeanInfo.cachedClass == null) ? 
			(PdfOutlineViewerBeanInfo.cachedClass = classForName("")) : PdfOutlineViewerBeanInfo.cachedClass;
	static Class cachedClass;

	/**
	 * The same image is returned for every iconKind.
	 */
	public Image getIcon(int iconKind){
		Image im;
		im = loadImage(PdfSearchElement.decodeString(""));
		return (im);
	}

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass);
		beanDescriptor.setDisplayName(PdfTextFontInfo.decodeString(""));
		return (beanDescriptor);
	}

	/**
	 * A ClassNotFoundException becomes a NoClassDefFoundError with the original exception as its
	 * cause.
	 */
	static Class classForName(String string) {
		try {
			return (Class.forName(string));
		}
		catch (ClassNotFoundException exception) {
			NoClassDefFoundError error;

			error = new NoClassDefFoundError();
			error.initCause(exception);
			throw error;
		}
	}
}
