/*
 * Describes a bean class to JavaBeans introspection and to builder tools. The bean class is
 * resolved once, when this class initializes, and every descriptor built here shares it.
 * getPropertyDescriptors creates eighteen PropertyDescriptor objects against that class and gives
 * each a display name. It also attaches an option table to seven of them through setValue.
 * getBeanDescriptor and getIcon supply a display name and an icon for the bean as a whole. Names,
 * display names and keys come from decodeString on PdfPoint or PdfSignatureProperties, apart from
 * one literal display name, and nothing is cached, so each call builds new objects.
 */
package com.brinemex.pdfone;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfViewerBeanInfo extends SimpleBeanInfo {
    
    /**
     * Declared before beanClass so that it already holds null when beanClass's initializer runs;
     * that initializer then stores the loaded class here, and as a package-private field it is
     * reachable from other classes in this package.
     */
    static Class cachedBeanClass = null;
    /**
     * Evaluated once during class initialization: cachedBeanClass is still null, so loadClass runs
     * and its result lands in both fields. If the class cannot be found, loadClass throws
     * NoClassDefFoundError, which, being an Error, escapes the static initializer unwrapped and
     * leaves this BeanInfo class unusable.
     */
    private static final Class beanClass = (cachedBeanClass == null?
                                            (cachedBeanClass =
                                             loadClass("")): cachedBeanClass);
    
    /**
     * Returns the same image whatever iconKind is requested; SimpleBeanInfo.loadImage looks the
     * resource up relative to this class and yields null when it is absent.
     */
    public Image getIcon(int iconKind) {
        return loadImage(PdfPoint.decodeString(""));
    }
    
    /**
     * Each descriptor is built from a property name and beanClass, so the PropertyDescriptor
     * constructor searches that class for matching read and write methods and throws
     * IntrospectionException when they are missing; a single failure aborts the whole method, and
     * no partial array is returned.
     */
    public PropertyDescriptor[] getPropertyDescriptors
    () {
        try{
            
            // Each option table is a flat run of triples: a string, an Integer value, then another
            // string, so an array of length 3n describes n choices; this one has three triples
            // with values 1, 2 and 3.
            Object[] rotationOptions0 = {
                PdfSignatureProperties.decodeString(""), new Integer(1),  PdfPoint.decodeString(""),
                PdfSignatureProperties.decodeString(""), new Integer(2),  PdfPoint.decodeString(""),
                PdfSignatureProperties.decodeString(""), new Integer(3),  PdfPoint.decodeString(""),
            };
            
            // Four triples whose values step by 90, from 0 through 270. This table goes to
            // propertyDescriptor9, while rotationOptions0 goes to propertyDescriptor10.
            Object[] rotationOptions1 = {
                PdfSignatureProperties.decodeString(""), new Integer(0),   PdfPoint.decodeString(""),
                PdfSignatureProperties.decodeString(""), new Integer(90),  PdfPoint.decodeString(""),
                PdfSignatureProperties.decodeString(""), new Integer(180), PdfPoint.decodeString(""),
                PdfSignatureProperties.decodeString(""), new Integer(270), PdfPoint.decodeString(""),
            };
            
            Object[] defaultdpiOptions2 = {
                PdfSignatureProperties.decodeString(""), new Integer(72),  PdfPoint.decodeString(""),
                PdfSignatureProperties.decodeString(""), new Integer(96),  PdfPoint.decodeString(""),
                PdfSignatureProperties.decodeString(""), new Integer(110), PdfPoint.decodeString(""),
            };
            
            
            Object[] defaultzoomOptions3 = {
                PdfSignatureProperties.decodeString(""), new Integer(30), PdfPoint.decodeString(""),
                PdfSignatureProperties.decodeString(""), new Integer(31), PdfPoint.decodeString(""),
                PdfSignatureProperties.decodeString(""), new Integer(32), PdfPoint.decodeString(""),
            };
            
            Object[] defaultpageviewOptions4 = {
                PdfSignatureProperties.decodeString(""), new Integer(20), PdfPoint.decodeString(""),
                PdfSignatureProperties.decodeString(""), new Integer(21), PdfPoint.decodeString(""),
                PdfSignatureProperties.decodeString(""), new Integer(22), PdfPoint.decodeString(""),
            };
            
            // Six triples, eighteen elements, with values listed as 5, 3, 4, 1, 2, 6 rather than
            // sorted. The fourth triple starts with a literal string where the others start with a
            // decoded one. In triples four to six, the leading and trailing strings swap which
            // class decodes them.
            Object[] changeEventsOptions5 = {
                PdfSignatureProperties.decodeString(""), new Integer(5),  PdfPoint.decodeString(""),
                PdfSignatureProperties.decodeString(""), new Integer(3),  PdfPoint.decodeString(""),
                PdfSignatureProperties.decodeString(""), new Integer(4),  PdfPoint.decodeString(""),
                "", new Integer(1),  PdfSignatureProperties.decodeString(""),
                PdfPoint.decodeString(""), new Integer(2),  PdfSignatureProperties.decodeString(""),
                PdfPoint.decodeString(""), new Integer(6),  PdfSignatureProperties.decodeString(""),
            };
            
            // Values run 1, 2, then 0, so the zero choice sits last in the table rather than
            // first.
            Object[] defaultAutoScrollModeOptions6 = {
                PdfPoint.decodeString(""), new Integer(1),  PdfSignatureProperties.decodeString(""),
                PdfPoint.decodeString(""), new Integer(2),  PdfSignatureProperties.decodeString(""),
                PdfPoint.decodeString(""), new Integer(0), PdfSignatureProperties.decodeString(""),
            };
            PropertyDescriptor propertyDescriptor7 =
                    new PropertyDescriptor(
                    PdfPoint.decodeString(""),
                    beanClass);
            propertyDescriptor7.setDisplayName(PdfSignatureProperties.decodeString(""));
            PropertyDescriptor propertyDescriptor8 =
                    new PropertyDescriptor(
                    PdfPoint.decodeString(""),
                    beanClass);
            propertyDescriptor8.setDisplayName(PdfSignatureProperties.decodeString(""));
            
            PropertyDescriptor propertyDescriptor9 =
                    new PropertyDescriptor(
                    PdfPoint.decodeString(""),
                    beanClass);
            propertyDescriptor9.setDisplayName(PdfSignatureProperties.decodeString(""));
            // setValue stores the table as a named attribute on the descriptor, and
            // FeatureDescriptor.getValue returns it only for an equal key, so whoever reads it
            // must use the same decoded key string.
            propertyDescriptor9.setValue(PdfPoint.decodeString(""),
                    rotationOptions1);
            
            PropertyDescriptor propertyDescriptor10 =
                    new PropertyDescriptor(
                    PdfSignatureProperties.decodeString(""),
                    beanClass);
            propertyDescriptor10.setDisplayName(PdfPoint.decodeString(""));
            propertyDescriptor10.setValue(PdfSignatureProperties.decodeString(""),
                    rotationOptions0);
            
            PropertyDescriptor propertyDescriptor11 =
                    new PropertyDescriptor(
                    PdfPoint.decodeString(""),
                    beanClass);
            propertyDescriptor11.setDisplayName(PdfSignatureProperties.decodeString(""));
            PropertyDescriptor propertyDescriptor12 = new PropertyDescriptor(PdfPoint.decodeString(""), beanClass);
            propertyDescriptor12.setDisplayName(PdfSignatureProperties.decodeString(""));
            PropertyDescriptor propertyDescriptor13 = new PropertyDescriptor(PdfPoint.decodeString(""), beanClass);
            propertyDescriptor13.setDisplayName(PdfSignatureProperties.decodeString(""));
            propertyDescriptor13.setValue(PdfPoint.decodeString(""), defaultdpiOptions2);
            PropertyDescriptor propertyDescriptor14 = new PropertyDescriptor(PdfSignatureProperties.decodeString(""), beanClass);
            propertyDescriptor14.setDisplayName(PdfPoint.decodeString(""));
            propertyDescriptor14.setValue(PdfSignatureProperties.decodeString(""), defaultzoomOptions3);
            PropertyDescriptor propertyDescriptor15 = new PropertyDescriptor(PdfPoint.decodeString(""), beanClass);
            propertyDescriptor15.setDisplayName(PdfSignatureProperties.decodeString(""));
            propertyDescriptor15.setValue(PdfPoint.decodeString(""), defaultpageviewOptions4);
            PropertyDescriptor propertyDescriptor16 = new PropertyDescriptor(PdfSignatureProperties.decodeString(""), beanClass);
            propertyDescriptor16.setDisplayName(PdfPoint.decodeString(""));
            PropertyDescriptor propertyDescriptor17 = new PropertyDescriptor(PdfSignatureProperties.decodeString(""), beanClass);
            // Unlike the other seventeen descriptors, this display name is a literal rather than a
            // decoded string.
            propertyDescriptor17.setDisplayName("");
            propertyDescriptor17.setValue(PdfPoint.decodeString(""), changeEventsOptions5);
            PropertyDescriptor propertyDescriptor18 = new PropertyDescriptor(PdfSignatureProperties.decodeString(""), beanClass);
            propertyDescriptor18.setDisplayName(PdfPoint.decodeString(""));
            propertyDescriptor18.setValue(PdfSignatureProperties.decodeString(""), defaultAutoScrollModeOptions6);
            PropertyDescriptor propertyDescriptor19 = new PropertyDescriptor(PdfPoint.decodeString(""), beanClass);
            propertyDescriptor19.setDisplayName(PdfSignatureProperties.decodeString(""));
            PropertyDescriptor propertyDescriptor20 = new PropertyDescriptor(PdfPoint.decodeString(""), beanClass);
            propertyDescriptor20.setDisplayName(PdfSignatureProperties.decodeString(""));
            PropertyDescriptor propertyDescriptor21 = new PropertyDescriptor(PdfPoint.decodeString(""), beanClass);
            propertyDescriptor21.setDisplayName(PdfSignatureProperties.decodeString(""));
            PropertyDescriptor propertyDescriptor22 = new PropertyDescriptor(PdfPoint.decodeString(""), beanClass);
            propertyDescriptor22.setDisplayName(PdfSignatureProperties.decodeString(""));
            PropertyDescriptor propertyDescriptor23 = new PropertyDescriptor(PdfPoint.decodeString(""), beanClass);
            propertyDescriptor23.setDisplayName(PdfSignatureProperties.decodeString(""));
            PropertyDescriptor propertyDescriptor24 = new PropertyDescriptor(PdfPoint.decodeString(""), beanClass);
            propertyDescriptor24.setDisplayName(PdfSignatureProperties.decodeString(""));
            
            // Array order follows the descriptor numbering from 7 to 24, not the order in which
            // the option tables were declared; callers receive the descriptors in this order.
            PropertyDescriptor[] pds= new PropertyDescriptor[]{
                propertyDescriptor7,
                propertyDescriptor8,
                propertyDescriptor9,
                propertyDescriptor10,
                propertyDescriptor11,
                propertyDescriptor12,
                propertyDescriptor13,
                propertyDescriptor14,
                propertyDescriptor15,
                propertyDescriptor16,
                propertyDescriptor17,
                propertyDescriptor18,
                propertyDescriptor19,
                propertyDescriptor20,
                propertyDescriptor21,
                propertyDescriptor22,
                propertyDescriptor23,
                propertyDescriptor24,
            };
            return pds;
        }catch(IntrospectionException ex) {
            // IntrospectionException is checked, so it is converted into an unchecked Error
            // carrying only the exception's text; this lets the override keep the no-throws
            // signature of SimpleBeanInfo.
            throw new Error(ex.toString());
        }
    }
    
    // Resolves a class by name, turning a missing class into a NoClassDefFoundError
    static Class loadClass(String name) { try { return Class.forName(name); } catch (ClassNotFoundException ex) { throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex); } }
    
    /**
     * Builds a new descriptor from the same beanClass on each call; the one-argument constructor
     * sets no customizer, so getCustomizerClass on the result returns null.
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(beanClass);
        bd.setDisplayName(PdfPoint.decodeString(""));
        return bd;
    }
    
}
