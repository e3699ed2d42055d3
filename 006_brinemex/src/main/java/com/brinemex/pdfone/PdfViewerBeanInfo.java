/*
 * Describes a bean class to java.beans introspection through a bean descriptor, eighteen property
 * descriptors and one icon. The class being described is looked up by name once, while this class
 * initializes, and kept in beanClass, which every descriptor uses. Every property name, label and
 * attribute key is text returned by decodeString on two other classes. Seven descriptors also
 * carry an attribute holding an array of values. Introspection failures are rethrown as an Error.
 */
package com.brinemex.pdfone;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfViewerBeanInfo extends SimpleBeanInfo {

    public BeanDescriptor getBeanDescriptor() {
        // BeanDescriptor(Class) records no customizer class, so tools get only the bean class and
        // the display name set next.
        BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass);
        beanDescriptor.setDisplayName(MouseActivityEvent.decodeString(""));
        return beanDescriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        // Each PropertyDescriptor(String, Class) constructor introspects beanClass for the named
        // property's read and write methods. It throws IntrospectionException if they are missing,
        // so this one try covers all eighteen constructions.
        try {
            // value arrays attached to some of the descriptors below
            Object[] fourthPropertyValues = {PdfSearchItem.decodeString(""), new Integer(1),
                    MouseActivityEvent.decodeString(""),
                    PdfSearchItem.decodeString(""), new Integer(2),
                    MouseActivityEvent.decodeString(""),
                    PdfSearchItem.decodeString(""), new Integer(3),
                    MouseActivityEvent.decodeString("")};
            // Each value array is laid out as repeating string, Integer, string triples. This one
            // holds four triples with Integers 0, 90, 180 and 270, while the array above holds
            // three triples with 1, 2 and 3.
            Object[] thirdPropertyValues = {PdfSearchItem.decodeString(""), new Integer(0),
                    MouseActivityEvent.decodeString(""), PdfSearchItem.decodeString(""),
                    new Integer(90), MouseActivityEvent.decodeString(""),
                    PdfSearchItem.decodeString(""), new Integer(180),
                    MouseActivityEvent.decodeString(""), PdfSearchItem.decodeString(""),
                    new Integer(270), MouseActivityEvent.decodeString("")};
            // Three triples with Integers 72, 96 and 110, attached to the seventh descriptor.
            Object[] seventhPropertyValues = {PdfSearchItem.decodeString(""), new Integer(72),
                    MouseActivityEvent.decodeString(""), PdfSearchItem.decodeString(""),
                    new Integer(96), MouseActivityEvent.decodeString(""),
                    PdfSearchItem.decodeString(""), new Integer(110),
                    MouseActivityEvent.decodeString("")};
            // Three triples with Integers 30, 31 and 32, attached to the eighth descriptor; the
            // next array holds 20, 21 and 22 for the ninth.
            Object[] eighthPropertyValues = {PdfSearchItem.decodeString(""), new Integer(30),
                    MouseActivityEvent.decodeString(""),
                    PdfSearchItem.decodeString(""), new Integer(31),
                    MouseActivityEvent.decodeString(""),
                    PdfSearchItem.decodeString(""), new Integer(32),
                    MouseActivityEvent.decodeString("")};
            Object[] ninthPropertyValues = {PdfSearchItem.decodeString(""), new Integer(20),
                    MouseActivityEvent.decodeString(""),
                    PdfSearchItem.decodeString(""), new Integer(21),
                    MouseActivityEvent.decodeString(""),
                    PdfSearchItem.decodeString(""), new Integer(22),
                    MouseActivityEvent.decodeString("")};
            // Six triples whose Integers appear in the order 5, 3, 4, 1, 2, 6; the fourth triple's
            // leading string is a literal instead of a decoded one.
            Object[] eleventhPropertyValues = {PdfSearchItem.decodeString(""), new Integer(5),
                    MouseActivityEvent.decodeString(""),
                    PdfSearchItem.decodeString(""), new Integer(3),
                    MouseActivityEvent.decodeString(""),
                    PdfSearchItem.decodeString(""), new Integer(4),
                    MouseActivityEvent.decodeString(""), "",
                    new Integer(1),
                    PdfSearchItem.decodeString(""),
                    MouseActivityEvent.decodeString(""), new Integer(2),
                    PdfSearchItem.decodeString(""),
                    MouseActivityEvent.decodeString(""), new Integer(6),
                    PdfSearchItem.decodeString("")};
            // Three triples with Integers 1, 2 and 0, attached to the twelfth descriptor.
            Object[] twelfthPropertyValues = {MouseActivityEvent.decodeString(""), new Integer(1),
                    PdfSearchItem.decodeString(""),
                    MouseActivityEvent.decodeString(""), new Integer(2),
                    PdfSearchItem.decodeString(""),
                    MouseActivityEvent.decodeString(""), new Integer(0),
                    PdfSearchItem.decodeString("")};
            // The parenthesised assignment creates and labels a descriptor in one statement;
            // descriptors built this way get only a display name and no value array.
            PropertyDescriptor firstProperty;
            (firstProperty = new PropertyDescriptor(MouseActivityEvent.decodeString(""), PdfViewerBeanInfo.beanClass))
                    .setDisplayName(PdfSearchItem.decodeString(""));
            PropertyDescriptor secondProperty;
            (secondProperty = new PropertyDescriptor(MouseActivityEvent.decodeString(""), PdfViewerBeanInfo.beanClass))
                    .setDisplayName(PdfSearchItem.decodeString(""));
            PropertyDescriptor thirdProperty = new PropertyDescriptor(MouseActivityEvent.decodeString(""), PdfViewerBeanInfo.beanClass);
            thirdProperty.setDisplayName(PdfSearchItem.decodeString(""));
            // FeatureDescriptor.setValue stores the array under a named attribute that tools can
            // read back with getValue; the key comes from decodeString like the names.
            thirdProperty.setValue(MouseActivityEvent.decodeString(""), thirdPropertyValues);
            PropertyDescriptor fourthProperty = new PropertyDescriptor(PdfSearchItem.decodeString(""), PdfViewerBeanInfo.beanClass);
            fourthProperty.setDisplayName(MouseActivityEvent.decodeString(""));
            fourthProperty.setValue(PdfSearchItem.decodeString(""), fourthPropertyValues);
            PropertyDescriptor fifthProperty;
            (fifthProperty = new PropertyDescriptor(MouseActivityEvent.decodeString(""), PdfViewerBeanInfo.beanClass))
                    .setDisplayName(PdfSearchItem.decodeString(""));
            PropertyDescriptor sixthProperty;
            (sixthProperty = new PropertyDescriptor(MouseActivityEvent.decodeString(""), PdfViewerBeanInfo.beanClass))
                    .setDisplayName(PdfSearchItem.decodeString(""));
            PropertyDescriptor seventhProperty = new PropertyDescriptor(MouseActivityEvent.decodeString(""), PdfViewerBeanInfo.beanClass);
            seventhProperty.setDisplayName(PdfSearchItem.decodeString(""));
            seventhProperty.setValue(MouseActivityEvent.decodeString(""), seventhPropertyValues);
            PropertyDescriptor eighthProperty = new PropertyDescriptor(PdfSearchItem.decodeString(""),
                    PdfViewerBeanInfo.beanClass);
            eighthProperty.setDisplayName(MouseActivityEvent.decodeString(""));
            eighthProperty.setValue(PdfSearchItem.decodeString(""), eighthPropertyValues);
            PropertyDescriptor ninthProperty = new PropertyDescriptor(MouseActivityEvent.decodeString(""),
                    PdfViewerBeanInfo.beanClass);
            ninthProperty.setDisplayName(PdfSearchItem.decodeString(""));
            ninthProperty.setValue(MouseActivityEvent.decodeString(""), ninthPropertyValues);
            PropertyDescriptor tenthProperty;
            (tenthProperty = new PropertyDescriptor(PdfSearchItem.decodeString(""),
                    PdfViewerBeanInfo.beanClass)).setDisplayName(MouseActivityEvent.decodeString(""));
            PropertyDescriptor eleventhProperty = new PropertyDescriptor(PdfSearchItem.decodeString(""), PdfViewerBeanInfo.beanClass);
            eleventhProperty.setDisplayName("");
            eleventhProperty.setValue(MouseActivityEvent.decodeString(""), eleventhPropertyValues);
            PropertyDescriptor twelfthProperty = new PropertyDescriptor(PdfSearchItem.decodeString(""), PdfViewerBeanInfo.beanClass);
            twelfthProperty.setDisplayName(MouseActivityEvent.decodeString(""));
            twelfthProperty.setValue(PdfSearchItem.decodeString(""), twelfthPropertyValues);
            PropertyDescriptor thirteenthProperty;
            (thirteenthProperty = new PropertyDescriptor(MouseActivityEvent.decodeString(""),
                    PdfViewerBeanInfo.beanClass)).setDisplayName(PdfSearchItem.decodeString(""));
            PropertyDescriptor fourteenthProperty;
            (fourteenthProperty = new PropertyDescriptor(MouseActivityEvent.decodeString(""), PdfViewerBeanInfo.beanClass))
                    .setDisplayName(PdfSearchItem.decodeString(""));
            PropertyDescriptor fifteenthProperty;
            (fifteenthProperty = new PropertyDescriptor(MouseActivityEvent.decodeString(""), PdfViewerBeanInfo.beanClass))
                    .setDisplayName(PdfSearchItem.decodeString(""));
            PropertyDescriptor sixteenthProperty;
            (sixteenthProperty = new PropertyDescriptor(MouseActivityEvent.decodeString(""), PdfViewerBeanInfo.beanClass))
                    .setDisplayName(PdfSearchItem.decodeString(""));
            PropertyDescriptor seventeenthProperty;
            (seventeenthProperty = new PropertyDescriptor(MouseActivityEvent.decodeString(""), PdfViewerBeanInfo.beanClass))
                    .setDisplayName(PdfSearchItem.decodeString(""));
            PropertyDescriptor eighteenthProperty = new PropertyDescriptor(MouseActivityEvent.decodeString(""),
                    PdfViewerBeanInfo.beanClass);
            eighteenthProperty.setDisplayName(PdfSearchItem.decodeString(""));
            // The returned array lists all eighteen in creation order, so adding a property means
            // building its descriptor above and also placing it here.
            PropertyDescriptor[] properties = {firstProperty, secondProperty, thirdProperty, fourthProperty,
                    fifthProperty, sixthProperty, seventhProperty, eighthProperty, ninthProperty, tenthProperty,
                    eleventhProperty, twelfthProperty, thirteenthProperty, fourteenthProperty, fifteenthProperty,
                    sixteenthProperty, seventeenthProperty, eighteenthProperty};
            return properties;
        }
        catch(IntrospectionException e) {
            // The Error carries only the exception's text, not the exception itself, and lets
            // callers avoid declaring IntrospectionException.
            throw new Error(e.toString());
        }
    }

    /**
     * iconKind is ignored, so every requested icon kind gets the same image.
     * SimpleBeanInfo.loadImage resolves the resource relative to this class and returns null if it
     * cannot load it.
     */
    public Image getIcon(int iconKind) {
        return loadImage(MouseActivityEvent.decodeString(""));
    }

    /**
     * Has no initializer of its own; the beanClass initializer fills it and reuses it once set.
     */
    static Class cachedClass;

    /**
     * Loads a class with Class.forName and turns ClassNotFoundException into NoClassDefFoundError,
     * keeping the original exception as its cause.
     */
    static Class classForName(String name) {
        try{
        try{
            return Class.forName(name);
        }catch(ClassNotFoundException ex){
            // initCause is declared to return Throwable, so this throw has a checked static type;
            // the outer catch passes it through sneakyThrow, so no throws clause is needed.
            throw new NoClassDefFoundError().initCause(ex);
        }         }catch(Throwable t) {throw sneakyThrow(t);}
    }

    /**
     * The cast to T is unchecked and erased, so t is rethrown with its real type whatever it is.
     * The RuntimeException return type only lets callers write throw; the method never returns.
     */
    static private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{
throw (T)t;
    }

    /**
     * Runs during static initialization, and methods such as getBeanDescriptor and
     * getPropertyDescriptors cannot run before it. If the lookup fails, the error aborts
     * initialization of this class and its descriptor methods become unusable.
     */
    private static final Class beanClass = PdfViewerBeanInfo.cachedClass == null
            ? (PdfViewerBeanInfo.cachedClass = classForName("")) : PdfViewerBeanInfo.cachedClass;
}
