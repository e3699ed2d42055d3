/*
 * Describes a PDF viewer bean to JavaBeans tools. The bean class is resolved once during static
 * initialization, getBeanDescriptor names it, getPropertyDescriptors builds eighteen property
 * descriptors against that class, and getIcon supplies one image. Property names and attribute
 * keys are produced at run time by decodeString calls on PdfPrinter or PdfSignature rather than
 * written as literals. Some properties also carry option arrays so a tool can offer fixed choices.
 * Introspection failures surface as Errors rather than checked exceptions, so the overridden
 * SimpleBeanInfo signatures stay unchanged.
 */
package com.brinemex.pdfone;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Extends SimpleBeanInfo, so any descriptor method not overridden here returns null and leaves
 * that part to the tool's own reflection.
 */
public class PdfViewerBeanInfo extends SimpleBeanInfo {

	// The bean's class, looked up by name once and cached
	private static final Class beanClass = PdfViewerBeanInfo.beanClassCache == null
			? (PdfViewerBeanInfo.beanClassCache = classForName("")) : PdfViewerBeanInfo.beanClassCache;
	static Class beanClassCache;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping the
	 * original as its cause, because a static field initializer cannot throw checked exceptions;
	 * being an Error, it leaves class initialization without being wrapped in
	 * ExceptionInInitializerError.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * A new descriptor is built on every call and only its display name is set, so no customizer
	 * class is declared.
	 */
	public BeanDescriptor getBeanDescriptor() {
		
		BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass);
		beanDescriptor.setDisplayName(PdfPrinter.decodeString(""));
		return beanDescriptor;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		PropertyDescriptor fileProp;
		PropertyDescriptor enableAnnotationsProp;
		PropertyDescriptor rotationProp;
		PropertyDescriptor displayResolutionProp;
		PropertyDescriptor autoPrefetchProp;
		PropertyDescriptor prefetchMemoryProp;
		PropertyDescriptor dpiProp;
		PropertyDescriptor layoutProp;
		PropertyDescriptor pageViewProp;
		PropertyDescriptor linkColorProp;
		PropertyDescriptor borderDrawProp;
		PropertyDescriptor noteAnnotHoverPopProp;
		PropertyDescriptor visualEffectsProp;
		PropertyDescriptor initialViewProp;
		PropertyDescriptor pageBrightnessProp;
		PropertyDescriptor pageTransparencyProp;
		PropertyDescriptor imageCacheProp;
		PropertyDescriptor generateThumbnailsProp;

