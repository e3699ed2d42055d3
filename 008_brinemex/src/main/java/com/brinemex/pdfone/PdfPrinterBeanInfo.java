/*
 * Describes a bean to java.beans introspection by supplying sixteen property descriptors, a bean
 * descriptor and an icon, all tied to one class that is resolved by name while this class
 * initializes. Class lookup goes through loadClass, which rethrows any failure unchecked through
 * sneakyThrow, so class initialization fails if lookup fails. getPropertyDescriptors builds every
 * descriptor afresh on each call and attaches value arrays to seven of them. Property names,
 * display names and attribute keys all come from decryptString calls on PdfPrinter and
 * PdfCCITTDecodeFilter, so the text cannot be read from this code.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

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
 * Methods not overridden here keep the SimpleBeanInfo defaults, which return null and so leave
 * that information to plain reflection.
 */
public class PdfPrinterBeanInfo extends SimpleBeanInfo {
  /**
   * Runs once during static initialization, checking cachedClass first and storing the loaded
   * class there on a miss. cachedClass has no initializer of its own, so reaching its declaration
   * later does not reset the value written here.
   */
  private static final Class beanClass = PdfPrinterBeanInfo.cachedClass == null ? (PdfPrinterBeanInfo.cachedClass = loadClass("")) : PdfPrinterBeanInfo.cachedClass;
  /**
   * Package-private and shared with the initializer above, so code elsewhere in the package can
   * see the resolved class.
   */
  static Class cachedClass;
  
  /**
   * Any lookup failure leaves as an unchecked throw, so callers, including the static initializer,
   * need no throws clause.
   */
  static Class loadClass(String input) {
    try {
      try {
        return Class.forName(input);
      } catch (ClassNotFoundException onFirst) {
        // initCause returns Throwable, so this throw has a checked static type; the outer catch
        // exists to pass it through sneakyThrow instead of declaring it.
        throw new NoClassDefFoundError().initCause(onFirst);
      } 
    } catch (Throwable undeclared) {
      // Catches everything, including the NoClassDefFoundError built just above, and rethrows that
      // same object unchanged.
      throw sneakyThrow(undeclared);
    } 
  }
  
