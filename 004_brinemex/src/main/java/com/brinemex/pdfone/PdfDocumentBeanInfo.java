/*
 * Supplies JavaBeans introspection metadata for a bean class loaded by name: an icon, a bean
 * descriptor with a display name, and fifteen property descriptors. Every property name, display
 * name, attribute key and most attribute texts come from the static m methods of PdfCell and
 * PdfPageElement. The described class is loaded into the static beanClass while this class
 * initializes, and every descriptor is bound to it. Introspection failures reach callers as an
 * unchecked Error.
 */
package com.brinemex.pdfone;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfDocumentBeanInfo extends SimpleBeanInfo {

	/**
	 * The kind argument is ignored, so every icon size and color variant gets the same image;
	 * SimpleBeanInfo.loadImage resolves the name as a resource relative to this class and yields
	 * null if it cannot be read.
	 */
	public Image getIcon(int kind) {
		return loadImage(PdfPageElement.m(""));
	}

	/**
	 * A new array and new descriptors are built on every call. Each PropertyDescriptor(name,
	 * beanClass) constructor looks up the getter and setter for that name on the bean class and
	 * throws IntrospectionException if they are absent.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {

			// setValue attaches a named attribute that property editors and builders can read back
			// with getValue; here the values are an Integer, a String or an Object array.
			PropertyDescriptor pageNumber = new PropertyDescriptor(PdfCell.m(""), beanClass);
			pageNumber.setDisplayName(PdfPageElement.m(""));
			pageNumber.setValue(PdfCell.m(""), new Integer(0));
			PropertyDescriptor caption = new PropertyDescriptor(PdfPageElement.m(""), beanClass);
			caption.setDisplayName(PdfCell.m(""));
			caption.setValue(PdfPageElement.m(""), new Integer(1));
			PropertyDescriptor eventType = new PropertyDescriptor(PdfCell.m(""), beanClass);
			eventType.setDisplayName(PdfPageElement.m(""));
			eventType.setValue(PdfCell.m(""),
					PdfPageElement.m(""));
			PropertyDescriptor objectName = new PropertyDescriptor(PdfCell.m(""),
					beanClass);
			objectName.setDisplayName(PdfPageElement.m(""));
			objectName.setValue(PdfCell.m(""), PdfPageElement.m(""));
			PropertyDescriptor subtype = new PropertyDescriptor(PdfCell.m(""), beanClass);
			subtype.setDisplayName(PdfPageElement.m(""));
			subtype.setValue(PdfCell.m(""), PdfPageElement.m(""));
			PropertyDescriptor uri = new PropertyDescriptor(PdfCell.m(""), beanClass);
			uri.setDisplayName(PdfPageElement.m(""));
			uri.setValue(PdfCell.m(""), PdfPageElement.m(""));
			PropertyDescriptor generationNumber = new PropertyDescriptor(PdfCell.m(""), beanClass);
			generationNumber.setDisplayName(PdfPageElement.m(""));
			generationNumber.setValue(PdfCell.m(""), PdfPageElement.m(""));
			PropertyDescriptor loop = new PropertyDescriptor(PdfCell.m(""), beanClass);
			loop.setDisplayName(PdfPageElement.m(""));
			PropertyDescriptor labelledProperty = new PropertyDescriptor(PdfCell.m(""), beanClass);
			labelledProperty.setDisplayName(PdfPageElement.m(""));
			PropertyDescriptor otherLabelledProperty = new PropertyDescriptor(PdfCell.m(""), beanClass);
			otherLabelledProperty.setDisplayName(PdfPageElement.m(""));
			PropertyDescriptor referenceType = new PropertyDescriptor(PdfCell.m(""), beanClass);
			referenceType.setDisplayName(PdfPageElement.m(""));
			// The array is read in triples: an m string, an Integer and another m string. Five
			// triples give five choices, numbered 0 to 4.
			referenceType.setValue(PdfCell.m(""), new Object[] {
					PdfCell.m(""), new Integer(0),
					PdfPageElement.m(""),
					PdfCell.m(""), new Integer(1),
					PdfPageElement.m(""),
					PdfCell.m(""), new Integer(2),
					PdfPageElement.m(""),
					PdfCell.m(""), new Integer(3),
					PdfPageElement.m(""),
					PdfCell.m(""), new Integer(4),
					PdfPageElement.m("") });
			PropertyDescriptor firstPageNumber = new PropertyDescriptor(
					PdfPageElement.m(""), beanClass);
			firstPageNumber.setDisplayName("");
			// This uses the same triple layout as referenceType, with six choices numbered 0 to 5,
			// and a literal string in the first slot of each triple.
			firstPageNumber.setValue(PdfCell.m(""), new Object[] {
					"",
					new Integer(0),
					PdfCell.m(""),
					"", new Integer(1),
					PdfPageElement.m(""),
					"", new Integer(2),
					PdfCell.m(""),
					"", new Integer(3),
					PdfPageElement.m(""),
					"", new Integer(4),
					PdfCell.m(""),
					"", new Integer(5),
					PdfPageElement.m("") });
			PropertyDescriptor pageStartingNumbering = new PropertyDescriptor(
					PdfPageElement.m(""), beanClass);
			pageStartingNumbering.setDisplayName("");
			// This repeats the six-choice layout of firstPageNumber.
			pageStartingNumbering.setValue(PdfCell.m(""), new Object[] {
					"",
					new Integer(0),
					PdfCell.m(""),
					"", new Integer(1),
					PdfPageElement.m(""),
					"", new Integer(2),
					PdfCell.m(""),
					"", new Integer(3),
					PdfPageElement.m(""),
					"", new Integer(4),
					PdfCell.m(""),
					"", new Integer(5),
					PdfPageElement.m("") });
			PropertyDescriptor targetFilePageNumber = new PropertyDescriptor(
					PdfPageElement.m(""), beanClass);
			targetFilePageNumber.setDisplayName(PdfCell.m(""));
			PropertyDescriptor targetFileRotationAngle = new PropertyDescriptor(
					PdfPageElement.m(""), beanClass);
			targetFileRotationAngle.setDisplayName(PdfCell.m(""));
			// There are three triples, each with a String rather than an Integer in the middle
			// slot.
			targetFileRotationAngle.setValue(PdfPageElement.m(""),
					new Object[] { PdfCell.m(""),
							new String(""),
							PdfPageElement.m(""),
							PdfCell.m(""),
							new String(""),
							PdfPageElement.m(""),
							PdfCell.m(""),
							new String(""),
							PdfPageElement.m("") });

			// loop, labelledProperty, otherLabelledProperty and targetFilePageNumber carry only a
			// display name, with no extra attributes.
			PropertyDescriptor[] ret = { pageNumber, caption, eventType, objectName, subtype,
					uri, generationNumber, loop, labelledProperty, otherLabelledProperty,
					referenceType, firstPageNumber, pageStartingNumbering,
					targetFilePageNumber, targetFileRotationAngle };

			return ret;
		} catch (IntrospectionException e) {
			// Only the exception's toString text is kept, with no cause attached, so the original
			// stack trace does not reach the caller.
			throw new Error(e.toString());
		}
	}

	/**
	 * Each call creates a new descriptor with no customizer class.
	 */
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor ret = null;
		ret = new BeanDescriptor(beanClass);
		ret.setDisplayName(PdfCell.m(""));
		return ret;
	}

	// The described bean class, resolved once and cached
	private static final Class beanClass = PdfDocumentBeanInfo.cachedClass != null ? PdfDocumentBeanInfo.cachedClass
			: (PdfDocumentBeanInfo.cachedClass = classForName(""));
	/**
	 * Package-visible. The beanClass initializer reuses it if it is already set; otherwise it
	 * stores the freshly loaded class here.
	 */
	static Class cachedClass;

	/**
	 * The class is loaded and initialized through this class's loader. A ClassNotFoundException is
	 * turned into an unchecked NoClassDefFoundError, so a missing class makes this class's static
	 * initialization fail.
	 */
	static Class classForName(String className) {
		Class clas = null;

		try {
			clas = Class.forName(className);
		} catch (ClassNotFoundException error) {
			// initCause returns Throwable, so the cast restores the NoClassDefFoundError type for
			// the throw.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(error);
		}

		return clas;
	}
}
