/*
 * Supplies JavaBeans introspection data for a viewer class that is looked up by name when this
 * class is loaded and held in viewerClass. getPropertyDescriptors builds eighteen
 * PropertyDescriptors against that class and gives each a display name from PdfTextState.d or
 * FdfParser.d. Seven of the descriptors also get a fixed array of Integer choices through
 * setValue. getBeanDescriptor and getIcon likewise depend on viewerClass and on strings from those
 * d methods.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfViewerBeanInfo extends SimpleBeanInfo {

  // The described class is resolved by name once and cached in cachedViewerClass.
  private static final Class viewerClass = PdfViewerBeanInfo.cachedViewerClass == null
    ? (PdfViewerBeanInfo.cachedViewerClass = classForName(""))
    : PdfViewerBeanInfo.cachedViewerClass;
  /**
   * Package-private and not final; in the shown code it is only assigned by viewerClass's
   * initializer.
   */
  static Class cachedViewerClass;

  /**
   * Turns the checked ClassNotFoundException into an Error. Because of this, a lookup failure
   * escapes the static initializer unwrapped and PdfViewerBeanInfo cannot be initialized.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // NoClassDefFoundError has no constructor that takes a cause, so the cause is attached with
      // initCause. initCause returns Throwable, which is why the cast is needed.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Gets the bean's <code>PropertyDescriptor</code>s.
   * 
   * @return An array of PropertyDescriptors describing the editable properties
   *         supported by this bean.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // In each choice array, Integer values sit among strings from the two d methods, mostly in
      // groups of three with the Integer in the middle. Here the values are 1, 2 and 3.
      final Object[] choicesOneToThree = { PdfTextState.d(""), new Integer(1),
        FdfParser.d(""), PdfTextState.d(""), new Integer(2), FdfParser.d(""),
        PdfTextState.d(""), new Integer(3), FdfParser.d("") };
      final Object[] choicesZeroTo270 = { PdfTextState.d(""), new Integer(0),
        FdfParser.d(""), PdfTextState.d(""), new Integer(90), FdfParser.d(""),
        PdfTextState.d(""), new Integer(180), FdfParser.d(""),
        PdfTextState.d(""), new Integer(270), FdfParser.d("") };
      final Object[] choices72To110 = { PdfTextState.d(""), new Integer(72),
        FdfParser.d(""), PdfTextState.d(""), new Integer(96), FdfParser.d(""),
        PdfTextState.d(""), new Integer(110), FdfParser.d("") };
      final Object[] choices30To32 = { PdfTextState.d(""), new Integer(30),
        FdfParser.d(""), PdfTextState.d(""), new Integer(31), FdfParser.d(""),
        PdfTextState.d(""), new Integer(32), FdfParser.d("") };
      final Object[] choices20To22 = { PdfTextState.d(""), new Integer(20),
        FdfParser.d(""), PdfTextState.d(""), new Integer(21), FdfParser.d(""),
        PdfTextState.d(""), new Integer(22), FdfParser.d("") };
      // Holds six Integers in the order 5, 3, 4, 1, 2, 6, with the strings placed around them as
      // written.
      final Object[] choicesOneToSix = { PdfTextState.d(""), new Integer(5),
        FdfParser.d(""), PdfTextState.d(""), new Integer(3), FdfParser.d(""),
        PdfTextState.d(""), new Integer(4), FdfParser.d(""), "",
        new Integer(1), PdfTextState.d(""), FdfParser.d(""), new Integer(2),
        PdfTextState.d(""), FdfParser.d(""), new Integer(6),
        PdfTextState.d("") };
      // In these groups FdfParser.d comes first and PdfTextState.d last; the values are 1, 2, 0.
      final Object[] choicesZeroToTwo = { FdfParser.d(""), new Integer(1),
        PdfTextState.d(""), FdfParser.d(""), new Integer(2),
        PdfTextState.d(""), FdfParser.d(""), new Integer(0),
        PdfTextState.d("") };

      // PropertyDescriptor(name, class) looks up the conventional getter and setter for the name
      // on viewerClass. If either is absent it throws IntrospectionException, which lands in the
      // catch below.
      PropertyDescriptor descriptor1 = new PropertyDescriptor(FdfParser.d(""),
        viewerClass);
      descriptor1.setDisplayName(PdfTextState.d(""));
      PropertyDescriptor descriptor2 = new PropertyDescriptor(FdfParser.d(""),
        viewerClass);
      descriptor2.setDisplayName(PdfTextState.d(""));
      PropertyDescriptor descriptor3 = new PropertyDescriptor(FdfParser.d(""),
        viewerClass);
      descriptor3.setDisplayName(PdfTextState.d(""));
      // setValue stores a named attribute on the descriptor for tools to read. Each of the seven
      // choice arrays is attached to exactly one descriptor: 3, 4, 7, 8, 9, 11 and 12.
      descriptor3.setValue(FdfParser.d(""), choicesZeroTo270);
      PropertyDescriptor descriptor4 = new PropertyDescriptor(
        PdfTextState.d(""), viewerClass);
      descriptor4.setDisplayName(FdfParser.d(""));
      descriptor4.setValue(PdfTextState.d(""), choicesOneToThree);
      PropertyDescriptor descriptor5 = new PropertyDescriptor(FdfParser.d(""),
        viewerClass);
      descriptor5.setDisplayName(PdfTextState.d(""));
      PropertyDescriptor descriptor6 = new PropertyDescriptor(FdfParser.d(""),
        viewerClass);
      descriptor6.setDisplayName(PdfTextState.d(""));
      PropertyDescriptor descriptor7 = new PropertyDescriptor(FdfParser.d(""),
        viewerClass);
      descriptor7.setDisplayName(PdfTextState.d(""));
      descriptor7.setValue(FdfParser.d(""), choices72To110);
      PropertyDescriptor descriptor8 = new PropertyDescriptor(
        PdfTextState.d(""), viewerClass);
      descriptor8.setDisplayName(FdfParser.d(""));
      descriptor8.setValue(PdfTextState.d(""), choices30To32);
      PropertyDescriptor descriptor9 = new PropertyDescriptor(FdfParser.d(""),
        viewerClass);
      descriptor9.setDisplayName(PdfTextState.d(""));
      descriptor9.setValue(FdfParser.d(""), choices20To22);
      PropertyDescriptor descriptor10 = new PropertyDescriptor(
        PdfTextState.d(""), viewerClass);
      descriptor10.setDisplayName(FdfParser.d(""));
      PropertyDescriptor descriptor11 = new PropertyDescriptor(
        PdfTextState.d(""), viewerClass);
      descriptor11.setDisplayName("");
      descriptor11.setValue(FdfParser.d(""), choicesOneToSix);
      PropertyDescriptor descriptor12 = new PropertyDescriptor(
        PdfTextState.d(""), viewerClass);
      descriptor12.setDisplayName(FdfParser.d(""));
      descriptor12.setValue(PdfTextState.d(""), choicesZeroToTwo);
      PropertyDescriptor descriptor13 = new PropertyDescriptor(
        FdfParser.d(""), viewerClass);
      descriptor13.setDisplayName(PdfTextState.d(""));
      PropertyDescriptor descriptor14 = new PropertyDescriptor(
        FdfParser.d(""), viewerClass);
      descriptor14.setDisplayName(PdfTextState.d(""));
      PropertyDescriptor descriptor15 = new PropertyDescriptor(
        FdfParser.d(""), viewerClass);
      descriptor15.setDisplayName(PdfTextState.d(""));
      PropertyDescriptor descriptor16 = new PropertyDescriptor(
        FdfParser.d(""), viewerClass);
      descriptor16.setDisplayName(PdfTextState.d(""));
      PropertyDescriptor descriptor17 = new PropertyDescriptor(
        FdfParser.d(""), viewerClass);
      descriptor17.setDisplayName(PdfTextState.d(""));
      PropertyDescriptor descriptor18 = new PropertyDescriptor(
        FdfParser.d(""), viewerClass);
      descriptor18.setDisplayName(PdfTextState.d(""));

      // The array order is the order in which introspecting tools receive the eighteen properties.
      PropertyDescriptor[] pds = new PropertyDescriptor[] { descriptor1,
        descriptor2, descriptor3, descriptor4, descriptor5, descriptor6,
        descriptor7, descriptor8, descriptor9, descriptor10, descriptor11,
        descriptor12, descriptor13, descriptor14, descriptor15, descriptor16,
        descriptor17, descriptor18 };
      return pds;
    } catch (IntrospectionException ex) {
      // Only the exception's toString text goes into the Error, not the exception object itself.
      throw new Error(ex.toString());
    }
  }

  /**
   * Gets the image icon that represents the bean.
   * 
   * @param iconKind
   *          The kind of icon required. One of the constants defined in
   *          java.beans.BeanInfo.
   * @return An image object for the bean's icon. May return null if the
   *         icon could not be loaded.
   */
  public Image getIcon(int iconKind) {
    // iconKind is not consulted, so every icon kind gets the same image. SimpleBeanInfo.loadImage
    // resolves the name as a resource relative to this class and yields null when it cannot be
    // loaded.
    return loadImage(PdfTextState.d(""));
  }

  // A bean descriptor defines the behavior of the bean.
  public BeanDescriptor getBeanDescriptor() {
    // No customizer class is given, so the descriptor names only viewerClass.
    BeanDescriptor beanDescriptor = new BeanDescriptor(viewerClass);
    beanDescriptor.setDisplayName(FdfParser.d(""));
    return beanDescriptor;
  }

}
