package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.io.Serializable;

/**
 * PdfDocument allows you to create a new PDF document or open an existing PDF
 * document through a PdfWriter or a PdfReader object.
 * 
 * <p>Using setter and getter methods you can set/get the Title, Author, Subject,
 * Keywords, Creator, Version, PageLayout, PageMode and other properties of the document.
 */
public class PdfDocument extends PdfProDocument implements Serializable {

    private static final long SERIAL_ID = 1L;

    /**
     * Creates an empty <code>PdfDocument</code> object
     */
    public PdfDocument() {
    }

    /**
     * Creates a PdfDocument object for the PDF file associated with <tt>reader</tt>
     * 
     * @param reader a PdfReader object with a PDF document file associated with it.
     * @throws IOException If input file stream to read the PDF file failed for some reasons.
	 * @throws PdfException If parsing the PDF file failed for some reasons.
     */
    public PdfDocument(PdfReader reader) throws IOException,
            PdfException {
        super(reader);
    }

    /**
     * Creates a PdfDocument and returns a reference to it
     * 
     * @param writer a PdfWriter used to create the document
     * @throws PdfException
     */
    public PdfDocument(PdfWriter writer) throws PdfException {
        super(writer);
    }

    /**
     * Sets the open after save mode flag
     * 
     * @param b <code>true</code> if the document must be opened after creation/modification,
     * <code>false</code> otherwise
     */
    public synchronized void setOpenAfterSave(boolean b) {
        super.setOpenAfterSave(b);
    }

    /**
     * Sets the print after save mode flag
     * 
     * @param b <code> true</code> if the document must be printed after creation/modification
     *          <code>false</code> otherwise
     */
    public synchronized void setPrintAfterSave(boolean b) {
        super.setPrintAfterSave(b);
    }

    /**
     * Returns whether the document must be opened after creation/modification
     * 
     * @return whether the document must be opened after creation/modification
     */
    public synchronized boolean isOpenAfterSave() {
        return super.isOpenAfterSave();
    }

    /**
     * Returns whether the document must be printed after creation/modification
     * 
     * @return whether the document must be printed after creation/modification
     */
    public synchronized boolean isPrintAfterSave() {
        return super.isPrintAfterSave();
    }

    /**
     * Sets the author for this document
     * 
     * @param author author of this document
     */
    public void setAuthor(String author) {
        super.setAuthor(author);
    }

    /**
     * Sets the creator for this document
     * 
     * @param creator creator of this document
     */
    public void setCreator(String creator) {
        super.setCreator(creator);
    }
    
    /**
     * Sets the keywords for this document
     * 
     * @param keywords keywords for this document
     */
    public void setKeywords(String keywords) {
        super.setKeywords(keywords);
    }
    
    public void setSubject(String subject) {
        super.setSubject(subject);
    } 
    
    public void setTitle(String title) {
        super.setTitle(title);
    } 
    
    public boolean isOverrideFieldAppearanceStreams() {
        return super.isOverrideFieldAppearanceStreams();
    } 
    
    public void setAutoPaginate(boolean autoPaginate) {
        super.setAutoPaginate(autoPaginate);
    }
    
    public String getAuthor() {
        return super.getAuthor();
    }
    
    public String getCreator() {
        return super.getCreator();
    }
    
    public String getKeywords() {
         return super.getKeywords();
    }
    
    public String getSubject() {
        return super.getSubject();        
    }
    
    public String getTitle() {
         return super.getTitle();
    }
    
    public boolean isAutoPaginate() {
        return super.isAutoPaginate();
    }
    
    /**
     * Sets whether the field appearance streams are overridden.
     *
     *  @param overrideAppearanceStreams <code>true</code> or <code>false</code>
     */
    public synchronized void setOverrideFieldAppearanceStreams(boolean overrideAppearanceStreams) {
        super.setOverrideFieldAppearanceStreams(overrideAppearanceStreams);
    }
    
    /**
     * Sets the default pen color.
     * @param c The color for default pen
     */
    public synchronized void setPenColor(Color c) {
        super.setPenColor(c);
    }
    
    public synchronized Color getPenColor() {
        return super.getPenColor();
    }
    
    /**
     * Sets the default brush color.
     * @param c The color for default brush
     */
    public synchronized void setBrushColor(Color c) {
        super.setBrushColor(c);
    }
    
    public synchronized Color getBrushColor() {
        return super.getBrushColor();
    }    
    
    public synchronized void setVersion(String version) {
        super.setVersion(version);
    }
    
    public synchronized String getVersion() {
        return super.getVersion();
    }
    
    public synchronized void setPageLayout(int pageLayout) {
        super.setPageLayout(pageLayout);
    }
    
    public synchronized int getPageLayout() {
        return pageLayoutValue;
    }
    
    public synchronized void setPageMode(int pageMode) {
        super.setPageMode(pageMode);
    }
    
    public synchronized int getPageMode() {
        return super.getPageMode();
    }   
    
    /**
     * Sets the measurement unit.
     * @param measurementUnit the measurement unit
     */
     public synchronized void setMeasurementUnit( int measurementUnit){
         super.setMeasurementUnit(measurementUnit);
     }
    /**
     * Gets the measurement unit.
     * @return measurementUnit
     */
     public synchronized int getMeasurementUnit(){
         return super.getMeasurementUnit();
     }
}
