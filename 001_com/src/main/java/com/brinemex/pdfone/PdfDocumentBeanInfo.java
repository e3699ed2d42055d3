/*
 * Supplies JavaBeans introspection metadata for the class that beanClass resolves to: fifteen
 * property descriptors, a bean descriptor and an icon. The target class is looked up by name once,
 * during static initialization, and every descriptor is built against it, so that class must be
 * loadable before any method here can run. Property names, display names and attribute keys all
 * come from PdfPageElement.decode or JBIG2Exception.D. Several properties also carry an extra
 * attribute, which is either a single value or a flat array of name, value, initializer triples.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.util.JBIG2Exception;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfDocumentBeanInfo extends SimpleBeanInfo {
	
    /**
     * New descriptors are built on every call. Each PropertyDescriptor constructor looks on
     * beanClass for the named property's get or is method and its set method, so one name without
     * matching accessors makes the whole method fail instead of skipping that property.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Enumeration entries: name, value, initializer
			Object[] valuesA = {
					PdfPageElement.decode(""), new Integer(0), JBIG2Exception.D(""),
					PdfPageElement.decode(""), new Integer(1), JBIG2Exception.D(""),
					PdfPageElement.decode(""), new Integer(2), JBIG2Exception.D(""),
					PdfPageElement.decode(""), new Integer(3), JBIG2Exception.D(""),
					PdfPageElement.decode(""), new Integer(4), JBIG2Exception.D("")
					};
			// Each array holds three elements per entry, so entry n starts at index 3n and its
			// value sits at 3n+1. For example, the value 4 here is at index 13, since entry 4
			// starts at index 12.
			Object[] valuesB = {
					"", new Integer(0), PdfPageElement.decode(""),
					"", new Integer(1), JBIG2Exception.D(""),
					"", new Integer(2), PdfPageElement.decode(""),
					"", new Integer(3), JBIG2Exception.D(""),
					"", new Integer(4), PdfPageElement.decode(""),
					"", new Integer(5), JBIG2Exception.D("")
					};
			Object[] valuesC = {
					"", new Integer(0), PdfPageElement.decode(""),
					"", new Integer(1), JBIG2Exception.D(""),
					"", new Integer(2), PdfPageElement.decode(""),
					"", new Integer(3), JBIG2Exception.D(""),
					"", new Integer(4), PdfPageElement.decode(""),
					"", new Integer(5), JBIG2Exception.D("")
					};
			// Three triples whose middle element is a String, whereas the three arrays above use
			// Integer values.
			Object[] valuesD = {
					PdfPageElement.decode(""), new String(""), JBIG2Exception.D(""),
					PdfPageElement.decode(""), new String(""), JBIG2Exception.D(""),
					PdfPageElement.decode(""), new String(""), JBIG2Exception.D("")
					};

			// The setValue calls attach named attributes through FeatureDescriptor, and tools read
			// them back with getValue. A and B get the Integers 0 and 1, while C to G get a
			// string.
			PropertyDescriptor propertyA = new PropertyDescriptor(PdfPageElement.decode(""), beanClass);
			propertyA.setDisplayName(JBIG2Exception.D(""));
			propertyA.setValue(PdfPageElement.decode(""), new Integer(0)); 
			
			PropertyDescriptor propertyB = new PropertyDescriptor(JBIG2Exception.D(""), beanClass);
			propertyB.setDisplayName(PdfPageElement.decode(""));
			propertyB.setValue(JBIG2Exception.D(""), new Integer(1)); 
			
			PropertyDescriptor propertyC = new PropertyDescriptor(PdfPageElement.decode(""), beanClass);
			propertyC.setDisplayName(JBIG2Exception.D(""));
			propertyC.setValue(PdfPageElement.decode(""), JBIG2Exception.D("")); 
			
			PropertyDescriptor propertyD = new PropertyDescriptor(PdfPageElement.decode(""), beanClass);
			propertyD.setDisplayName(JBIG2Exception.D(""));
			propertyD.setValue(PdfPageElement.decode(""), JBIG2Exception.D("")); 
			
			PropertyDescriptor propertyE = new PropertyDescriptor(PdfPageElement.decode(""), beanClass);
			propertyE.setDisplayName(JBIG2Exception.D(""));
			propertyE.setValue(PdfPageElement.decode(""), JBIG2Exception.D("")); 
			
			PropertyDescriptor propertyF = new PropertyDescriptor(PdfPageElement.decode(""), beanClass);
			propertyF.setDisplayName(JBIG2Exception.D(""));
			propertyF.setValue(PdfPageElement.decode(""), JBIG2Exception.D("")); 
			
			PropertyDescriptor propertyG = new PropertyDescriptor(PdfPageElement.decode(""), beanClass);
			propertyG.setDisplayName(JBIG2Exception.D(""));
			propertyG.setValue(PdfPageElement.decode(""), JBIG2Exception.D("")); 
			
			// H, I, J and N get only a name and a display name, with no extra attribute.
			PropertyDescriptor propertyH = new PropertyDescriptor(PdfPageElement.decode(""), beanClass);
			propertyH.setDisplayName(JBIG2Exception.D(""));
			
			PropertyDescriptor propertyI = new PropertyDescriptor(PdfPageElement.decode(""), beanClass);
			propertyI.setDisplayName(JBIG2Exception.D(""));
			
			PropertyDescriptor propertyJ = new PropertyDescriptor(PdfPageElement.decode(""), beanClass);
			propertyJ.setDisplayName(JBIG2Exception.D(""));
			
			PropertyDescriptor propertyK = new PropertyDescriptor(PdfPageElement.decode(""), beanClass);
			propertyK.setDisplayName(JBIG2Exception.D(""));
			// K, L, M and O each hold one of the four triple arrays as an attribute: K holds
			// valuesA, L holds valuesB, M holds valuesC, and O holds valuesD.
			propertyK.setValue(PdfPageElement.decode(""), valuesA); 
			
			PropertyDescriptor propertyL = new PropertyDescriptor(JBIG2Exception.D(""), beanClass);
			propertyL.setDisplayName("");
			propertyL.setValue(PdfPageElement.decode(""), valuesB); 
			
			PropertyDescriptor propertyM = new PropertyDescriptor(JBIG2Exception.D(""), beanClass);
			propertyM.setDisplayName("");
			propertyM.setValue(PdfPageElement.decode(""), valuesC); 

			PropertyDescriptor propertyN = new PropertyDescriptor(JBIG2Exception.D(""), beanClass);
			propertyN.setDisplayName(PdfPageElement.decode(""));

			PropertyDescriptor propertyO = new PropertyDescriptor(JBIG2Exception.D(""), beanClass);
			propertyO.setDisplayName(PdfPageElement.decode(""));
			propertyO.setValue(JBIG2Exception.D(""), valuesD); 
			
			// The array order is the order in which getPropertyDescriptors reports the fifteen
			// properties.
			PropertyDescriptor[] pds = new PropertyDescriptor[] { propertyA, propertyB, propertyC, propertyD, propertyE, propertyF, propertyG, propertyH, propertyI, propertyJ, propertyK, propertyL, propertyM, propertyN, propertyO };
			
			return pds;
		}
		catch(IntrospectionException ex) {
			// An IntrospectionException from any single descriptor becomes an unchecked Error that
			// carries only the exception's text, and no properties are returned.
			throw new Error(ex.toString());
		}
    }

    /**
     * iconKind is never read, so every icon kind, colour or mono, 16x16 or 32x32, gets the same
     * image. SimpleBeanInfo.loadImage resolves the resource relative to this class and gives null
     * when it cannot load it, and that null is returned as is.
     */
    public Image getIcon(int iconKind) {
		Image img = null;
		img = loadImage(PdfPageElement.decode(""));
		return img;
    }

    // Cached class reference, resolved on first use
    static Class beanClassCache;

	/**
	 * Static initializers run in textual order, so beanClassCache is still null here and
	 * classForName runs once during class initialization. Its result is stored both in the cache
	 * field and in the final beanClass.
	 */
	private static final  Class beanClass = beanClassCache == null
			? (beanClassCache = classForName("")) : beanClassCache;

	/**
	 * A fresh descriptor is made per call with no customizer class, so tools get the bean class
	 * and a display name only.
	 */
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor descriptor = new BeanDescriptor(beanClass);
		descriptor.setDisplayName(JBIG2Exception.D(""));
		return descriptor;
	}

	/**
	 * The checked ClassNotFoundException is turned into a NoClassDefFoundError that keeps it as
	 * the cause. Because this method runs from the static initializer and the error is already an
	 * Error, it propagates unwrapped, and later uses of this class fail.
	 */
	static  Class classForName(String name) {
		try {
			// Class.forName loads through this class's loader and also initializes the target
			// class.
			return Class.forName(name);
		}
		catch(ClassNotFoundException ex) {
			throw((NoClassDefFoundError)new NoClassDefFoundError().initCause(ex));
		}
	}
}
