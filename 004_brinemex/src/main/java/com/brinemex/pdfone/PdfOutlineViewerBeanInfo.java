/*
 * Supplies JavaBeans metadata: a descriptor for the class that classForName loads, with a display
 * name, and an icon that loadImage returns from the given resource name.
 */
package com.brinemex.pdfone;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfOutlineViewerBeanInfo extends SimpleBeanInfo {
	private static final Class beanClass = classForName(""); //$NON-NLS-1$
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor desc = new BeanDescriptor(beanClass);
		desc.setDisplayName(PdfTextState.decryptString("")); //$NON-NLS-1$
		return desc;
	}
	public Image getIcon(int kind) {
		return loadImage(PdfTextState.decryptString("")); //$NON-NLS-1$
	}
	static Class cachedBeanClass;
	/**
	 * The first loaded class is cached and returned for any later name; a ClassNotFoundException
	 * becomes a NoClassDefFoundError carrying it as cause.
	 */
	static Class classForName(String className) {try {return (cachedBeanClass != null) ? cachedBeanClass : (cachedBeanClass = Class.forName(className)); } catch(ClassNotFoundException ex) {throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex); }}
}
