/*
 * Describes a JavaBean to builder tools through the SimpleBeanInfo hooks: an icon, a bean
 * descriptor with a display name, and sixteen property descriptors. The bean class is resolved by
 * name once, during class initialization, and every descriptor is built against it. Seven of the
 * properties also carry a named attribute holding a flat array of (string, value, string) triples,
 * whose values are Integer 0 to 2 or javax.print Finishings, MediaTray, SheetCollate and Sides
 * constants. getPropertyDescriptors builds new descriptors on each call and turns any
 * IntrospectionException into an Error.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import javax.print.attribute.standard.Finishings;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

/**
 * Overrides getIcon, getBeanDescriptor and getPropertyDescriptors; the other BeanInfo methods keep
 * the SimpleBeanInfo behaviour.
 */
public class PdfPrinterBeanInfo extends SimpleBeanInfo {
  /**
   * Static fields initialize in textual order, and cachedBeanClass has no initializer, so it is
   * still null here; loadClassByName therefore runs and fills the cache. If the lookup fails, the
   * NoClassDefFoundError escapes class initialization and this class cannot be used.
   */
  private static final Class beanClass = (PdfPrinterBeanInfo.cachedBeanClass == null)
      ? (PdfPrinterBeanInfo.cachedBeanClass = loadClassByName(""))
      : PdfPrinterBeanInfo.cachedBeanClass;

  /**
   * Written only by the beanClass initializer; package-private, so code in this package can read
   * it.
   */
  static Class cachedBeanClass;

  /**
   * iconKind is ignored, so every size and colour kind gets the same image;
   * SimpleBeanInfo.loadImage returns null when the resource cannot be loaded.
   */
  public Image getIcon(int iconKind) {
    return loadImage(PdfBoundingRect.i(""));
  }

