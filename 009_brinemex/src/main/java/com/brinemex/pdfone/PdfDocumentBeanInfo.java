/*
 * Describes PdfDocument to JavaBeans introspection: fifteen property descriptors tied to
 * PdfDocument's accessors, a bean descriptor and an icon. Every property name, display name and
 * attribute key comes from a call to A on PdfCell or PdfSearchItem, so each descriptor only
 * resolves if that call yields a name that PdfDocument has accessors for. Four properties carry
 * enumeration tables of name, value and initializer triples, so a builder tool can offer fixed
 * choices. All descriptors share the static beanClass.
 */
package com.brinemex.pdfone;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PdfDocumentBeanInfo extends SimpleBeanInfo {

    public PropertyDescriptor[] getPropertyDescriptors() {
        // If any descriptor's name matches no reader and writer on PdfDocument, its constructor
        // throws IntrospectionException, and no array is returned.
        try {
            // Enumeration entries: display name, value, initializer string
            Object[] tagsForMeasurementUnit = {
                    PdfCell.A(""), new Integer(0),
                    PdfSearchItem.A(""),
                    PdfCell.A(""), new Integer(1),
                    PdfSearchItem.A(""),
                    PdfCell.A(""), new Integer(2),
                    PdfSearchItem.A(""),
                    PdfCell.A(""), new Integer(3),
                    PdfSearchItem.A(""),
                    PdfCell.A(""), new Integer(4),
                    PdfSearchItem.A("") };
            
            // Six triples with Integer values 0 through 5. The display-name slot of each triple
            // here is a literal empty string, not a call result.
            Object[] tagsForPageLayout = {
                    "", new Integer(0),
                    PdfCell.A(""),
                    "", new Integer(1),
                    PdfSearchItem.A(""),
                    "", new Integer(2),
                    PdfCell.A(""),
                    "", new Integer(3),
                    PdfSearchItem.A(""),
                    "", new Integer(4),
                    PdfCell.A(""),
                    "", new Integer(5),
                    PdfSearchItem.A("") };
            
            Object[] tagsForPageMode = {
                    "", new Integer(0),
                    PdfCell.A(""),
                    "", new Integer(1),
                    PdfSearchItem.A(""),
                    "", new Integer(2),
                    PdfCell.A(""),
                    "", new Integer(3),
                    PdfSearchItem.A(""),
                    "", new Integer(4),
                    PdfCell.A(""),
                    "", new Integer(5),
                    PdfSearchItem.A("") };
            
            // Version choices hold String values rather than Integer, matching setVersion(String),
            // in three triples.
            Object[] tagsForVersion = {
                    PdfCell.A(""), new String(""),
                    PdfSearchItem.A(""),
                    PdfCell.A(""), new String(""),
                    PdfSearchItem.A(""),
                    PdfCell.A(""), new String(""),
                    PdfSearchItem.A("") };

            // The PropertyDescriptor constructor finds the read and write methods from the name,
            // so a name x binds getX or isX and setX on beanClass.
            PropertyDescriptor penColor = new PropertyDescriptor(PdfCell.A(""), beanClass);
            penColor.setDisplayName(PdfSearchItem.A(""));
            // Pen and brush each get one attribute, with Integer 0 and 1 respectively.
            penColor.setValue(PdfCell.A(""), new Integer(0));

            PropertyDescriptor brushColor = new PropertyDescriptor(PdfSearchItem.A(""), beanClass);
            brushColor.setDisplayName(PdfCell.A(""));
            brushColor.setValue(PdfSearchItem.A(""), new Integer(1));

            PropertyDescriptor title = new PropertyDescriptor(PdfCell.A(""), beanClass);
            title.setDisplayName(PdfSearchItem.A(""));
            title.setValue(PdfCell.A(""), PdfSearchItem.A(""));

            PropertyDescriptor author = new PropertyDescriptor(PdfCell.A(""), beanClass);
            author.setDisplayName(PdfSearchItem.A(""));
            author.setValue(PdfCell.A(""), PdfSearchItem.A(""));

            PropertyDescriptor creator = new PropertyDescriptor(PdfCell.A(""), beanClass);
            creator.setDisplayName(PdfSearchItem.A(""));
            creator.setValue(PdfCell.A(""), PdfSearchItem.A(""));

            PropertyDescriptor subject = new PropertyDescriptor(PdfCell.A(""), beanClass);
            subject.setDisplayName(PdfSearchItem.A(""));
            subject.setValue(PdfCell.A(""), PdfSearchItem.A(""));

            PropertyDescriptor keywords = new PropertyDescriptor(PdfCell.A(""), beanClass);
            keywords.setDisplayName(PdfSearchItem.A(""));
            keywords.setValue(PdfCell.A(""), PdfSearchItem.A(""));

            // These three boolean descriptors set only a display name and carry no attribute
            // values.
            PropertyDescriptor openAfterSave = new PropertyDescriptor(PdfCell.A(""), beanClass);
            openAfterSave.setDisplayName(PdfSearchItem.A(""));

            PropertyDescriptor printAfterSave = new PropertyDescriptor(PdfCell.A(""), beanClass);
            printAfterSave.setDisplayName(PdfSearchItem.A(""));

            PropertyDescriptor autoPaginateProperty = new PropertyDescriptor(PdfCell.A(""), beanClass);
            autoPaginateProperty.setDisplayName(PdfSearchItem.A(""));

            PropertyDescriptor measurementUnitProperty = new PropertyDescriptor(PdfCell.A(""), beanClass);
            measurementUnitProperty.setDisplayName(PdfSearchItem.A(""));
            // The attached table has five triples with values 0 to 4, so a builder tool offers
            // exactly those integers to setMeasurementUnit.
            measurementUnitProperty.setValue(PdfCell.A(""), tagsForMeasurementUnit);

            // Page layout and page mode use literal empty display names and share the same
            // six-value table shape.
            PropertyDescriptor pageLayout = new PropertyDescriptor(PdfSearchItem.A(""), beanClass);
            pageLayout.setDisplayName("");
            pageLayout.setValue(PdfCell.A(""), tagsForPageLayout);

            PropertyDescriptor pageMode = new PropertyDescriptor(PdfSearchItem.A(""), beanClass);
            pageMode.setDisplayName("");
            pageMode.setValue(PdfCell.A(""), tagsForPageMode);

            PropertyDescriptor overrideAppearanceStreamsProperty = new PropertyDescriptor(PdfSearchItem.A(""), beanClass);
            overrideAppearanceStreamsProperty.setDisplayName(PdfCell.A(""));

            PropertyDescriptor version = new PropertyDescriptor(PdfSearchItem.A(""), beanClass);
            version.setDisplayName(PdfCell.A(""));
            version.setValue(PdfSearchItem.A(""), tagsForVersion);

            // The array order is the order handed to introspection, with fifteen entries.
            PropertyDescriptor[] pds = { penColor, brushColor, title, author, creator, 
                    subject, keywords, openAfterSave, printAfterSave, autoPaginateProperty, 
                    measurementUnitProperty, pageLayout, pageMode, 
                    overrideAppearanceStreamsProperty, version };
            return pds;
        }
        catch (IntrospectionException ex) {
            // Only the exception's text is kept. Error is unchecked, so callers of
            // getPropertyDescriptors need not declare it.
            throw new Error(ex.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        // The display name comes from PdfCell.A, as the property names do.
        BeanDescriptor descr = new BeanDescriptor(beanClass);
        descr.setDisplayName(PdfCell.A(""));
        return descr;
    }

    /**
     * Static and set when the class is initialized, so it is already assigned when any method
     * above runs, even though it is declared below them.
     */
    private final static Class beanClass = PdfDocument.class;

    @Override
    public Image getIcon(int iconKind) {
        // iconKind is ignored, so every requested icon kind gets the same image.
        // SimpleBeanInfo.loadImage returns null when the resource cannot be found.
        Image image = loadImage(PdfSearchItem.A(""));
        return image;
    }

}
