/*
 * Describes a printer bean to JavaBeans introspection tools by supplying sixteen property
 * descriptors, an icon and a bean descriptor. Every descriptor is built against the single class
 * held in beanClass, which is resolved once during class initialisation through classForName and
 * kept in the shared classCache field. Property names and display names come from unscramble calls
 * on PdfGraphicsState and T1PFBReader. Several properties carry an array of allowed values under
 * an attribute key, so a property editor can offer fixed choices such as finishings, media trays,
 * collation and sides. Each call builds fresh descriptors, and an introspection failure is turned
 * into an Error.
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

public class PdfPrinterBeanInfo extends SimpleBeanInfo
{
  /**
   * Shared cache for the bean class; the beanClass initializer runs the lookup only while this is
   * still null and stores the result here.
   */
  static Class classCache;

  /**
   * Resolved during class initialisation, so a failed lookup escapes from the first use of this
   * class as the NoClassDefFoundError thrown by classForName.
   */
  private static final Class beanClass = classCache == null ? (classCache = classForName("")) : classCache;

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
   * original as its cause, which lets it be called from a static field initializer.
   */
  static Class classForName(String who)
  {
	try
	{
	  return Class.forName(who);
	}
	catch (ClassNotFoundException err)
	{
	  throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(err);
	}
  }

  /**
   * Builds new descriptors on every call. The two-argument PropertyDescriptor constructor derives
   * the accessor names from the property name, so a property without matching methods on beanClass
   * raises IntrospectionException.
   */
  public PropertyDescriptor[] getPropertyDescriptors()
  {
	try
	{
	  // Boxed values reused as the allowed choices of the prtQ, ttlk and gopt properties.
	  Integer two = new Integer(2);
	  Integer one = new Integer(1);
	  Integer zero = new Integer(0);

	  PropertyDescriptor fpdf = new PropertyDescriptor(PdfGraphicsState.unscramble(""), beanClass);
	  fpdf.setDisplayName(T1PFBReader.unscramble(""));

	  // This four-argument form names the read and write methods explicitly instead of deriving
	  // them from the property name.
	  PropertyDescriptor lppg = new PropertyDescriptor(PdfGraphicsState.unscramble(""), beanClass, T1PFBReader.unscramble(""), PdfGraphicsState.unscramble(""));
	  lppg.setDisplayName(T1PFBReader.unscramble(""));

	  PropertyDescriptor pprt = new PropertyDescriptor(PdfGraphicsState.unscramble(""), beanClass);
	  pprt.setDisplayName(T1PFBReader.unscramble(""));

	  PropertyDescriptor feao = new PropertyDescriptor(PdfGraphicsState.unscramble(""), beanClass);
	  feao.setDisplayName(T1PFBReader.unscramble(""));
	  // Lists seventeen Finishings constants, each in a group of three with a string before and a
	  // string after it; keep the array in whole groups of three when adding or removing a choice.
	  feao.setValue(PdfGraphicsState.unscramble(""),
					new Object[]
					{"", Finishings.NONE,
					PdfGraphicsState.unscramble(""),
					T1PFBReader.unscramble(""), Finishings.STAPLE,
					PdfGraphicsState.unscramble(""),
					"", Finishings.COVER,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.BIND,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.SADDLE_STITCH,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.EDGE_STITCH,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.STAPLE_TOP_LEFT,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.STAPLE_BOTTOM_LEFT,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.STAPLE_TOP_RIGHT,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.STAPLE_BOTTOM_RIGHT,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.EDGE_STITCH_LEFT,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.EDGE_STITCH_TOP,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.EDGE_STITCH_RIGHT,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.EDGE_STITCH_BOTTOM,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.STAPLE_DUAL_LEFT,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.STAPLE_DUAL_TOP,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.STAPLE_DUAL_RIGHT,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Finishings.STAPLE_DUAL_BOTTOM,
					T1PFBReader.unscramble("")});

	  PropertyDescriptor prtQ = new PropertyDescriptor(T1PFBReader.unscramble(""), beanClass);
	  prtQ.setDisplayName(PdfGraphicsState.unscramble(""));
	  // Two choices in groups of three, with the values one and two.
	  prtQ.setValue(T1PFBReader.unscramble(""),
					new Object[]
					{PdfGraphicsState.unscramble(""), one,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), two,
					T1PFBReader.unscramble("")});

	  PropertyDescriptor fpsz = new PropertyDescriptor(PdfGraphicsState.unscramble(""), beanClass);
	  fpsz.setDisplayName(T1PFBReader.unscramble(""));

	  PropertyDescriptor ttlk = new PropertyDescriptor(PdfGraphicsState.unscramble(""), beanClass);
	  ttlk.setDisplayName(T1PFBReader.unscramble(""));
	  // Three choices in groups of three, with the values zero, one and two.
	  ttlk.setValue(PdfGraphicsState.unscramble(""),
					new Object[]
					{"", zero,
					PdfGraphicsState.unscramble(""),
					T1PFBReader.unscramble(""), one,
					PdfGraphicsState.unscramble(""),
					T1PFBReader.unscramble(""), two,
					PdfGraphicsState.unscramble("")});

	  PropertyDescriptor indx = new PropertyDescriptor(T1PFBReader.unscramble(""), beanClass);
	  indx.setDisplayName(PdfGraphicsState.unscramble(""));

	  PropertyDescriptor tray = new PropertyDescriptor(T1PFBReader.unscramble(""), beanClass);
	  tray.setDisplayName(PdfGraphicsState.unscramble(""));
	  // Eight MediaTray constants, one per group of three.
	  tray.setValue(T1PFBReader.unscramble(""),
					new Object[]
					{PdfGraphicsState.unscramble(""), MediaTray.TOP,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), MediaTray.MIDDLE,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), MediaTray.BOTTOM,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), MediaTray.ENVELOPE,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), MediaTray.MANUAL,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), MediaTray.LARGE_CAPACITY,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), MediaTray.MAIN,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), MediaTray.SIDE,
					T1PFBReader.unscramble("")});

	  PropertyDescriptor pssc = new PropertyDescriptor(PdfGraphicsState.unscramble(""), beanClass);
	  pssc.setDisplayName(T1PFBReader.unscramble(""));
	  // Two SheetCollate choices, one per group of three.
	  pssc.setValue(PdfGraphicsState.unscramble(""),
					new Object[]
					{PdfGraphicsState.unscramble(""), SheetCollate.UNCOLLATED,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), SheetCollate.COLLATED,
					T1PFBReader.unscramble("")});

	  PropertyDescriptor dupl = new PropertyDescriptor(T1PFBReader.unscramble(""), beanClass);
	  dupl.setDisplayName(PdfGraphicsState.unscramble(""));
	  // Five Sides choices; in javax.print, DUPLEX and TUMBLE are aliases of TWO_SIDED_LONG_EDGE
	  // and TWO_SIDED_SHORT_EDGE, so those two settings appear twice.
	  dupl.setValue(T1PFBReader.unscramble(""),
					new Object[]
					{PdfGraphicsState.unscramble(""), Sides.ONE_SIDED,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Sides.TWO_SIDED_LONG_EDGE,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Sides.TWO_SIDED_SHORT_EDGE,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Sides.DUPLEX,
					T1PFBReader.unscramble(""),
					PdfGraphicsState.unscramble(""), Sides.TUMBLE,
					T1PFBReader.unscramble("")});

	  PropertyDescriptor pbeg = new PropertyDescriptor(PdfGraphicsState.unscramble(""), beanClass, T1PFBReader.unscramble(""), PdfGraphicsState.unscramble(""));
	  pbeg.setDisplayName(T1PFBReader.unscramble(""));

	  PropertyDescriptor fpfn = new PropertyDescriptor(PdfGraphicsState.unscramble(""), beanClass);
	  fpfn.setDisplayName(T1PFBReader.unscramble(""));

	  PropertyDescriptor dpi = new PropertyDescriptor(PdfGraphicsState.unscramble(""), beanClass);
	  dpi.setDisplayName(T1PFBReader.unscramble(""));

	  PropertyDescriptor missingFonts = new PropertyDescriptor(PdfGraphicsState.unscramble(""), beanClass);
	  missingFonts.setDisplayName(T1PFBReader.unscramble(""));

	  PropertyDescriptor gopt = new PropertyDescriptor(PdfGraphicsState.unscramble(""), beanClass);
	  gopt.setDisplayName(T1PFBReader.unscramble(""));
	  // Three choices with the values zero, one and two, in groups of three.
	  gopt.setValue(PdfGraphicsState.unscramble(""), new Object[] {"", zero, T1PFBReader.unscramble(""), PdfGraphicsState.unscramble(""), one, T1PFBReader.unscramble(""), PdfGraphicsState.unscramble(""), two, T1PFBReader.unscramble("")});

	  // This order is the order tools see; a descriptor built above but left out of this list is
	  // never reported.
	  PropertyDescriptor[] pfd =
		  new PropertyDescriptor[]
		  {fpdf, lppg, pprt, feao, prtQ, fpsz, ttlk, indx, tray, pssc, dupl, pbeg, fpfn, dpi, missingFonts, gopt};

	  return pfd;
	}
	catch (IntrospectionException ex)
	{
	  // Only the exception's text is carried into the Error, not the exception itself.
	  throw new Error(ex.toString());
	}
  }

  public Image getIcon(int iconKind)
  {
	// The iconKind argument is ignored, so every kind gets the same image;
	// SimpleBeanInfo.loadImage returns null when the resource cannot be loaded.
	return loadImage(T1PFBReader.unscramble(""));
  }

  public BeanDescriptor getBeanDescriptor()
  {
	// Built fresh on each call, with no customizer class.
	BeanDescriptor bDesc = new BeanDescriptor(beanClass);

	bDesc.setDisplayName(PdfGraphicsState.unscramble(""));

	return bDesc;
  }

}
