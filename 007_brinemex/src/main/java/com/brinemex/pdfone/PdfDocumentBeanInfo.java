/*
 * Describes a document bean to JavaBeans introspection tools through a bean descriptor, fifteen
 * property descriptors and an icon, all bound to one bean class resolved by name when this class
 * is initialised. getBeanDescriptor and getPropertyDescriptors delegate to private static builders
 * that create new descriptor objects on every call. Callers may therefore change what they receive
 * without affecting later calls. Property names, display names, attribute keys and most attribute
 * values come from the two helper decoders.
 */
package com.brinemex.pdfone;


import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfDocumentBeanInfo extends SimpleBeanInfo {

	/**
	 * Package-visible cache for the resolved bean class. It is still null when the initialiser
	 * below runs, because static fields initialise in declaration order, so the lookup happens
	 * during class initialisation.
	 */
	static Class cachedBeanClass;

	// Bean class, looked up by name once and cached
	private static final Class beanClass = cachedBeanClass == null
			? (cachedBeanClass = classForName("")) : cachedBeanClass;

	//Property array 
	private static PropertyDescriptor[] getPdArray()
	{
		// Each choice array is laid out as consecutive triples of a string, a value and another
		// string. The first has five triples with Integer values 0 to 4, the second and third have
		// six triples with values 0 to 5, and the fourth has three triples with String values.
		try {
			Object[] firstChoices = new Object[] {
				PdfTextFontInfo.decodeString(""), new Integer ( 0 ), ArithmeticIntegerDecoder.G(""),
				PdfTextFontInfo.decodeString(""), new Integer ( 1 ), ArithmeticIntegerDecoder.G(""),
				PdfTextFontInfo.decodeString(""), new Integer ( 2 ), ArithmeticIntegerDecoder.G(""),
				PdfTextFontInfo.decodeString(""), new Integer ( 3 ), ArithmeticIntegerDecoder.G(""),
				PdfTextFontInfo.decodeString(""), new Integer ( 4 ), ArithmeticIntegerDecoder.G("")
			};
			Object[] secondChoices = new Object[] {
				"", new Integer ( 0 ), PdfTextFontInfo.decodeString(""),
				"", new Integer ( 1 ), ArithmeticIntegerDecoder.G(""),
				"", new Integer ( 2 ), PdfTextFontInfo.decodeString(""),
				"", new Integer ( 3 ), ArithmeticIntegerDecoder.G(""),
				"", new Integer ( 4 ), PdfTextFontInfo.decodeString(""),
				"", new Integer ( 5 ), ArithmeticIntegerDecoder.G("")
			};
			Object[] thirdChoices = new Object[] {
				"", new Integer ( 0 ), PdfTextFontInfo.decodeString(""),
				"", new Integer ( 1 ), ArithmeticIntegerDecoder.G(""),
				"", new Integer ( 2 ), PdfTextFontInfo.decodeString(""),
				"", new Integer ( 3 ), ArithmeticIntegerDecoder.G(""),
				"", new Integer ( 4 ), PdfTextFontInfo.decodeString(""),
				"", new Integer ( 5 ), ArithmeticIntegerDecoder.G("")
			};
			Object[] fourthChoices = new Object[] {
				PdfTextFontInfo.decodeString(""), new String(""), ArithmeticIntegerDecoder.G(""),
				PdfTextFontInfo.decodeString(""), new String(""), ArithmeticIntegerDecoder.G(""),
				PdfTextFontInfo.decodeString(""), new String(""), ArithmeticIntegerDecoder.G("")
			};
			// Slots 0 to 14 are filled in order, and each gets a property name and a display name.
			// Some also get a named attribute through setValue, which tools read back with
			// getValue under the same key.
			PropertyDescriptor[] pds = new PropertyDescriptor[15];
			// A PropertyDescriptor built from a name and a class looks for matching read and write
			// methods on beanClass. It throws IntrospectionException if they are absent, and the
			// catch below turns that into an Error.
			pds [0] = new PropertyDescriptor ( PdfTextFontInfo.decodeString(""), beanClass );
			pds [0].setDisplayName ( ArithmeticIntegerDecoder.G("") );
			// Slots 0 and 1 store the Integer attributes 0 and 1, while slots 2 to 6 store a
			// decoded string as the attribute value.
			pds [0].setValue ( PdfTextFontInfo.decodeString(""), new Integer ( 0 ) );
			pds [1] = new PropertyDescriptor ( ArithmeticIntegerDecoder.G(""), beanClass );
			pds [1].setDisplayName ( PdfTextFontInfo.decodeString("") );
			pds [1].setValue ( ArithmeticIntegerDecoder.G(""), new Integer ( 1 ) );
			pds [2] = new PropertyDescriptor ( PdfTextFontInfo.decodeString(""), beanClass );
			pds [2].setDisplayName ( ArithmeticIntegerDecoder.G("") );
			pds [2].setValue ( PdfTextFontInfo.decodeString(""), ArithmeticIntegerDecoder.G("") );
			pds [3] = new PropertyDescriptor ( PdfTextFontInfo.decodeString(""), beanClass );
			pds [3].setDisplayName ( ArithmeticIntegerDecoder.G("") );
			pds [3].setValue ( PdfTextFontInfo.decodeString(""), ArithmeticIntegerDecoder.G("") );
			pds [4] = new PropertyDescriptor ( PdfTextFontInfo.decodeString(""), beanClass );
			pds [4].setDisplayName ( ArithmeticIntegerDecoder.G("") );
			pds [4].setValue ( PdfTextFontInfo.decodeString(""), ArithmeticIntegerDecoder.G("") );
			pds [5] = new PropertyDescriptor ( PdfTextFontInfo.decodeString(""), beanClass );
			pds [5].setDisplayName ( ArithmeticIntegerDecoder.G("") );
			pds [5].setValue ( PdfTextFontInfo.decodeString(""), ArithmeticIntegerDecoder.G("") );
			pds [6] = new PropertyDescriptor ( PdfTextFontInfo.decodeString(""), beanClass );
			pds [6].setDisplayName ( ArithmeticIntegerDecoder.G("") );
			pds [6].setValue ( PdfTextFontInfo.decodeString(""), ArithmeticIntegerDecoder.G("") );
			// Slots 7 to 9 and slot 13 carry only a name and display name, with no extra
			// attribute.
			pds [7] = new PropertyDescriptor ( PdfTextFontInfo.decodeString(""), beanClass );
			pds [7].setDisplayName ( ArithmeticIntegerDecoder.G("") );
			pds [8] = new PropertyDescriptor ( PdfTextFontInfo.decodeString(""), beanClass );
			pds [8].setDisplayName ( ArithmeticIntegerDecoder.G("") );
			pds [9] = new PropertyDescriptor ( PdfTextFontInfo.decodeString(""), beanClass );
			pds [9].setDisplayName ( ArithmeticIntegerDecoder.G("") );
			pds [10] = new PropertyDescriptor ( PdfTextFontInfo.decodeString(""), beanClass );
			pds [10].setDisplayName ( ArithmeticIntegerDecoder.G("") );
			// Slots 10 to 12 attach the Integer-valued triple arrays and slot 14 attaches the
			// String-valued one, each under its own attribute key.
			pds [10].setValue ( PdfTextFontInfo.decodeString(""), firstChoices );
			pds [11] = new PropertyDescriptor ( ArithmeticIntegerDecoder.G(""), beanClass );
			pds [11].setDisplayName ( "" );
			pds [11].setValue ( PdfTextFontInfo.decodeString(""), secondChoices );
			pds [12] = new PropertyDescriptor ( ArithmeticIntegerDecoder.G(""), beanClass );
			pds [12].setDisplayName ( "" );
			pds [12].setValue ( PdfTextFontInfo.decodeString(""), thirdChoices );
			pds [13] = new PropertyDescriptor ( ArithmeticIntegerDecoder.G(""), beanClass );
			pds [13].setDisplayName ( PdfTextFontInfo.decodeString("") );
			pds [14] = new PropertyDescriptor ( ArithmeticIntegerDecoder.G(""), beanClass );
			pds [14].setDisplayName ( PdfTextFontInfo.decodeString("") );
			pds [14].setValue ( ArithmeticIntegerDecoder.G(""), fourthChoices );
			return pds;
		} catch ( IntrospectionException ex ) {
			// Turns the checked exception into an unchecked Error carrying only the exception's
			// text. Any descriptor failure therefore reaches the introspecting caller as a hard
			// failure rather than a partly filled array.
			throw new Error ( ex.toString() );
		} 
	}

	private static BeanDescriptor getBdescriptor(){
		BeanDescriptor beanDescriptor  = new BeanDescriptor ( beanClass , null /* no customizer*/ );
		beanDescriptor.setDisplayName ( ArithmeticIntegerDecoder.G("") );
		return beanDescriptor;	}

	public BeanDescriptor getBeanDescriptor(){
		return getBdescriptor();
	}

	private static PropertyDescriptor[] getPdescriptor(){
		return getPdArray();
	}

	public PropertyDescriptor[] getPropertyDescriptors(){
		return getPdescriptor();
	}


	/**
	 * Returns the same image whatever iconKind is requested. loadImage resolves the resource
	 * relative to this class and yields null if it cannot be loaded.
	 */
	public java.awt.Image getIcon(int iconKind) {
		return loadImage(PdfTextFontInfo.decodeString(""));
	}


	/**
	 * Wraps a missing class as NoClassDefFoundError with the original exception as its cause.
	 * Because it runs while beanClass is initialised, that Error propagates out of static
	 * initialisation and leaves this BeanInfo class unusable.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause (ex);
		}
	}

}
