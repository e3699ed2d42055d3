/*
 * Supplies JavaBeans introspection metadata for the class held in beanClass: a bean descriptor
 * with a display name, an icon, and eighteen property descriptors. getPropertyDescriptors builds
 * every descriptor fresh on each call and gives each one a display name. For seven of them it also
 * attaches an array of choices under a named attribute through setValue. Nearly all property
 * names, display names and attribute keys come from resolveString calls on PDFUtils and PdfAction,
 * so this metadata depends on those lookups. beanClass is set during static initialization, before
 * any of these methods can run.
 */
package com.brinemex.pdfone;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfViewerBeanInfo extends SimpleBeanInfo
{
  /**
   * Statics initialize in textual order, so beanClassCache is still null here; loadClass therefore
   * runs once, and its result is stored in the cache as well as in beanClass.
   */
  private final static Class beanClass = (PdfViewerBeanInfo.beanClassCache == null) ? (PdfViewerBeanInfo.beanClassCache = loadClass("")) : PdfViewerBeanInfo.beanClassCache;
  static Class beanClassCache;

  // Loads a class by name, reporting a missing class as NoClassDefFoundError.
  static Class loadClass(String s)
  {
    try {
      return Class.forName(s); } catch (ClassNotFoundException classNotFound) {
      // initCause keeps the ClassNotFoundException as the cause. The cast is needed because
      // initCause is declared to return Throwable.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classNotFound);
    }
  }

  /**
   * Each PropertyDescriptor(name, class) constructor looks up read and write accessors for the
   * named property on beanClass and throws IntrospectionException if they are not found, so any
   * name that no longer matches an accessor pair breaks the whole call.
   */
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try {
      // Each choices array is read in groups of three: a resolved string, an Integer value, then
      // another resolved string. This one holds the values 1, 2 and 3 and is attached to
      // fourthDescriptor.
      Object[] fourthChoices = { PDFUtils.resolveString(""), new Integer(1), PdfAction.resolveString(""), PDFUtils.resolveString(""), new Integer(2), PdfAction.resolveString(""), PDFUtils.resolveString(""), new Integer(3), PdfAction.resolveString("") };

      // Four groups with values 0, 90, 180 and 270, attached to rotationDescriptor.
      Object[] rotationChoices = { PDFUtils.resolveString(""), new Integer(0), PdfAction.resolveString(""), PDFUtils.resolveString(""), new Integer(90), PdfAction.resolveString(""), PDFUtils.resolveString(""), new Integer(180), PdfAction.resolveString(""), PDFUtils.resolveString(""), new Integer(270), PdfAction.resolveString("") };

      // Three groups with values 72, 96 and 110, attached to dpiDescriptor.
      Object[] dpiChoices = { PDFUtils.resolveString(""), new Integer(72), PdfAction.resolveString(""), PDFUtils.resolveString(""), new Integer(96), PdfAction.resolveString(""), PDFUtils.resolveString(""), new Integer(110), PdfAction.resolveString("") };

      Object[] eighthChoices = { PDFUtils.resolveString(""), new Integer(30), PdfAction.resolveString(""), PDFUtils.resolveString(""), new Integer(31), PdfAction.resolveString(""), PDFUtils.resolveString(""), new Integer(32), PdfAction.resolveString("") };

      Object[] ninthChoices = { PDFUtils.resolveString(""), new Integer(20), PdfAction.resolveString(""), PDFUtils.resolveString(""), new Integer(21), PdfAction.resolveString(""), PDFUtils.resolveString(""), new Integer(22), PdfAction.resolveString("") };

      // Six groups of three, continuing across the break. The fourth group begins with a literal
      // string instead of a resolved one, and the values run 5, 3, 4, 1, 2, 6 in that order.
      Object[] eleventhChoices = { PDFUtils.resolveString(""), new Integer(5), PdfAction.resolveString(""), PDFUtils.resolveString(""), new Integer(3), PdfAction.resolveString(""), PDFUtils.resolveString(""), new Integer(4), PdfAction.resolveString(""), 

        "", new Integer(1), PDFUtils.resolveString(""), PdfAction.resolveString(""), new Integer(2), PDFUtils.resolveString(""), PdfAction.resolveString(""), new Integer(6), PDFUtils.resolveString("") };

      // Values 1, 2 and 0, in that order, attached to twelfthDescriptor.
      Object[] twelfthChoices = { PdfAction.resolveString(""), new Integer(1), PDFUtils.resolveString(""), PdfAction.resolveString(""), new Integer(2), PDFUtils.resolveString(""), PdfAction.resolveString(""), new Integer(0), PDFUtils.resolveString("") };

      PropertyDescriptor firstDescriptor = new PropertyDescriptor(PdfAction.resolveString(""), beanClass);

      firstDescriptor.setDisplayName(PDFUtils.resolveString(""));

      PropertyDescriptor secondDescriptor = new PropertyDescriptor(PdfAction.resolveString(""), beanClass);

      secondDescriptor.setDisplayName(PDFUtils.resolveString(""));

      PropertyDescriptor rotationDescriptor = new PropertyDescriptor(PdfAction.resolveString(""), beanClass);

      rotationDescriptor.setDisplayName(PDFUtils.resolveString(""));
      // setValue stores the array as a named attribute that a property editor can read back with
      // getValue; the descriptor does not check its contents, so the group-of-three layout must be
      // kept by hand.
      rotationDescriptor.setValue(PdfAction.resolveString(""), rotationChoices);

      PropertyDescriptor fourthDescriptor = new PropertyDescriptor(PDFUtils.resolveString(""), beanClass);

      fourthDescriptor.setDisplayName(PdfAction.resolveString(""));
      fourthDescriptor.setValue(PDFUtils.resolveString(""), fourthChoices);

      PropertyDescriptor fifthDescriptor = new PropertyDescriptor(PdfAction.resolveString(""), beanClass);

      fifthDescriptor.setDisplayName(PDFUtils.resolveString(""));

      PropertyDescriptor sixthDescriptor = new PropertyDescriptor(PdfAction.resolveString(""), beanClass);

      sixthDescriptor.setDisplayName(PDFUtils.resolveString(""));

      PropertyDescriptor dpiDescriptor = new PropertyDescriptor(PdfAction.resolveString(""), beanClass);

      dpiDescriptor.setDisplayName(PDFUtils.resolveString(""));
      dpiDescriptor.setValue(PdfAction.resolveString(""), dpiChoices);

      PropertyDescriptor eighthDescriptor = new PropertyDescriptor(PDFUtils.resolveString(""), beanClass);

      eighthDescriptor.setDisplayName(PdfAction.resolveString(""));
      eighthDescriptor.setValue(PDFUtils.resolveString(""), eighthChoices);

      PropertyDescriptor ninthDescriptor = new PropertyDescriptor(PdfAction.resolveString(""), beanClass);

      ninthDescriptor.setDisplayName(PDFUtils.resolveString(""));
      ninthDescriptor.setValue(PdfAction.resolveString(""), ninthChoices);

      PropertyDescriptor tenthDescriptor = new PropertyDescriptor(PDFUtils.resolveString(""), beanClass);

      tenthDescriptor.setDisplayName(PdfAction.resolveString(""));

      PropertyDescriptor eleventhDescriptor = new PropertyDescriptor(PDFUtils.resolveString(""), beanClass);

      // This is the only display name set from a literal rather than from a resolved string.
      eleventhDescriptor.setDisplayName("");
      eleventhDescriptor.setValue(PdfAction.resolveString(""), eleventhChoices);

      PropertyDescriptor twelfthDescriptor = new PropertyDescriptor(PDFUtils.resolveString(""), beanClass);

      twelfthDescriptor.setDisplayName(PdfAction.resolveString(""));
      twelfthDescriptor.setValue(PDFUtils.resolveString(""), twelfthChoices);

      PropertyDescriptor thirteenthDescriptor = new PropertyDescriptor(PdfAction.resolveString(""), beanClass);

      thirteenthDescriptor.setDisplayName(PDFUtils.resolveString(""));

      PropertyDescriptor fourteenthDescriptor = new PropertyDescriptor(PdfAction.resolveString(""), beanClass);

      fourteenthDescriptor.setDisplayName(PDFUtils.resolveString(""));

      PropertyDescriptor fifteenthDescriptor = new PropertyDescriptor(PdfAction.resolveString(""), beanClass);

      fifteenthDescriptor.setDisplayName(PDFUtils.resolveString(""));

      PropertyDescriptor sixteenthDescriptor = new PropertyDescriptor(PdfAction.resolveString(""), beanClass);

      sixteenthDescriptor.setDisplayName(PDFUtils.resolveString(""));

      PropertyDescriptor seventeenthDescriptor = new PropertyDescriptor(PdfAction.resolveString(""), beanClass);

      seventeenthDescriptor.setDisplayName(PDFUtils.resolveString(""));

      PropertyDescriptor eighteenthDescriptor = new PropertyDescriptor(PdfAction.resolveString(""), beanClass);

      eighteenthDescriptor.setDisplayName(PDFUtils.resolveString(""));

      // A new array is built on every call, so a caller that changes it does not affect later
      // calls.
      PropertyDescriptor[] descriptors = { firstDescriptor, secondDescriptor, rotationDescriptor, fourthDescriptor, fifthDescriptor, sixthDescriptor, dpiDescriptor, eighthDescriptor, ninthDescriptor, tenthDescriptor, eleventhDescriptor, twelfthDescriptor, thirteenthDescriptor, fourteenthDescriptor, fifteenthDescriptor, sixteenthDescriptor, seventeenthDescriptor, eighteenthDescriptor };

      return descriptors;
    }
    catch (IntrospectionException introspectionException) {
      // The checked exception becomes an unchecked Error that carries only its text, without
      // attaching it as a cause.
      throw new Error(introspectionException.toString());
    }
  }

  /**
   * Builds a new descriptor for beanClass on each call. The one-argument constructor leaves it
   * with no customizer class, and the display name comes from a resolved string.
   */
  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor descriptor = new BeanDescriptor(beanClass);

    descriptor.setDisplayName(PdfAction.resolveString(""));
    return descriptor;
  }

  /**
   * iconKind is ignored, so every kind gets the same image. SimpleBeanInfo.loadImage reads it as a
   * resource relative to this class and returns null if it cannot be loaded.
   */
  public Image getIcon(int iconKind)
  {
    return loadImage(PDFUtils.resolveString(""));
  }
}