  /**
   * Returns a new array of new descriptors on every call, so a caller that changes one result does
   * not affect later calls.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each value array below repeats a three-slot pattern with the attribute or Integer value in
      // the middle slot; this one has 15 entries, which gives five groups, one per Sides constant.
      Object[] jobSidesValues = { PdfPrinter.decryptString(""), Sides.ONE_SIDED, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Sides.TWO_SIDED_LONG_EDGE, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Sides.TWO_SIDED_SHORT_EDGE, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Sides.DUPLEX, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Sides.TUMBLE, PdfCCITTDecodeFilter.decryptString("") };
      Object[] jobCollateValues = { PdfPrinter.decryptString(""), SheetCollate.UNCOLLATED, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), SheetCollate.COLLATED, PdfCCITTDecodeFilter.decryptString("") };
      Object[] jobMediaValues = { PdfPrinter.decryptString(""), MediaTray.TOP, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), MediaTray.MIDDLE, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), MediaTray.BOTTOM, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), MediaTray.ENVELOPE, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), MediaTray.MANUAL, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), MediaTray.LARGE_CAPACITY, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), MediaTray.MAIN, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), MediaTray.SIDE, PdfCCITTDecodeFilter.decryptString("") };
      Object[] jobFinishingsValues = { "", Finishings.NONE, PdfPrinter.decryptString(""), PdfCCITTDecodeFilter.decryptString(""), Finishings.STAPLE, PdfPrinter.decryptString(""), "", Finishings.COVER, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.BIND, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.SADDLE_STITCH, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.EDGE_STITCH, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.STAPLE_TOP_LEFT, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.STAPLE_BOTTOM_LEFT, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.STAPLE_TOP_RIGHT, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.STAPLE_BOTTOM_RIGHT, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.EDGE_STITCH_LEFT, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.EDGE_STITCH_TOP, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.EDGE_STITCH_RIGHT, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.EDGE_STITCH_BOTTOM, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.STAPLE_DUAL_LEFT, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.STAPLE_DUAL_TOP, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.STAPLE_DUAL_RIGHT, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), Finishings.STAPLE_DUAL_BOTTOM, PdfCCITTDecodeFilter.decryptString("") };
      // Nine entries, so three groups, holding the boxed values 0, 1 and 2 in the middle slots.
      Object[] numberUpValues = { "", new Integer(0), PdfPrinter.decryptString(""), PdfCCITTDecodeFilter.decryptString(""), new Integer(1), PdfPrinter.decryptString(""), PdfCCITTDecodeFilter.decryptString(""), new Integer(2), PdfPrinter.decryptString("") };
      Object[] copiesValues = { "", new Integer(0), PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), new Integer(1), PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), new Integer(2), PdfCCITTDecodeFilter.decryptString("") };
      // Only six entries, so just two groups, for the values 1 and 2.
      Object[] printQualityValues = { PdfPrinter.decryptString(""), new Integer(1), PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""), new Integer(2), PdfCCITTDecodeFilter.decryptString("") };
      // The two-argument form derives getter and setter names from the property name by the
      // JavaBeans convention. It throws IntrospectionException if beanClass lacks either method,
      // and that is caught at the end of this method.
      PropertyDescriptor printerAttributeDescriptor = new PropertyDescriptor(PdfPrinter.decryptString(""), beanClass);
      printerAttributeDescriptor.setDisplayName(PdfCCITTDecodeFilter.decryptString(""));
      // The four-argument form names the read and write methods directly instead of deriving them
      // from the property name.
      PropertyDescriptor orientationAttributeDescriptor = new PropertyDescriptor(PdfPrinter.decryptString(""), beanClass, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""));
      orientationAttributeDescriptor.setDisplayName(PdfCCITTDecodeFilter.decryptString(""));
      PropertyDescriptor duplexAttributeDescriptor = new PropertyDescriptor(PdfPrinter.decryptString(""), beanClass);
      duplexAttributeDescriptor.setDisplayName(PdfCCITTDecodeFilter.decryptString(""));
      PropertyDescriptor jobFinishingsAttributeDescriptor = new PropertyDescriptor(PdfPrinter.decryptString(""), beanClass);
      jobFinishingsAttributeDescriptor.setDisplayName(PdfCCITTDecodeFilter.decryptString(""));
      // setValue stores the array under a named key on this descriptor; a reader fetches it with
      // getValue and the same key, and the array itself is not checked.
      jobFinishingsAttributeDescriptor.setValue(PdfPrinter.decryptString(""), jobFinishingsValues);
      PropertyDescriptor printQualityAttributeDescriptor = new PropertyDescriptor(PdfCCITTDecodeFilter.decryptString(""), beanClass);
      printQualityAttributeDescriptor.setDisplayName(PdfPrinter.decryptString(""));
      // printQualityValues goes only to this descriptor; each of the seven arrays is attached to
      // exactly one descriptor.
      printQualityAttributeDescriptor.setValue(PdfCCITTDecodeFilter.decryptString(""), printQualityValues);
      PropertyDescriptor numberUpAttributeDescriptor = new PropertyDescriptor(PdfPrinter.decryptString(""), beanClass);
      numberUpAttributeDescriptor.setDisplayName(PdfCCITTDecodeFilter.decryptString(""));
      PropertyDescriptor numberUpValuesAttributeDescriptor = new PropertyDescriptor(PdfPrinter.decryptString(""), beanClass);
      numberUpValuesAttributeDescriptor.setDisplayName(PdfCCITTDecodeFilter.decryptString(""));
      // The array is attached to this second descriptor, not to numberUpAttributeDescriptor built
      // just above.
      numberUpValuesAttributeDescriptor.setValue(PdfPrinter.decryptString(""), numberUpValues);
      PropertyDescriptor copiesAttributeDescriptor = new PropertyDescriptor(PdfCCITTDecodeFilter.decryptString(""), beanClass);
      copiesAttributeDescriptor.setDisplayName(PdfPrinter.decryptString(""));
      PropertyDescriptor jobMediaAttributeDescriptor = new PropertyDescriptor(PdfCCITTDecodeFilter.decryptString(""), beanClass);
      jobMediaAttributeDescriptor.setDisplayName(PdfPrinter.decryptString(""));
      jobMediaAttributeDescriptor.setValue(PdfCCITTDecodeFilter.decryptString(""), jobMediaValues);
      PropertyDescriptor jobCollateAttributeDescriptor = new PropertyDescriptor(PdfPrinter.decryptString(""), beanClass);
      jobCollateAttributeDescriptor.setDisplayName(PdfCCITTDecodeFilter.decryptString(""));
      jobCollateAttributeDescriptor.setValue(PdfPrinter.decryptString(""), jobCollateValues);
      PropertyDescriptor jobSidesAttributeDescriptor = new PropertyDescriptor(PdfCCITTDecodeFilter.decryptString(""), beanClass);
      jobSidesAttributeDescriptor.setDisplayName(PdfPrinter.decryptString(""));
      jobSidesAttributeDescriptor.setValue(PdfCCITTDecodeFilter.decryptString(""), jobSidesValues);
      // Like the orientation descriptor, this names its accessor methods explicitly.
      PropertyDescriptor pageRangesAttributeDescriptor = new PropertyDescriptor(PdfPrinter.decryptString(""), beanClass, PdfCCITTDecodeFilter.decryptString(""), PdfPrinter.decryptString(""));
      pageRangesAttributeDescriptor.setDisplayName(PdfCCITTDecodeFilter.decryptString(""));
      PropertyDescriptor firstAttributeDescriptor = new PropertyDescriptor(PdfPrinter.decryptString(""), beanClass);
      firstAttributeDescriptor.setDisplayName(PdfCCITTDecodeFilter.decryptString(""));
      PropertyDescriptor lastAttributeDescriptor = new PropertyDescriptor(PdfPrinter.decryptString(""), beanClass);
      lastAttributeDescriptor.setDisplayName(PdfCCITTDecodeFilter.decryptString(""));
      PropertyDescriptor ToAttributeDescriptor = new PropertyDescriptor(PdfPrinter.decryptString(""), beanClass);
      ToAttributeDescriptor.setDisplayName(PdfCCITTDecodeFilter.decryptString(""));
      PropertyDescriptor printerNameAttributeDescriptor = new PropertyDescriptor(PdfPrinter.decryptString(""), beanClass);
      printerNameAttributeDescriptor.setDisplayName(PdfCCITTDecodeFilter.decryptString(""));
      // Receives copiesValues; copiesAttributeDescriptor above gets no value array.
      printerNameAttributeDescriptor.setValue(PdfPrinter.decryptString(""), copiesValues);
      // All sixteen descriptors are returned in this order, and any one that fails to build aborts
      // the whole list.
      PropertyDescriptor[] propertyDescriptors = { printerAttributeDescriptor, orientationAttributeDescriptor, duplexAttributeDescriptor, jobFinishingsAttributeDescriptor, printQualityAttributeDescriptor, numberUpAttributeDescriptor, numberUpValuesAttributeDescriptor, copiesAttributeDescriptor, jobMediaAttributeDescriptor, jobCollateAttributeDescriptor, jobSidesAttributeDescriptor, pageRangesAttributeDescriptor, firstAttributeDescriptor, lastAttributeDescriptor, ToAttributeDescriptor, printerNameAttributeDescriptor };
      return propertyDescriptors;
    } catch (IntrospectionException ex) {
      // Only the message text is kept, because Error is built from a String and not given the
      // original exception as its cause.
      throw new Error(ex.toString());
    } 
  }
  
  public BeanDescriptor getBeanDescriptor() {
    // A new descriptor is built on every call; it names beanClass and no customizer class.
    BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass);
    beanDescriptor.setDisplayName(PdfCCITTDecodeFilter.decryptString(""));
    return beanDescriptor;
  }
  
  public Image getIcon(int iconKind) {
    // iconKind is ignored, so every requested kind gets the same image; SimpleBeanInfo.loadImage
    // resolves the name as a resource next to this class and yields null if it cannot load it.
    return loadImage(PdfPrinter.decryptString(""));
  }

  // Rethrows any throwable without the compiler requiring it to be declared.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, and the erased cast checks nothing, so
    // the original throwable leaves as is. The RuntimeException return type lets callers write
    // throw in front of the call so the compiler sees the path end.
    throw (T) thrown;
  }
}
