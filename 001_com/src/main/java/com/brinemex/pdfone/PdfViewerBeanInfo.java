/*
 * Describes a viewer component to JavaBeans tools through three SimpleBeanInfo overrides: a bean
 * descriptor, an icon, and eighteen property descriptors, all bound to the class held in
 * beanClass. Every property name, display name and attribute key comes from a decryptString call
 * on PdfPen or PdfSearchItem rather than from a literal. beanClass is resolved once during class
 * initialization, through classForName and the beanClassCache field, and every later descriptor
 * call reuses it. Seven of the properties also carry a table of Integer choices, stored on the
 * descriptor as a named attribute.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfViewerBeanInfo extends SimpleBeanInfo {

    /**
     * Shared slot for the resolved class; the beanClass initializer fills it only while it is
     * still null and otherwise reuses what it already holds.
     */
    static Class beanClassCache;
    /**
     * Runs during class initialization: when the cache is null it calls classForName and stores
     * the result in both fields, so beanClass always ends up equal to beanClassCache.
     */
    private static final Class beanClass = PdfViewerBeanInfo.beanClassCache == null
            ? (PdfViewerBeanInfo.beanClassCache = classForName("")) : PdfViewerBeanInfo.beanClassCache;

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError and keeps
     * the original exception as its cause, which lets it be called from a static field
     * initializer, where checked exceptions cannot be thrown.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Builds a fresh array on each call. Each PropertyDescriptor constructor introspects beanClass
     * for the named property's read and write methods, which is why the whole body sits inside one
     * try for IntrospectionException.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {

            // The property name comes from one decrypt helper and the display name from the other;
            // which helper supplies which part alternates from property to property.
            PropertyDescriptor document = new PropertyDescriptor(PdfPen.decryptString(""), beanClass);
            document.setDisplayName(PdfSearchItem.decryptString(""));

            PropertyDescriptor showZoomFrame = new PropertyDescriptor(PdfPen.decryptString(""), beanClass);
            showZoomFrame.setDisplayName(PdfSearchItem.decryptString(""));

            PropertyDescriptor dpiX = new PropertyDescriptor(PdfPen.decryptString(""), beanClass);
            dpiX.setDisplayName(PdfSearchItem.decryptString(""));
            // Entries come in groups of three: a label string, an Integer value and a further
            // string, here for the values 0, 90, 180 and 270.
            Object dpiXEnumValues[] = {
                PdfSearchItem.decryptString(""), new Integer(0), PdfPen.decryptString(""),
                PdfSearchItem.decryptString(""), new Integer(90), PdfPen.decryptString(""),
                PdfSearchItem.decryptString(""), new Integer(180), PdfPen.decryptString(""),
                PdfSearchItem.decryptString(""), new Integer(270), PdfPen.decryptString("")
            };
            // setValue attaches the whole array to the descriptor under a decrypted attribute key,
            // and a bean editor can read it back with getValue under the same key.
            dpiX.setValue(PdfPen.decryptString(""), dpiXEnumValues);

            PropertyDescriptor orientation = new PropertyDescriptor(PdfSearchItem.decryptString(""), beanClass);
            orientation.setDisplayName(PdfPen.decryptString(""));
            // Same triple layout with the values 1, 2 and 3; this time the array is stored under a
            // key from PdfSearchItem instead of PdfPen.
            Object orientationEnumValues[] = {
                PdfSearchItem.decryptString(""), new Integer(1), PdfPen.decryptString(""),
                PdfSearchItem.decryptString(""), new Integer(2), PdfPen.decryptString(""),
                PdfSearchItem.decryptString(""), new Integer(3), PdfPen.decryptString("")
            };
            orientation.setValue(PdfSearchItem.decryptString(""), orientationEnumValues);

            PropertyDescriptor zoomLevelIndicator = new PropertyDescriptor(PdfPen.decryptString(""), beanClass);
            zoomLevelIndicator.setDisplayName(PdfSearchItem.decryptString(""));

            PropertyDescriptor dpiY = new PropertyDescriptor(PdfPen.decryptString(""), beanClass);
            dpiY.setDisplayName(PdfSearchItem.decryptString(""));

            PropertyDescriptor searchPreferences = new PropertyDescriptor(PdfPen.decryptString(""), beanClass);
            searchPreferences.setDisplayName(PdfSearchItem.decryptString(""));
            // Same triple layout with the Integer values 72, 96 and 110.
            Object searchPreferencesEnumValues[] = {
                PdfSearchItem.decryptString(""), new Integer(72), PdfPen.decryptString(""),
                PdfSearchItem.decryptString(""), new Integer(96), PdfPen.decryptString(""),
                PdfSearchItem.decryptString(""), new Integer(110), PdfPen.decryptString("")
            };
            searchPreferences.setValue(PdfPen.decryptString(""), searchPreferencesEnumValues);

            PropertyDescriptor smoothPage = new PropertyDescriptor(PdfSearchItem.decryptString(""), beanClass);
            smoothPage.setDisplayName(PdfPen.decryptString(""));
            // Same triple layout with the values 30 to 32; the pageMode table below uses 20 to 22.
            Object smoothPageEnumValues[] = {
                PdfSearchItem.decryptString(""), new Integer(30), PdfPen.decryptString(""),
                PdfSearchItem.decryptString(""), new Integer(31), PdfPen.decryptString(""),
                PdfSearchItem.decryptString(""), new Integer(32), PdfPen.decryptString("")
            };
            smoothPage.setValue(PdfSearchItem.decryptString(""), smoothPageEnumValues);

            PropertyDescriptor pageMode = new PropertyDescriptor(PdfPen.decryptString(""), beanClass);
            pageMode.setDisplayName(PdfSearchItem.decryptString(""));
            Object pageModeEnumValues[] = {
                PdfSearchItem.decryptString(""), new Integer(20), PdfPen.decryptString(""),
                PdfSearchItem.decryptString(""), new Integer(21), PdfPen.decryptString(""),
                PdfSearchItem.decryptString(""), new Integer(22), PdfPen.decryptString("")
            };
            pageMode.setValue(PdfPen.decryptString(""), pageModeEnumValues);

            PropertyDescriptor smoothGraphic = new PropertyDescriptor(PdfSearchItem.decryptString(""), beanClass);
            smoothGraphic.setDisplayName(PdfPen.decryptString(""));

            PropertyDescriptor readOnlyView = new PropertyDescriptor(PdfSearchItem.decryptString(""), beanClass);
            readOnlyView.setDisplayName("");
            Object readOnlyViewEnumValues[] = {
                PdfSearchItem.decryptString(""), new Integer(5), PdfPen.decryptString(""),
                PdfSearchItem.decryptString(""), new Integer(3), PdfPen.decryptString(""),
                PdfSearchItem.decryptString(""), new Integer(4), PdfPen.decryptString(""),
                "", new Integer(1), PdfSearchItem.decryptString(""), PdfPen.decryptString(""),
                new Integer(2), PdfSearchItem.decryptString(""), PdfPen.decryptString(""), new Integer(6), PdfSearchItem.decryptString("")
            };
            readOnlyView.setValue(PdfPen.decryptString(""), readOnlyViewEnumValues);

            PropertyDescriptor imprint = new PropertyDescriptor(PdfSearchItem.decryptString(""), beanClass);
            imprint.setDisplayName(PdfPen.decryptString(""));
            // Same triple layout, but the labels come from PdfPen and the trailing strings from
            // PdfSearchItem, the reverse of the earlier tables; the values run 1, 2, then 0.
            Object imprintEnumValues[] = {
                PdfPen.decryptString(""), new Integer(1), PdfSearchItem.decryptString(""),
                PdfPen.decryptString(""), new Integer(2), PdfSearchItem.decryptString(""),
                PdfPen.decryptString(""), new Integer(0), PdfSearchItem.decryptString("")
            };
            imprint.setValue(PdfSearchItem.decryptString(""), imprintEnumValues);

            PropertyDescriptor numberedPagesVisible = new PropertyDescriptor(PdfPen.decryptString(""), beanClass);
            numberedPagesVisible.setDisplayName(PdfSearchItem.decryptString(""));

            PropertyDescriptor numberedPagesCount = new PropertyDescriptor(PdfPen.decryptString(""), beanClass);
            numberedPagesCount.setDisplayName(PdfSearchItem.decryptString(""));

            PropertyDescriptor measuringUnit = new PropertyDescriptor(PdfPen.decryptString(""), beanClass);
            measuringUnit.setDisplayName(PdfSearchItem.decryptString(""));

            PropertyDescriptor highlightSearchExpressionVisible = new PropertyDescriptor(PdfPen.decryptString(""), beanClass);
            highlightSearchExpressionVisible.setDisplayName(PdfSearchItem.decryptString(""));

            PropertyDescriptor maxRenderComplexityLevel = new PropertyDescriptor(PdfPen.decryptString(""), beanClass);
            maxRenderComplexityLevel.setDisplayName(PdfSearchItem.decryptString(""));

            PropertyDescriptor javascriptPreferences = new PropertyDescriptor(PdfPen.decryptString(""), beanClass);
            javascriptPreferences.setDisplayName(PdfSearchItem.decryptString(""));

            // The order of this array is the order in which the descriptors are reported to the
            // tool, and it lists every descriptor built above exactly once.
            return new PropertyDescriptor[] {
                document,
                showZoomFrame,
                dpiX,
                orientation,
                zoomLevelIndicator,
                dpiY,
                searchPreferences,
                smoothPage,
                pageMode,
                smoothGraphic,
                readOnlyView,
                imprint,
                numberedPagesVisible,
                numberedPagesCount,
                measuringUnit,
                highlightSearchExpressionVisible,
                maxRenderComplexityLevel,
                javascriptPreferences
            };
        } catch (IntrospectionException e) {
            // Any introspection failure, such as a missing accessor for one of the names, is
            // rethrown as an unchecked Error built from the exception's text, so no partial array
            // is ever returned.
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        // Uses the same cached beanClass as the property descriptors, so both describe one class;
        // the display name is decrypted again on every call.
        BeanDescriptor desc = new BeanDescriptor(beanClass);
        desc.setDisplayName(PdfPen.decryptString(""));
        return desc;
    }

    public Image getIcon(int type) {
        // Loads an image resource by a decrypted name through SimpleBeanInfo.loadImage, which
        // resolves the name relative to this class's location.
        return loadImage(PdfSearchItem.decryptString(""));
    }

}
