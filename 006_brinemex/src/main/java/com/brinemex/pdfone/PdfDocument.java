/*
 * Wraps PdfProDocument and forwards most getters and setters unchanged to the superclass. The pen,
 * brush, page layout, page mode, version, measurement unit and save options are synchronized, so
 * calls on one instance take its monitor one at a time. The title, author, subject, keywords,
 * creator, auto-paginate and field-appearance accessors are not synchronized. Instances are built
 * from a reader, a writer, or nothing.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.io.Serializable;

public class PdfDocument extends PdfProDocument  implements Serializable{

	/**
	 * Serialization checks this fixed value, so changing it stops objects serialized with the old
	 * value from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	synchronized public Color getBrushColor() {
		return super.getBrushColor();
	}

	synchronized public void setPageLayout(int value) {
		super.setPageLayout(value);
	}

	synchronized public void setPageMode(int value) {
		super.setPageMode(value);
	}

	/**
	 * IOException can come from the superclass constructor while it uses the reader.
	 */
	public PdfDocument(PdfReader reader) throws IOException, PdfException {
		super(reader);
	}

	synchronized public String getVersion() {
		return super.getVersion();
	}

	/**
	 * Not synchronized, so this read does not wait for a thread that holds the monitor in a
	 * synchronized method.
	 */
	public boolean isAutoPaginate() {
		return super.isAutoPaginate();
	}

	synchronized public void setPenColor(Color penColor) {
		super.setPenColor(penColor);
	}

	public void setCreator(String creator) {
		super.setCreator(creator);		
	}

	synchronized public Color getPenColor() {
		return super.getPenColor();
	}

	public void setKeywords(String keywords) {
		super.setKeywords(keywords);	
	}

	synchronized public void setBrushColor(Color brushColor) {
		super.setBrushColor(brushColor);
	}

	public void setAuthor(String author) {
		super.setAuthor(author);
	}

	public PdfDocument(PdfWriter writer) throws PdfException {
		super(writer);
	}

	synchronized public boolean isPrintAfterSave() {
		return super.isPrintAfterSave();
	}

	public String getSubject() {
		return super.getSubject();
	}

	public String getKeywords() {
		return super.getKeywords();
	}

	synchronized public void setOverrideFieldAppearanceStreams(
			boolean overrideAppearanceStreams) {
		super.setOverrideFieldAppearanceStreams(overrideAppearanceStreams);
	}

	synchronized public void setVersion(String version) {
		super.setVersion(version);
	}

	synchronized public int getMeasurementUnit() {
		return super.getMeasurementUnit();
	}

	public String getTitle() {
		return super.getTitle();
	}

	public void setTitle(String title) {
		super.setTitle(title);
	}

	synchronized public void setPrintAfterSave(boolean printAfterSave) {
		super.setPrintAfterSave(printAfterSave);
	}

	synchronized public void setOpenAfterSave(boolean openAfterSave) {
		super.setOpenAfterSave(openAfterSave);
	}

	public void setAutoPaginate(boolean autoPaginate) {
		super.setAutoPaginate(autoPaginate);
	}

	synchronized public boolean isOpenAfterSave() {
		return super.isOpenAfterSave();
	}

	public boolean isOverrideFieldAppearanceStreams() {
		return super.isOverrideFieldAppearanceStreams();
	}

	public String getCreator() {
		return super.getCreator();
	}

	synchronized public void setMeasurementUnit(int measurementUnit) {
		super.setMeasurementUnit(measurementUnit);
	}

	public PdfDocument() { }
 
	public void setSubject(String subject) {
		super.setSubject(subject);	
	}

	/**
	 * Reads the inherited pageLayoutValue field directly instead of calling super.getPageLayout(),
	 * so an override of that getter in the superclass is not used here.
	 */
	synchronized public int getPageLayout() {
		return super.pageLayoutValue;
		
	}

	public String getAuthor() {
		return super.getAuthor();
	}

	synchronized public int getPageMode() {
		return super.getPageMode();
	}
 
}
