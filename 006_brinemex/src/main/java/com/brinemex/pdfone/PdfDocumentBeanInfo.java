/*
 * Describes a bean class to JavaBeans introspection: it resolves the class once by name, then
 * reports its display name, an icon and a fixed set of property descriptors.
 * getPropertyDescriptors builds every descriptor against that resolved class, attaching display
 * names, extra named attributes and, for four properties, arrays of enumeration entries. The class
 * must be resolvable when this BeanInfo is first initialized, because beanClass is set during
 * static initialization and the descriptor methods depend on it. Most labels and attribute keys
 * come from PdfPatternGraphicsState.decode and PdfException.decode.
 */
package com.brinemex.pdfone;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfDocumentBeanInfo extends SimpleBeanInfo
{	
	/**
	 * Holds the resolved class once beanClass is initialized; it is package-visible and is null
	 * only until that first initializer runs.
	 */
	static Class cachedClass;
    /**
     * Resolved during static initialization: because cachedClass is still null here, classForName
     * runs once and its result fills both fields. A lookup failure surfaces as the
     * NoClassDefFoundError from classForName and stops this class from initializing.
     */
    private static final Class beanClass = (cachedClass == null) 
			            ? (cachedClass = classForName("")) : cachedClass;
	
	/**
	 * Builds fresh descriptors on every call; nothing is cached. Each PropertyDescriptor
	 * constructor looks up the accessor methods for its name on beanClass, so a name without
	 * matching methods throws IntrospectionException.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Enumeration triples: name, value, Java initialization string
			Object[] pageModeValues = { PdfPatternGraphicsState.decode(""), new Integer(0),
					PdfException.decode(""),
					PdfPatternGraphicsState.decode(""), new Integer(1),
					PdfException.decode(""),
					PdfPatternGraphicsState.decode(""), new Integer(2),
					PdfException.decode(""),
					PdfPatternGraphicsState.decode(""), new Integer(3),
					PdfException.decode(""),
					PdfPatternGraphicsState.decode(""), new Integer(4),
					PdfException.decode("") };
			
			// Six groups of three entries, with Integer values 0 through 5.
			Object[] openActionReaderValues = { "", new Integer(0),
					PdfPatternGraphicsState.decode(""),
					"", new Integer(1),
					PdfException.decode(""),
					"", new Integer(2),
					PdfPatternGraphicsState.decode(""),
					"", new Integer(3),
					PdfException.decode(""),
					"", new Integer(4),
					PdfPatternGraphicsState.decode(""),
					"", new Integer(5),
					PdfException.decode("") };
			
			// Same layout and values as openActionReaderValues, but kept as a separate array for
			// the writer property.
			Object[] openActionWriterValues = { "", new Integer(0),
					PdfPatternGraphicsState.decode(""),
					"", new Integer(1),
					PdfException.decode(""),
					"", new Integer(2),
					PdfPatternGraphicsState.decode(""),
					"", new Integer(3),
					PdfException.decode(""),
					"", new Integer(4),
					PdfPatternGraphicsState.decode(""),
					"", new Integer(5),
					PdfException.decode("") };
			
			// Three groups whose value entries are String objects instead of Integers, so this
			// property's enumerated values are strings.
			Object[] watermarkValues = { PdfPatternGraphicsState.decode(""), new String(""),
					PdfException.decode(""),
					PdfPatternGraphicsState.decode(""), new String(""),
					PdfException.decode(""),
					PdfPatternGraphicsState.decode(""), new String(""),
					PdfException.decode("") };
			
			// Attached values differ by property: imageResources and productVersion get Integer 0
			// and 1, while the next five get decoded strings.
			PropertyDescriptor imageResources = new PropertyDescriptor(PdfPatternGraphicsState.decode(""), beanClass);
			imageResources.setDisplayName(PdfException.decode(""));
			imageResources.setValue(PdfPatternGraphicsState.decode(""), new Integer(0));
			
			
			PropertyDescriptor productVersion = new PropertyDescriptor(PdfException.decode(""), beanClass);
			productVersion.setDisplayName(PdfPatternGraphicsState.decode(""));
			productVersion.setValue(PdfException.decode(""), new Integer(1));
			
			
			PropertyDescriptor formHandler = new PropertyDescriptor(PdfPatternGraphicsState.decode(""), beanClass);
			formHandler.setDisplayName(PdfException.decode(""));
			formHandler.setValue(PdfPatternGraphicsState.decode(""), PdfException.decode(""));
			
			
			PropertyDescriptor changeHandler = new PropertyDescriptor(PdfPatternGraphicsState.decode(""), beanClass);
			changeHandler.setDisplayName(PdfException.decode(""));
			changeHandler.setValue(PdfPatternGraphicsState.decode(""), PdfException.decode(""));
			
			
			PropertyDescriptor compressionLevel = new PropertyDescriptor(PdfPatternGraphicsState.decode(""), beanClass);
			compressionLevel.setDisplayName(PdfException.decode(""));
			compressionLevel.setValue(PdfPatternGraphicsState.decode(""), PdfException.decode(""));
			
			
			PropertyDescriptor firstPageNumber = new PropertyDescriptor(PdfPatternGraphicsState.decode(""), beanClass);
			firstPageNumber.setDisplayName(PdfException.decode(""));
			firstPageNumber.setValue(PdfPatternGraphicsState.decode(""), PdfException.decode(""));
			
			
			PropertyDescriptor pageLayout = new PropertyDescriptor(PdfPatternGraphicsState.decode(""), beanClass);
			pageLayout.setDisplayName(PdfException.decode(""));
			pageLayout.setValue(PdfPatternGraphicsState.decode(""), PdfException.decode(""));
			
			
			// length, catalogDict, trailerDict and signatureFields get only a display name, with
			// no extra attribute.
			PropertyDescriptor length = new PropertyDescriptor(PdfPatternGraphicsState.decode(""), beanClass);
			length.setDisplayName(PdfException.decode(""));
			
			
			PropertyDescriptor catalogDict = new PropertyDescriptor(PdfPatternGraphicsState.decode(""), beanClass);
			catalogDict.setDisplayName(PdfException.decode(""));
			
			
			PropertyDescriptor trailerDict = new PropertyDescriptor(PdfPatternGraphicsState.decode(""), beanClass);
			trailerDict.setDisplayName(PdfException.decode(""));
			
			
			// The four enumerated properties store their matching triple array under a decoded
			// attribute key.
			PropertyDescriptor pageMode = new PropertyDescriptor(PdfPatternGraphicsState.decode(""), beanClass);
			pageMode.setDisplayName(PdfException.decode(""));
			pageMode.setValue(PdfPatternGraphicsState.decode(""), pageModeValues);
			
			
			PropertyDescriptor openActionReader = new PropertyDescriptor(PdfException.decode(""), beanClass);
			openActionReader.setDisplayName("");
			openActionReader.setValue(PdfPatternGraphicsState.decode(""), openActionReaderValues);
		
			
			PropertyDescriptor openActionWriter = new PropertyDescriptor(PdfException.decode(""), beanClass);
			openActionWriter.setDisplayName("");
			openActionWriter.setValue(PdfPatternGraphicsState.decode(""), openActionWriterValues);
			
			
			PropertyDescriptor signatureFields = new PropertyDescriptor(PdfException.decode(""), beanClass);
			signatureFields.setDisplayName(PdfPatternGraphicsState.decode(""));
			
			
			PropertyDescriptor watermark = new PropertyDescriptor(PdfException.decode(""), beanClass);
			watermark.setDisplayName(PdfPatternGraphicsState.decode(""));
			watermark.setValue(PdfException.decode(""), watermarkValues);
			
			// Introspection reports only the fifteen descriptors in this array; a descriptor built
			// above but left out here would not be seen by tools.
			PropertyDescriptor result[] = { imageResources, productVersion, formHandler, changeHandler, 
					compressionLevel, firstPageNumber, pageLayout, length, catalogDict, trailerDict, 
					pageMode, openActionReader, openActionWriter, signatureFields, watermark };
			
			return result;
		}
		catch (IntrospectionException e) {
	        // Wrapping in Error turns the checked exception into an unchecked failure, since this
	        // override cannot declare IntrospectionException; only the exception text is kept, not
	        // its stack trace or cause.
	        throw new Error(e.toString());
	    }
	}
	
	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError with the original exception as its
	 * cause, so it can be thrown from a static initializer without a checked exception.
	 */
	static Class classForName(String normalizedName) {
		try {
			return Class.forName(normalizedName);
		}
		catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
		}
	}
	
	/**
	 * Creates a new descriptor for beanClass on each call, with no customizer class.
	 */
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor descr = new BeanDescriptor(beanClass);
		descr.setDisplayName(PdfPatternGraphicsState.decode(""));
		return descr;
	}
	
	/**
	 * Ignores iconKind, so the same image is returned for every icon kind; loadImage reads it as a
	 * resource relative to this class and returns null when it cannot be found.
	 */
	public Image getIcon(int iconKind) {
		return loadImage(PdfException.decode(""));
	}
}