  /**
   * Each call returns a new descriptor, so changes a caller makes to it are not seen by later
   * callers.
   */
  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(beanClass);
    bd.setDisplayName(T1PFBReader.i(""));
    return bd;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    PropertyDescriptor pd[];
    // Every PropertyDescriptor constructor below can throw IntrospectionException when beanClass
    // lacks the accessors it names.
    try {
      // Each entry below is a (string, value, string) triple.
      Object _copiesValues[] = {
          PdfBoundingRect.i(""),
          new Integer(1),
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          new Integer(2),
          T1PFBReader.i("") };

      // Three triples with Integer values 0, 1 and 2; the value of triple k sits at index 3k+1, so
      // the length must stay a multiple of three to keep that layout.
      Object _copiesZoomFactorValues[] = {
          "",
          new Integer(0),
          PdfBoundingRect.i(""),
          T1PFBReader.i(""),
          new Integer(1),
          PdfBoundingRect.i(""),
          T1PFBReader.i(""),
          new Integer(2),
          PdfBoundingRect.i("") };

      // Same Integer 0 to 2 values as the array above, with the two outer label sources in swapped
      // order.
      Object _intOptionValues[] = {
          "",
          new Integer(0),
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          new Integer(1),
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          new Integer(2),
          T1PFBReader.i("") };

      // Eighteen triples, 54 elements, from Finishings.NONE through the four dual-staple
      // positions; each value is at index 3k+1.
      Object _finishingsValues[] = {
          "",
          Finishings.NONE,
          PdfBoundingRect.i(""),
          T1PFBReader.i(""),
          Finishings.STAPLE,
          PdfBoundingRect.i(""),
          "",
          Finishings.COVER,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.BIND,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.SADDLE_STITCH,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.EDGE_STITCH,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.STAPLE_TOP_LEFT,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.STAPLE_BOTTOM_LEFT,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.STAPLE_TOP_RIGHT,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.STAPLE_BOTTOM_RIGHT,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.EDGE_STITCH_LEFT,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.EDGE_STITCH_TOP,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.EDGE_STITCH_RIGHT,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.EDGE_STITCH_BOTTOM,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.STAPLE_DUAL_LEFT,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.STAPLE_DUAL_TOP,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.STAPLE_DUAL_RIGHT,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Finishings.STAPLE_DUAL_BOTTOM,
          T1PFBReader.i("") };

      // Eight triples covering the MediaTray constants, 24 elements.
      Object _mediaTrayValues[] = {
          PdfBoundingRect.i(""),
          MediaTray.TOP,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          MediaTray.MIDDLE,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          MediaTray.BOTTOM,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          MediaTray.ENVELOPE,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          MediaTray.MANUAL,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          MediaTray.LARGE_CAPACITY,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          MediaTray.MAIN,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          MediaTray.SIDE,
          T1PFBReader.i("") };

      // Two triples: uncollated first, then collated.
      Object _sheetCollateValues[] = {
          PdfBoundingRect.i(""),
          SheetCollate.UNCOLLATED,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          SheetCollate.COLLATED,
          T1PFBReader.i("") };

      // Five triples; in javax.print, Sides.DUPLEX and Sides.TUMBLE are the same objects as the
      // long-edge and short-edge constants, so a front-to-back search of this array by value stops
      // at the earlier triple.
      Object _sidesValues[] = {
          PdfBoundingRect.i(""),
          Sides.ONE_SIDED,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Sides.TWO_SIDED_LONG_EDGE,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Sides.TWO_SIDED_SHORT_EDGE,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Sides.DUPLEX,
          T1PFBReader.i(""),
          PdfBoundingRect.i(""),
          Sides.TUMBLE,
          T1PFBReader.i("") };

      // Sixteen descriptors; their order in the array built at the end is the order returned to
      // callers.
      PropertyDescriptor _firstProperty;
      PropertyDescriptor _secondProperty;
      PropertyDescriptor _thirdProperty;
      PropertyDescriptor _finishings;
      PropertyDescriptor _copies;
      PropertyDescriptor _sixthProperty;
      PropertyDescriptor _copiesZoomFactor;
      PropertyDescriptor _eighthProperty;
      PropertyDescriptor _mediaTray;
      PropertyDescriptor _sheetCollate;
      PropertyDescriptor _sides;
      PropertyDescriptor _twelfthProperty;
      PropertyDescriptor _thirteenthProperty;
      PropertyDescriptor _fourteenthProperty;
      PropertyDescriptor _fifteenthProperty;
      PropertyDescriptor _intOption;

      // The two-argument constructor derives the conventional is/get and set accessor names from
      // the property name and looks them up on beanClass.
      _firstProperty = new PropertyDescriptor(PdfBoundingRect.i(""), beanClass);
      _firstProperty.setDisplayName(T1PFBReader.i(""));
      // The four-argument form takes explicit read and write method names instead of deriving
      // them.
      _secondProperty =
          new PropertyDescriptor(PdfBoundingRect.i(""), beanClass, T1PFBReader.i(""), PdfBoundingRect.i(""));
      _secondProperty.setDisplayName(T1PFBReader.i(""));
      _thirdProperty = new PropertyDescriptor(PdfBoundingRect.i(""), beanClass);
      _thirdProperty.setDisplayName(T1PFBReader.i(""));
      _finishings = new PropertyDescriptor(PdfBoundingRect.i(""), beanClass);
      _finishings.setDisplayName(T1PFBReader.i(""));
      // setValue stores the triple array under a named key in the descriptor's attribute map,
      // where getValue with the same key returns it.
      _finishings.setValue(PdfBoundingRect.i(""), _finishingsValues);
      _copies = new PropertyDescriptor(T1PFBReader.i(""), beanClass);
      _copies.setDisplayName(PdfBoundingRect.i(""));
      _copies.setValue(T1PFBReader.i(""), _copiesValues);
      _sixthProperty = new PropertyDescriptor(PdfBoundingRect.i(""), beanClass);
      _sixthProperty.setDisplayName(T1PFBReader.i(""));
      _copiesZoomFactor = new PropertyDescriptor(PdfBoundingRect.i(""), beanClass);
      _copiesZoomFactor.setDisplayName(T1PFBReader.i(""));
      _copiesZoomFactor.setValue(PdfBoundingRect.i(""), _copiesZoomFactorValues);
      _eighthProperty = new PropertyDescriptor(T1PFBReader.i(""), beanClass);
      _eighthProperty.setDisplayName(PdfBoundingRect.i(""));
      _mediaTray = new PropertyDescriptor(T1PFBReader.i(""), beanClass);
      _mediaTray.setDisplayName(PdfBoundingRect.i(""));
      _mediaTray.setValue(T1PFBReader.i(""), _mediaTrayValues);
      _sheetCollate = new PropertyDescriptor(PdfBoundingRect.i(""), beanClass);
      _sheetCollate.setDisplayName(T1PFBReader.i(""));
      _sheetCollate.setValue(PdfBoundingRect.i(""), _sheetCollateValues);
      _sides = new PropertyDescriptor(T1PFBReader.i(""), beanClass);
      _sides.setDisplayName(PdfBoundingRect.i(""));
      _sides.setValue(T1PFBReader.i(""), _sidesValues);
      _twelfthProperty =
          new PropertyDescriptor(PdfBoundingRect.i(""), beanClass, T1PFBReader.i(""), PdfBoundingRect.i(""));
      _twelfthProperty.setDisplayName(T1PFBReader.i(""));
      _thirteenthProperty = new PropertyDescriptor(PdfBoundingRect.i(""), beanClass);
      _thirteenthProperty.setDisplayName(T1PFBReader.i(""));
      _fourteenthProperty = new PropertyDescriptor(PdfBoundingRect.i(""), beanClass);
      _fourteenthProperty.setDisplayName(T1PFBReader.i(""));
      _fifteenthProperty = new PropertyDescriptor(PdfBoundingRect.i(""), beanClass);
      _fifteenthProperty.setDisplayName(T1PFBReader.i(""));
      _intOption = new PropertyDescriptor(PdfBoundingRect.i(""), beanClass);
      _intOption.setDisplayName(T1PFBReader.i(""));
      _intOption.setValue(PdfBoundingRect.i(""), _intOptionValues);

      // Order here fixes the indices callers see, from 0 for the first property to 15 for
      // _intOption.
      pd = new PropertyDescriptor[] { _firstProperty, _secondProperty, _thirdProperty, _finishings,
          _copies, _sixthProperty, _copiesZoomFactor, _eighthProperty, _mediaTray, _sheetCollate,
          _sides, _twelfthProperty, _thirteenthProperty, _fourteenthProperty, _fifteenthProperty,
          _intOption };
      return pd;
    } catch (IntrospectionException e) {
      // Only the exception's text is passed on, not the exception itself as a cause.
      throw new Error(e.toString());
    }
  }

  /**
   * Resolves a class by fully qualified name for the static initializer above.
   */
  static Class loadClassByName(String classNameString) {
    try {
      // Class.forName uses this class's loader and initializes the class it finds.
      return Class.forName(classNameString);
    } catch (ClassNotFoundException e) {
      // NoClassDefFoundError has no constructor that takes a cause, so initCause attaches it; the
      // cast is needed because initCause is declared to return Throwable.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