		// One try block covers every descriptor constructor, so a single unmatched property name
		// fails the whole call with an Error whose message is the IntrospectionException text.
		try {

			// Each option array is a flat list of triples: a decoded string, an Integer value,
			// then another decoded string. For example, rotationOptions holds four triples (12
			// elements) with values 0, 90, 180 and 270, and a reader must step through it in
			// threes to pair each value with its strings.
			Object displayResolutionOptions[] = {

					PdfSignature.decodeString(""), new Integer(1),
					PdfPrinter.decodeString(""),
					PdfSignature.decodeString(""), new Integer(2),
					PdfPrinter.decodeString(""),
					PdfSignature.decodeString(""), new Integer(3),
					PdfPrinter.decodeString(""), };

			Object rotationOptions[] = {
					
					PdfSignature.decodeString(""), new Integer(0),
					PdfPrinter.decodeString(""),
					PdfSignature.decodeString(""), new Integer(90),
					PdfPrinter.decodeString(""),
					PdfSignature.decodeString(""), new Integer(180),
					PdfPrinter.decodeString(""),
					PdfSignature.decodeString(""), new Integer(270),
					PdfPrinter.decodeString(""), };

			Object dpiOptions[] = {
					PdfSignature.decodeString(""), new Integer(72),
					PdfPrinter.decodeString(""),
					PdfSignature.decodeString(""), new Integer(96),
					PdfPrinter.decodeString(""),
					PdfSignature.decodeString(""), new Integer(110),
					PdfPrinter.decodeString(""), };

			Object layoutOptions[] = {
					PdfSignature.decodeString(""), new Integer(30),
					PdfPrinter.decodeString(""),
					PdfSignature.decodeString(""), new Integer(31),
					PdfPrinter.decodeString(""),
					PdfSignature.decodeString(""), new Integer(32),
					PdfPrinter.decodeString(""), };

			Object pageViewOptions[] = {
					PdfSignature.decodeString(""), new Integer(20),
					PdfPrinter.decodeString(""),
					PdfSignature.decodeString(""), new Integer(21),
					PdfPrinter.decodeString(""),
					PdfSignature.decodeString(""), new Integer(22),
					PdfPrinter.decodeString(""), };
			// Six triples with values 5, 3, 4, 1, 2 and 6; the Integer still sits at every index
			// of the form 3k+1 (1, 4, ..., 16), although the string sources alternate differently
			// from the other arrays.
			Object borderDrawOptions[] = {
					PdfSignature.decodeString(""), new Integer(5),
					PdfPrinter.decodeString(""),
					PdfSignature.decodeString(""), new Integer(3),
					PdfPrinter.decodeString(""),
					PdfSignature.decodeString(""), new Integer(4),
					PdfPrinter.decodeString(""),
					"", new Integer(1),
					PdfSignature.decodeString(""),
					PdfPrinter.decodeString(""), new Integer(2),
					PdfSignature.decodeString(""),
					PdfPrinter.decodeString(""), new Integer(6),
					PdfSignature.decodeString(""), };

			// Three triples with values 1, 2 and 0, listed in that order rather than numerically.
			Object noteAnnotHoverPopOptions[] = {
					PdfPrinter.decodeString(""), new Integer(1),
					PdfSignature.decodeString(""),
					PdfPrinter.decodeString(""), new Integer(2),
					PdfSignature.decodeString(""), 
					PdfPrinter.decodeString(""), new Integer(0),
					PdfSignature.decodeString(""),};

			// PropertyDescriptor(name, beanClass) looks up the matching getter (or is-prefixed
			// boolean getter) and setter on the bean class by name, and throws
			// IntrospectionException if either is absent.
			fileProp = new PropertyDescriptor(
					PdfPrinter.decodeString(""), beanClass);
			fileProp.setDisplayName(PdfSignature.decodeString(""));

			enableAnnotationsProp = new PropertyDescriptor(
					PdfPrinter.decodeString(""), beanClass);
			enableAnnotationsProp
					.setDisplayName(PdfSignature.decodeString(""));

			rotationProp = new PropertyDescriptor(PdfPrinter.decodeString(""),
					beanClass);
			rotationProp.setDisplayName(PdfSignature.decodeString(""));
			// Seven of the eighteen properties get an option array through setValue: rotation,
			// display resolution, dpi, layout, page view, border drawing and note hover popup. The
			// rest carry only a name and a display name.
			rotationProp.setValue(PdfPrinter.decodeString(""), rotationOptions);

			displayResolutionProp = new PropertyDescriptor(
					PdfSignature.decodeString(""), beanClass);
			displayResolutionProp
					.setDisplayName(PdfPrinter.decodeString(""));
			displayResolutionProp.setValue(PdfSignature.decodeString(""),
					displayResolutionOptions);
			
			autoPrefetchProp = new PropertyDescriptor(
					PdfPrinter.decodeString(""), beanClass);
			autoPrefetchProp.setDisplayName(PdfSignature.decodeString(""));

			prefetchMemoryProp = new PropertyDescriptor(
					PdfPrinter.decodeString(""), beanClass);
			prefetchMemoryProp.setDisplayName(PdfSignature.decodeString(""));
			
			dpiProp = new PropertyDescriptor(
					PdfPrinter.decodeString(""), beanClass);
			dpiProp
					.setDisplayName(PdfSignature.decodeString(""));
			dpiProp.setValue(PdfPrinter.decodeString(""),
					dpiOptions);
			
			layoutProp = new PropertyDescriptor(
					PdfSignature.decodeString(""), beanClass);
			layoutProp.setDisplayName(PdfPrinter.decodeString(""));
			layoutProp.setValue(PdfSignature.decodeString(""), layoutOptions);

			pageViewProp = new PropertyDescriptor(
					PdfPrinter.decodeString(""), beanClass);
			pageViewProp.setDisplayName(PdfSignature.decodeString(""));
			pageViewProp.setValue(PdfPrinter.decodeString(""),
					pageViewOptions);

			linkColorProp = new PropertyDescriptor(PdfSignature.decodeString(""), beanClass);
			linkColorProp.setDisplayName(PdfPrinter.decodeString(""));
			
			borderDrawProp = new PropertyDescriptor(
					PdfSignature.decodeString(""), beanClass);
			borderDrawProp
					.setDisplayName("");
			borderDrawProp.setValue(PdfPrinter.decodeString(""), borderDrawOptions);

			noteAnnotHoverPopProp = new PropertyDescriptor(
					PdfSignature.decodeString(""), beanClass);
			noteAnnotHoverPopProp
					.setDisplayName(PdfPrinter.decodeString(""));
			noteAnnotHoverPopProp.setValue(PdfSignature.decodeString(""), noteAnnotHoverPopOptions);
			
			visualEffectsProp = new PropertyDescriptor(
					PdfPrinter.decodeString(""), beanClass);
			visualEffectsProp
					.setDisplayName(PdfSignature.decodeString(""));

			initialViewProp = new PropertyDescriptor(
					PdfPrinter.decodeString(""), beanClass);
			initialViewProp.setDisplayName(PdfSignature.decodeString(""));
						
			pageBrightnessProp = new PropertyDescriptor(PdfPrinter.decodeString(""), beanClass);
			pageBrightnessProp.setDisplayName(PdfSignature.decodeString(""));
			
			pageTransparencyProp = new PropertyDescriptor(
					PdfPrinter.decodeString(""), beanClass);
			pageTransparencyProp.setDisplayName(PdfSignature.decodeString(""));
			
			imageCacheProp = new PropertyDescriptor(
					PdfPrinter.decodeString(""), beanClass);
			imageCacheProp.setDisplayName(PdfSignature.decodeString(""));
			
			generateThumbnailsProp = new PropertyDescriptor(
					PdfPrinter.decodeString(""), beanClass);
			generateThumbnailsProp.setDisplayName(PdfSignature.decodeString(""));
			
			// Collects all eighteen descriptors built above; this array order is the order handed
			// back to the tool.
			PropertyDescriptor rv[] = { fileProp,
									enableAnnotationsProp,
									rotationProp,
									displayResolutionProp,
									autoPrefetchProp,
									prefetchMemoryProp,
									dpiProp,
									layoutProp,
									pageViewProp,
									linkColorProp,
									borderDrawProp,
									noteAnnotHoverPopProp,
									visualEffectsProp,
									initialViewProp,
									pageBrightnessProp,
									pageTransparencyProp,
									imageCacheProp, 
									generateThumbnailsProp, };
			
			return rv;

		} catch (IntrospectionException e) {
			// should not happen
			throw new Error(e.toString());
		}
		
	}

	/**
	 * iconKind is ignored, so every requested icon size and colour depth yields the same image;
	 * loadImage reads it as a resource relative to this class and yields null if it cannot be
	 * loaded.
	 */
	public Image getIcon(int iconKind) {
		return loadImage(PdfSignature.decodeString(""));
	}
}
