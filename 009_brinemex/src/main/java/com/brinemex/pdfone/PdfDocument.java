package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.io.Serializable;

/**
 * Document class exposing drawing colors, measurement unit, viewer
 * settings and document information as properties.
 */
public class PdfDocument extends PdfProDocument implements Serializable {

 	private static final long serialVersionUID = 1L;

    public PdfDocument() {
        super();
    }

    public PdfDocument(PdfWriter writer) throws PdfException {
    	super(writer);
    }

    public PdfDocument(PdfReader reader) throws PdfException, IOException {
    	super(reader);
    }

    /**
     * Sets the PenColor of the PdfDocument
     * @param penColor 
     *          Color to set
     */
    public synchronized void setPenColor(Color penColor) {
        super.setPenColor(penColor);
    }

    /**
     * Gets the Pen Color of the PdfDocument
     * @return pen color
     */
    public synchronized Color getPenColor() {
        return super.getPenColor();
    }

    /**
     * Sets the BrushColor of the PdfDocument
     * @param brushColor 
     *          Color to set
     */
    public synchronized void setBrushColor(Color brushColor) {
        super.setBrushColor(brushColor);
    }

    /**
     * Gets the Brush Color of the PdfDocument
     * @return brush color
     */
    public synchronized Color getBrushColor() {
        return super.getBrushColor();
    }

    /**
     * Sets the measurement units for the PDF document
     * @param measurementUnit
     *          measurement unit
     */
    public synchronized void setMeasurementUnit(int measurementUnit) {
        super.setMeasurementUnit(measurementUnit);
    }

    /**
     * Gets measurement units set for the PDF document 
     * @return
     *          Returns measurement unit
     */
    public synchronized int getMeasurementUnit() {
        return super.getMeasurementUnit();
    }

    /**
     * Specifies if to override form field appearance streams
     * @param overrideAppearanceStreams
     *            true to override form field appearance streams, false
     *            otherwise.
     */
    public synchronized void setOverrideFieldAppearanceStreams(
            boolean overrideAppearanceStreams) {
        super.setOverrideFieldAppearanceStreams(overrideAppearanceStreams);
    }

    /**
     * Gets true, if form field appearance streams are set to be overridden
     * @return boolean value indicating overriding of form field appearance
     *         streams
     */
    public boolean isOverrideFieldAppearanceStreams() {
        return super.isOverrideFieldAppearanceStreams();
    }

    /**
     * Gets the value that determines layout in which PdfDocument should be
     * viewed.
     */
    public synchronized int getPageLayout() {
        return pageLayoutValue;
    }

    /**
     * Sets the value that determines layout in which PdfDocument should be
     * viewed.
     * 
     * @param pageLayout
     *            Layout of the PdfDocument
     */
    public synchronized void setPageLayout(int pageLayout) {
        super.setPageLayout(pageLayout);
    }

    /**
     * Gets the page mode of the PdfDocument.
     * 
     * @return page mode
     */
    public synchronized int getPageMode() {
        return super.getPageMode();
    }

    /**
     * Determines how the PdfDocument should be viewed.
     * 
     * @param pageMode
     *            PageMode value for PdfDocument.
     */
    public synchronized void setPageMode(int pageMode) {
        super.setPageMode(pageMode);
    }

    /**
     * Gets the title of the PdfDocument
     */
    public String getTitle() {
        return super.getTitle();
    }

    /**
     * Sets the title of the PdfDocument
     * 
     * @param title
     *            title of the document
     */
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Gets the author of the PdfDocument
     * 
     * @return string value of the author name.
     */
    public String getAuthor() {
        return super.getAuthor();
    }

    /**
     * Sets the author's name.
     * 
     * @param author
     *            Author's name.
     */
    public void setAuthor(String author) {
        super.setAuthor(author);
    }

    /**
     * Gets the creator of the PdfDocument
     * 
     * @return creator of the document
     */
    public String getCreator() {
        return super.getCreator();
    }

    /**
     * Sets the creator of the PdfDocument
     * 
     * @param creator
     *            creator of the document
     */
    public void setCreator(String creator) {
        super.setCreator(creator);
    }

    /**
     * Gets the subject
     * 
     * @return subject of the document
     */
    public String getSubject() {
        return super.getSubject();
    }

    /**
     * Sets the subject
     * 
     * @param subject
     *            subject of the document
     */
    public void setSubject(String subject) {
        super.setSubject(subject);
    }

    /**
     * Gets the keyword value
     * 
     * @return keywords of the document
     */
    public String getKeywords() {
        return super.getKeywords();
    }

    /**
     * Sets the keyword value
     * 
     * @param keywords
     *            keywords of the document
     */
    public void setKeywords(String keywords) {
        super.setKeywords(keywords);
    }

    /**
     * Gets the PDF version of the document
     */
    public synchronized String getVersion() {
        return super.getVersion();
    }

    /**
     * Sets the PDF version of the document
     * 
     * @param version
     *            PDF version.
     */
    public synchronized void setVersion(String version) {
        super.setVersion(version);
    }

    /**
     * Gets true if PdfDocument will be opened after saving.
     */
    public synchronized boolean isOpenAfterSave() {
        return super.isOpenAfterSave();
    }

    /**
     * Specifies if to open PdfDocument after saving.
     * 
     * @param openAfterSave
     *            true to open PdfDocument after saving, false otherwise.
     */
    public synchronized void setOpenAfterSave(boolean openAfterSave) {
        super.setOpenAfterSave(openAfterSave);
    }

    /**
     * Gets true if PdfDocument will be printed after saving.
     */
    public synchronized boolean isPrintAfterSave() {
        return super.isPrintAfterSave();
    }

    /**
     * Specifies if to print PdfDocument after saving.
     * 
     * @param printAfterSave
     *            true to print PdfDocument after saving, false otherwise.
     */
    public synchronized void setPrintAfterSave(boolean printAfterSave) {
        super.setPrintAfterSave(printAfterSave);
    }

    /**
     * Gets true if automatic pagination is enabled.
     */
    @Override
    public boolean isAutoPaginate() {
        return super.isAutoPaginate();
    }

    /**
     * Specifies if automatic pagination is enabled.
     * 
     * @param autoPaginate
     *            true to enable automatic pagination, false otherwise.
     */
    @Override
    public void setAutoPaginate(boolean autoPaginate) {
        super.setAutoPaginate(autoPaginate);
    }
}
