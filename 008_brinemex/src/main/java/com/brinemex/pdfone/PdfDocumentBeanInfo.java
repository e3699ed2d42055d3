/*
 * Describes a bean class to JavaBeans tools by extending SimpleBeanInfo: it supplies an icon, a
 * fixed list of fifteen property descriptors and a bean descriptor. The bean class is found by
 * name once, when this class is initialized, and is stored in the shared classCache field, which
 * every descriptor then uses. Property names, display names and attribute keys come from Bitmap.d
 * and PdfExtGraphicState.decodeString, so the text tools show depends on those methods.
 */
package com.brinemex.pdfone;


import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfDocumentBeanInfo extends SimpleBeanInfo {
	/**
	 * Runs once during class initialization. It reuses classCache if that is already set;
	 * otherwise it loads the class and stores it there. If loading fails, the error escapes and
	 * initialization of this class fails.
	 */
	private static final Class beanClass = PdfDocumentBeanInfo.classCache == null
			? (PdfDocumentBeanInfo.classCache = loadClass("")) : PdfDocumentBeanInfo.classCache;

	/**
	 * Ignores iconKind, so every icon size and colour mode gets the same image.
	 * SimpleBeanInfo.loadImage resolves the resource relative to this class and returns null if it
	 * cannot be loaded.
	 */
	public Image getIcon(int iconKind) {
		return loadImage(PdfExtGraphicState.decodeString(""));
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Each array below is a flat list read in groups of three. Here there are five groups,
			// with Integer values 0 to 4 in the middle position.
			Object[] values = {
					Bitmap.d(""),
					new Integer(0),
					PdfExtGraphicState.decodeString(""),

					Bitmap.d(""),
					new Integer(1),
					PdfExtGraphicState.decodeString(""),

					Bitmap.d(""),
					new Integer(2),
					PdfExtGraphicState.decodeString(""),

					Bitmap.d(""),
					new Integer(3),
					PdfExtGraphicState.decodeString(""),

					Bitmap.d(""),
					new Integer(4),
					PdfExtGraphicState.decodeString(""),
			};
			// Six groups with Integer values 0 to 5; the first item of every group is an empty
			// string.
			Object[] values1 = {
					"",
					new Integer(0),
					Bitmap.d(""),

					"",
					new Integer(1),
					PdfExtGraphicState.decodeString(""),

					"",
					new Integer(2),
					Bitmap.d(""),

					"",
					new Integer(3),
					PdfExtGraphicState.decodeString(""),

					"",
					new Integer(4),
					Bitmap.d(""),

					"",
					new Integer(5),
					PdfExtGraphicState.decodeString(""),
			};
			Object[] values2 = {
					"",
					new Integer(0),
					Bitmap.d(""),

					"",
					new Integer(1),
					PdfExtGraphicState.decodeString(""),

					"",
					new Integer(2),
					Bitmap.d(""),

					"",
					new Integer(3),
					PdfExtGraphicState.decodeString(""),

					"",
					new Integer(4),
					Bitmap.d(""),

					"",
					new Integer(5),
					PdfExtGraphicState.decodeString(""),
			};

			// Three groups whose middle item is a String rather than an Integer.
			Object[] values3 = {
					Bitmap.d(""),
					new String(""),
					PdfExtGraphicState.decodeString(""),

					Bitmap.d(""),
					new String(""),
					PdfExtGraphicState.decodeString(""),

					Bitmap.d(""),
					new String(""),
					PdfExtGraphicState.decodeString(""),
			};
			// Building a descriptor from a name and beanClass looks up the matching read and write
			// methods on that class. If they are missing, it throws IntrospectionException, which
			// ends the whole method.
			PropertyDescriptor propertyDescriptor = new PropertyDescriptor(Bitmap.d(""), beanClass);
			propertyDescriptor.setDisplayName(PdfExtGraphicState.decodeString(""));
			propertyDescriptor.setValue(Bitmap.d(""), new Integer(0));

			PropertyDescriptor propertyDescriptor1 = new PropertyDescriptor(PdfExtGraphicState.decodeString(""), beanClass);
			propertyDescriptor1.setDisplayName(Bitmap.d(""));
			propertyDescriptor1.setValue(PdfExtGraphicState.decodeString(""), new Integer(1));

			PropertyDescriptor propertyDescriptor2 = new PropertyDescriptor(Bitmap.d(""), beanClass);
			propertyDescriptor2.setDisplayName(PdfExtGraphicState.decodeString(""));
			propertyDescriptor2.setValue(Bitmap.d(""), PdfExtGraphicState.decodeString(""));

			PropertyDescriptor propertyDescriptor3 = new PropertyDescriptor(Bitmap.d(""), beanClass);
			propertyDescriptor3.setDisplayName(PdfExtGraphicState.decodeString(""));
			propertyDescriptor3.setValue(Bitmap.d(""), PdfExtGraphicState.decodeString(""));

			PropertyDescriptor propertyDescriptor4 = new PropertyDescriptor(Bitmap.d(""), beanClass);
			propertyDescriptor4.setDisplayName(PdfExtGraphicState.decodeString(""));
			propertyDescriptor4.setValue(Bitmap.d(""), PdfExtGraphicState.decodeString(""));

			PropertyDescriptor propertyDescriptor5 = new PropertyDescriptor(Bitmap.d(""), beanClass);
			propertyDescriptor5.setDisplayName(PdfExtGraphicState.decodeString(""));
			propertyDescriptor5.setValue(Bitmap.d(""), PdfExtGraphicState.decodeString(""));

			PropertyDescriptor propertyDescriptor6 = new PropertyDescriptor(Bitmap.d(""), beanClass);
			propertyDescriptor6.setDisplayName(PdfExtGraphicState.decodeString(""));
			propertyDescriptor6.setValue(Bitmap.d(""), PdfExtGraphicState.decodeString(""));

			// Descriptors 7 to 9 get a display name but no extra attribute.
			PropertyDescriptor propertyDescriptor7 = new PropertyDescriptor(Bitmap.d(""), beanClass);
			propertyDescriptor7.setDisplayName(PdfExtGraphicState.decodeString(""));

			PropertyDescriptor propertyDescriptor8 = new PropertyDescriptor(Bitmap.d(""), beanClass);
			propertyDescriptor8.setDisplayName(PdfExtGraphicState.decodeString(""));

			PropertyDescriptor propertyDescriptor9 = new PropertyDescriptor(Bitmap.d(""), beanClass);
			propertyDescriptor9.setDisplayName(PdfExtGraphicState.decodeString(""));

			PropertyDescriptor propertyDescriptor10 = new PropertyDescriptor(Bitmap.d(""), beanClass);
			propertyDescriptor10.setDisplayName(PdfExtGraphicState.decodeString(""));
			// Attaches a whole triple array as one named attribute, so tools that know the key can
			// read the grouped values.
			propertyDescriptor10.setValue(Bitmap.d(""), values);

			PropertyDescriptor propertyDescriptor11 = new PropertyDescriptor(PdfExtGraphicState.decodeString(""), beanClass);
			// An empty display name is set deliberately here and for descriptor 12.
			propertyDescriptor11.setDisplayName("");
			propertyDescriptor11.setValue(Bitmap.d(""), values1);

			PropertyDescriptor propertyDescriptor12 = new PropertyDescriptor(PdfExtGraphicState.decodeString(""), beanClass);
			propertyDescriptor12.setDisplayName("");
			propertyDescriptor12.setValue(Bitmap.d(""), values2);
			PropertyDescriptor propertyDescriptor13 = new PropertyDescriptor(PdfExtGraphicState.decodeString(""), beanClass);
			propertyDescriptor13.setDisplayName(Bitmap.d(""));

			PropertyDescriptor propertyDescriptor14 = new PropertyDescriptor(PdfExtGraphicState.decodeString(""), beanClass);
			propertyDescriptor14.setDisplayName(Bitmap.d(""));
			propertyDescriptor14.setValue(PdfExtGraphicState.decodeString(""), values3);

			// Tools list properties in this array's order.
			PropertyDescriptor[] propertyDescriptors = new PropertyDescriptor[]{
					propertyDescriptor,
					propertyDescriptor1,
					propertyDescriptor2,
					propertyDescriptor3,
					propertyDescriptor4,
					propertyDescriptor5,
					propertyDescriptor6,
					propertyDescriptor7,
					propertyDescriptor8,
					propertyDescriptor9,
					propertyDescriptor10,
					propertyDescriptor11,
					propertyDescriptor12,
					propertyDescriptor13,
					propertyDescriptor14
			};
			return propertyDescriptors;
		} catch (IntrospectionException ex) {
			// Turns the checked exception into an Error that carries only the exception's text,
			// not the exception itself as its cause.
			throw new Error(ex.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		// Has no customizer class, so tools get only the bean class and its display name.
		BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass);
		beanDescriptor.setDisplayName(Bitmap.d(""));
		return beanDescriptor;
	}

	/**
	 * Shared cache that the beanClass initializer fills and reads back.
	 */
	static Class classCache;

	/**
	 * Loads the class through Class.forName. A ClassNotFoundException is wrapped as the cause of a
	 * NoClassDefFoundError and rethrown unchecked.
	 */
	static Class loadClass(String s) {
		try {
			try {
				return Class.forName(s);
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError().initCause(ex);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * The unchecked cast to T is erased, so any Throwable, checked or not, escapes without being
	 * declared. The RuntimeException return type lets callers write throw rethrow(e); the method
	 * never actually returns.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}
}
